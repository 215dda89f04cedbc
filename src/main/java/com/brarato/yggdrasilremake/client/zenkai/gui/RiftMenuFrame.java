/*
 * Draws the rift menu frame with the same panel, nimbus and bar layout used by the reward menus,
 * then a fixed 134-pixel title image centred over the top bar. contains gives the matching hit box
 * for all of that decoration.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Shared decoration for the rift menus, reusing the orb trade interface assets. */
public final class RiftMenuFrame {
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = texture("rift/title-time-rifts.png");

    private RiftMenuFrame() {}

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
        // Drawn last, so the title, spanning y-12 to y+22, sits over the top bar.
        g.m_280163_(TITLE, x + (w - 134) / 2, y - 12, 0, 0, 134, 34, 134, 34);
    }

    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    /**
     * Bounds every decoration, not just the panel: the bottom nimbus reaches x-12 and y+h+4, the
     * top nimbus ends at x+w+9, and the nimbus and title start at y-12.
     */
    public static boolean contains(double mx, double my, int x, int y, int w, int h) {
        return mx >= x - 12 && mx < x + w + 9
                && my >= y - 12 && my < y + h + 4;
    }
}
