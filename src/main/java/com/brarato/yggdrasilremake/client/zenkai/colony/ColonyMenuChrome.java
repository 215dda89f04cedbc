/*
 * Draws the colony menu's decorative frame: a dark bordered panel, stretched bars along its top
 * and bottom edges, nimbus sprites at two corners and a centred title image. Callers pass only the
 * panel bounds to draw, which lays the pieces out in order so that each later piece overlaps the
 * earlier ones.
 */
package com.brarato.yggdrasilremake.client.zenkai.colony;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class ColonyMenuChrome {
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = texture("colony/title-colony-core.png");
    private static final int TITLE_W = 154;
    private static final int TITLE_H = 34;

    private ColonyMenuChrome() {}

    public static void draw(GuiGraphics g, int x, int y, int w, int h) {
        // The outer fill shows only as a one-pixel border, because the next, inset fill covers the
        // rest.
        g.m_280509_(x, y, x + w, y + h, -13488859);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, -15593201);

        sprite(g, NIMBUS_TOP, x + w - 38, y - 12, 41, 21);
        bar(g, x - 4, y, w + 8, 30);
        bar(g, x - 4, y + h, w + 8, 18);
        sprite(g, NIMBUS_BOTTOM, x - 16, y + h - 2, 41, 21);
        // The title is drawn last so it sits over the top bar. With w of 200 it starts 23 pixels
        // in.
        sprite(g, TITLE, x + (w - TITLE_W) / 2, y - 12, TITLE_W, TITLE_H);
    }

    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        // This is a three-slice draw from a 267x23 texture. The two 6-pixel caps keep their size,
        // and the middle strip from u 6 to 261 stretches to w minus 12.
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    private static void sprite(GuiGraphics g, ResourceLocation texture, int x, int y, int w, int h) {
        g.m_280163_(texture, x, y, 0.0F, 0.0F, w, h, w, h);
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }
}
