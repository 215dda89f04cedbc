package com.brarato.yggdrasilremake.mixin.client.barriers;

import com.brarato.yggdrasilremake.client.barriers.ClientBarriers;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Enquanto houver paredes de barreira ativas, a borda da WorldBorder NÃO é
 * renderizada.
 *
 * Usa @Inject de cancelamento condicional para não alterar a WorldBorder global.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererBorderMixin {

    /**
     * Cancelling at HEAD skips the whole vanilla border draw for this frame while leaving the
     * WorldBorder object itself untouched.
     */
    @Inject(method = "renderWorldBorder", at = @At("HEAD"), cancellable = true)
    private void zenkaiextra$hideBorderBehindBarriers(Camera camera, CallbackInfo ci) {
        // Checked on every call, so the border shows again as soon as walls() is empty.
        if (!ClientBarriers.walls().isEmpty()) {
            ci.cancel(); // borda invisível enquanto houver barreiras visuais
        }
    }
}
