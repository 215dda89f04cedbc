/*
 * Static helpers that draw the Vovo menu chrome in canvas-local coordinates, placing every piece
 * from a VovoMenuLayout rectangle. frame paints the solid body first and then the bars, clouds,
 * title and blended decorations over it, so draw order decides what covers what. button and
 * surface share one fill-plus-edge technique, with colours chosen from the hover, enabled and
 * primary flags. spirits animates two ghosts from a caller-supplied time value, clipped to the
 * SPIRITS rectangle. Blend and shader colour changes are reset before each method returns, so
 * later draws are not tinted.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

final class VovoMenuChrome {
    // The menu-screen palette is shared by every Vovo chrome element.  Each
    // colour names the same role across the frame (rim, solid face and so on).
    static final int BG = 0xFF12110F, LINE = 0xFF322D25, PANEL = 0xFF21192D,
        PANEL_LINE = 0xFF44334F, VIOLET = 0xFFA86CF0, LIGHT = 0xFFD3AEFF,
        EDGE = 0xFF603475, TEXT = 0xFFFAF7F0, MUTED = 0xFFB7A6C4, LOW = 0xFF81708F;

    // gui/ -> textures/gui/vovo/...
    private static final ResourceLocation BAR = texture("vovo/bar.png");
    private static final ResourceLocation TOP_CLOUD = texture("vovo/nimbus-top.png");
    private static final ResourceLocation BOTTOM_CLOUD = texture("vovo/nimbus-bottom.png");
    private static final ResourceLocation TITLE_TEXTURE = texture("vovo/title-babas-palace.png");

    // The cobweb and the jack o'lantern come from the vanilla block textures.
    private static final ResourceLocation GHOST = texture("halloween/ghost.png");
    private static final ResourceLocation WEB = new ResourceLocation("minecraft", "textures/block/cobweb.png");
    private static final ResourceLocation PUMPKIN = new ResourceLocation("minecraft",
        "textures/block/jack_o_lantern.png");

    private VovoMenuChrome() {
    }

    // Renders one themed form: a 1px edge ring around the solid face.
    static void surface(GuiGraphics g, int x, int y, int w, int h, int fill, int edge) {
        g.m_280509_(x, y, x + w, y + h, edge);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    static void button(GuiGraphics g, Font font, int x, int y, int w, int h, String label, boolean hover,
            boolean enabled, boolean primary) {
        // Enabled primary buttons are violet, brighter on hover; otherwise an enabled hovered
        // button gets a dark violet, and every other case, including a disabled primary button,
        // falls back to PANEL.
        int fill = primary && enabled ? hover ? 0xFFBE89FF : VIOLET
            : hover && enabled ? 0xFF332340 : PANEL;
        // The brighter EDGE rim appears only on enabled buttons that are primary or hovered; all
        // others keep the dim PANEL_LINE rim.
        surface(g, x, y, w, h, fill, enabled && (primary || hover) ? EDGE : PANEL_LINE);
        // A 1px highlight strip just inside the top edge, inset 2px on each side, gives the face a
        // lit top.
        g.m_280509_(x + 2, y + 1, x + w - 2, y + 2, primary && enabled ? LIGHT : PANEL_LINE);
        // Disabled labels are LOW; primary labels use the dark BG so they read on the violet fill.
        KitUi.strC(g, font, label, x + w / 2, KitUi.textoY(y, h),
            !enabled ? LOW : primary ? BG : TEXT);
    }

    static void frame(GuiGraphics g) {
        // The body goes first because the bars, clouds and title rectangles overlap its edges and
        // must paint over it.
        surface(g, VovoMenuLayout.BODY.x(), VovoMenuLayout.BODY.y(),
            VovoMenuLayout.BODY.w(), VovoMenuLayout.BODY.h(), BG, LINE);
        sprite(g, TOP_CLOUD, VovoMenuLayout.NIMBUS_TOP, 41, 21);
        bar(g, VovoMenuLayout.TOP_BAR);
        bar(g, VovoMenuLayout.FOOTER_BAR);
        sprite(g, BOTTOM_CLOUD, VovoMenuLayout.NIMBUS_BOTTOM, 41, 21);
        sprite(g, TITLE_TEXTURE, VovoMenuLayout.TITLE, 170, 34);
        // Blending must be on before the pumpkins and webs so their texture alpha, and the 0.45
        // multiplier set next, take effect.
        RenderSystem.enableBlend();
        sprite(g, PUMPKIN, VovoMenuLayout.PUMPKIN_LEFT, 16, 16);
        sprite(g, PUMPKIN, VovoMenuLayout.PUMPKIN_RIGHT, 16, 16);
        g.m_280246_(1f, 1f, 1f, 0.45f);
        sprite(g, WEB, VovoMenuLayout.WEB_TOP, 16, 16);
        sprite(g, WEB, VovoMenuLayout.WEB_BOTTOM, 16, 16);
        // Restores the opaque multiplier; without it every later draw in the frame would stay
        // faded.
        g.m_280246_(1f, 1f, 1f, 1f);
    }

    static void spirits(GuiGraphics g, KitCanvas canvas, float time) {
        // Ghost motion can leave the rectangle, so drawing is clipped to it; the scissor is
        // disabled before the method returns.
        canvas.scissor(g, VovoMenuLayout.SPIRITS.x(), VovoMenuLayout.SPIRITS.y(),
            VovoMenuLayout.SPIRITS.right(), VovoMenuLayout.SPIRITS.bottom());
        RenderSystem.enableBlend();
        g.m_280246_(1f, 1f, 1f, 0.45f);
        for (int i = 0; i < 2; i++) {
            // Ghosts sit 42px apart horizontally and 54px vertically, wobbling by up to 4px and
            // 6px, with a 2-radian phase shift per ghost; at time 0, ghost 0 is at SPIRITS.x()+8
            // and ghost 1 near SPIRITS.x()+53.6.
            float x = VovoMenuLayout.SPIRITS.x() + 8 + i * 42 + Mth.m_14031_(time * 0.8f + i * 2f) * 4f;
            float y = VovoMenuLayout.SPIRITS.y() + 12 + i * 54 + Mth.m_14031_(time * 1.1f + i * 2f) * 6f;
            // Frames flip 2.5 times per time unit, and the +i keeps the two ghosts out of step: at
            // time 0.5, ghost 0 shows frame 1 and ghost 1 frame 0.
            int frame = ((int) (time * 2.5f) + i) % 2;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0f);
            // The 106x80 sheet holds two 53x80 frames side by side, picked by u = frame * 53 and
            // drawn at 27x40.
            g.m_280411_(GHOST, 0, 0, 27, 40, frame * 53, 0f, 53, 80, 106, 80);
            g.m_280168_().m_85849_();
        }
        g.m_280246_(1f, 1f, 1f, 1f);
        g.m_280618_();
    }

    private static void bar(GuiGraphics g, VovoMenuLayout.Rect r) {
        // Three-slice draw of the 267x23 bar: a 6px left cap, the 255px middle stretched across w
        // - 12, and a 6px right cap from u 261, so a rect narrower than 12px leaves no room for
        // the middle.
        g.m_280411_(BAR, r.x(), r.y(), 6, 23, 0f, 0f, 6, 23, 267, 23);
        g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, 23,
            6f, 0f, 255, 23, 267, 23);
        g.m_280411_(BAR, r.right() - 6, r.y(), 6, 23, 261f, 0f, 6, 23, 267, 23);
    }

    // Draws the whole texture (sw x sh) stretched over the rect.
    private static void sprite(GuiGraphics g, ResourceLocation texture,
                               VovoMenuLayout.Rect r, int sw, int sh) {
        g.m_280411_(texture, r.x(), r.y(), r.w(), r.h(), 0f, 0f, sw, sh, sw, sh);
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }
}
