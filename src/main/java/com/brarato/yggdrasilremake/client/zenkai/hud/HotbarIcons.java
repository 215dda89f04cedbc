package com.brarato.yggdrasilremake.client.zenkai.hud;

/**
 * Coluna de ícones ao lado da hotbar, dividida pelos HUDs pequenos (super dash, fúria).
 */
public final class HotbarIcons {

    private HotbarIcons() {}

    /** Meia largura da hotbar vanilla (182 px). */
    private static final int MEIA_HOTBAR = 91;
    /** Folga entre a borda da hotbar e o ícone. */
    private static final int FOLGA = 6;

    /**
     * X do ícone de lado {@code size}, logo à direita da hotbar. Nunca sai da tela: numa tela
     * estreita demais o ícone encosta na borda direita.
     */
    public static int columnX(int screenWidth, int size) {
        int x = screenWidth / 2 + MEIA_HOTBAR + FOLGA;
        return Math.max(0, Math.min(x, screenWidth - size - 1));
    }
}
