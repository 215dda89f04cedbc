/*
 * Holds timing marks in seconds and layout sizes for a scripted sequence, and maps a slot index to
 * a point on curved rings. slot fills the fixed rings in order, innermost first. Any index past
 * them falls onto extra rings of fifteen pieces each.
 */
package com.brarato.yggdrasilremake.common.zenkai.invasao;

public final class JanembaGenkiScript {
    private JanembaGenkiScript() {
    }

    public static final float G_LEVANTA = 1.94f;
    public static final float G_DOA = 2.52f;
    public static final float G_GRANDE = 6.55f;
    public static final float G_REAGE = 8.85f;
    public static final float G_LANCA = 10.6f;
    public static final float G_CHOCA = 11.75f;
    public static final float G_CEDE = 13.6f;
    public static final float G_ENGOLE = 14.6f;
    public static final float G_DESFAZ = 15.75f;
    public static final float G_TITULO = 16.9f;
    public static final float G_FIM = 20.4f;

    public static final float DIST = 15f;
    public static final float MAOS = 2.35f;
    public static final float R_MAX = 4.2f;
    public static final float ESPALHA = 1.45f;
    public static final float POR_ANEL = 0.29f;
    /** {raio, nº de peças, meia-abertura em graus} de cada anel. */
    public static final float[][] ANEIS = {
        {4.5f, 7, 100f}, {7.5f, 11, 105f}, {10.5f, 15, 110f}};

    /** Posição [x, y, anel] do slot k. */
    public static double[] slot(int k) {
        // resto is reduced by each ring's piece count until it falls inside one. For example, k =
        // 9 skips ring 0's seven pieces and becomes piece 2 of ring 1.
        int resto = k;
        for (int i = 0; i < ANEIS.length; i++) {
            int n = (int) ANEIS[i][1];
            if (resto < n) {
                double u = n == 1 ? 0.5 : (double) resto / (n - 1);
                // Angle zero yields (0, -radius), so each arc is centred straight below the origin
                // and spreads to both sides by the ring's half-opening.
                double ang = Math.toRadians(-ANEIS[i][2] + 2f * ANEIS[i][2] * u);
                return new double[]{Math.sin(ang) * ANEIS[i][0], -Math.cos(ang) * ANEIS[i][0], i};
            }
            resto -= n;
        }
        // além dos anéis fixos: anéis extras de 15 peças, cada um 3 blocos mais largo
        double raio = ANEIS[ANEIS.length - 1][0] + 3 * (1 + resto / 15);
        double ang = Math.toRadians(-110.0 + 220.0 * ((resto % 15) / 14.0));
        return new double[]{Math.sin(ang) * raio, -Math.cos(ang) * raio, ANEIS.length};
    }
}
