/*
 * The lock is checked again on every turnPlayer call and no state is kept here, so turning works
 * again once travarGiro returns false.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Trava o giro da câmera pelo mouse enquanto {@link ClientFusao#travarGiro()} pedir.
 */
@Mixin(MouseHandler.class)
public abstract class FusaoGiroMixin {

    /**
     * remap stays at its default because turnPlayer is a game method.
     */
    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void zenkaifusao$semGiro(CallbackInfo ci) {
        if (ClientFusao.travarGiro()) ci.cancel();
    }
}
