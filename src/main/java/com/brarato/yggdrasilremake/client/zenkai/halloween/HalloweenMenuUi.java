/*
 * Static drawing helpers for a Halloween-themed menu screen. frame lays out a fixed 536x360
 * backdrop with top and bottom bars, a title image and decorations, animated by the caller's time
 * value. panel, button, text and fit draw the widgets inside it, using the ARGB color constants
 * declared here.
 */
package com.brarato.yggdrasilremake.client.zenkai.halloween;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

final class HalloweenMenuUi {
    static final int BG = 0xFF140F1E;
    static final int LINE = 0xFF3C2D4F;
    static final int PANEL = 0xFF21152F;
    static final int HOVER = 0xFF332043;
    static final int TEXT = 0xFFF4EAF8;
    static final int MUTED = 0xFFB4A2C2;
    static final int DIM = 0xFF766983;
    static final int ACCENT = 0xFFA75BD6;
    static final int LIGHT = 0xFFD3A1F5;
    static final int PURPLE = 0xFFC89CF2;
    static final int GREEN = 0xFFB0D78C;
    static final int RED = 0xFFE15C64;
    private static final ResourceLocation BAR = gui("halloween/bar.png");
    private static final ResourceLocation TITLE = gui("halloween/title-halloween.png");
    private static final ResourceLocation GHOST = gui("halloween/ghost.png");
    static final ResourceLocation KEY = gui("halloween/key.png");
    private static final ResourceLocation JACK = new ResourceLocation("minecraft", "textures/block/jack_o_lantern.png");
    private static final ResourceLocation WEB = new ResourceLocation("minecraft", "textures/block/cobweb.png");

    private HalloweenMenuUi() {
    }

    static void frame(GuiGraphics g, float time) {
        g.m_280509_(16, 42, 536, 360, LINE);
        g.m_280509_(17, 43, 535, 359, BG);
        seasonalBar(g, 12, 28, 528);
        seasonalBar(g, 12, 359, 528);
        g.m_280163_(TITLE, 206, 16, 0, 0, 140, 34, 140, 34);

        // The same rounded offset is added to one lantern and subtracted from the other, so the
        // two move in opposite directions.
        int bob = Math.round(Mth.m_14031_(time * 2.0F));
        icon(g, JACK, 185, 25 + bob, 16, 1.0F);
        icon(g, JACK, 351, 25 - bob, 16, 1.0F);
        icon(g, WEB, 19, 49, 18, 0.45F);
        icon(g, WEB, 515, 335, 18, 0.35F);
        icon(g, WEB, 19, 335, 18, 0.35F);
        ghost(g, 498, 23, time, 1, 0.55F);
        ghost(g, 81, 330, time, 2, 0.48F);
        ghost(g, 512, 330, time, 3, 0.42F);
    }

    private static void seasonalBar(GuiGraphics g, int x, int y, int w) {
        // Three-slice bar from a 267x23 texture: a 6-pixel left cap, then a middle taken from the
        // 255-pixel band at u=6 and stretched to w-12, then a right cap from u=261. With w=528 the
        // middle is 516 wide.
        g.m_280411_(BAR, x, y, 6, 23, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, 23, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, 23, 261, 0, 6, 23, 267, 23);
    }

    private static void ghost(GuiGraphics g, int x, int y, float t, int seed, float alpha) {
        // Precedence makes this ((int)(t*3) + seed) & 1, so frame is 0 or 1 and picks a 53-pixel
        // column of the 106-wide sheet. For example, t=1.0 and seed=2 give 5 & 1 = 1, so u=53.
        int frame = (int) (t * 3.0F) + seed & 1;
        int dx = Math.round(Mth.m_14031_(t * 0.8F + seed) * 6.0F);
        int dy = Math.round(Mth.m_14031_(t * 1.2F + seed * 2) * 4.0F);
        RenderSystem.enableBlend();
        g.m_280246_(1.0F, 1.0F, 1.0F, alpha);
        g.m_280411_(GHOST, x + dx, y + dy, 18, 27, frame * 53, 0, 53, 80, 106, 80);
        // Puts the color back to opaque white so later draws are not left translucent.
        g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
    }

    static void icon(GuiGraphics g, ResourceLocation texture, int x, int y, int size, float alpha) {
        RenderSystem.enableBlend();
        g.m_280246_(1.0F, 1.0F, 1.0F, alpha);
        g.m_280411_(texture, x, y, size, size, 0, 0, 16, 16, 16, 16);
        g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
    }

    static void panel(GuiGraphics g, int x, int y, int w, int h, int border, int fill) {
        g.m_280509_(x, y, x + w, y + h, border);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    static void button(GuiGraphics g, Font font, String label, HalloweenMenuLayout.Rect r, boolean enabled, boolean active, boolean hover) {
        int border = enabled && (active || hover) ? ACCENT : LINE;
        // A disabled button always gets the dark fill and, from the line above, the LINE border,
        // whatever active or hover say. Active wins over hover.
        int fill = !enabled ? 0xFF19161C : active ? ACCENT : hover ? HOVER : PANEL;
        panel(g, r.x(), r.y(), r.w(), r.h(), border, fill);
        g.m_280509_(r.x() + 2, r.y() + 1, r.right() - 2, r.y() + 2, active && enabled ? LIGHT : LINE);
        String fitted = fit(font, label, r.w() - 8);
        // Centers the fitted label and assumes text 8 pixels tall. For example, h=20 places it 6
        // pixels below r.y().
        text(g, font, fitted, r.x() + (r.w() - font.m_92895_(fitted)) / 2, r.y() + (r.h() - 8) / 2, !enabled ? DIM : TEXT);
    }

    static void text(GuiGraphics g, Font font, String value, int x, int y, int color) {
        g.m_280056_(font, value, x, y, color, false);
    }

    static String fit(Font font, String value, int width) {
        if (font.m_92895_(value) <= width) return value;
        // Reserves room for the "..." suffix, clamped at 0 so a very narrow width never goes
        // negative, then appends the suffix.
        return font.m_92834_(value, Math.max(0, width - font.m_92895_("..."))) + "...";
    }

    private static ResourceLocation gui(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }
}
