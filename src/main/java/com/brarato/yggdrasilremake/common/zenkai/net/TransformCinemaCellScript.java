package com.brarato.yggdrasilremake.common.zenkai.net;

/**
 * Roteiro das cinemáticas do bio-android: fases 12 a 14 são as cenas 6 a 8 (semiperfect,
 * perfect e superperfect). Tables are parallel by scene index (fase - PHASE).
 */
public final class TransformCinemaCellScript
{
    private TransformCinemaCellScript() {}

    public static final int PHASE = 12;

    /** Segundo da troca de forma; o relógio do cliente segura ali até a confirmação (fase 2). */
    public static final float[] T_TROCA = { 10.30F, 12.00F, 19.82F };

    /** Tick em que o servidor confirma (fase 2): a troca de cada cena. */
    public static final int[] PREPARO = { 206, 240, 396 };

    /** Tick em que o servidor encerra (fase 0). */
    public static final int[] TOTAL = { 312, 348, 524 };

    public static boolean fase(int fase)
    {
        return fase >= PHASE && fase < PHASE + TOTAL.length;
    }
}
