/*
 * Whitens the player's overlay during the crimson transformation by replacing getPackedOverlay's
 * result after the original has run, with brancoDoAtor giving the amount for this player.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.DMZPlayerRenderer;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaCarmesim;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Clareia o overlay do jogador durante a transformacao carmesim, trocando o valor devolvido
 * pelo getPackedOverlay depois do original.
 */
@Mixin(value = DMZPlayerRenderer.class, remap = false)
public abstract class TransformCinemaCarmesimAtorMixin {

    @Inject(method = "getPackedOverlay(Lnet/minecraft/client/player/AbstractClientPlayer;F)I", at = @At("RETURN"), cancellable = true)
    private void zenkai$carmesimBranco(AbstractClientPlayer jogador, float parcial, CallbackInfoReturnable<Integer> ci) {
        float branco = TransformCinemaDaimaCarmesim.brancoDoAtor(jogador);
        // A value of zero or less keeps the DMZ overlay; a positive value is converted by
        // OverlayTexture and packed with 10 as the second coordinate.
        if (branco > 0f) ci.setReturnValue(OverlayTexture.m_118093_(OverlayTexture.m_118088_(branco), 10));
    }
}
