package com.brarato.yggdrasilremake.client.zenkai.formasdaima;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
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
 * Adds a GeckoLib controller that moves the form-specific parts: the namekian tail, the majin ears
 * and the frostdemon plates.
 */
public final class FormasDaimaAnim {

    private FormasDaimaAnim() {}

    // ------------------------------------------------------------------
    // As peças que se movem nas formas Daima
    // ------------------------------------------------------------------

    public static final String PREFIXO = "zenkai_daima.";

    /** Nome do controlador do GeckoLib. */
    static final String CONTROLADOR = "zenkai_daima_pecas";

    // Cada nome abaixo é um clipe do formas_daima.animation.json.
    private static final String CAUDA        = PREFIXO + "namekian.cauda";
    private static final String ORELHAS      = PREFIXO + "majin.orelhas";
    private static final String PLACAS_ABRIR = PREFIXO + "frostdemon.placas_abrir";
    private static final String PLACAS_CARGA = PREFIXO + "frostdemon.placas_carga";

    private static final RawAnimation LOOP_CAUDA =
            RawAnimation.begin().thenLoop(CAUDA);

    private static final RawAnimation LOOP_ORELHAS =
            RawAnimation.begin().thenLoop(ORELHAS);

    /**
     * The opening clip plays once, then the charge clip loops for as long as the predicate keeps
     * returning this animation.
     */
    private static final RawAnimation PLACAS =
            RawAnimation.begin().thenPlay(PLACAS_ABRIR).thenLoop(PLACAS_CARGA);

    /** Só essas têm peça pra mexer — nas outras não haveria ciclo pra rodar. */
    private static boolean temPecaQueMexe(String chave) {
        return FormasDaima.NAMEKIAN.equals(chave)
                || FormasDaima.MAJIN.equals(chave)
                || FormasDaima.FROSTDEMON.equals(chave);
    }

    /**
     * Only forms with moving parts on GeoAnimatable players get a controller, and each player's
     * manager gets it at most once.
     */
    public static void garantirControlador(AbstractClientPlayer p, String chave) {
        if (!temPecaQueMexe(chave)) return;

        if (!(p instanceof GeoAnimatable animavel)) return;
        // The manager is keyed by the entity id, so each player has its own controllers.
        AnimatableManager<?> manager = animavel.getAnimatableInstanceCache().getManagerForId(p.m_19879_());

        // Repor um controlador já posto jogaria a animação fora a cada render.
        if (manager.getAnimationControllers().containsKey(CONTROLADOR)) return;

        // Transição de 5 ticks entre os clipes.
        manager.addController(new AnimationController(animavel, CONTROLADOR, 5,
                FormasDaimaAnim::predicado));

        // Uma vez só: diz no log que o controlador ligou e se os clipes foram achados.
        if (!recibo) {
            // The flag is static, so only the first player to get the controller is logged, once
            // per class load.
            recibo = true;
            ZenkaiCore.LOGGER.info("[FormasDaima] Pecas da forma Daima ligadas em {} ({}; clipes {}).",
                    p.m_36316_().getName(), chave,
                    procurar(CAUDA) != null && procurar(ORELHAS) != null
                            && procurar(PLACAS_ABRIR) != null && procurar(PLACAS_CARGA) != null
                            ? "achados" : "AUSENTES");
        }
    }

    private static boolean recibo;

    /**
     * Runs on every animation update and re-reads the current form each time. A form change
     * therefore switches or stops the clip without the controller being re-added.
     */
    private static PlayState predicado(AnimationState<GeoAnimatable> estado) {
        AbstractClientPlayer p = estado.getAnimatable() instanceof AbstractClientPlayer ap
                ? ap : null;
        StatsData d = p == null ? null
                : StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);

        RawAnimation clipe = d == null ? null : switch (FormasDaima.chave(d.getCharacter())) {
            case FormasDaima.NAMEKIAN   -> LOOP_CAUDA;
            case FormasDaima.MAJIN      -> LOOP_ORELHAS;
            // Frostdemon plates move only while ki is charging. Otherwise the part is reset.
            case FormasDaima.FROSTDEMON -> d.getStatus().isChargingKi() ? PLACAS : null;
            default -> null;
        };
        if (clipe == null) {
            // Reseta, pra a peça não voltar do frame onde parou quando o ciclo recomeçar.
            estado.getController().forceAnimationReset();
            return PlayState.STOP;
        }
        return estado.setAndContinue(clipe);
    }

    // ------------------------------------------------------------------
    // Achar o clipe no nosso .animation.json, já carregado pelo GeckoLib
    // ------------------------------------------------------------------

    private static final ResourceLocation ARQUIVO = new ResourceLocation("zenkaismp",
            "animations/formas_daima/formas_daima.animation.json");

    /**
     * Misses are cached as null, which is why the lookup uses containsKey. A clip absent from the
     * file is not searched again until the map changes.
     */
    private static final Map<String, Animation> ACHADAS = new HashMap<>();

    /** A versão do mapa dona do cache — se o GeckoLib trocar o mapa, o cache é limpo. */
    private static Map<ResourceLocation, BakedAnimations> mapaVisto;

    public static Animation procurar(String nome) {
        // Names without the prefix return null and never touch the cache.
        if (nome == null || !nome.startsWith(PREFIXO)) return null;
        Map<ResourceLocation, BakedAnimations> mapa = GeckoLibCache.getBakedAnimations();
        // Identity comparison: when GeckoLib replaces its baked map, every cached entry is
        // dropped.
        if (mapa != mapaVisto) {
            mapaVisto = mapa;
            ACHADAS.clear();
        }
        if (ACHADAS.containsKey(nome)) return ACHADAS.get(nome);
        BakedAnimations arquivo = mapa.get(ARQUIVO);
        Animation achada = arquivo == null ? null : arquivo.getAnimation(nome);
        ACHADAS.put(nome, achada);
        return achada;
    }
}
