/*
 * Draws the world-boss menu pieces. It reuses the framed panel with bar strips, ornaments and a
 * centered 166x34 title, and adds tabs, cards and a vertical scrollbar, all built from flat
 * rectangles in one brown-and-orange palette. A hit test covers the frame together with its
 * ornaments.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitUi;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class BossMenuChrome {
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = texture("bosses/title-world-bosses.png");
    private static final int TITLE_W = 166;
    private static final int TITLE_H = 34;

    private BossMenuChrome() {
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    public static void frame(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
        // This ornament is drawn before the top bar, so the bar covers its rows from y to y + 9.
        // The title is drawn last and sits above everything.
        g.m_280163_(TOP, x + w - 32, y - 12, 0, 0, 41, 21, 41, 21);
        bar(g, x - 4, y, w + 8, 30);
        bar(g, x - 4, y + h - 18, w + 8, 18);
        g.m_280163_(BOTTOM, x - 12, y + h - 17, 0, 0, 41, 21, 41, 21);
        g.m_280163_(TITLE, x + (w - TITLE_W) / 2, y - 12, 0, 0, TITLE_W, TITLE_H, TITLE_W, TITLE_H);
    }

    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    public static void tab(GuiGraphics g, Font font, int x, int y, int w, int h, String label, boolean active, int mx, int my) {
        boolean hover = OrangePixelUi.hover(mx, my, x, y, w, h);
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        // The inner fill runs to y + h with no bottom border, so the tab opens onto what lies
        // below it. An active tab adds a 3-pixel orange strip at its base and an orange label.
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h, hover ? 0xFF35291A : 0xFF1C1914);
        if (active) {
            g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h, 0xFFFC9C00);
        }
        KitUi.strC(g, font, label, x + w / 2, KitUi.textoY(y, h), active ? 0xFFFC9C00 : 0xFFA99D8A);
    }

    public static void card(GuiGraphics g, int x, int y, int w, int h, boolean highlighted) {
        g.m_280509_(x, y, x + w, y + h, highlighted ? 0xFFFC9C00 : 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, highlighted ? 0xFF35291A : 0xFF1C1914);
    }

    public static void scrollbar(GuiGraphics g, int x, int y, int h, int contentH, int viewH, double offset, boolean dragging) {
        if (contentH <= viewH) {
            return;
        }
        g.m_280509_(x, y, x + 6, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + 5, y + h - 1, 0xFF1C1914);
        // Thumb length follows the visible share, with a minimum of 14. For h = 100, viewH = 50
        // and contentH = 200, the thumb is 25 long. An offset of 75 out of maxScroll 150 clamps to
        // 0.5 and places the thumb at y + 37.
        int th = Math.max(14, (int) (h * ((double) viewH / contentH)));
        int maxScroll = Math.max(1, contentH - viewH);
        int ty = y + (int) ((h - th) * Math.min(1.0, Math.max(0.0, offset / maxScroll)));
        g.m_280509_(x + 1, ty, x + 5, ty + th, dragging ? 0xFFFFBC62 : 0xFFFC9C00);
        g.m_280509_(x + 1, ty, x + 5, ty + 2, 0xFFFFBC62);
    }

    /**
     * The margins match the ornaments: 12 above and to the left for the title and bottom ornament,
     * 9 to the right where the top ornament ends at x + w + 9, and 4 below where the bottom
     * ornament ends.
     */
    public static boolean contains(double mx, double my, int x, int y, int w, int h) {
        return mx >= x - 12 && mx < x + w + 9 && my >= y - 12 && my < y + h + 4;
    }
}
