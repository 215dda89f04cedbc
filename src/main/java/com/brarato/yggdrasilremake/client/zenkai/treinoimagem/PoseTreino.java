package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/** A pose do treino no jogador local, tocada num controller próprio do GeckoLib:
 *  segurada em loop ou tocada uma vez só. */
@OnlyIn(Dist.CLIENT)
final class PoseTreino {

    private PoseTreino() {}

    /** o nome do clipe que toca, ou "" = nenhum */
    private static String clipe = "";
    /** o clipe toca uma vez só e para */
    private static boolean umaVez = false;
    /** trocou o clipe agora: zera o controller no próximo tick */
    private static boolean resetar = false;

    /** as animações em loop, uma por clipe */
    private static final Map<String, RawAnimation> RAW = new HashMap<>();
    /** as mesmas, tocadas uma vez só */
    private static final Map<String, RawAnimation> RAW_UMA = new HashMap<>();

    /** o nome do controller da pose */
    static final String CONTROLADOR = "zenkai_treino_imagem";

    /** segura a pose em loop */
    static void segurar(String nomeClipe) {
        clipe = nomeClipe == null ? "" : nomeClipe;
        umaVez = false;
        resetar = true;
        // o controller nasce já, sem esperar o próximo desenho do jogador
        Minecraft mc = Minecraft.m_91087_();
        // Only the local player's controller is created right away, and an empty clip needs none.
        if (!clipe.isEmpty() && mc.f_91074_ != null) garantir(mc.f_91074_);
    }

    /** toca a pose UMA vez e para */
    static void tocar(String nomeClipe) {
        clipe = nomeClipe == null ? "" : nomeClipe;
        umaVez = true;
        resetar = true;
        Minecraft mc = Minecraft.m_91087_();
        if (!clipe.isEmpty() && mc.f_91074_ != null) garantir(mc.f_91074_);
    }

    /** solta a pose: o controller para no próximo tick */
    static void soltar() {
        // resetar is left as is, because the predicate returns STOP on an empty clip before
        // reading it.
        clipe = "";
        umaVez = false;
    }

    /** o clipe atual, ou "" */
    static String atual() {
        return clipe;
    }

    // --- o controller no modelo do jogador -------------------------

    /** registra o controller neste jogador (uma vez), com transição de 4 ticks */
    static void garantir(AbstractClientPlayer p) {
        if (!(p instanceof GeoAnimatable animavel)) return;
        AnimatableManager<GeoAnimatable> manager = animavel
                .getAnimatableInstanceCache().getManagerForId(p.m_19879_());
        // One controller per entity id, so calling again does nothing.
        if (manager.getAnimationControllers().containsKey(CONTROLADOR)) return;
        manager.addController(new AnimationController<>(animavel, CONTROLADOR, 4, PoseTreino::predicado));
    }

    /** toca o clipe em loop, ou uma vez e para; só no jogador local */
    private static PlayState predicado(AnimationState<GeoAnimatable> e) {
        // The controller may also sit on other players, but it only plays for the local player.
        if (clipe.isEmpty() || !(e.getAnimatable() instanceof AbstractClientPlayer p)
                || p != Minecraft.m_91087_().f_91074_)
            return PlayState.STOP;
        // The reset happens on the controller's next evaluation. segurar and tocar only raise the
        // flag.
        if (resetar) { resetar = false; e.getController().forceAnimationReset(); }
        // The end is found by identity with the cached one-shot animation. This holds because
        // computeIfAbsent returns the same object each time, so the maps must keep their entries
        // while a clip plays.
        if (umaVez) {
            // a passagem única acabou: solta a pose
            if (e.getController().getAnimationState() == AnimationController.State.STOPPED
                    && e.getController().getCurrentRawAnimation() == RAW_UMA.get(clipe)) {
                clipe = "";
                umaVez = false;
                return PlayState.STOP;
            }
            // Loop and one-shot use separate maps, so a clip name gets a distinct animation object
            // in each mode.
            return e.setAndContinue(RAW_UMA.computeIfAbsent(clipe, c -> RawAnimation.begin().thenPlay(c)));
        }
        return e.setAndContinue(RAW.computeIfAbsent(clipe, c -> RawAnimation.begin().thenLoop(c)));
    }
}
