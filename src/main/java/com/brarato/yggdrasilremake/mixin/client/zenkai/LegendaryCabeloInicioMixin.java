/*
 * At the head of DMZHairLayer.renderHair, sets up the legendary and crimson hair state for the
 * player about to be drawn. CabeloLendario.inicio gets the player and partial tick, and
 * CabeloCarmesim.inicio gets the player. Both run before the native hair drawing starts.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZHairLayer;
import com.brarato.yggdrasilremake.client.zenkai.legendary.CabeloLendario;
import com.brarato.yggdrasilremake.client.zenkai.racas.CabeloCarmesim;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Prepara o cabelo lendário e o carmesim no início do renderHair. */
@Mixin(value = DMZHairLayer.class, remap = false)
public abstract class LegendaryCabeloInicioMixin {

        /**
         * Not cancellable, so native hair rendering always continues; the legendary setup runs
         * before the crimson one.
         */
        @Inject(method = "renderHair", at = @At("HEAD"), require = 0, expect = 1)
    private void zenkai$cabeloEntra(AbstractClientPlayer animatable, MultiBufferSource bufferSource,
                                    float partialTick, int packedLight, int packedOverlay, CallbackInfo ci) {
        CabeloLendario.inicio(animatable, partialTick);
        CabeloCarmesim.inicio(animatable);
    }
}
