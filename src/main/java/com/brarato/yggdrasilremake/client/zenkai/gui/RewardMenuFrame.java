/*
 * Draws the framed look of the reward menus from solid fills and the shared bar and nimbus
 * textures. frame lays down the panel, the two nimbus corners and the top and bottom bars, while
 * title and close are drawn separately at positions the caller gives.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Outer border, nimbus and title/close decoration for the reward menus, using the shared bar texture. */
public final class RewardMenuFrame {
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private RewardMenuFrame() {}
    public static ResourceLocation texture(String path) { return new ResourceLocation("zenkaiextra", "textures/gui/" + path); }
    /**
     * The top bar spans y to y+30, so it covers the lower 9 rows of the top nimbus drawn before
     * it; the bottom nimbus is drawn last and sits over the bottom bar.
     */
    public static void frame(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
        g.m_280163_(TOP, x + w - 32, y - 12, 0, 0, 41, 21, 41, 21);
        bar(g, x - 4, y, w + 8, 30);
        bar(g, x - 4, y + h - 18, w + 8, 18);
        g.m_280163_(BOTTOM, x - 12, y + h - 17, 0, 0, 41, 21, 41, 21);
    }
    /**
     * Three slices of the 267x23 texture: the 6-pixel end caps keep their width and the 255-wide
     * middle stretches, so w=100 gives caps of 6 and a middle of 88, all stretched to height h.
     */
    public static void bar(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }
    public static void title(GuiGraphics g, ResourceLocation asset, int x, int y, int w, int titleWidth) {
        g.m_280163_(asset, x + (w - titleWidth) / 2, y - 12, 0, 0, titleWidth, 34, titleWidth, 34);
    }
    /**
     * Two diagonals of seven 1x1 fills form an X from (x+3,y+3) to (x+9,y+9), drawn lighter when
     * hovered.
     */
    public static void close(GuiGraphics g, int x, int y, boolean hovered) {
        for (int i = 0; i < 7; i++) {
            int color = hovered ? 0xFFFAF7F0 : 0xFFA99D8A;
            g.m_280509_(x + 3 + i, y + 3 + i, x + 4 + i, y + 4 + i, color);
            g.m_280509_(x + 9 - i, y + 3 + i, x + 10 - i, y + 4 + i, color);
        }
    }
}
