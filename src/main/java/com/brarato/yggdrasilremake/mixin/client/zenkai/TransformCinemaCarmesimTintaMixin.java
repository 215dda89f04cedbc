package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.AuraTintTracker;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaCarmesim;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Zera a tinta de aura do DMZ para os jogadores que a transformacao carmesim marca como sem tingido.
 *
 * <p>Cancela tanto o {@code update} quanto o {@code get}, devolvendo 0.
 */
@Mixin(value = AuraTintTracker.class, remap = false)
public abstract class TransformCinemaCarmesimTintaMixin {

    /**
     * Cancelled at HEAD, so DMZ's update does not run at all for these ids while semTingido is
     * true.
     */
    @Inject(method = "update(IJZ)F", at = @At("HEAD"), cancellable = true)
    private static void zenkai$carmesimSemTingido(int id, long tempo, boolean acende, CallbackInfoReturnable<Float> ci) {
        if (TransformCinemaDaimaCarmesim.semTingido(id)) ci.setReturnValue(0f);
    }

    /**
     * Reads are overridden too, so callers that only call get also see 0.
     */
    @Inject(method = "get(I)F", at = @At("HEAD"), cancellable = true)
    private static void zenkai$carmesimSemTingidoLido(int id, CallbackInfoReturnable<Float> ci) {
        if (TransformCinemaDaimaCarmesim.semTingido(id)) ci.setReturnValue(0f);
    }
}
