package com.brarato.yggdrasilremake.common.zenkai.net;

import static com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script.ease;

/**
 * Roteiro da cinemática do SSJ3: uma linha do tempo comum de cerca de 75 s até a explosão, com
 * três entradas. A fase 4 começa da base, a 5 já em SSJ1 e a 6 já em SSJ2; cada uma entra no
 * roteiro em {@link #offset(int)}. Every method is a pure function of the script seconds, and the
 * reveal overrides the timed values.
 */
public final class TransformCinemaSsj3Script
{
    private TransformCinemaSsj3Script() {}

    /** Primeira das três fases (4 base, 5 SSJ1, 6 SSJ2). */
    public static final int PHASE = 4;

    /** Clarão do SSJ1 e do SSJ2, início do cabelo e a explosão, em segundos do roteiro. */
    public static final float SSJ1 = 6.0F;
    public static final float SSJ2 = 14.0F;
    public static final float CABELO = 64.0F;
    public static final float REVEAL = 75.0F;

    /**
     * Entrada de cada fase no roteiro, em ticks. 6.5 s and 14.5 s sit just after the flashes, so a
     * phase that starts already transformed shows no flash of its own form.
     */
    private static final int[] OFFSET = { 0, 130, 290 };

    /** Tick da fase em que o servidor manda a revelação (75 s do roteiro). */
    public static final int[] PREPARO = { 1_500, 1_370, 1_210 };

    /** Tick da fase em que o servidor encerra: 15 s depois da revelação. */
    public static final int[] TOTAL = { 1_800, 1_670, 1_510 };

    /**
     * Esforço ao longo do roteiro, {segundo, valor}: sobe até cada clarão, cai um pouco depois
     * dele e cresce até 1 na explosão.
     */
    private static final float[][] ESFORCO =
    {
        { 0.0F, 0.05F }, { 5.5F, 0.35F }, { 7.0F, 0.20F }, { 13.5F, 0.50F }, { 15.0F, 0.30F },
        { 36.0F, 0.40F }, { 64.0F, 0.80F }, { 75.0F, 1.00F }
    };

    /** Falas antes da explosão: {início, fim} em segundos do roteiro, paralelas a FALAS_TEXTO. */
    private static final float[][] FALAS =
    {
        { 1.0F, 4.8F }, { 7.0F, 11.0F }, { 15.0F, 19.5F }, { 22.0F, 27.0F }, { 40.0F, 45.0F },
        { 58.0F, 63.0F }
    };
    private static final String[] FALAS_TEXTO =
    {
        "This is how I normally look.",
        "And this is a Super Saiyan.",
        "Past that one there is a second stage.",
        "But I can still climb one more step...",
        "Give me a moment. This form takes everything I have.",
        "Here it comes... even further than before!"
    };

    public static boolean fase(int fase)
    {
        return fase >= PHASE && fase < PHASE + OFFSET.length;
    }

    /** Ticks do roteiro em que a fase começa; 0 para a fase 4 e para qualquer outra fase. */
    public static int offset(int fase)
    {
        return fase(fase) ? OFFSET[fase - PHASE] : 0;
    }

    /** Ticks da fase, do início ao encerramento; o cliente soma a sua folga. */
    public static int duracao(int fase)
    {
        return TOTAL[fase(fase) ? fase - PHASE : 0];
    }

    /**
     * Nível visual: 0 base, 1 SSJ1 (a partir de 6 s), 2 SSJ2 (a partir de 14 s) e 3 SSJ3 depois
     * da revelação.
     */
    public static int visual(float segundos, boolean revelado)
    {
        if (revelado)
            return 3;

        return segundos >= SSJ2 ? 2 : segundos >= SSJ1 ? 1 : 0;
    }

    /**
     * Esforço em [0, 1], interpolado entre as marcas de ESFORCO. Example: 70 s lies between 64 s
     * (0.8) and 75 s (1.0) and gives about 0.91.
     */
    public static float esforco(float segundos)
    {
        if (segundos <= ESFORCO[0][0])
            return ESFORCO[0][1];

        for (int i = 1; i < ESFORCO.length; i++)
        {
            float[] a = ESFORCO[i - 1];
            float[] b = ESFORCO[i];

            if (segundos < b[0])
                return a[1] + (b[1] - a[1]) * ease(segundos, a[0], b[0]);
        }

        return 1.0F;
    }

    /** Crescimento do cabelo em [0, 1]: de 64 s até pouco antes da explosão; 1 depois dela. */
    public static float cabelo(float segundos, boolean revelado)
    {
        return revelado ? 1.0F : ease(segundos, CABELO, REVEAL - 0.5F);
    }

    /**
     * Fala da cena, ou "" sem fala. {@code explosao} são os segundos desde a revelação, negativo
     * antes dela.
     */
    public static String legenda(float segundos, float explosao)
    {
        if (explosao >= 0.0F)
            return explosao >= 6.0F && explosao < 10.0F ? "So this is a Super Saiyan 3." : "";

        for (int i = 0; i < FALAS.length; i++)
        {
            if (segundos >= FALAS[i][0] && segundos < FALAS[i][1])
                return FALAS_TEXTO[i];
        }

        return "";
    }
}
