package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.brarato.yggdrasilremake.common.zenkai.racas.FormasHakaishin;

/**
 * Efeitos visuais das formas Hakaishin, tocados a partir de um arquivo de
 * animação próprio (clipes hakaishin_fx.*).
 */
public final class FormasHakaishinFx {

    private FormasHakaishinFx() {}

    /** controlador dos efeitos de corpo das formas */
    static final String CONTROLADOR = "warriors_hakaishin_fx";
    /** controlador do ORBE: repouso sem aura; com aura, concentrar e depois hakai em loop */
    static final String CONTROLADOR_ORBE = "warriors_hakaishin_orbe";
    /** arquivo de animação com os clipes de efeito */
    private static final net.minecraft.resources.ResourceLocation ARQUIVO =
            new net.minecraft.resources.ResourceLocation("zenkaismp",
                    "animations/hakaishin/formas_fx.animation.json");

    private static final java.util.Map<String, software.bernie.geckolib.core.animation.RawAnimation> LOOPS = new java.util.HashMap<>();
    private static final java.util.Map<String, software.bernie.geckolib.core.animation.RawAnimation> ORBES = new java.util.HashMap<>();
    /** clipes já procurados por nome; os ausentes ficam guardados como null */
    private static final java.util.Map<String, software.bernie.geckolib.core.animation.Animation> ACHADAS = new java.util.HashMap<>();
    /** mapa usado no último resolve — só limpa ACHADAS quando o mapa É outro (recarga) */
    private static java.util.Map<net.minecraft.resources.ResourceLocation, software.bernie.geckolib.loading.object.BakedAnimations> mapaVisto;

    /**
     * Adiciona ao manager do jogador os controladores de efeito e de orbe,
     * caso ainda não estejam lá.
     */
    public static void garantirControlador(net.minecraft.client.player.AbstractClientPlayer p) {
        if (!(p instanceof software.bernie.geckolib.core.animatable.GeoAnimatable animavel)) {
            return;
        }
        var manager = animavel.getAnimatableInstanceCache().getManagerForId(p.m_19879_());
        if (!manager.getAnimationControllers().containsKey(CONTROLADOR)) {
            manager.addController(new software.bernie.geckolib.core.animation.AnimationController<>(
                    animavel, CONTROLADOR, 0, FormasHakaishinFx::predicado));
        }
        if (!manager.getAnimationControllers().containsKey(CONTROLADOR_ORBE)) {
            // The orb uses a 5-tick transition to blend between repouso and the aura chain. The
            // body effects use 0 and switch at once.
            manager.addController(new software.bernie.geckolib.core.animation.AnimationController<>(
                    animavel, CONTROLADOR_ORBE, 5, FormasHakaishinFx::orbe));
        }
        // log único: mostra se os clipes de efeito foram achados no cliente
        if (!AVISOU) {
            // This is set before logging, so the message appears once per client run, not once per
            // player. The lookups below also fill ACHADAS.
            AVISOU = true;
            com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore.LOGGER.info(
                    "[Hakaishin] Controladores de efeitos das formas no jogador {} "
                    + "(clipes em {}: {}; orbe da Ruptura: {}).",
                    p.m_36316_().getName(), ARQUIVO,
                    procurar(FormasHakaishin.Forma.COSMICO.efeito) != null ? "achados" : "AUSENTES",
                    procurar(FormasHakaishin.Forma.RUPTURA.orbe + "hakai") != null ? "achada" : "AUSENTE");
        }
    }

    private static boolean AVISOU = false;

    private static software.bernie.geckolib.core.object.PlayState predicado(
            software.bernie.geckolib.core.animation.AnimationState<software.bernie.geckolib.core.animatable.GeoAnimatable> estado) {
        if (!(estado.getAnimatable() instanceof net.minecraft.client.player.AbstractClientPlayer p)) {
            return software.bernie.geckolib.core.object.PlayState.STOP;
        }
        var forma = ClientHakaishin.formaAtiva(p);
        if (forma == null || forma.efeito == null) {
            return software.bernie.geckolib.core.object.PlayState.STOP;
        }
        // One looping RawAnimation per effect name is cached and reused on every frame instead of
        // being rebuilt.
        return estado.setAndContinue(LOOPS.computeIfAbsent(forma.efeito,
                n -> software.bernie.geckolib.core.animation.RawAnimation.begin().thenLoop(n)));
    }

    /** O ORBE segue a aura: sem aura &rArr; repouso; com aura &rArr; concentrar e
     *  depois hakai em loop. Formas sem orbe ({@code orbe=null}) &rArr; STOP. */
    private static software.bernie.geckolib.core.object.PlayState orbe(
            software.bernie.geckolib.core.animation.AnimationState<software.bernie.geckolib.core.animatable.GeoAnimatable> estado) {
        if (!(estado.getAnimatable() instanceof net.minecraft.client.player.AbstractClientPlayer p)) {
            return software.bernie.geckolib.core.object.PlayState.STOP;
        }
        var stats = com.dragonminez.common.stats.StatsProvider
                .get(com.dragonminez.common.stats.StatsCapability.INSTANCE, p).resolve().orElse(null);
        var forma = ClientHakaishin.formaAtiva(stats);
        if (forma == null || forma.orbe == null) {
            return software.bernie.geckolib.core.object.PlayState.STOP;
        }
        // Either a toggled aura or a permanent aura counts as charging.
        boolean carregando = stats.getStatus().isAuraActive()
                || stats.getStatus().isPermanentAura();
        String p0 = forma.orbe;
        // The key carries the state suffix, so the "concentrar then loop hakai" chain and the
        // "loop repouso" chain are cached separately. Each frame reuses the same RawAnimation for
        // a state.
        return estado.setAndContinue(ORBES.computeIfAbsent(p0 + (carregando ? "hakai" : "repouso"),
                n -> carregando
                        ? software.bernie.geckolib.core.animation.RawAnimation.begin()
                                .thenPlay(p0 + "concentrar").thenLoop(p0 + "hakai")
                        : software.bernie.geckolib.core.animation.RawAnimation.begin()
                                .thenLoop(p0 + "repouso")));
    }

    /** Procura um clipe hakaishin_fx.* no arquivo de efeitos, com cache por nome;
     *  devolve null se o clipe não existir. */
    public static software.bernie.geckolib.core.animation.Animation procurar(String nome) {
        // só nomes do pack de efeitos
        if (nome == null || !nome.startsWith("hakaishin_fx.")) {
            return null;
        }
        var mapa = software.bernie.geckolib.cache.GeckoLibCache.getBakedAnimations();
        // This compares references, not contents. A reload yields a new map object, and equals()
        // could miss that if the contents matched.
        if (mapa != mapaVisto) {
            // mapa novo (recarga): os clipes guardados deixaram de valer
            mapaVisto = mapa;
            ACHADAS.clear();
        }
        // Use containsKey and not get(), because absent clips are cached as null. get() alone
        // could not tell "looked up and missing" from "never looked up".
        if (ACHADAS.containsKey(nome)) {
            return ACHADAS.get(nome);
        }
        var arquivo = mapa.get(ARQUIVO);
        // If the animation file itself is not loaded, every name caches null until the next reload
        // swaps the map.
        var achada = arquivo == null ? null : arquivo.getAnimation(nome);
        ACHADAS.put(nome, achada);
        return achada;
    }
}
