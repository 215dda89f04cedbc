package com.brarato.yggdrasilremake.common.zenkai.invasao;

public final class JanembaAgarraoScript {
    private JanembaAgarraoScript() {
    }

    // ====== QTE ======
    public static final float QTE_REAL = 1.6f;
    public static final float QTE_LENTO = 0.12f;
    public static final float LONGE_F = 12.0f;
    public static final float CORRE_FIM_F = 2.0f;   // distância ao fim da corrida
    public static final float QTE_FIM_F = 1.45f;
    public static final float B_PERTO = 1.7f, B_AFASTA_F = 3.2f, B_QTE_F = 1.45f;

    // ---- Timeline A (segs) ----
    public static final float A_PISCA = 0.58f;        // primeiro pisco
    public static final float A_LONGE = 2.890f;       // fim dos piscos
    public static final float A_CORRE = 3.180f;       // início da corrida
    public static final float A_QTE = 3.750f;
    public static final float A_SEGURA = 3.942f;

    // ---- Timeline B (segs) ----
    public static final float B_PISCA = 0.58f;
    public static final float B_TROCA = 0.870f;
    public static final float B_AFASTA = 3.180f;      // começa a recuar
    public static final float B_ARMA = 3.300f;
    public static final float B_AVANCA = 3.470f;      // avança até o QTE
    public static final float B_QTE = 3.760f;
    public static final float B_SEGURA = 3.952f;

    // ---- Instantes após o impacto, por variante ----
    public static final float A_APANHA_IMPACTO = 0.10f;
    public static final float A_APANHA_KI = 1.50f;
    public static final float A_APANHA_KI_ACERTA = 2.45f;
    public static final float A_APANHA_FIM = 3.80f;
    public static final float A_SEGURA_PEGA = 0.12f;
    public static final float A_SEGURA_CONTRA = 0.60f;
    public static final float A_SEGURA_FIM = 2.60f;
    public static final float B_APANHA_IMPACTO = 0.10f;
    public static final float B_APANHA_FIM = 2.80f;
    public static final float B_SEGURA_DESVIA = 0.25f;
    public static final float B_SEGURA_JOGA = 0.55f;
    public static final float B_SEGURA_KAME = 0.90f;
    public static final float B_SEGURA_KAME_ACERTA = 2.40f;
    public static final float B_SEGURA_FIM = 3.60f;

    /** Smoothstep limitado a [0, 1]. */
    static double suave(double x) {
        // The clamp lets callers pass raw progress past either end. For example, 0.5 gives 0.5,
        // 0.25 gives 0.15625, and anything above 1 holds at 1.
        x = Math.max(0, Math.min(1, x));
        return x * x * (3 - 2 * x);
    }

    /** Instante do QTE da variante (segs). */
    public static float qte(int variant) {
        // Only variant 2 selects timeline B; every other value falls back to A.
        return variant == 2 ? B_QTE : A_QTE;
    }

    /** Instante da pegada da variante (segs). */
    public static float segura(int variant) {
        return variant == 2 ? B_SEGURA : A_SEGURA;
    }

    /** Duração do final, conforme variante e acerto. */
    public static float fim(int variant, boolean acertou) {
        return variant == 2
            ? (acertou ? B_SEGURA_FIM : B_APANHA_FIM)
            : (acertou ? A_SEGURA_FIM : A_APANHA_FIM);
    }

    /** Posição relativa do Janemba [dx, dy, dz, flag] no instante `t` (segs);
     *  o quarto valor é 0 antes do primeiro pisco e 1 depois. */
    public static double[] janemba(int variant, double t) {
        if (variant == 2) { // B: parado perto, recua e avança até o QTE
            if (t < B_PISCA) return new double[]{0, 0, 0, 0};
            if (t < B_AFASTA) return new double[]{0, 0, B_PERTO, 1};
            // The recoil eases over 0.2 s and finishes at 3.38, then holds at 3.2 until B_AVANCA
            // because suave clamps.
            if (t < B_AVANCA) {                                              // recua até B_AFASTA_F
                double u = (t - B_AFASTA) / 0.2;
                return new double[]{0, 0, B_PERTO + (B_AFASTA_F - B_PERTO) * suave(u), 1};
            }
            if (t <= B_QTE) {                                                // avança até CORRE_FIM_F
                // This is an ease-in over 0.29 s from 3.2 to 2.0. At u = 0.5, z = 3.2 - 1.2 * 0.25
                // = 2.9.
                double u = (t - B_AVANCA) / (B_QTE - B_AVANCA);
                return new double[]{0, 0, B_AFASTA_F + (CORRE_FIM_F - B_AFASTA_F) * u * u, 1};
            }
            // Over the 0.192 s from QTE to grab, z goes linearly from 2.0 to 1.45 and then stays
            // at 1.45.
            double u = Math.min(1, (t - B_QTE) / (B_SEGURA - B_QTE));
            return new double[]{0, 0, CORRE_FIM_F + (QTE_FIM_F - CORRE_FIM_F) * u, 1};
        }
        // ---- A: piscos, espera longe, corrida, chegada ----
        if (t < A_PISCA) return new double[]{0, 0, 0, 0};
        // One blink every 0.2885 s. Eight blinks fill 0.58..2.89, and the index is clamped to 7
        // because (2.89 - 0.58) / 0.2885 rounds to 8. Only columns 1..3 of PISCOS_A are read, and
        // the row comes from elapsed time.
        if (t < A_LONGE) { int k = Math.min(PISCOS_A.length - 1, (int) ((t - A_PISCA) / 0.2885));
            return new double[]{PISCOS_A[k][1], PISCOS_A[k][2], PISCOS_A[k][3], 1}; }
        if (t <= A_CORRE) return new double[]{0, 0, LONGE_F, 1};       // antes de iniciar a corrida
        // The run covers 0.57 s. At u = 0.5, z = 12 - 10 * 0.25 = 9.5 and y peaks at 0.25.
        if (t <= A_QTE) { double u = (t - A_CORRE) / (A_QTE - A_CORRE); // corrida
            // y em arco de seno, z aproxima com u²
            return new double[]{0, 0.25 * Math.sin(Math.PI * u), LONGE_F + (CORRE_FIM_F - LONGE_F) * u * u, 1}; }
        double u = Math.min(1, (t - A_QTE) / (A_SEGURA - A_QTE));        // chegada
        return new double[]{0, 0, CORRE_FIM_F + (QTE_FIM_F - CORRE_FIM_F) * u, 1};
    }

    /** Posição relativa do Janemba [dx, dy, dz] após o hit, `tau` segundos depois.
     *  `acertou=false` → recua 0,55 em ~0,13 s. */
    public static double[] janembaFinal(int variant, boolean acertou, double tau) {
        if (!acertou) {
            // A miss recoils from 1.45 to 0.9 within 0.13 s and then stays there.
            return new double[]{0, 0, QTE_FIM_F - 0.55 * suave(tau / 0.13)};
        }
        if (variant == 2) {
            // Variant 2 phases: first a sidestep to x = -1.5 while z closes to 0, then a return to
            // x = 0 with y 0.4 and z 1.2. Each phase starts where the previous one ended.
            if (tau <= 0.30) { double u = suave(tau / 0.30);                  return new double[]{-1.5 * u, 0, QTE_FIM_F * (1 - u)}; }
            if (tau <= 0.55) { double u = suave((tau - 0.30) / 0.25);         return new double[]{-1.5 + 1.5 * u, 0.4 * u, 1.2 * u}; }
            // Over 0.9 s, y peaks at 0.4 + 2.5 = 2.9 when u = 0.5, and z eases out from 1.2 to 12.
            if (tau <= 1.45) { double u = (tau - 0.55) / 0.90;                return new double[]{0, 0.4 + 10.0 * u * (1 - u), 1.2 + 10.8 * (1 - (1 - u) * (1 - u))}; }
            // z reaches 13 at tau 1.90, then holds until 2.40 before sliding to 15.
            if (tau <= 2.40) return new double[]{0, 0, 12 + suave((tau - 1.45) / 0.45)};
            return new double[]{0, 0, 13 + 2.0 * suave((tau - 2.4) / 0.50)};
        }
        // Demais variantes: parado até `ini`, salto em arco até `fim`, depois desliza.
        final double ini = 0.60, fim = 1.60;
        final double de = 1.40, ate = 13.0, arco = 2.2, desliza = 2.0, ateFim = 13.0 + 1.0;
        if (tau <= ini) return new double[]{0, 0, de};
        if (tau <= fim) { double u = (tau - ini) / (fim - ini);
            // The arc peaks at y = 2.2 when u = 0.5, where z = 1.4 + 11.6 * 0.75 = 10.1.
            // Afterwards the slide takes 0.4 s, from 13 to 14.
            return new double[]{0, arco * 4 * u * (1 - u), de + (ate - de) * (1 - (1 - u) * (1 - u))}; }
        double u = suave((tau - fim) / (desliza - fim));
        return new double[]{0, 0, ate + (ateFim - ate) * u};
    }

    /** Offset relativo do Vitima [H, vertical] @ τ: voa para trás em arco e depois desliza. */
    public static double[] vooVitima(double tau) {
        final double ini = 0.15, fim = 1.35, dist = 11, arco = 2.8, desliza = 1.80, distFim = 12.20;
        if (tau <= ini) return new double[]{0, 0};
        if (tau <= fim) { double u = (tau - ini) / (fim - ini);
            // The negative horizontal value pushes backward. At u = 0.5 the offset is -8.25 and
            // the height reaches its 2.8 peak. The slide then reaches -12.2 by tau 1.80.
            return new double[]{-dist * (1 - (1 - u) * (1 - u)), arco * 4 * u * (1 - u)}; }
        double u = suave((tau - fim) / (desliza - fim));
        return new double[]{-(dist + (distFim - dist) * u), 0};
    }

    // Piscos de A: {instante, x, y, z}; um a cada ~0,2885 s.
    public static final float[][] PISCOS_A = {
        {0.580f,  2.598f, 0,  1.5f},
        {0.868f, -2.443f, 0.8f, -0.889f},
        {1.157f,  0.590f, 0,  -3.348f},
        {1.446f, -1.800f, 1.4f,  2.145f},
        {1.734f,  3.118f, 0,  -1.8f},
        {2.022f, -1.026f, 0.6f, -2.819f},
        {2.311f,  1.368f, 0,  3.759f},
        {2.599f, -2.561f, 1.000f, 0.451f}};
    // Instantes dos golpes de B (segs).
    public static final float[] GOLPES_B = {0.87f, 1.014f, 1.158f, 1.303f, 1.447f, 1.591f, 1.735f, 1.879f,
        2.024f, 2.168f, 2.312f, 2.456f, 2.600f, 2.745f, 2.889f, 3.033f};
}
