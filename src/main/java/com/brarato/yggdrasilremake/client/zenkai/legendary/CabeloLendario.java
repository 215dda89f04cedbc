/*
 * Tints hair cubes toward the synced green color, held in static per-frame state. Call inicio once
 * per player render to set the strength, then mecha at the start of each strand, then cor once per
 * cube from root to tip. base recolors a whole color for a given entity id without that state.
 */
package com.brarato.yggdrasilremake.client.zenkai.legendary;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class CabeloLendario {

    private CabeloLendario() {}

    private static float verde;
    private static int comprimento;
    private static int cubo;

    public static void inicio(Player p, float pt) {
        verde = (p != null && TransformacaoLendaria.cabeloDourado(p))
                ? TransformacaoLendaria.verdeCabelo(p, pt) : 0f;
    }

    public static void mecha(int length) {
        comprimento = length;
        cubo = 0;
    }

    public static boolean cor(float[] rgb) {
        // The counter advances before the early return, so cube indices stay aligned with the
        // strand even when a cube is left untinted.
        int k = cubo++;
        if (verde <= 0f) return false;

        // s runs from 0 at the root to 1 at the tip, so the tip greens later. For example, with 5
        // cubes, k=2 gives s=0.5, and verde 0.6 gives 1.05-0.375=0.675, which eases to about 0.75.
        float s = comprimento > 1 ? (float) k / (comprimento - 1) : 0f;
        float local = LinhaLendaria.suave(verde * 1.75f - s * 0.75f);
        if (local <= 0f) return false;

        float[] v = ClientLegendary.rgb();
        for (int i = 0; i < 3; i++) rgb[i] += (v[i] - rgb[i]) * local;
        return true;
    }

    /**
     * Returns null whenever nothing should change, so the caller keeps its own color. Otherwise it
     * returns a new array blended linearly by the hair strength.
     */
    public static float[] base(int entityId, float[] cor) {
        Minecraft mc = Minecraft.m_91087_();
        if (cor == null || mc.f_91073_ == null) return null;
        Entity e = mc.f_91073_.m_6815_(entityId);
        if (!(e instanceof Player p) || !TransformacaoLendaria.cabeloDourado(p)) return null;
        float f = TransformacaoLendaria.verdeCabelo(p, mc.m_91296_());
        if (f <= 0f) return null;
        float[] v = ClientLegendary.rgb();
        return new float[]{
                cor[0] + (v[0] - cor[0]) * f,
                cor[1] + (v[1] - cor[1]) * f,
                cor[2] + (v[2] - cor[2]) * f,
        };
    }
}
