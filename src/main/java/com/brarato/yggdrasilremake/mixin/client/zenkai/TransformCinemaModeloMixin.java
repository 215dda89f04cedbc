/*
 * Wraps four calls inside the player model's setCustomAnimations so that each one runs only when
 * TransformCinemaAnimation.posaNaCena says the player is not posing in the scene. While the player
 * poses, the calls that set bone X and Y rotations, smooth the action bones and animate the hand
 * are skipped. Those bones then keep whatever values they already hold. Each redirect decides per
 * call from the player being drawn, and the redirects share no state.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.animation.IPlayerAnimatable;
import com.dragonminez.client.model.DMZPlayerModel;
import com.dragonminez.client.render.util.RenderUtil;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaAnimation;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;

/** Suspende rotações, suavização e animação de mão do modelo enquanto o jogador posa na cena. */
@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class TransformCinemaModeloMixin {
    /**
     * With require = 0, the game still loads if no setRotX call is found in the target. The expect
     * = 1 sets the count that Mixin's checks compare against. The trailing player, id and estado
     * parameters receive the target method's own arguments, which is how the handler knows which
     * player is being drawn.
     */
    @Redirect(method = "setCustomAnimations(Lnet/minecraft/client/player/AbstractClientPlayer;JLsoftware/bernie/geckolib/core/animation/AnimationState;)V",
            at = @At(value = "INVOKE", target = "Lsoftware/bernie/geckolib/core/animatable/model/CoreGeoBone;setRotX(F)V"),
            require = 0, expect = 1)
    private void zenkai$rotXNaCena(CoreGeoBone osso, float valor, AbstractClientPlayer player,
            long id, AnimationState<?> estado) {
        // During the pose, the rotation value is dropped rather than applied.
        if (!TransformCinemaAnimation.posaNaCena(player)) osso.setRotX(valor);
    }

    /**
     * This follows the same rule as the X rotation, applied to setRotY.
     */
    @Redirect(method = "setCustomAnimations(Lnet/minecraft/client/player/AbstractClientPlayer;JLsoftware/bernie/geckolib/core/animation/AnimationState;)V",
            at = @At(value = "INVOKE", target = "Lsoftware/bernie/geckolib/core/animatable/model/CoreGeoBone;setRotY(F)V"),
            require = 0, expect = 1)
    private void zenkai$rotYNaCena(CoreGeoBone osso, float valor, AbstractClientPlayer player,
            long id, AnimationState<?> estado) {
        if (!TransformCinemaAnimation.posaNaCena(player)) osso.setRotY(valor);
    }

    /**
     * This redirect has only require = 0 and no expect count, so a missing target is tolerated.
     * The six bones are forwarded in the order the original call passed them.
     */
    @Redirect(method = "setCustomAnimations(Lnet/minecraft/client/player/AbstractClientPlayer;JLsoftware/bernie/geckolib/core/animation/AnimationState;)V",
            at = @At(value = "INVOKE", target = "Lcom/dragonminez/client/animation/IPlayerAnimatable;dragonminez$smoothActionBones(Lsoftware/bernie/geckolib/core/animatable/model/CoreGeoBone;Lsoftware/bernie/geckolib/core/animatable/model/CoreGeoBone;Lsoftware/bernie/geckolib/core/animatable/model/CoreGeoBone;Lsoftware/bernie/geckolib/core/animatable/model/CoreGeoBone;Lsoftware/bernie/geckolib/core/animatable/model/CoreGeoBone;Lsoftware/bernie/geckolib/core/animatable/model/CoreGeoBone;)V"),
            require = 0)
    private void zenkai$semSuavizarNaCena(IPlayerAnimatable anim, CoreGeoBone root, CoreGeoBone waist,
            CoreGeoBone bracoD, CoreGeoBone bracoE, CoreGeoBone pernaD, CoreGeoBone pernaE,
            AbstractClientPlayer player, long id, AnimationState<?> estado) {
        if (!TransformCinemaAnimation.posaNaCena(player))
            anim.dragonminez$smoothActionBones(root, waist, bracoD, bracoE, pernaD, pernaE);
    }

    /**
     * The handler's parameters mirror animateHand's own signature. The player therefore comes from
     * the redirected call itself rather than from setCustomAnimations.
     */
    @Redirect(method = "setCustomAnimations(Lnet/minecraft/client/player/AbstractClientPlayer;JLsoftware/bernie/geckolib/core/animation/AnimationState;)V",
            at = @At(value = "INVOKE", target = "Lcom/dragonminez/client/render/util/RenderUtil;animateHand(Lnet/minecraft/client/player/AbstractClientPlayer;Lsoftware/bernie/geckolib/core/animatable/model/CoreGeoBone;FF)V"),
            require = 0)
    private void zenkai$semItemNaCena(AbstractClientPlayer player, CoreGeoBone osso, float parcial, float idade) {
        // Skipping the call leaves the hand bone untouched while the player poses.
        if (!TransformCinemaAnimation.posaNaCena(player)) RenderUtil.animateHand(player, osso, parcial, idade);
    }
}
