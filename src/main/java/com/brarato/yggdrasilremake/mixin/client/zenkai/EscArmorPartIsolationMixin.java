/*
 * Hooks GeckoLib's ItemArmorGeoLayer so that each prepModelPartForRender call first hands its
 * incoming ModelPart to EscTabletRenderContext. The hook runs at HEAD and cancels nothing, so the
 * layer's own preparation still runs afterwards.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.esc.EscTabletRenderContext;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.layer.ItemArmorGeoLayer;

/**
 * Guarda o estado da parte de armadura antes que o layer do GeckoLib
 * a prepare para o render.
 */
@Mixin(value = ItemArmorGeoLayer.class, remap = false)
public abstract class EscArmorPartIsolationMixin {

    /**
     * require = 0 lets loading go on when no target matches, and in that case no snapshot is ever
     * taken.
     */
    @Inject(method = "prepModelPartForRender",
            at = @At("HEAD"), remap = false, require = 0)
    private void zenkai$preservarArmadura(PoseStack poses, GeoBone bone,
                                          ModelPart part, CallbackInfo ci) {
        EscTabletRenderContext.snapshotArmorPart(part);
    }
}
