package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.hair.HairEditorScreen;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.PanoramaGalaxia;

import net.minecraft.client.renderer.PanoramaRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * <b>O fundo do editor de cabelo.</b> Para as raças que usam o panorama de galáxia, o panorama do
 * editor é trocado pelo de {@link PanoramaGalaxia}; sem personagem, fica o original.
 */
@Mixin(value = HairEditorScreen.class, remap = false)
public abstract class EditorCabeloGalaxiaMixin {

    @Shadow
    @Final
    private com.dragonminez.common.stats.character.Character character;

    /**
     * With require = 0, a missing target only skips this redirect, and the editor keeps its own
     * panorama.
     */
    @Redirect(method = "m_88315_",
            require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/PanoramaRenderer;m_110003_(FF)V"))
    private void zenkaiextra$galaxiaNasDivinas(PanoramaRenderer roshi, float delta, float alfa) {
        // Without a character, null is passed to PanoramaGalaxia.usa. The chosen panorama gets the
        // same delta and alpha.
        String raca = this.character == null ? null : this.character.getRace();
        (PanoramaGalaxia.usa(raca) ? PanoramaGalaxia.instancia() : roshi).m_110003_(delta, alfa);
    }
}
