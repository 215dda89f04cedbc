package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Pure rendering and hit-testing geometry for the reel menu's full-window scale. */
public final class CrateMenuLayout {
    public static final int WIDTH = 460;
    public static final int HEIGHT = 321;
    public static final int HEADER = 50;
    public static final int ART_WIDTH = 452;
    public static final int ART_HEIGHT = 195;
    /**
     * Math.round gives 89, so REEL_Y = 139.
     */
    public static final int REEL_Y = HEADER + Math.round(88.725006F);
    public static final int BUTTON_Y = 253;
    public static final int BUTTON_HEIGHT = 24;
    public static final int CLOSE_X = 434;
    public static final int CLOSE_Y = 34;
    public static final int CLOSE_SIZE = 14;

    private CrateMenuLayout() {}

    public record Window(float x, float y, float scale) {
        /**
         * The inverse of the window transform, mapping screen coordinates to layout coordinates
         * for hit tests.
         */
        public double localX(double screenX) { return (screenX - x) / scale; }
        public double localY(double screenY) { return (screenY - y) / scale; }
    }

    /** Fits the window into the screen with a margin, capping at natural size and preserving aspect. */
    public static Window fit(int screenWidth, int screenHeight) {
        // Uses margins of 32 px horizontally and 40 px vertically, never upscales, and never drops
        // below 0.01, so localX/localY never divide by zero. Example: a 400x300 screen gives
        // min(0.8, 0.81) = 0.8 and x = 16.
        float scale = Math.max(0.01F, Math.min(1.0F, Math.min(
                (screenWidth - 32.0F) / WIDTH, (screenHeight - 40.0F) / HEIGHT)));
        return new Window((screenWidth - WIDTH * scale) / 2.0F,
                (screenHeight - HEIGHT * scale) / 2.0F, scale);
    }
}
