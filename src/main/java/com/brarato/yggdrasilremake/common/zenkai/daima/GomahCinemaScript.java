/*
 * Holds fixed numeric constants and a table for a cinematic, with ticks converting FIM into game
 * ticks.
 */
package com.brarato.yggdrasilremake.common.zenkai.daima;

public final class GomahCinemaScript {
    /**
     * ticks rounds FIM times 20, so 28.9 gives 578.
     */
    public static final float FIM = 28.9f;
    public static final float DIST = 1.15f;
    public static final float ALTURA_GOMAH = 13.4062f;
    /**
     * Fourteen rows of three floats; the third value of each row is 1, 2 or 3.
     */
    public static final float[][] PALCO = {
            { 0.00f, 0.00f, 3.0f }, { 0.00f, -0.62f, 2.0f }, { -0.24f, 0.03f, 1.0f },
            { 0.00f, 1.15f, 3.0f }, { 0.00f, 1.27f, 2.0f }, { 0.00f, 1.60f, 2.0f }, { 0.00f, 1.95f, 2.0f }, { 0.00f, 2.25f, 2.0f },
            { 0.32f, 2.10f, 1.0f }, { -0.32f, 2.10f, 1.0f },
            { -0.10f, 0.59f, 2.0f }, { 0.30f, 0.75f, 1.0f },
            { 0.24f, 0.30f, 1.0f }, { 1.17f, 0.415f, 1.0f } };
    /** Length of the cinematic in ticks (FIM seconds at 20 ticks per second). */
    public static int ticks() { return Math.round(FIM * 20f); }
}
