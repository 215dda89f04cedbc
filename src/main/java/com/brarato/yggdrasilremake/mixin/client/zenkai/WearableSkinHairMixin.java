/*
 * Cancels the skin layer's hair rendering at its head whenever WearableRendering.hidesHair returns
 * true for the player, so no hair is drawn in that call; otherwise hair renders normally.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.common.stats.StatsData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.WearableRendering;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * The target class is named by string. With require = 1 on the injection below, applying this
 * mixin fails if renderHair with that exact descriptor is not found.
 */
@Mixin(targets = "com.dragonminez.client.render.layer.DMZSkinLayer", remap = false)
public abstract class WearableSkinHairMixin {
    @Inject(method = "renderHair(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/player/AbstractClientPlayer;Lcom/dragonminez/common/stats/StatsData;FIIF)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void zenkai$coveredScalp(PoseStack pose, AbstractClientPlayer animatable, BakedGeoModel model,
                                     MultiBufferSource buffers, AbstractClientPlayer player, StatsData stats,
                                     float partialTick, int light, int overlay, float alpha, CallbackInfo ci) {
        // The method receives two player parameters, and the check uses the later player argument
        // rather than animatable.
        if (WearableRendering.hidesHair(player)) ci.cancel();
    }
}
