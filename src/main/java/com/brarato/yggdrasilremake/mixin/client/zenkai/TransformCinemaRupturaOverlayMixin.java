/*
 * Replaces the packed overlay value from the player renderer with the one
 * TransformCinemaDaimaRuptura.overlayDoB returns for the same player and original value. require =
 * 0 lets the mixin apply without error if the target method is not found.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.DMZPlayerRenderer;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaRuptura;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * RUPTURA DO DAIMA: troca o overlay do modelo pelo de TransformCinemaDaimaRuptura.overlayDoB.
 * Se o valor não muda, mantém o retorno original.
 */
@Mixin(value = DMZPlayerRenderer.class, remap = false)
public abstract class TransformCinemaRupturaOverlayMixin {

    @Inject(method = "getPackedOverlay(Lnet/minecraft/client/player/AbstractClientPlayer;F)I",
            at = @At("RETURN"), cancellable = true, require = 0)
    private void zenkai$brancoDaRuptura(AbstractClientPlayer player, float u,
                                        CallbackInfoReturnable<Integer> ci) {
        int original = ci.getReturnValueI();
        int novo = TransformCinemaDaimaRuptura.overlayDoB(player, original);
        // The return value is set only when it differs, so equal results leave the callback
        // untouched.
        if (novo != original) ci.setReturnValue(novo);
    }
}
