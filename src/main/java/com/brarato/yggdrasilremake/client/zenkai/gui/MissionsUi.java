/*
 * Draws the mission screens' chrome from rectangle fills and from textures under the zenkaiextra
 * namespace: a bordered window with orange bars, two nimbus images and a centered title image,
 * plus a bordered panel, buttons with fitted labels and a scrollbar. windowFrame and
 * containsWindow use the same offsets, so the hit test covers decorations that hang outside the
 * window's own box. A change to either set of offsets needs the same change in the other.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

final class MissionsUi {
    static final int BG = 0xFF12110F;
    static final int TEXT = 0xFFFAF7F0;
    static final int MUTED = 0xFFA99D8A;
    static final int ORANGE = 0xFFFC9C00;
    static final int LIGHT = 0xFFFFBC62;
    static final int EDGE = 0xFF863D06;
    static final int LINE = 0xFF322D25;
    static final int GREEN = 0xFFB0D78C;
    static final int LOCKED = 0xFF797367;
    static final int CHROME_TOP = 26;
    static final int CHROME_BOTTOM = 22;
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM = texture("orbtrade/nimbus-bottom.png");

    private MissionsUi() {
    }

    enum Title {
        MISSIONS("title-missions.png", 130),
        ACTIVE_QUESTS("title-quests-in-progress.png", 226);

        final ResourceLocation texture;
        final int width;

        Title(String filename, int width) {
            this.texture = texture("missions/" + filename);
            this.width = width;
        }
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    /**
     * Layers paint in order, and later ones overlap earlier ones: the outer LINE rectangle leaves
     * a one-pixel border around the BG body, the bars cross the top and bottom edges, and the
     * title goes last. With w = 300, the 130-wide MISSIONS title starts 85 pixels in.
     */
    static void windowFrame(GuiGraphics graphics, int x, int y, int w,
                            int h, Title title) {
        graphics.m_280509_(x, y, x + w, y + h, LINE);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BG);
        graphics.m_280163_(NIMBUS_TOP, x + w - 32, y - 26,
                0, 0, 41, 21, 41, 21);
        orangeBar(graphics, x - 4, y - 14, w + 8);
        orangeBar(graphics, x - 4, y + h - 1, w + 8);
        graphics.m_280163_(NIMBUS_BOTTOM, x - 12, y + h + 1,
                0, 0, 41, 21, 41, 21);
        graphics.m_280163_(title.texture, x + (w - title.width) / 2, y - 26,
                0, 0, title.width, 34, title.width, 34);
    }

    /**
     * Three-slice drawing from a 267-pixel-wide source: a 6-pixel left cap from u 0, the 255-pixel
     * middle from u 6 stretched to w - 12, and a 6-pixel right cap from u 261. For windowFrame's w
     * + 8 with w = 300, the middle spans 296 pixels.
     */
    private static void orangeBar(GuiGraphics graphics, int x, int y, int w) {
        graphics.m_280411_(BAR, x, y, 6, 23,
                0, 0, 6, 23, 267, 23);
        graphics.m_280411_(BAR, x + 6, y, w - 12, 23,
                6, 0, 255, 23, 267, 23);
        graphics.m_280411_(BAR, x + w - 6, y, 6, 23,
                261, 0, 6, 23, 267, 23);
    }

    /**
     * Union of six half-open boxes: the body, both bars, the centered title and both nimbus
     * images, each placed where windowFrame draws it. A click on any decoration outside x..x+w
     * therefore still counts as a click on the window.
     */
    static boolean containsWindow(double mx, double my, int x, int y, int w,
                                  int h, Title title) {
        return contains(mx, my, x, y, w + 2, h + 4)
                || contains(mx, my, x - 4, y - 14, w + 8, 23)
                || contains(mx, my, x - 4, y + h - 1, w + 8, 23)
                || contains(mx, my, x + (w - title.width) / 2, y - 26,
                title.width, 34)
                || contains(mx, my, x + w - 32, y - 26, 41, 21)
                || contains(mx, my, x - 12, y + h + 1, 41, 21);
    }

    private static boolean contains(double mx, double my, int x, int y,
                                    int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    static void frame(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x + 3, y + 3, x + w + 3, y + h + 4, 0xFF050403);
        graphics.m_280509_(x, y + 2, x + w, y + h - 2, EDGE);
        graphics.m_280509_(x + 2, y, x + w - 2, y + h, EDGE);
        graphics.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, ORANGE);
        graphics.m_280509_(x + 4, y + 8, x + w - 4, y + h - 8, BG);
        graphics.m_280509_(x + 3, y + 2, x + w - 3, y + 3,
                0xFFFFBC62);
        graphics.m_280509_(x + 3, y + 5, x + w - 3, y + 6,
                0xFFFFAD28);
        graphics.m_280509_(x + 3, y + h - 5, x + w - 3, y + h - 4,
                0xFFFFBC62);
        graphics.m_280509_(x + 2, y + h - 2, x + w - 2, y + h, EDGE);
    }

    /**
     * Colors depend on active first, then hover, and an inactive, non-hovered button gets a LINE
     * border. The label is fitted to w - 8 and centered, so w = 60 with a fitted width of 20
     * starts it at x + 20, and h = 20 puts it at y + 6.
     */
    static void button(GuiGraphics graphics, Font font, String label,
                       int x, int y, int w, int h, boolean active,
                       boolean hover) {
        graphics.m_280509_(x + 2, y + 2, x + w + 2, y + h + 2,
                0xFF050403);
        graphics.m_280509_(x, y, x + w, y + h,
                active || hover ? EDGE : LINE);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1,
                active ? hover ? 0xFFFFAE21 : ORANGE
                        : hover ? 0xFF30291E : 0xFF201D17);
        graphics.m_280509_(x + 2, y + 1, x + w - 2, y + 2,
                active ? LIGHT : hover ? ORANGE : 0xFF4A4030);
        String fitted = fit(font, label, w - 8);
        text(graphics, font, fitted, x + (w - font.m_92895_(fitted)) / 2,
                y + (h - 8) / 2, TEXT);
    }

    static void text(GuiGraphics graphics, Font font, String value,
                     int x, int y, int color) {
        graphics.m_280056_(font, value, x, y, color, true);
    }

    /**
     * A value that fits comes back unchanged. Otherwise the font call gets the width left after
     * the ellipsis, clamped at zero, and "..." is appended to its result.
     */
    static String fit(Font font, String value, int width) {
        if (width <= 0) return "";
        if (font.m_92895_(value) <= width) return value;
        return font.m_92834_(value,
                Math.max(0, width - font.m_92895_("..."))) + "...";
    }

    static void close(GuiGraphics graphics, Font font, int x, int y,
                      int size, boolean hover) {
        button(graphics, font, "x", x, y, size, size, false, hover);
    }

    static void scrollbar(GuiGraphics graphics, int x, int y, int h,
                          int contentH, int scroll, boolean hover) {
        int max = Math.max(0, contentH - h);
        if (max == 0 || h <= 0) return;
        // Thumb height follows the visible share, at least 18 and at most h, and the long math
        // keeps h * h from overflowing. With h = 100 and contentH = 400, the thumb is 25 and max
        // is 300, so scroll 150 (clamped to 0..max) puts its top at y + 75 * 150 / 300 = y + 37.
        int thumb = Math.min(h, Math.max(18,
                (int) ((long) h * h / contentH)));
        int top = y + (int) ((long) (h - thumb)
                * Math.min(max, Math.max(0, scroll)) / max);
        graphics.m_280509_(x, y, x + 3, y + h, LINE);
        graphics.m_280509_(x, top, x + 3, top + thumb,
                hover ? 0xFFFFBC62 : ORANGE);
    }
}
