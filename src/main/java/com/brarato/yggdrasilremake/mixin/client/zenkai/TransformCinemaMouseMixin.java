/*
 * Cancels MouseHandler.turnPlayer at its start while TransformCinemaClient.ativa reports the
 * cinema as active, so mouse movement does not turn the player.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Impede que o mouse gire o jogador enquanto o cinema está ativo. */
@Mixin(MouseHandler.class)
public class TransformCinemaMouseMixin {
    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void bloquear(CallbackInfo ci) {
        // The check runs on each call, so mouse turning resumes on the first call after ativa
        // returns false.
        if (TransformCinemaClient.ativa()) ci.cancel();
    }
}
