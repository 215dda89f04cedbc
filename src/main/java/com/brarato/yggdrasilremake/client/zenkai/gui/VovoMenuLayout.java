/*
 * Fixed canvas-local rectangles for the Vovo menu, nearly all derived from BODY so the decorations
 * follow it when it moves. contains tests a point against the union of the listed rectangles,
 * including the side areas outside the body.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

public final class VovoMenuLayout {
    public static final int CANVAS_W = 612, CANVAS_H = 404;

    public record Rect(int x, int y, int w, int h) {
        public int right() { return x + w; }
        public int bottom() { return y + h; }
        public int cx() { return x + w / 2; }
        public boolean contains(double px, double py) {
            // Half-open bounds: the right and bottom edges are excluded, so rectangles that touch
            // never both claim the shared pixel.
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    public static final Rect BODY = new Rect(24, 34, 480, 340);
    /**
     * Centred on the body: cx is 24 + 240 = 264, giving x 179, and y 8 rises 26px above the body
     * top.
     */
    public static final Rect TITLE = new Rect(BODY.cx() - 85, BODY.y() - 26, 170, 34);
    public static final Rect TOP_BAR = new Rect(BODY.x() - 4, BODY.y() - 14, BODY.w() + 8, 23);
    public static final Rect FOOTER_BAR = new Rect(BODY.x() - 4, BODY.bottom() - 1, BODY.w() + 8, 23);
    public static final Rect NIMBUS_TOP = new Rect(BODY.right() - 32, BODY.y() - 26, 41, 21);
    public static final Rect NIMBUS_BOTTOM = new Rect(BODY.x() - 12, BODY.bottom() + 1, 41, 21);
    public static final Rect PUMPKIN_LEFT = new Rect(TITLE.x() - 19, TITLE.y() + 2, 16, 16);
    public static final Rect PUMPKIN_RIGHT = new Rect(TITLE.right() + 3, TITLE.y() + 2, 16, 16);
    public static final Rect WEB_TOP = new Rect(BODY.x() - 12, BODY.y() - 6, 16, 16);
    public static final Rect WEB_BOTTOM = new Rect(BODY.x() - 10, BODY.bottom() - 10, 16, 16);
    public static final Rect SPIRITS = new Rect(BODY.right() + 4, BODY.y() + 60, 96, 130);
    public static final Rect BABA = new Rect(BODY.right() - 12, BODY.bottom() - 150, 112, 166);
    public static final float BABA_VISUAL_WIDTH = 8f / 5f, BABA_VISUAL_HEIGHT = 23f / 10f;
    /**
     * The largest whole scale whose width and height, multiplied by the two visual ratios, fit
     * BABA minus 8px and 12px margins: 104 / 1.6 = 65 against 154 / 2.3 ≈ 66.96, so width limits
     * it to 65.
     */
    public static final int BABA_SCALE = (int) Math.floor(Math.min(
        (BABA.w() - 8) / BABA_VISUAL_WIDTH, (BABA.h() - 12) / BABA_VISUAL_HEIGHT));

    public static final float BABA_YAW = 225f;

    private VovoMenuLayout() {}

    /**
     * True when the point falls in any listed rectangle.
     */
    public static boolean contains(double x, double y) {
        return BODY.contains(x, y) || TITLE.contains(x, y) || TOP_BAR.contains(x, y)
            || FOOTER_BAR.contains(x, y) || NIMBUS_TOP.contains(x, y)
            || NIMBUS_BOTTOM.contains(x, y) || PUMPKIN_LEFT.contains(x, y)
            || PUMPKIN_RIGHT.contains(x, y) || WEB_TOP.contains(x, y)
            || WEB_BOTTOM.contains(x, y) || SPIRITS.contains(x, y) || BABA.contains(x, y);
    }
}
