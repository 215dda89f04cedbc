/*
 * For races that PanoramaGalaxia.usa accepts, the customization screen's panorama is replaced with
 * the one from PanoramaGalaxia.instancia(). Other races keep the panorama from the original
 * getPanorama.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.character.CharacterCustomizationScreen;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.PanoramaGalaxia;

import net.minecraft.client.renderer.PanoramaRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CharacterCustomizationScreen.class, remap = false)
public abstract class CustomizacaoGalaxiaMixin {

    /**
     * With require = 0, a missing getPanorama does not stop loading, and every race keeps the
     * screen's own background.
     */
    @Inject(method = "getPanorama", at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkaiextra$galaxiaNasDivinas(String raca, CallbackInfoReturnable<PanoramaRenderer> cir) {
        if (PanoramaGalaxia.usa(raca)) {
            cir.setReturnValue(PanoramaGalaxia.instancia());
        }
    }
}
