package com.brarato.yggdrasilremake.common.zenkai.net;

import static com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script.ease;

/**
 * Roteiro das cinemáticas dos arcos (frost demon): fases 8 a 11 são as cenas 2 a 5 (second,
 * third, final e fullpower). Tables are parallel by scene index (fase - PHASE), and every method
 * is a pure function of the scene time in seconds.
 */
public final class TransformCinemaArcosScript
{
    private TransformCinemaArcosScript() {}

    public static final int PHASE = 8;

    /** Segundo da troca de forma; o relógio do cliente segura ali até a confirmação (fase 2). */
    public static final float[] T_TROCA = { 3.87F, 8.80F, 8.90F, 8.36F };

    /** Tick em que o servidor confirma (fase 2): a troca de cada cena. */
    public static final int[] PREPARO = { 77, 176, 178, 167 };

    /** Tick em que o servidor encerra (fase 0). */
    public static final int[] TOTAL = { 145, 344, 268, 314 };

    /**
     * Batimentos da cena 5, {segundo, força}: cada vez mais juntos e mais fortes de 2,8 s a 7,4 s.
     */
    public static final float[][] PULSOS5 =
    {
        { 2.80F, 0.55F }, { 3.52F, 0.60F }, { 4.18F, 0.65F }, { 4.78F, 0.70F },
        { 5.32F, 0.75F }, { 5.80F, 0.80F }, { 6.23F, 0.85F }, { 6.61F, 0.90F },
        { 6.94F, 0.94F }, { 7.22F, 0.97F }, { 7.40F, 1.00F }
    };

    /** Os três disparos da cena 5; logo depois de cada um o corpo fullpower aparece num lampejo. */
    private static final float[] DISPAROS5 = { 7.55F, 7.80F, 8.05F };

    public static boolean fase(int fase)
    {
        return fase >= PHASE && fase < PHASE + TOTAL.length;
    }

    /** Cena 2: o corpo cresce da carga (0,63 s) até o fim do close (3,78 s). */
    public static float crescimento(float t)
    {
        return ease(t, 0.63F, 3.78F);
    }

    /** Cena 3: mistura da forma de origem para a terceira, de 4 s até a troca aos 8,8 s. */
    public static float mistura3(float t)
    {
        return ease(t, 4.0F, 8.8F);
    }

    /** Cena 5: passagem de escala, do impacto aos 4,39 s até os disparos aos 7,55 s. */
    public static float passagem5(float t)
    {
        return ease(t, 4.39F, 7.55F);
    }

    /** Cena 5: o corpo fullpower aparece por 0,1 s logo depois de cada disparo. */
    public static boolean fpVisivel(float t)
    {
        for (float disparo : DISPAROS5)
        {
            if (t >= disparo && t < disparo + 0.10F)
                return true;
        }

        return false;
    }

    /**
     * Batimento da cena 5 em [0, 1], o mais forte dos PULSOS5 ativos. Each beat decays like
     * exp(-10 age) and fades to 0 between 0.24 and 0.30 s.
     */
    public static float pulso5(float t)
    {
        float best = 0.0F;

        for (float[] pulso : PULSOS5)
        {
            float age = t - pulso[0];

            if (!(age >= -0.0001F && age < 0.30F))
                continue;

            float strike = (float) Math.exp(-Math.max(0.0F, age) * 10.0F);
            best = Math.max(best, pulso[1] * strike * (1.0F - ease(age, 0.24F, 0.30F)));
        }

        return best;
    }

    /**
     * Fala da cena 2, ou "". {@code r} são os segundos desde a revelação, ou -1 antes dela.
     */
    public static String legenda(float t, float r)
    {
        if (r < 0.0F)
            return t >= 0.90F && t < 3.10F ? "You should not have pushed me this far." : "";

        return r >= 1.20F && r < 3.00F ? "This is my second form." : "";
    }

    /** Falas da cena 3 (troca aos 8,8 s). */
    public static String legenda3(float t)
    {
        if (t >= 1.50F && t < 4.00F)
            return "Then let me show you my third form.";

        if (t >= 10.50F && t < 13.50F)
            return "This body is far more dangerous than the last.";

        return "";
    }

    /** Falas da cena 4 (troca aos 8,9 s). */
    public static String legenda4(float t)
    {
        if (t >= 1.20F && t < 4.00F)
            return "This will be my final transformation.";

        if (t >= 9.60F && t < 12.40F)
            return "Now I will not hold anything back.";

        return "";
    }

    /** Falas da cena 5 (troca aos 8,36 s). */
    public static String legenda5(float t)
    {
        if (t >= 0.40F && t < 2.30F)
            return "You want to see all of it?";

        if (t >= 11.60F && t < 14.60F)
            return "One hundred percent of my power!";

        return "";
    }
}
