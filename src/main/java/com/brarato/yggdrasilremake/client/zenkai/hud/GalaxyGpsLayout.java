package com.brarato.yggdrasilremake.client.zenkai.hud;

/** Matemática pura da barra de navegação. */
public final class GalaxyGpsLayout {
    private GalaxyGpsLayout() {}

    /**
     * Keeps 2 screen pixels per panel unit. guiScale 2 gives 1 and guiScale 4 gives 0.5. Scales
     * below 1 are treated as 1.
     */
    public static float scale(double guiScale) { return (float) (2 / Math.max(1, guiScale)); }

    /** Largura máxima do painel na escala do painel; 0 quando a tela é estreita demais. */
    public static int maxWidth(int screenWidth, float scale) {
        // Leaves a 12-unit margin. A 480-wide screen at scale 1 gives 468, capped to 220.
        final int available = (int) (screenWidth / scale) - 12;
        return available < 100 ? 0 : Math.min(220, available);
    }

    /** O ícone, padding e separador somam 52 px; esse valor é medido na escala do painel, não em pixels da
     *  tela, porque todo o painel é desenhado sob a escala acima. */
    public static int nameWidth(int maxWidth, int detailWidth) {
        return Math.max(0, maxWidth - detailWidth - 52);
    }

    public static Panel panel(int screenWidth, float scale, int maxWidth, int nameWidth, int detailWidth) {
        final int width = Math.min(maxWidth, 52 + nameWidth + detailWidth);
        // detailX right-aligns the detail text and leaves 21 units for the arrow. Width 200 with
        // detail 40 gives 139.
        return new Panel(screenWidth / 2D - width * scale / 2, width, width - detailWidth - 21);
    }

    /** Usa o eixo Y descendente de tela para a seta apontar segundo o bearing. */
    public static double[] direction(double bearing) {
        final double angle = Math.toRadians(bearing);
        return new double[]{Math.sin(angle), -Math.cos(angle)};
    }

    public record Panel(double x, int width, int detailX) {}
}
