package com.brarato.yggdrasilremake.common.zenkai.reacoes;

/**
 * Folga extra da janela de parry, em milissegundos, limitada a 0–1000.
 */
public final class JanelaParry {

    private static int folgaMs;

    private JanelaParry() {}

    /** Folga atual, em ms. */
    public static int folgaMs() {
        return folgaMs;
    }

    public static void folga(int ms) {
        // The value is clamped on write: -50 becomes 0 and 1500 becomes 1000. It is static, so
        // every caller shares one value, which starts at 0.
        folgaMs = Math.max(0, Math.min(1000, ms));
    }
}
