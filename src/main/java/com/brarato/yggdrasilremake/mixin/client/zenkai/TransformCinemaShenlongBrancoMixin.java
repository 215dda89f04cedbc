/*
 * Lets TransformCinemaDaimaShenlong override the packed overlay value that DMZPlayerRenderer
 * computes for a player model.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.DMZPlayerRenderer;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaShenlong;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DMZPlayerRenderer.class, remap = false)
public abstract class TransformCinemaShenlongBrancoMixin {

    @Inject(method = "getPackedOverlay(Lnet/minecraft/client/player/AbstractClientPlayer;F)I",
            at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private void zenkai$shenlongBranco(AbstractClientPlayer player, float u, CallbackInfoReturnable<Integer> ci) {
        int o = TransformCinemaDaimaShenlong.overlayDoBoneco(player);
        // A negative value means no override, so the renderer's own overlay stands. Any value of
        // zero or more replaces it.
        if (o >= 0) {
            ci.setReturnValue(o);
        }
    }
}
