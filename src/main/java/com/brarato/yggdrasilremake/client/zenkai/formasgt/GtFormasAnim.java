package com.brarato.yggdrasilremake.client.zenkai.formasgt;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.loading.object.BakedAnimations;

/**
 * Apendices da forma Primal do Majin GT: uma {@link AnimationController} extra
 * no GeckoLib do jogador.
 *
 * <p>Acrescentamos UMA controladora com nome proprio ({@value #CONTROLADOR}) que
 * toca so o clipe dos apendices e so quando a forma ativa e a Primal do Majin
 * (chave {@code gt_majin}).
 */
public final class GtFormasAnim {
    private GtFormasAnim() {
    }

    /** Prefixo dos nomes de animacao GT. */
    public static final String PREFIXO = "zenkai_gt.";
    /** Nome proprio da controladora extra. */
    static final String CONTROLADOR = "zenkai_gt_apendices";

    private static final String CLIPE = "zenkai_gt.majin.apendices";
    private static final RawAnimation LOOP = RawAnimation.begin().thenLoop(CLIPE);
    /** Arquivo de animacao que contem o clipe dos apendices. */
    private static final ResourceLocation ARQUIVO =
            new ResourceLocation("zenkaismp", "animations/formas_gt/majin_apendices.animation.json");

    /** Clipes ja procurados; zerados quando a GeckoLibCache troca o mapa de animacoes. */
    private static final Map<String, Animation> ACHADAS = new HashMap<>();
    private static Map<ResourceLocation, BakedAnimations> mapaVisto;
    private static boolean recibo; // a controladora foi ligada pelo menos uma vez?

    /**
     * Liga a controladora extra no jogador quando a forma ativa e a Primal do
     * Majin. Idempotente: checa por nome antes de ligar.
     */
    public static void garantirControlador(AbstractClientPlayer p) {
        if (!(p instanceof GeoAnimatable animavel)) return;
        // The controller is only added while the form is Primal Majin. Once added it stays, and
        // the predicate stops it after the form changes.
        if (!GtFormas.MAJIN.equals(GtFormas.modeloAtivo(p))) return;

        AnimatableManager<?> manager = animavel.getAnimatableInstanceCache()
                .getManagerForId(p.m_19879_());
        // The name check keeps repeated calls cheap and prevents a second controller under the
        // same name.
        if (manager.getAnimationControllers().containsKey(CONTROLADOR)) return;

        // The 5 is GeckoLib's transition time in ticks when the clip starts or stops.
        manager.addController(new AnimationController<>(animavel, CONTROLADOR, 5,
                GtFormasAnim::predicado));
        // The flag is static and never reset, so this logs once per client session. The lookup
        // here also fills ACHADAS.
        if (!recibo) {
            recibo = true;
            ZenkaiCore.LOGGER.info("[FormasGT] Apendices do Primal Majin ligados em {} (clipe {}).",
                    p.m_36316_().getName(), procurar(CLIPE) != null ? "achado" : "AUSENTE");
        }
    }

    /** Toca os apendices em loop enquanto a forma ativa for a Primal do Majin. */
    private static PlayState predicado(AnimationState<GeoAnimatable> estado) {
        // Anything other than a client player never plays the clip.
        if (!(estado.getAnimatable() instanceof AbstractClientPlayer p)) {
            return PlayState.STOP;
        }
        if (!GtFormas.MAJIN.equals(GtFormas.modeloAtivo(p))) {
            return PlayState.STOP;
        }
        // Sets the looping clip and returns CONTINUE in a single call.
        return estado.setAndContinue(LOOP);
    }

    /**
     * Procura um clipe com o prefixo GT pelo nome completo no arquivo de
     * animacao, guardando o resultado (inclusive ausente) ate a GeckoLibCache
     * recarregar.
     */
    public static Animation procurar(String nome) {
        // Names without the GT prefix are neither searched nor cached.
        if (nome == null || !nome.startsWith(PREFIXO)) {
            return null;
        }
        Map<ResourceLocation, BakedAnimations> mapa = GeckoLibCache.getBakedAnimations();
        // The maps are compared by reference. Only a new map instance from GeckoLibCache clears
        // ACHADAS; changes made inside the same map are not noticed.
        if (mapa != mapaVisto) { // GeckoLibCache recarregou: cache antiga nao vale nada
            mapaVisto = mapa;
            ACHADAS.clear();
        }

        // containsKey, not a null check, because absent clips are stored as null.
        if (ACHADAS.containsKey(nome)) {
            return ACHADAS.get(nome);
        }
        // Only ARQUIVO is searched, whatever clip name is asked for.
        BakedAnimations arquivo = mapa.get(ARQUIVO);
        Animation achada = arquivo == null ? null : arquivo.getAnimation(nome);
        ACHADAS.put(nome, achada); // null tambem fica gravado — nao re-varre
        return achada;
    }
}
