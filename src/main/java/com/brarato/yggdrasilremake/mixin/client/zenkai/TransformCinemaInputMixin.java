/*
 * Cancels Minecraft's keybind handling at its start while either the transformation scene or the
 * finishing scene reports itself active, so key presses do nothing for the scene's length.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.FinalizacoesCena;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Bloqueia as keybinds do jogador enquanto a cena de transformação ou de finalização roda.
 */
@Mixin(Minecraft.class)
public class TransformCinemaInputMixin {

    @Inject(method = "handleKeybinds", at = @At("HEAD"), cancellable = true)
    private void bloquear(CallbackInfo ci) {
        // Either scene alone is enough to block input, and handling resumes as soon as both are
        // inactive.
        if (TransformCinemaClient.ativa() || FinalizacoesCena.ativa()) {
            ci.cancel();
        }
    }
}
