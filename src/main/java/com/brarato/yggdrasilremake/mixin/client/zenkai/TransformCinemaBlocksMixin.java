/*
 * Cancels block-entity rendering at the start of the dispatcher's render call whenever
 * TransformCinemaSsj2.isolarCenario reports that the scene is isolating the scenery.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj2;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Oculta as block entities enquanto a cena isola o cenário. */
@Mixin(BlockEntityRenderDispatcher.class)
public abstract class TransformCinemaBlocksMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void zenkai$ocultarCenario(CallbackInfo ci) {
        // The check runs on every call and this class keeps no state, so block entities draw again
        // on the first call after isolarCenario returns false.
        if (TransformCinemaSsj2.isolarCenario()) ci.cancel();
    }
}
