/*
 * Adds a call to GlindVisual.cauda at the end of the bone visibility update. The tail decision
 * then sees the model after DMZ has set its bones and can override them.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.util.BoneVisibilityHandler;
import com.brarato.yggdrasilremake.client.zenkai.racas.GlindVisual;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Cauda da Glind: depois de o DMZ ajustar a visibilidade dos ossos, {@code GlindVisual.cauda}
 * decide a cauda por último.
 */
@Mixin(value = BoneVisibilityHandler.class, remap = false)
public abstract class GlindCaudaMixin {

    /**
     * TAIL targets the method's final return, so if updateVisibility returns early the tail
     * decision does not run for that call.
     */
    @Inject(method = "updateVisibility",
            at = @At("TAIL"),
            require = 0,
            expect = 1)
    private static void zenkaiglind$cauda(BakedGeoModel modelo, AbstractClientPlayer player, GeoRenderLayer<?> layer, CallbackInfo ci) {
        GlindVisual.cauda(modelo, player);
    }
}
