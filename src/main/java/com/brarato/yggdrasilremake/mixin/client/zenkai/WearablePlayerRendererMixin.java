/*
 * Appends a WearableGeoLayer to each DMZPlayerRenderer at the end of its constructor, after any
 * layers the constructor itself registered, so wearables render as one more GeckoLib layer.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.DMZPlayerRenderer;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.WearableGeoLayer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

@Mixin(value = DMZPlayerRenderer.class, remap = false)
public abstract class WearablePlayerRendererMixin {
    /**
     * With require = 0, a constructor that does not match is skipped instead of failing the game,
     * and the layer is then never added.
     */
    @Inject(method = "<init>", at = @At("TAIL"), require = 0, expect = 1)
    private void zenkai$wearableLayer(EntityRendererProvider.Context context, GeoModel<?> model, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a DMZPlayerRenderer at
        // compile time.
        DMZPlayerRenderer renderer = (DMZPlayerRenderer) (Object) this;
        renderer.addRenderLayer(new WearableGeoLayer<>((GeoRenderer) renderer));
    }
}
