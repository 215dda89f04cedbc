package com.brarato.yggdrasilremake.common.zenkai.ritual;

/**
 * Roteiro do ritual, em segundos desde o início da cutscene.
 */
public final class RitualScript {
    private RitualScript() {}

    // ── MAPA DE TEMPO (segundos desde o início da cutscene) ─────
    public static final float MAOS       = 1.30f;
    public static final float BAQUE      = 3.69f;
    public static final float SILENCIO   = 4.00f;
    public static final float ENTRADA    = 4.51f;
    public static final float GOLPE      = 5.50f;
    public static final float SSJ1       = 7.50f;
    public static final float SSJ2       = 8.50f;
    public static final float SSJ3       = 9.50f;
    public static final float SSJ4       = 10.51f;
    public static final float VIDEL      = 11.51f;
    public static final float ENERGIA    = 12.51f;
    public static final float ALTO       = 16.50f;
    public static final float SOBE       = 20.50f;
    public static final float AUGE       = 24.50f;
    public static final float CASULO     = 28.50f;
    public static final float BRANCO     = 35.62f;
    public static final float TROCA      = 36.50f;
    public static final float TITULO     = 40.51f;
    public static final float FIM        = 44.50f;  // corte

    /**
     * At 35.00 s this comes 0.62 s before BRANCO.
     */
    public static final float APLICA     = 35.00f;

    public static final float TRILHA_INICIO = 77.6f;

    /** Duração total da cutscene em ticks (= FIM × 20). */
    public static int ticks() {
        // Hardcoded rather than computed from FIM: 44.50 × 20 = 890, so changing FIM means
        // updating this too.
        return Math.round(890.0f);
    }

    public static final float RAIO       = 1.15f;   // raio do círculo dos slots
    public static final float SUBIDA     = 1.15f;

    // Cinco pontos num círculo de raio RAIO. Colunas: {x, z}.
    public static final float[][] SLOTS = {
        { 0.0000f,  1.1500f},
        { 1.0937f,  0.3554f},
        { 0.6596f, -0.9420f},
        {-0.6596f, -0.9420f},
        {-1.0937f,  0.3554f}
    };
    /**
     * Index i of ANGULOS, SSJ and MAOS_EM pairs with SLOTS[i], so all four arrays must keep five
     * entries.
     */
    public static final float[] ANGULOS = { 0f, 72f, 145f, 215f, 288f };            // graus
    public static final float[] SSJ      = { SSJ1, SSJ2, SSJ4, SSJ3, VIDEL };

    /**
     * Evenly spaced from MAOS: 1.30 + 0.45 × i, ending at 3.10, before BAQUE at 3.69.
     */
    public static final float[] MAOS_EM = { 1.3000f, 1.7500f, 2.2000f, 2.6500f, 3.1000f };
}
