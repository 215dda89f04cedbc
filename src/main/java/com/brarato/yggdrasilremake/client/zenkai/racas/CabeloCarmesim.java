/*
 * Recolors Angel hair while it renders in the CARMESIM form. Shared static state ties the calls
 * together: inicio must run before a player's segments to set ativo and reset the strand counter.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAngel;

import net.minecraft.world.entity.player.Player;

public final class CabeloCarmesim {

    private static final int PRETO = 0x1A1216, PRETO_PONTA = 0x2A1419;
    private static final int VINHO = 0x6E0A18, CARMESIM = 0xE3172C;

    private static boolean ativo;
    private static int mecha;

    private CabeloCarmesim() {}

    public static void inicio(Player p) {
        ativo = p != null && ClientAngel.formaAtiva(p) == FormasAngel.Forma.CARMESIM;
        // Starts at -1 so the first segment 0 raises it to strand 0.
        mecha = -1;
    }

    // Recolors hair segments; each strand cycles through three gradients.
    public static int cor(int segmento, int segmentos, int argb) {
        if (!ativo) return argb;

        if (segmento == 0) mecha++;
        final float t = segmentos > 1
                ? Math.min(1f, (float) segmento / (segmentos - 1)) : 1f;

        final int rgb = switch (Math.floorMod(mecha, 3)) {
            case 1 -> mistura(VINHO, CARMESIM, t);
            case 2 -> t <= 0.6f
                    ? mistura(PRETO, PRETO_PONTA, t / 0.6f)
                    : mistura(PRETO_PONTA, CARMESIM, (t - 0.6f) / 0.4f);
            default -> mistura(PRETO, PRETO_PONTA, t);
        };
        return (argb & 0xFF000000) | rgb;
    }

    /**
     * Interpolates each RGB channel linearly and rounds it; alpha is dropped and restored by the
     * caller.
     */
    private static int mistura(int de, int para, float t) {
        final int r = Math.round(((de >> 16) & 0xFF) + (((para >> 16) & 0xFF) - ((de >> 16) & 0xFF)) * t);
        final int g = Math.round(((de >> 8) & 0xFF) + (((para >> 8) & 0xFF) - ((de >> 8) & 0xFF)) * t);
        final int b = Math.round((de & 0xFF) + ((para & 0xFF) - (de & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }
}
