/*
 * Adds the halo render layer to each DMZPlayerRenderer as soon as its constructor finishes, then
 * logs that the layer was attached.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.halloween;

import com.dragonminez.client.render.DMZPlayerRenderer;
import com.brarato.yggdrasilremake.client.zenkai.halloween.HaloLayer;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

@Mixin(value = DMZPlayerRenderer.class, remap = false)
public abstract class HaloPlayerRendererMixin {

    /**
     * TAIL runs after the renderer's own constructor body, so the halo is appended after the
     * layers it adds itself. With require = 0, a missing constructor does not stop loading, and
     * expect = 1 only reports the mismatch.
     */
    @Inject(method = "<init>", at = @At("TAIL"), require = 0, expect = 1)
    private void zenkai$halloweenHalo(EntityRendererProvider.Context ctx, GeoModel<?> model, CallbackInfo ci) {
        // The double cast through Object is needed because the compiler sees this mixin class, not
        // the DMZPlayerRenderer it is merged into.
        DMZPlayerRenderer self = (DMZPlayerRenderer) (Object) this;
        self.addRenderLayer(new HaloLayer<>((GeoRenderer) self));
        ZenkaiCore.LOGGER.info("[Halloween] HaloPlayerRendererMixin aplicado: camada da aureola no DMZPlayerRenderer.");
    }
}
