/*
 * Adds two layers to each DMZPlayerRenderer as it is built: FusaoPeleLayer first, then
 * FusaoPecasLayer.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.dragonminez.client.render.DMZPlayerRenderer;
import com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoPecasLayer;
import com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoPeleLayer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

@Mixin(value = DMZPlayerRenderer.class, remap = false)
public abstract class FusaoRendererMixin {

    /**
     * TAIL runs after the constructor body, so each renderer instance gets the layers exactly
     * once.
     */
    @Inject(method = "<init>", at = @At("TAIL"), require = 0, expect = 1)
    private void zenkaifusao$camada(EntityRendererProvider.Context ctx, GeoModel<?> model, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a declared subtype of
        // DMZPlayerRenderer.
        DMZPlayerRenderer renderer = (DMZPlayerRenderer) (Object) this;
        // The raw GeoRenderer cast matches the layer constructors, and the order of these two
        // calls sets their registration order.
        renderer.addRenderLayer(new FusaoPeleLayer<>((GeoRenderer) renderer));
        renderer.addRenderLayer(new FusaoPecasLayer<>((GeoRenderer) renderer));
    }
}
