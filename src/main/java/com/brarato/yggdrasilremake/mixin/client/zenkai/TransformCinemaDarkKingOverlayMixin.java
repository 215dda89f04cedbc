package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.DMZPlayerRenderer;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaDarkKing;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Troca o overlay do jogador pelo clarao do Dark King quando a cena devolve um overlay valido (>= 0).
 *
 * {@code require = 0}: se a assinatura do DMZ mudar, a injecao e apenas ignorada.
 */
@Mixin(value = DMZPlayerRenderer.class, remap = false)
public abstract class TransformCinemaDarkKingOverlayMixin {

    /**
     * Injected at RETURN, overriding DMZ's value. The carmesim mixin sets the same return value,
     * and the callback that runs later wins.
     */
    @Inject(method = "getPackedOverlay(Lnet/minecraft/client/player/AbstractClientPlayer;F)I",
            at = @At("RETURN"), cancellable = true, require = 0)
    private void zenkai$claraoDarkKing(AbstractClientPlayer jogador, float parcial, CallbackInfoReturnable<Integer> ci) {
        int overlay = TransformCinemaDaimaDarkKing.overlay(jogador);
        // A negative value means no override. 0 is a valid overlay and does replace DMZ's value.
        if (overlay >= 0) ci.setReturnValue(overlay);
    }
}
