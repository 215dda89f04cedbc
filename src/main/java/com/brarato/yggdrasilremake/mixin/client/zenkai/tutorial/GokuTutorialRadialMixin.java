package com.brarato.yggdrasilremake.mixin.client.zenkai.tutorial;

import com.dragonminez.client.gui.UtilityMenuScreen;
import com.dragonminez.client.gui.radial.RadialNode;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialCapture;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Repassa cada nó desenhado no menu radial do {@link UtilityMenuScreen} para a captura do
 * tutorial, com a posição do ícone no anel. {@code require = 0}: sem o alvo, o tutorial segue
 * sem o rosto no menu.
 */
@Mixin(value = UtilityMenuScreen.class, remap = false)
public class GokuTutorialRadialMixin {

    /**
     * Nodes are reported before the original drawFace runs, so the capture sees each node the
     * frame draws.
     */
    @Inject(method = "drawFace", at = @At("HEAD"), require = 0)
    private void zenkai$face(GuiGraphics g, float cx, float cy, RadialNode node, float anguloGraus,
                             float raio, float icone, float escala, float alfa, float meioArco,
                             CallbackInfo ci) {
        // A fading ring reports no nodes until their alpha reaches 0.4.
        if (alfa < 0.4F) return; // só nós suficientemente visíveis
        // Centro do ícone do nó sobre o anel
        double rad = Math.toRadians(anguloGraus);
        // Angle 0 with raio 40 puts the icon 40 px right of cx; screen y grows downward, so larger
        // angles turn clockwise.
        float x = (float) (cx + Math.cos(rad) * raio);
        float y = (float) (cy + Math.sin(rad) * raio);
        // The size is at least 16: icone 8 gives 16, icone 20 gives 32.
        GokuTutorialCapture.face(g, node, x, y - 3.0F, Math.max(16.0F, icone * 1.6F));
    }
}
