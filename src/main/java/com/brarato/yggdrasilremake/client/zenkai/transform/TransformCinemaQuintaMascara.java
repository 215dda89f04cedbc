package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.player.AbstractClientPlayer;

/**
 * Texturas do rosto da Fifth Form do Cooler durante a cena das superforms: a boca e as
 * metades da máscara trocam conforme o relógio da cena.
 */
public final class TransformCinemaQuintaMascara
{
    private static final String PASTA = "textures/entity/races/frostdemon/faces/";
    /**
     * Never reset, so the log line is written only once per game run.
     */
    private static boolean recibo;

    private TransformCinemaQuintaMascara() {}

    /** Tempo relativo à marca da máscara (25.09s de cena) para o ator B da cena da Fifth;
     * NaN = fora da cena. */
    private static float relogio(AbstractClientPlayer player)
    {
        if(TransformCinemaClient.arcos() && TransformCinemaArcos.superforms()
                && TransformCinemaArcosActor.isB(player)
                && TransformCinemaSuperforms.quinta())
        {
            if(!recibo)
            {
                recibo = true;
                ZenkaiCore.LOGGER.info("[Cinema] Máscara da Fifth controlada pela cena do Cooler.");
            }
            // Negative before the mask mark. For example, scene time 24.00 gives -1.09.
            return TransformCinemaArcos.tempoCena() - 25.09f;
        }
        return Float.NaN;
    }

    /** A textura da BOCA, ou null fora da janela dela. */
    public static String boca(AbstractClientPlayer player)
    {
        float ecp = relogio(player);
        // Below -1.0 the mouth is boca_1; from -1.0 up to 0.30 it is boca_0; from 0.30 on it is
        // null.
        if(Float.isNaN(ecp) || ecp >= 0.30f) return null;
        return PASTA + (ecp < -1.0f ? "zenkai_quinta_boca_1.png" : "zenkai_quinta_boca_0.png");
    }

    /** A textura das METADES, um quadro a cada 0.1s entre 0 e 0.3s; null fora dessa janela. */
    public static String metades(AbstractClientPlayer player, int faixa)
    {
        float ecp = relogio(player);
        if(Float.isNaN(ecp) || ecp < 0.0f || ecp >= 0.30f) return null;
        // Frames 1..3, for example ecp 0.05 gives 1, 0.15 gives 2 and 0.25 gives 3.
        int poug = 1 + (int)(ecp / 0.10f);
        // faixa is clamped to 0..2, so out-of-range values reuse the edge textures.
        return PASTA + "zenkai_quinta_mascara_" + Math.max(0, Math.min(2, faixa)) + "_" + poug + ".png";
    }
}
