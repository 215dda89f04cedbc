/*
 * Holds fixed timing data for a camera sequence: named instants in seconds, a list of scale
 * factors and a table of 19 camera cuts. Each cut in PLANOS is a list of nine-value keyframes
 * whose first value is a time. The cuts follow one another without gaps, each starting at the time
 * the previous one ends, covering 0 to 26 seconds. Cut boundaries are written as float literals
 * that match the named instants, so moving an instant means editing both the constant and every
 * keyframe time that repeats it. No state is kept and nothing is computed here.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

/**
 * Dados imutáveis (sem estado) dos planos de câmara do filme de transformação
 * da célula.  Só tabelas, nada mais.
 *
 * <p>{@link #PLANOS} tem 19 planos; cada plano é uma lista de keyframes de
 * nove valores, o primeiro dos quais é o instante (segundos) na linha de tempo.
 */
final class TransformCinemaCellSuperPlanos {

    // --- Linha de tempo (segundos) -------------------------------------------
    static final float T_ABRE = 0.051f;
    /**
     * Ends cut 0 and starts cut 1. From here to T_FIM the named instants rise strictly, matching
     * the order of the cuts in PLANOS.
     */
    static final float T_DOR = 1.264f;
    static final float T_REGRIDE = 2.506f;
    static final float T_ROSTO = 3.778f;
    static final float T_AGACHA = 4.980f;
    static final float T_CURVA = 6.188f;
    /**
     * Falls inside cut 5, which runs from 6.188 to 8.675, so no cut starts or ends here.
     */
    static final float T_CAUDA = 7.415f;
    static final float T_LEVANTA = 8.675f;
    static final float T_BALAO = 9.889f;
    static final float T_INFLA = 11.106f;
    static final float T_SORRI = 12.294f;
    static final float T_GRITO = 13.603f;
    static final float T_EXPLODE = 14.808f;
    /**
     * Lies within cut 11, which spans T_EXPLODE to T_VAZIO (14.808 to 16.600), so it marks no cut
     * boundary.
     */
    static final float T_BRANCO = 15.350f;
    static final float T_VAZIO = 16.600f;
    /**
     * Falls inside cut 12 (16.600 to 18.531) rather than at a boundary.
     */
    static final float T_CEU = 17.277f;
    static final float T_RAIO1 = 18.531f;
    static final float T_PILAR = 19.762f;
    /**
     * Only 0.058 s after T_PILAR (19.820 − 19.762), so cut 14 lasts 58 ms. Its two keyframes
     * differ only in the fourth value, 150 to 149.
     */
    static final float T_TROCA = 19.820f;
    static final float T_BRACO = 20.995f;
    /**
     * Ends cut 16 and begins cut 17, the only cut with three keyframes instead of two.
     */
    static final float T_ROSTO_B = 22.073f;
    /**
     * Cut 17 reaches this instant through a middle keyframe at 23.200 s, which has no named
     * constant. The same value then opens the last cut.
     */
    static final float T_FINAL = 24.298f;
    /**
     * Equals the time of the final keyframe in cut 18, so the cut table ends exactly at this
     * instant.
     */
    static final float T_FIM = 26.0f;

    // Quatro instantes (segundos) na linha de tempo.
    static final float[] DUCK = {16.3f, 16.8f, 18.0f, 18.5f};

    // --- Escala do balão -----------------------------------------------------
    static final float[] ESCALA_BALAO = {
            0.9f, 0.9059f, 0.9206f, 0.9392f, 0.957f, 0.9692f, 0.9753f, 0.98f,
            0.9839f, 0.9872f, 0.9906f, 0.9944f, 0.9991f, 1.005f, 1.0122f, 1.0203f,
            1.0292f, 1.0385f, 1.0482f, 1.058f, 1.0676f, 1.0768f, 1.0853f, 1.0931f,
            1.0997f, 1.1054f, 1.1105f, 1.1151f, 1.1194f, 1.1235f, 1.1274f, 1.1312f,
            1.1351f, 1.1392f, 1.1435f, 1.1482f, 1.1534f, 1.1591f, 1.1656f, 1.1728f,
            1.1806f, 1.1891f, 1.1982f, 1.2077f, 1.2177f, 1.2281f, 1.2388f, 1.2482f,
            1.2579f, 1.2753f, 1.3875f, 1.42f, 1.42f };

    // --- Cortes: cada keyframe começa pelo instante t (segundos), seguido de oito valores
    static final float[][][] PLANOS = {

            // 0 .. T_DOR
            {
                    {0.000f, -16.0f, 14.0f, 34f,  0.0f, 20, 0, 50, 0},
                    {1.264f, -15.0f, 13.5f, 31f,  0.0f, 19, 0, 50, 0},
            },
            // 1. T_DOR .. T_REGRIDE
            {
                    {1.264f, 10.0f, 8.0f,  30f,  0.0f, 17, 4, 54, 0},
                    {2.506f, 9.0f, 8.0f, 27f, 0.0f, 16, 4, 52, 0},
            },
            // 2. T_REGRIDE .. T_ROSTO
            {
                    {2.506f, 0.0f, 10.0f, 38f,  0.0f, 18, 0, 54, 0},
                    {3.778f, 0.0f, 10.0f, 34f,  0.0f, 18, 0, 54, 0},
            },
            // 3. T_ROSTO .. T_AGACHA
            {
                    {3.778f, -6.0f, 25.5f, 21f,  0.0f, 25, 6, 42, 0},
                    {4.980f, -4.0f, 25.3f, 19f,  0.0f, 25, 6, 40, 0},
            },
            // 4. T_AGACHA .. T_CURVA
            {
                    {4.980f, 12.0f, 9.0f,  36f, 0.0f, 17, 2, 58, 0},
                    {6.188f, 10.0f, 9.0f,  33f, 0.0f, 17, 2, 58, 0},
            },
            // 5. T_CURVA .. T_LEVANTA
            {
                    {6.188f, 10.0f, 44.0f,  34f,  0.0f, 18, 0, 56, 0},
                    {8.675f, 20.0f, 46.0f,  26f,  0.0f, 20, 0, 56, 0},
            },
            // 6. T_LEVANTA .. T_BALAO
            {
                    {8.675f, 6.0f, 8.0f,  30f, 0.0f, 26, 0, 64, 0},
                    {9.889f, 5.0f, 8.0f,  28f, 0.0f, 28, 0, 64, 0},
            },
            // 7. T_BALAO .. T_INFLA
            {
                    {9.889f, 34.0f, 12.0f, -44f, 0.0f, 22, 0, 56, 0},
                    {11.106f, 38.0f, 12.0f, -42f, 0.0f, 24, 0, 56, 0},
            },
            // 8. T_INFLA .. T_SORRI
            {
                    {11.106f, -62.0f, 26.0f, -4f,  0.0f, 30, 2, 54, 0},
                    {12.294f, -64.0f, 28.0f, 6f,  0.0f, 32, 2, 54, 0},
            },
            // 9. T_SORRI .. T_GRITO
            {
                    {12.294f, 0.0f, 48.0f, 42f,  0.0f, 47, 16, 44, 0},
                    {13.603f, 0.0f, 48.5f, 39f, 0.0f, 48, 16, 42, 0},
            },
            // 10. T_GRITO .. T_EXPLODE
            {
                    {13.603f, 4.0f, 47.0f, 44f,   0.0f, 51, 17, 50, 0},
                    {14.808f, 3.0f, 47.0f, 40f,  0.0f, 52, 18, 54, 0},
            },
            // 11. T_EXPLODE .. T_VAZIO
            {
                    {14.808f, 0.0f, 34.0f, 260f,  0.0f, 30, 0, 60, 0},
                    {16.600f, 0.0f, 34.0f, 266f,  0.0f, 30, 0, 60, 0},
            },
            // 12. T_VAZIO .. T_RAIO1
            {
                    {16.600f, 0.0f, 26.0f, 110f,  0.0f, 4,  0, 50, 0},
                    {18.531f, 0.0f, 20.0f, 86f,  0.0f, 4,  0, 48, 0},
            },
            // 13. T_RAIO1 .. T_PILAR
            {
                    {18.531f, -24.0f, 12.0f, 120f,  0.0f, 44, 0, 60, 0},
                    {19.762f, -22.0f, 12.0f, 116f,  0.0f, 46, 0, 60, 0},
            },
            // 14. T_PILAR .. T_TROCA
            {
                    {19.762f, 0.0f, 8.0f, 150f,  0.0f, 64, 0, 66, 0},
                    {19.820f, 0.0f, 8.0f, 149f,  0.0f, 64, 0, 66, 0},
            },
            // 15. T_TROCA .. T_BRACO
            {
                    {19.820f, 0.0f, 9.0f, 136f,  0.0f, 58, 0, 66, 0},
                    {20.995f, 0.0f, 9.0f, 124f,  0.0f, 52, 0, 64, 0},
            },
            // 16. T_BRACO .. T_ROSTO_B
            {
                    {20.995f, 26.0f, 21.0f, 16f,  5.0f, 22, 9, 46, 0},
                    {22.073f, 24.0f, 21.5f, 13f, 4.0f, 22, 7, 44, 0},
            },
            // 17. T_ROSTO_B .. T_FINAL
            {
                    {22.073f, 18.0f, 24.0f, 20f,  4.0f, 23, 8, 44, 0},
                    {23.200f, 12.0f, 27.0f, 18f, 1.0f, 27, 3, 42, 0},
                    {24.298f, 8.0f, 28.0f, 17f,   0.0f, 28, 0, 40, 0},
            },
            // 18. T_FINAL .. T_FIM
            {
                    {24.298f, -18.0f, 10.0f,  46f,  0.0f, 20, 0, 50, 0},
                    {26.000f, -15.0f, 10.0f,  42f,  0.0f, 20, 0, 48, 0},
            },
    };

    /**
     * Private empty constructor keeps the class from being instantiated, so the data is only
     * reached through the static fields.
     */
    private TransformCinemaCellSuperPlanos() {}
}
