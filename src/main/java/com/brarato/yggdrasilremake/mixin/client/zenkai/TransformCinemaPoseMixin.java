/*
 * Intercepts the player model's animation lookup by name so that cinema clips take precedence.
 * TransformCinemaAnimation.procurar is asked first for the requested name, and a non-null clip is
 * returned in place of the model's own result.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.model.DMZPlayerModel;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaAnimation;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animation.Animation;

@Mixin(value = DMZPlayerModel.class, remap = false)
public class TransformCinemaPoseMixin {
    @Inject(method = "getAnimation(Lnet/minecraft/client/player/AbstractClientPlayer;Ljava/lang/String;)"
            + "Lsoftware/bernie/geckolib/core/animation/Animation;",
            at = @At("HEAD"), cancellable = true)
    private void clipe(AbstractClientPlayer jogador, String nome,
                       CallbackInfoReturnable<Animation> ci) {
        Animation clipe = TransformCinemaAnimation.procurar(nome);
        // A null result leaves the original lookup to run unchanged, so any name the cinema does
        // not know keeps its normal animation.
        if (clipe != null) ci.setReturnValue(clipe);
    }
}
