/*
 * Draws the bounty board panel the same way as the other menus, but its 168x34 title has a
 * separate call. The hit test is widened to take in the ornaments.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

final class BountyMenuChrome {
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = texture("bounty/title-bounty-board.png");
    private static final int TITLE_W = 168;
    private static final int TITLE_H = 34;

    private BountyMenuChrome() {
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    /**
     * Draws no title. The title call, given the same x, y and w, centers it 12 pixels above the
     * top edge; for w = 200 it starts at x + 16.
     */
    static void frame(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
        g.m_280163_(TOP, x + w - 32, y - 12, 0, 0, 41, 21, 41, 21);
        bar(g, x - 4, y, w + 8, 30);
        bar(g, x - 4, y + h - 18, w + 8, 18);
        g.m_280163_(BOTTOM, x - 12, y + h - 17, 0, 0, 41, 21, 41, 21);
    }

    /**
     * Uses the same three-slice stretch as the other frames: 6-pixel caps from columns 0 and 261,
     * and the middle 255 columns stretched to w - 12.
     */
    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    static void title(GuiGraphics g, int x, int y, int w) {
        g.m_280163_(TITLE, x + (w - TITLE_W) / 2, y - 12, 0, 0, TITLE_W, TITLE_H, TITLE_W, TITLE_H);
    }

    /**
     * Extends the panel by 12 to the left and above, 9 to the right and 4 below, matching the
     * reach of the title and corner ornaments.
     */
    static boolean contains(double mx, double my, int x, int y, int w, int h) {
        return mx >= x - 12 && mx < x + w + 9 && my >= y - 12 && my < y + h + 4;
    }
}
