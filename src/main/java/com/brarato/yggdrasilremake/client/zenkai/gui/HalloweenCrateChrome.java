/*
 * Static drawing helpers for a purple-themed crate menu. applies() picks the theme by the menu
 * title with colour codes removed; frame() paints the background layers in a set order (border,
 * fill, bars, title, cobwebs, lanterns, ghosts); scene() draws the centre chest, and button()
 * draws one button in enabled, hover and primary states. The time argument drives the ghosts'
 * drift and frame swap.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Halloween Crate frame: background, top/bottom bars, title, decorations, ghosts, centre chest and buttons. */
final class HalloweenCrateChrome {
    static final int BG = 0xFF140F1E, LINE = 0xFF3C2D4F, SURFACE = 0xFF21152F,
            ACCENT = 0xFFA75BD6, LIGHT = 0xFFD3A1F5, MUTED = 0xFFB4A2C2;

    private static final ResourceLocation BAR = RewardMenuFrame.texture("halloween/bar.png");
    private static final ResourceLocation TITLE = RewardMenuFrame.texture("halloween/title-halloween-crate.png");
    private static final ResourceLocation GHOST = RewardMenuFrame.texture("halloween/ghost.png");
    private static final ResourceLocation WEB = new ResourceLocation("minecraft", "textures/block/cobweb.png");
    private static final ResourceLocation JACK = new ResourceLocation("minecraft", "textures/block/jack_o_lantern.png");

    private HalloweenCrateChrome() {}

    static boolean applies(String menuTitle) {
        // Strips & or § colour and format codes in either case, so "&5&lHalloween Crate " matches;
        // null never matches.
        return menuTitle != null && menuTitle.replaceAll("(?i)[&\\u00a7][0-9a-fk-or]", "").trim()
                .equalsIgnoreCase("Halloween Crate");
    }

    static void frame(GuiGraphics g, int w, int h, float time) {
        g.m_280509_(0, 0, w, h, LINE);
        g.m_280509_(1, 1, w - 1, h - 1, BG);
        bar(g, -4, 0, w + 8, 30);
        bar(g, -4, h - 18, w + 8, 18);
        // The 206x34 title is centred and starts 12 px above the frame, over the top bar.
        g.m_280163_(TITLE, (w - 206) / 2, -12, 0, 0, 206, 34, 206, 34);
        sprite(g, WEB, 5, 51, 22, 16, 16, 0.40f);
        sprite(g, WEB, w - 24, h - 45, 20, 16, 16, 0.40f);
        sprite(g, JACK, w / 2 - 126, 2, 17, 16, 16, 1f);
        sprite(g, JACK, w / 2 + 109, 2, 17, 16, 16, 1f);
        ghost(g, 29, 77, time, 0);
        ghost(g, w - 52, 85, time, 1);
    }

    static void scene(GuiGraphics g, int w) {
        ItemStack chest = new ItemStack(Items.f_42516_);
        chest.m_41784_().m_128405_("CustomModelData", 734900);
        // The matrix push is undone by the pop at the end, so the 5x scale does not leak into
        // later drawing. A 16 px item becomes 80 px, and shifting by w/2 - 40 centres it.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f - 40f, 54f, 0f);
        g.m_280168_().m_85841_(5f, 5f, 1f);
        g.m_280480_(chest, 0, 0);
        g.m_280168_().m_85849_();
    }

    static void button(GuiGraphics g, int x, int y, int w, int h, boolean enabled, boolean hover, boolean primary) {
        // The border uses the accent colour only when the button is enabled and either primary or
        // hovered.
        g.m_280509_(x, y, x + w, y + h, enabled && (primary || hover) ? ACCENT : LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1,
                !enabled ? 0xFF19161C : primary ? ACCENT : hover ? 0xFF332043 : SURFACE);
        g.m_280509_(x + 2, y + 1, x + w - 2, y + 2, enabled && primary ? LIGHT : LINE);
    }

    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        // Three slices of the 267x23 bar texture: a 6 px left cap, the 255 px middle stretched to
        // w - 12, and a 6 px right cap from u 261. All three are stretched to height h.
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    private static void sprite(GuiGraphics g, ResourceLocation t, int x, int y, int size, int tw, int th, float a) {
        RenderSystem.enableBlend();
        // Alpha is applied as a colour tint and reset to opaque afterwards, so later draws are not
        // faded.
        g.m_280246_(1f, 1f, 1f, a);
        g.m_280411_(t, x, y, size, size, 0, 0, tw, th, tw, th);
        g.m_280246_(1f, 1f, 1f, 1f);
    }

    private static void ghost(GuiGraphics g, int x, int y, float time, int seed) {
        // Each offset is Mth.m_14031_ of a time-based angle scaled by 3 and rounded; the two axes
        // use different speeds and the seed shifts the phase.
        int dx = Math.round(Mth.m_14031_(time * 0.8f + seed) * 3f);
        int dy = Math.round(Mth.m_14031_(time * 1.2f + seed * 2) * 3f);
        RenderSystem.enableBlend();
        g.m_280246_(1f, 1f, 1f, 0.62f);
        // ((int) (time * 3) + seed) & 1 picks frame 0 or 1 (u 0 or 53) of the 106-wide sheet, so
        // the two seeds always show opposite frames.
        g.m_280411_(GHOST, x + dx, y + dy, 20, 30, ((int) (time * 3f) + seed & 1) * 53, 0, 53, 80, 106, 80);
        g.m_280246_(1f, 1f, 1f, 1f);
    }
}
