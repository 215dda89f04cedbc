/*
 * Draws a decorated frame (border, background, top and bottom bars, corner ornaments and a centred
 * title image) around a rectangle given by its top-left corner and size, and hit-tests points
 * against that same layout. The decorations reach outside the rectangle, up to 40 pixels above it
 * and 18 below, so contains repeats every offset used by draw and the two must be changed
 * together.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class DballsMenuFrame {
    public static final int CANVAS_W = 520;
    public static final int CANVAS_H = 404;
    public static final int GUI_X = 20;
    public static final int GUI_Y = 40;
    public static final int GUI_W = 480;
    public static final int GUI_H = 340;

    private static final int LINE = 0xFF322D25;
    private static final int BG = 0xFF12110F;

    private static final int TITLE_W = 164;
    private static final int TITLE_H = 34;

    private static final ResourceLocation BAR =
            texture("orbtrade/bar.png");
    private static final ResourceLocation TOP =
            texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM =
            texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE =
            texture("dballs/title-dragon-balls.png");

    private DballsMenuFrame() {
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    /**
     * The first fill covers the whole rectangle in LINE and the second, inset by one pixel on each
     * side, covers it with BG, which leaves a one-pixel border.
     */
    public static void draw(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BG);

        g.m_280163_(TOP, x + w - 38, y - 40, 0, 0, 41, 21, 41, 21);
        // The top bar is 24 pixels tall and sits directly above the rectangle; the bottom bar is
        // 18 pixels tall and starts at its bottom edge; both are 4 pixels wider on each side.
        bar(g, x - 4, y - 24, w + 8, 24);
        bar(g, x - 4, y + h, w + 8, 18);
        g.m_280163_(BOTTOM, x - 16, y + h - 2, 0, 0, 41, 21, 41, 21);
        // The title is centred horizontally: with w = 480 it starts at x + 158.
        g.m_280163_(TITLE, x + (w - TITLE_W) / 2, y - 36, 0, 0,
                TITLE_W, TITLE_H, TITLE_W, TITLE_H);
    }

    /**
     * Draws a three-part bar from the 267x23 texture: a 6-pixel left cap from u = 0, the middle
     * 255 pixels from u = 6 stretched to w - 12, and a 6-pixel right cap from u = 261, so w should
     * be at least 12.
     */
    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    /**
     * Tests the body and the same five decoration rectangles that draw uses, so a point over the
     * title or ornaments counts as inside the frame.
     */
    public static boolean contains(double mx, double my, int x, int y, int w, int h) {
        return inside(mx, my, x, y, w, h)
                || inside(mx, my, x - 4, y - 24, w + 8, 24)
                || inside(mx, my, x - 4, y + h, w + 8, 18)
                || inside(mx, my, x + (w - TITLE_W) / 2, y - 36, TITLE_W, TITLE_H)
                || inside(mx, my, x + w - 38, y - 40, 41, 21)
                || inside(mx, my, x - 16, y + h - 2, 41, 21);
    }

    /**
     * Bounds are half-open: a point on the right or bottom edge (mx == x + w) is outside.
     */
    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
