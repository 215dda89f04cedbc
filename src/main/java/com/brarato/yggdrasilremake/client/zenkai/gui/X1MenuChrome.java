/*
 * Draws the shared window chrome and action buttons for the duel menus, and maps between screen
 * and window coordinates. Callers translate and scale the pose stack to a Viewport from fit, then
 * draw with the window's top-left corner at 0,0. The frame, bars and sprites spill outside that
 * box by up to 34 above, 22 below, 12 left and 9 right, and fit reserves exactly that margin.
 * Viewport.localX and localY undo the same translation and scale for mouse input.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

final class X1MenuChrome {

    private static final ResourceLocation ACTION_FONT = new ResourceLocation("zenkaiextra", "claim");
    private static final ResourceLocation BAR = asset("orbtrade/bar.png");
    private static final ResourceLocation TOP = asset("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = asset("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation MENU_TITLE = asset("x1/title-x1-duels.png");
    private static final ResourceLocation MATCH_TITLE = asset("x1/title-match-found.png");

    private X1MenuChrome() {}

    private static ResourceLocation asset(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    /**
     * Border and fill reach from 22 above to 18 below the content; match selects the wider
     * match-found title image (158 versus 130 pixels), centered above the window.
     */
    static void draw(GuiGraphics g, int w, int h, boolean match) {
        g.m_280509_(0, -22, w, h + 18, 0xFF322D25);
        g.m_280509_(1, -21, w - 1, h + 17, 0xFF12110F);

        sprite(g, TOP, w - 32, -34, 41, 21);
        bar(g, -4, -22, w + 8, 30);
        bar(g, -4, h, w + 8, 18);
        sprite(g, BOTTOM, -12, h + 1, 41, 21);

        int titleWidth = match ? 158 : 130;
        sprite(g, match ? MATCH_TITLE : MENU_TITLE,
                (w - titleWidth) / 2, -34, titleWidth, 34);
    }

    static void action(GuiGraphics g, Font font, String label, int x, int y, int w, int h,
                       boolean enabled, boolean hovered, boolean primary) {
        OrangePixelUi.button(g, x, y, w, h, enabled, enabled && hovered, primary);
        // The label is cleaned, upper-cased with the root locale and set in the claim font;
        // centering uses the width of that styled text.
        Component text = Component.m_237113_(OrangePixelUi.clean(label).toUpperCase(Locale.ROOT))
                .m_130948_(Style.f_131099_.m_131150_(ACTION_FONT));
        // Disabled wins over primary, so a disabled primary button still gets grey text.
        int color = !enabled ? 0xFF797367 : primary ? 0xFFFAF7F0 : 0xFFE98F80;
        g.m_280614_(font, text, x + (w - font.m_92852_(text)) / 2, y + (h - 8) / 2, color, false);
    }

    /**
     * Three-slice stretch of a 267 by 23 texture: the 6-pixel end caps keep their width and the
     * 255-pixel middle stretches to w - 12, while all three stretch vertically to h.
     */
    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    private static void sprite(GuiGraphics g, ResourceLocation texture, int x, int y, int w, int h) {
        g.m_280163_(texture, x, y, 0, 0, w, h, w, h);
    }

    /**
     * Bounds of everything draw paints: the bottom sprite starts at x -12, the top sprite ends at
     * w + 9, the titles start at y -34 and the bottom sprite ends at h + 22.
     */
    static boolean contains(double x, double y, int w, int h) {
        return x >= -12 && x < w + 9 && y >= -34 && y < h + 22;
    }

    /**
     * Scale is capped at 1 so the window never enlarges, with 6 pixels kept free per screen side;
     * e.g. a 400 by 300 screen and a 340 by 198 window give scale 1, x = round(19.5 + 12) = 32 and
     * y = round(23 + 34) = 57.
     */
    static Viewport fit(int screenW, int screenH, int w, int h) {
        float scale = Math.min(1.0f, Math.min(
                (float) Math.max(1, screenW - 12) / (w + 21),
                (float) Math.max(1, screenH - 12) / (h + 56)));
        int x = Math.round((screenW - (w + 21) * scale) / 2f + 12 * scale);
        int y = Math.round((screenH - (h + 56) * scale) / 2f + 34 * scale);
        return new Viewport(x, y, scale);
    }

    record Viewport(int x, int y, float scale) {
        /**
         * Inverse of the render transform: subtract the origin, then divide by the scale.
         */
        double localX(double mouseX) { return (mouseX - x) / scale; }
        double localY(double mouseY) { return (mouseY - y) / scale; }
    }
}
