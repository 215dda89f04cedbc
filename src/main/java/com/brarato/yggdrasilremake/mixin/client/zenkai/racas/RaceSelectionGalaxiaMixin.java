package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.character.RaceSelectionScreen;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.PanoramaGalaxia;

import net.minecraft.client.renderer.PanoramaRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Dá o panorama da galáxia de fundo à seleção de raça, nas raças que
 * {@link PanoramaGalaxia} indicar.
 */
@Mixin(value = RaceSelectionScreen.class, remap = false)
public abstract class RaceSelectionGalaxiaMixin {

    /**
     * Só troca o panorama; o resto da tela segue desenhado pela DMZ.
     */
    @Inject(method = "getPanorama", at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkaiextra$galaxiaNasDivinas(String raca, CallbackInfoReturnable<PanoramaRenderer> cir) {
        // When usa rejects the race nothing is set, and DMZ's own panorama is returned. With
        // require = 0, a missing getPanorama only skips this.
        if (PanoramaGalaxia.usa(raca)) cir.setReturnValue(PanoramaGalaxia.instancia());
    }
}
