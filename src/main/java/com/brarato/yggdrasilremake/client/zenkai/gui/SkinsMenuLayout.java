package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Header and panel bounds for the scaled root-menu skin picker. */
public final class SkinsMenuLayout {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 262;
    public static final int LEFT = 12;
    public static final int RIGHT = 9;
    public static final int TOP = 34;
    public static final int BOTTOM = 22;
    private static final int MARGIN = 6;

    private SkinsMenuLayout() {}

    /** Converts between the decorated menu's screen space and its natural coordinate system. */
    public record Window(float x, float y, float scale) {
        public double localX(double screenX) { return (screenX - x) / scale; }
        public double localY(double screenY) { return (screenY - y) / scale; }
        public float screenX(int localX) { return x + localX * scale; }
        public float screenY(int localY) { return y + localY * scale; }
    }

    /** Scales down only when the screen is too small, retaining pixel alignment at 100%. */
    public static Window fit(int screenWidth, int screenHeight) {
        final int outerWidth = WIDTH + LEFT + RIGHT;
        final int outerHeight = HEIGHT + TOP + BOTTOM;
        // Scale fits both axes with a 6-pixel margin and is capped at 1, so the menu is never
        // enlarged. The 0.01 floor keeps localX and localY from dividing by zero. For example, a
        // 320x240 screen gives min(308/341, 228/318) = 0.717.
        final float scale = Math.max(0.01F, Math.min(1F, Math.min(
                (screenWidth - MARGIN * 2F) / outerWidth,
                (screenHeight - MARGIN * 2F) / outerHeight)));
        // The result is the panel origin, shifted past the scaled left and top decoration.
        final float x = (screenWidth - outerWidth * scale) / 2F + LEFT * scale;
        final float y = (screenHeight - outerHeight * scale) / 2F + TOP * scale;
        // Only at full scale are positions rounded to whole pixels.
        return new Window(scale == 1F ? Math.round(x) : x, scale == 1F ? Math.round(y) : y, scale);
    }
}
