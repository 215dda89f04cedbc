/*
 * Static helpers draw a shared panel frame at any position: a bordered background, header and
 * footer bars, corner clouds and a centred title plate chosen by the editor flag. The contains
 * check covers those decorations where they extend past the frame rectangle.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class ProfileMenuChrome {
    private static final int BG = -15593201;
    private static final int LINE = -13488859;
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation PROFILE = texture("profile/title-profile.png");
    private static final ResourceLocation LORE = texture("profile/title-character-lore.png");

    private ProfileMenuChrome() {
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }


    public static void drawFrame(GuiGraphics g, int x, int y, int w, int h, boolean editor) {
        g.m_280509_(x, y, x + w, y + h, LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BG);
        g.m_280163_(TOP, x + w - 32, y - 12, 0f, 0f, 41, 21, 41, 21);
        bar(g, x - 4, y, w + 8, 30);
        bar(g, x - 4, y + h - 18, w + 8, 18);
        g.m_280163_(BOTTOM, x - 12, y + h - 17, 0f, 0f, 41, 21, 41, 21);
        // The plate is centred by width, e.g. w=300 with the 130-wide profile plate starts at
        // x+85.
        int titleWidth = editor ? 188 : 130;
        g.m_280163_(editor ? LORE : PROFILE, x + (w - titleWidth) / 2, y - 12, 0f, 0f, titleWidth, 34, titleWidth, 34);
    }

    /**
     * Same three-slice layout as the trade screen's bars: fixed 6-column caps and a stretched
     * 255-column middle, so w should be at least 12.
     */
    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0f, 0f, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6f, 0f, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261f, 0f, 6, 23, 267, 23);
    }

    /**
     * The margins match the overhang: the top cloud spans x+w-32 to x+w+9 and starts at y-12, and
     * the bottom cloud starts at x-12 and ends at y+h+4. Right and bottom edges are exclusive.
     */
    public static boolean contains(int mx, int my, int x, int y, int w, int h) {
        return mx >= x - 12 && mx < x + w + 9 && my >= y - 12 && my < y + h + 4;
    }
}
