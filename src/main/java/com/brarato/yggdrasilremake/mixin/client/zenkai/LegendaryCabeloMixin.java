/*
 * Replaces the colour call inside HairMeshBuilder.emitStrand with a chain of steps. The native
 * resolveColor result first passes through CabeloCarmesim.cor. At a strand's first segment,
 * CabeloLendario.mecha gets the segment count. The colour is then split into RGB,
 * CabeloLendario.cor may rewrite it in place, and it is packed back with the alpha byte unchanged.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.hair.HairMeshBuilder;
import com.dragonminez.common.hair.StrandPose;
import com.brarato.yggdrasilremake.client.zenkai.legendary.CabeloLendario;
import com.brarato.yggdrasilremake.client.zenkai.legendary.FormaLendaria;
import com.brarato.yggdrasilremake.client.zenkai.racas.CabeloCarmesim;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Recolore cada segmento do cabelo: primeiro o Carmesim, depois a cor lendária,
 * mantendo o canal alfa original. */
@Mixin(value = HairMeshBuilder.class, remap = false)
public abstract class LegendaryCabeloMixin {

    @Redirect(method = "emitStrand",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/common/hair/StrandPose;"
                            + "resolveColor(IIIZZ)I"),
            require = 0, expect = 1)
    private int zenkai$segmentoVerde(StrandPose strand, int segment, int globalFrom,
                                     int globalTo, boolean forceFrom, boolean forceTo) {
        int c = CabeloCarmesim.cor(segment, strand.segments, strand.resolveColor(
                segment, globalFrom, globalTo, forceFrom, forceTo));
        // Segment 0 is the first of a strand, so mecha gets the strand's segment count before any
        // of that strand's colours reach cor.
        if (segment == 0) {
            CabeloLendario.mecha(strand.segments);
        }
        // Unpacks the low three bytes into 0–1 floats; for example, 0xFF33CC66 gives {0.2, 0.8,
        // 0.4}.
        float[] rgb = {((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f};
        // When cor returns false, the crimson-stage colour c is used unchanged.
        if (!CabeloLendario.cor(rgb)) return c;
        FormaLendaria.recibo("cabelo verde por segmento");
        // Each channel is clamped to 0–1 and then rounded, so 1.2 becomes 255 and 0.5 becomes 128.
        int r = Math.round(Math.max(0f, Math.min(1f, rgb[0])) * 255f);
        int g = Math.round(Math.max(0f, Math.min(1f, rgb[1])) * 255f);
        int b = Math.round(Math.max(0f, Math.min(1f, rgb[2])) * 255f);
        // Keeps the top byte of c as alpha and replaces only the RGB bytes.
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}
