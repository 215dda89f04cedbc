/*
 * Puts fusion animations ahead of the player model's own. Before DMZPlayerModel.getAnimation runs,
 * the name is looked up in FusaoAnim.procurar. A hit becomes the result, and a null lets the
 * model's own lookup run unchanged.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.dragonminez.client.model.DMZPlayerModel;
import com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoAnim;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animation.Animation;

@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class FusaoAnimMixin {

    /**
     * require = 0 lets loading continue if this method signature is not found.
     */
    @Inject(method = "getAnimation(Lnet/minecraft/client/player/AbstractClientPlayer;Ljava/lang/String;)Lsoftware/bernie/geckolib/core/animation/Animation;",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkaifusao$clipe(AbstractClientPlayer player, String nome, CallbackInfoReturnable<Animation> cir) {
        Animation animacao = FusaoAnim.procurar(nome);
        // Setting the return value on this cancellable callback also skips the original method
        // body.
        if (animacao != null) cir.setReturnValue(animacao);
    }
}
