/*
 * Plays scripted transformation clips on client players through GeckoLib. preparar checks that the
 * needed clips exist in the baked-animation cache via procurar, then installs or resets one
 * controller per player whose handler, animar, picks a clip each time it runs from the current
 * TransformCinemaClient and TransformCinemaArcos state. usa decides which players take part, and
 * both handlers return STOP for any other player. revelar resets an installed controller, so the
 * clip that animar picks next starts over. All clip choices read shared static state in other
 * classes, so the same player can get a different clip from one call to the next.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.client.animation.BaseAnimations;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

import net.minecraft.client.Minecraft;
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

public final class TransformCinemaAnimation {
    private static final String ID = "zenkai_transform_cinema";
    /**
     * Clip file for the cinema.ssj1. prefix; procurar also falls back to it once the prefix check
     * has ruled out every other known family.
     */
    private static final ResourceLocation ARQUIVO = new ResourceLocation("zenkaismp", "animations/transform/ssj1.animation.json");
    /**
     * Each RawAnimation constant plays one named clip and holds its last frame, so the pose stays
     * in place until animar returns a different constant.
     */
    private static final RawAnimation PREPARO = RawAnimation.begin().thenPlayAndHold("cinema.ssj1.preparo");
    private static final RawAnimation EXPLOSAO = RawAnimation.begin().thenPlayAndHold("cinema.ssj1.explosao");
    private static final ResourceLocation SSJ2_ARQUIVO = new ResourceLocation("zenkaismp", "animations/transform/ssj2.animation.json");
    private static final RawAnimation SSJ2_PREPARO = RawAnimation.begin().thenPlayAndHold("cinema.ssj2.preparo");
    private static final RawAnimation SSJ2_EXPLOSAO = RawAnimation.begin().thenPlayAndHold("cinema.ssj2.explosao");
    private static final ResourceLocation SSJ3_ARQUIVO = new ResourceLocation("zenkaismp", "animations/transform/ssj3.animation.json");
    private static final RawAnimation SSJ3_BASE = RawAnimation.begin().thenPlayAndHold("cinema.ssj3.base");
    private static final RawAnimation SSJ3_SSJ1 = RawAnimation.begin().thenPlayAndHold("cinema.ssj3.ssj1");
    private static final RawAnimation SSJ3_SSJ2 = RawAnimation.begin().thenPlayAndHold("cinema.ssj3.ssj2");
    private static final RawAnimation SSJ3_EXPLOSAO = RawAnimation.begin().thenPlayAndHold("cinema.ssj3.explosao");
    private static final ResourceLocation SSJ4_ARQUIVO = new ResourceLocation("zenkaismp", "animations/transform/ssj4.animation.json");
    private static final RawAnimation SSJ4_HUMANO = RawAnimation.begin().thenPlayAndHold("cinema.ssj4.humano");
    private static final RawAnimation SSJ4_OOZARU = RawAnimation.begin().thenPlayAndHold("cinema.ssj4.oozaru");
    private static final RawAnimation SSJ4_EXPLOSAO = RawAnimation.begin().thenPlayAndHold("cinema.ssj4.explosao");
    private static final ResourceLocation ARCOS_ARQUIVO = new ResourceLocation("zenkaismp", "animations/transform/arcosiano.animation.json");
    private static final RawAnimation ARCOS_PREPARO = RawAnimation.begin().thenPlayAndHold("cinema.arcos.second.preparo");
    private static final RawAnimation ARCOS_REVELACAO = RawAnimation.begin().thenPlayAndHold("cinema.arcos.second.revelacao");
    private static final RawAnimation ARCOS3_PREPARO = RawAnimation.begin().thenPlayAndHold("cinema.arcos.third.preparo");
    private static final RawAnimation ARCOS3_MISTURA = RawAnimation.begin().thenPlayAndHold("cinema.arcos.third.mistura");
    private static final RawAnimation ARCOS4_PREPARO = RawAnimation.begin().thenPlayAndHold("cinema.arcos.final.preparo");
    private static final RawAnimation ARCOS4_REVELACAO = RawAnimation.begin().thenPlayAndHold("cinema.arcos.final.revelacao");
    private static final RawAnimation ARCOS5_FINAL = RawAnimation.begin().thenPlayAndHold("cinema.arcos.fullpower.final");
    private static final RawAnimation ARCOS5_FP = RawAnimation.begin().thenPlayAndHold("cinema.arcos.fullpower.fp");
    private static final ResourceLocation CELL_ARQUIVO = new ResourceLocation("zenkaismp", "animations/transform/cell.animation.json");
    private static final RawAnimation CELL_BASE = RawAnimation.begin().thenPlayAndHold("cinema.cell.base");
    private static final RawAnimation CELL_SEMI = RawAnimation.begin().thenPlayAndHold("cinema.cell.semi");
    private static final ResourceLocation PERFEITO_ARQUIVO = new ResourceLocation("zenkaismp", "animations/transform/cell_perfeito.animation.json");
    private static final RawAnimation PERFEITO_SEMI = RawAnimation.begin().thenPlayAndHold("cinema.perfeito.semi");
    private static final RawAnimation PERFEITO_PERFEITO = RawAnimation.begin().thenPlayAndHold("cinema.perfeito.perfeito");
    private static final ResourceLocation SUPER_ARQUIVO = new ResourceLocation("zenkaismp", "animations/transform/cell_super.animation.json");
    private static final RawAnimation SUPER_PERFEITO = RawAnimation.begin().thenPlayAndHold("cinema.super.perfeito");
    private static final RawAnimation SUPER_SEMI = RawAnimation.begin().thenPlayAndHold("cinema.super.semi");
    private static final RawAnimation SUPER_SUPER = RawAnimation.begin().thenPlayAndHold("cinema.super.super");
    private static final ResourceLocation SUPERFORMS_ARQUIVO = new ResourceLocation("zenkaismp", "animations/transform/superforms.animation.json");
    /**
     * Built once at class init, one array per actor letter. The index is the superforms variant,
     * so SUPERFORMS_A[v] is the clip played by actor A in variant v.
     */
    private static final RawAnimation[] SUPERFORMS_A = superforms("a");
    private static final RawAnimation[] SUPERFORMS_B = superforms("b");
    private static final RawAnimation[] SUPERFORMS_C = superforms("c");

    /**
     * Returns the clip name prefix for variant v. The value comes from
     * TransformCinemaSuperformsPlanos.CLIPE, so v must be a valid index there.
     */
    private static String superformsPrefixo(int v) {
        return TransformCinemaSuperformsPlanos.CLIPE[v];
    }

    /**
     * Builds one clip per entry of TransformCinemaSuperformsScript.FORMAS, naming it CLIPE[i]
     * followed by the letter. CLIPE must have at least as many entries as FORMAS, or class init
     * fails with an index error.
     */
    private static RawAnimation[] superforms(String clone) {
        RawAnimation[] clipes = new RawAnimation[TransformCinemaSuperformsScript.FORMAS.length];
        for (int i = 0; i < clipes.length; ++i) {
            clipes[i] = RawAnimation.begin().thenPlayAndHold(superformsPrefixo(i) + clone);
        }
        return clipes;
    }

    /**
     * In ssj4 mode the ssj4 actor check decides, in arcos mode the arcos actor check decides, and
     * otherwise only the player held by the Minecraft client instance qualifies. Nothing qualifies
     * while the cinema is inactive.
     */
    public static boolean usa(AbstractClientPlayer p) {
        return TransformCinemaClient.ativa() && (TransformCinemaClient.ssj4() ? TransformCinemaSsj4Actor.isActor(p) : TransformCinemaClient.arcos() ? TransformCinemaArcosActor.isActor(p) : p == Minecraft.m_91087_().f_91074_);
    }

    /**
     * True for players that pose in any cinema: this one, or the Janemba and ritual sequences
     * whose posa checks are consulted.
     */
    public static boolean posaNaCena(AbstractClientPlayer p) {
        return usa(p) || JanembaGenkiDama.posa(p) || JanembaAgarrao.posa(p) || RitualCinema.posa(p);
    }

    /**
     * Resolves a clip name to a baked animation by its prefix. It returns null for a null name, an
     * unknown prefix, a file not yet loaded into GeckoLibCache, or a name absent from its file.
     */
    public static Animation procurar(String nome) {
        // Ritual and Janemba clips live in their own files and are checked before the
        // transformation families.
        if (nome != null && nome.startsWith("cinema.ritual.")) {
            BakedAnimations arquivo = ((BakedAnimations)GeckoLibCache.getBakedAnimations().get(new ResourceLocation("zenkaismp", "animations/cinema/ritual.animation.json")));
            return arquivo == null ? null : arquivo.getAnimation(nome);
        }
        if (nome != null && nome.startsWith("cinema.janemba.")) {
            BakedAnimations arquivo = ((BakedAnimations)GeckoLibCache.getBakedAnimations().get(new ResourceLocation("zenkaismp", "animations/cinema/janemba.animation.json")));
            return arquivo == null ? null : arquivo.getAnimation(nome);
        }
        // Gate: only the listed transformation prefixes reach the file lookup below; every other
        // name yields null.
        if (nome == null || !nome.startsWith("cinema.ssj1.") && !nome.startsWith("cinema.ssj2.") && !nome.startsWith("cinema.ssj3.") && !nome.startsWith("cinema.ssj4.") && !nome.startsWith("cinema.arcos.") && !nome.startsWith("cinema.cell.") && !nome.startsWith("cinema.perfeito.") && !nome.startsWith("cinema.super.") && !nome.startsWith("cinema.superforms.")) {
            return null;
        }
        // Prefix-to-file chain. For example, cinema.cell.base selects CELL_ARQUIVO. A name
        // reaching the final ARQUIVO branch can only start with cinema.ssj1., because the gate
        // above allows nothing else.
        BakedAnimations animations = ((BakedAnimations)GeckoLibCache.getBakedAnimations().get(nome.startsWith("cinema.superforms.") ? SUPERFORMS_ARQUIVO : (nome.startsWith("cinema.super.") ? SUPER_ARQUIVO : (nome.startsWith("cinema.perfeito.") ? PERFEITO_ARQUIVO : (nome.startsWith("cinema.cell.") ? CELL_ARQUIVO : (nome.startsWith("cinema.arcos.") ? ARCOS_ARQUIVO : (nome.startsWith("cinema.ssj4.") ? SSJ4_ARQUIVO : (nome.startsWith("cinema.ssj3.") ? SSJ3_ARQUIVO : (nome.startsWith("cinema.ssj2.") ? SSJ2_ARQUIVO : ARQUIVO)))))))));
        return animations == null ? null : animations.getAnimation(nome);
    }

    /**
     * Returns false, leaving no controller touched, when p is not a GeoAnimatable or when either
     * clip for the current mode is missing. On success the cinema controller is fresh or reset.
     */
    public static boolean preparar(AbstractClientPlayer p) {
        String prep;
        String s;
        // The prefix follows the same priority order animar uses: superforms, super, perfeito,
        // cell, fullpower, final, third, then second. Outside arcos mode the order is ssj4, ssj3,
        // ssj2, then ssj1.
        String prefix = TransformCinemaClient.arcos() ? (TransformCinemaArcos.superforms() ? superformsPrefixo(TransformCinemaSuperforms.variante()) : (TransformCinemaArcos.superPerfeito() ? "cinema.super." : (TransformCinemaArcos.perfeito() ? "cinema.perfeito." : (TransformCinemaArcos.cell() ? "cinema.cell." : (TransformCinemaArcos.fullPower() ? "cinema.arcos.fullpower." : (TransformCinemaArcos.finalForma() ? "cinema.arcos.final." : (TransformCinemaArcos.terceira() ? "cinema.arcos.third." : "cinema.arcos.second."))))))) : (TransformCinemaClient.ssj4() ? "cinema.ssj4." : (TransformCinemaClient.ssj3() ? "cinema.ssj3." : (TransformCinemaClient.ssj2() ? "cinema.ssj2." : "cinema.ssj1.")));
        if (TransformCinemaClient.arcos()) {
            // Opening suffix for arcos modes. Example: with cell() true and the three earlier
            // checks false, this gives "base", and with the prefix the name becomes
            // cinema.cell.base. Final, third and second forms all open with "preparo".
            s = TransformCinemaArcos.superforms() ? "a" : (TransformCinemaArcos.superPerfeito() ? (TransformCinemaArcosActor.isC(p) ? "semi" : "perfeito") : (TransformCinemaArcos.perfeito() ? "semi" : (TransformCinemaArcos.cell() ? "base" : (TransformCinemaArcos.fullPower() ? "final" : "preparo"))));
        } else if (TransformCinemaClient.ssj4()) {
            s = "humano";
        } else if (TransformCinemaClient.ssj3()) {
            // Phase 5 opens from the ssj1 clip and phase 6 from the ssj2 clip; any other phase
            // value opens from the base clip. animar uses the same mapping.
            switch (TransformCinemaClient.faseSsj3()) {
                case 5: {
                    s = "ssj1";
                    break;
                }
                case 6: {
                    s = "ssj2";
                    break;
                }
                default: {
                    s = "base";
                }
            }
        } else {
            s = "preparo";
        }
        prep = s;
        if (!(p instanceof GeoAnimatable)) {
            return false;
        }
        GeoAnimatable a = (GeoAnimatable)((Object)p);
        // Both the opening clip and the follow-up clip must exist before the cinema starts.
        if (TransformCinemaAnimation.procurar(prefix + prep) == null || TransformCinemaAnimation.procurar(prefix + (TransformCinemaClient.arcos() ? (TransformCinemaArcos.superforms() ? "b" : (TransformCinemaArcos.superPerfeito() ? "super" : (TransformCinemaArcos.perfeito() ? "perfeito" : (TransformCinemaArcos.cell() ? "semi" : (TransformCinemaArcos.fullPower() ? "fp" : (TransformCinemaArcos.terceira() ? "mistura" : "revelacao")))))) : "explosao")) == null) {
            return false;
        }
        // Controllers are kept per animatable id, so each player gets its own cinema controller
        // under the fixed name ID.
        AnimatableManager<GeoAnimatable> manager = a.getAnimatableInstanceCache().getManagerForId(p.m_19879_());
        AnimationController<GeoAnimatable> controller = (AnimationController<GeoAnimatable>)manager.getAnimationControllers().get(ID);
        if (controller == null) {
            // First run for this player: installs the cinema controller with transition length 0
            // and animar as its handler.
            manager.addController(new TransformCinemaRitmo.Controle<GeoAnimatable>(a, ID, 0, TransformCinemaAnimation::animar));
        } else {
            // Already installed: a reset makes the next clip animar chooses start over instead of
            // continuing a held one.
            controller.forceAnimationReset();
        }
        if (TransformCinemaClient.ssj4()) {
            // The Oozaru detail controller is added on every ssj4 preparation, under a fixed name
            // derived from ID.
            manager.addController(new AnimationController<GeoAnimatable>(a, ID + "_oozaru_details", 0, TransformCinemaAnimation::detalhesOozaru));
        }
        return true;
    }

    /**
     * Runs beside the main cinema controller in ssj4 mode. It holds SSJ4_OOZARU only during the
     * window that animar treats as the ape phase, from second 22 until the explosion value becomes
     * non-negative, and otherwise stops.
     */
    private static PlayState detalhesOozaru(AnimationState<GeoAnimatable> state) {
        AbstractClientPlayer p;
        Object animatable = state.getAnimatable();
        if (animatable instanceof AbstractClientPlayer) {
            p = (AbstractClientPlayer)animatable;
            if (TransformCinemaAnimation.usa(p) && TransformCinemaClient.ssj4() && !(TransformCinemaClient.explosao() >= 0.0f) && !(TransformCinemaClient.segundos() < 22.0f)) {
                return state.setAndContinue(SSJ4_OOZARU);
            }
        }
        return PlayState.STOP;
    }

    /**
     * Handler for the cinema controller, called while the controller is updated. It returns STOP
     * for non-players and for players that usa rejects; otherwise it sets the clip for the current
     * mode.
     */
    private static PlayState animar(AnimationState<GeoAnimatable> state) {
        RawAnimation prep;
        Object animatable = state.getAnimatable();
        if (!(animatable instanceof AbstractClientPlayer)) {
            return PlayState.STOP;
        }
        AbstractClientPlayer p = (AbstractClientPlayer)animatable;
        if (!TransformCinemaAnimation.usa(p)) {
            return PlayState.STOP;
        }
        if (TransformCinemaClient.arcos()) {
            // Speed and transition are set on each call because one controller serves every mode;
            // this keeps a setting from an earlier mode, such as the slowed ssj1 speed, from
            // carrying over.
            state.getController().setAnimationSpeed(1.0);
            state.getController().setTransitionLength(0);
            if (TransformCinemaArcos.superforms()) {
                // Actor A gets the A clip and actor C gets the C clip. Any other actor falls back
                // to the B clip for the current variant.
                return state.setAndContinue(TransformCinemaArcosActor.isA(p) ? SUPERFORMS_A[TransformCinemaSuperforms.variante()] : (TransformCinemaArcosActor.isC(p) ? SUPERFORMS_C[TransformCinemaSuperforms.variante()] : SUPERFORMS_B[TransformCinemaSuperforms.variante()]));
            }
            if (TransformCinemaArcos.superPerfeito()) {
                return state.setAndContinue(TransformCinemaArcosActor.isA(p) ? SUPER_PERFEITO : (TransformCinemaArcosActor.isC(p) ? SUPER_SEMI : SUPER_SUPER));
            }
            if (TransformCinemaArcos.perfeito()) {
                return state.setAndContinue(TransformCinemaArcosActor.isA(p) ? PERFEITO_SEMI : PERFEITO_PERFEITO);
            }
            if (TransformCinemaArcos.cell()) {
                return state.setAndContinue(TransformCinemaArcosActor.isA(p) ? CELL_BASE : CELL_SEMI);
            }
            if (TransformCinemaArcos.fullPower()) {
                return state.setAndContinue(TransformCinemaArcosActor.isA(p) ? ARCOS5_FINAL : ARCOS5_FP);
            }
            if (TransformCinemaArcos.finalForma()) {
                return state.setAndContinue(TransformCinemaArcosActor.isA(p) ? ARCOS4_PREPARO : ARCOS4_REVELACAO);
            }
            if (TransformCinemaArcos.terceira()) {
                return state.setAndContinue(TransformCinemaArcosActor.isA(p) ? ARCOS3_PREPARO : ARCOS3_MISTURA);
            }
            // The second form switches from preparo to revelacao once revelado() is true.
            return state.setAndContinue(TransformCinemaArcos.revelado() ? ARCOS_REVELACAO : ARCOS_PREPARO);
        }
        if (TransformCinemaClient.ssj4()) {
            state.getController().setAnimationSpeed(1.0);
            // Oozaru phase: from second 22 on, until the explosion starts.
            boolean ape = TransformCinemaClient.explosao() < 0.0f && TransformCinemaClient.segundos() >= 22.0f;
            // Only the ape phase blends between clips, with a transition length of 4. Human and
            // explosion clips cut in with no transition.
            state.getController().setTransitionLength(ape ? 4 : 0);
            if (ape) {
                // Example: at 25 seconds with explosao() still negative, ape is true, and the
                // script's caminhando check picks the walk or idle Oozaru loop.
                return state.setAndContinue(TransformCinemaSsj4Script.caminhando(TransformCinemaClient.segundos()) ? BaseAnimations.WALK_OOZARU : BaseAnimations.IDLE_OOZARU);
            }
            return state.setAndContinue(TransformCinemaClient.explosao() >= 0.0f ? SSJ4_EXPLOSAO : SSJ4_HUMANO);
        }
        if (TransformCinemaClient.ssj3()) {
            state.getController().setAnimationSpeed(1.0);
            switch (TransformCinemaClient.faseSsj3()) {
                case 5: {
                    prep = SSJ3_SSJ1;
                    break;
                }
                case 6: {
                    prep = SSJ3_SSJ2;
                    break;
                }
                default: {
                    prep = SSJ3_BASE;
                }
            }
            // Once explosao() is non-negative, the explosion clip replaces whichever phase clip
            // was playing.
            return state.setAndContinue(TransformCinemaClient.explosao() >= 0.0f ? SSJ3_EXPLOSAO : prep);
        }
        if (TransformCinemaClient.ssj2()) {
            state.getController().setAnimationSpeed(1.0);
            return state.setAndContinue(TransformCinemaClient.explosao() >= 0.0f ? SSJ2_EXPLOSAO : SSJ2_PREPARO);
        }
        // The SSJ1 build-up plays slowed down until the explosion.
        state.getController().setAnimationSpeed(TransformCinemaClient.explosao() >= 0.0f ? 1.0 : 0.35714285714285715);
        // The same non-negative explosao() test picks the clip, so the speed and the clip change
        // on the same call.
        prep = TransformCinemaClient.explosao() >= 0.0f ? EXPLOSAO : PREPARO;
        return state.setAndContinue(prep);
    }

    /**
     * Does nothing if the player is not a GeoAnimatable or has no cinema controller yet, so
     * calling it before preparar has no effect.
     */
    public static void revelar(AbstractClientPlayer p) {
        if (p instanceof GeoAnimatable) {
            GeoAnimatable a = (GeoAnimatable)((Object)p);
            AnimationController<GeoAnimatable> ctl = (AnimationController<GeoAnimatable>)a.getAnimatableInstanceCache().getManagerForId(p.m_19879_()).getAnimationControllers().get(ID);
            if (ctl != null) {
                ctl.forceAnimationReset();
            }
        }
    }
}
