/*
 * Cancels the whole particle render pass at its head whenever TransformCinemaSsj2.isolarCenario()
 * returns true, so no particles are drawn in that call; otherwise particles render as usual.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj2;

import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ParticleEngine.class)
public abstract class TransformCinemaParticlesMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void zenkai$ocultarCenario(CallbackInfo ci) {
        if (TransformCinemaSsj2.isolarCenario()) ci.cancel();
    }
}
