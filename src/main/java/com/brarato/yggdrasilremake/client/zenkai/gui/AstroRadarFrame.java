/*
 * Draws the astro radar panel: a bordered dark rectangle, stretched bar strips along its top and
 * bottom edges, two corner ornaments and a centered title image, plus a hit test for the panel
 * rectangle.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class AstroRadarFrame {
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = texture("astro/title-astro-radar.png");

    private AstroRadarFrame() {
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    public static void draw(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
        g.m_280163_(TOP, x + w - 32, y - 12, 0, 0, 41, 21, 41, 21);
        bar(g, x - 4, y, w + 8, 30);
        bar(g, x - 4, y + h - 18, w + 8, 18);
        g.m_280163_(BOTTOM, x - 12, y + h - 17, 0, 0, 41, 21, 41, 21);
        g.m_280163_(TITLE, x + (w - 152) / 2, y - 12, 0, 0, 152, 34, 152, 34);
    }

    /**
     * Splits a 267x23 strip into three slices: fixed 6-pixel end caps and a 255-column middle
     * stretched to w - 12. For w = 100, the right cap lands at x + 94.
     */
    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    /**
     * Half-open test on the panel rectangle only, so the ornaments and title drawn above y or left
     * of x do not count as inside.
     */
    public static boolean contains(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
