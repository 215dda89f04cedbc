/*
 * Shared drawing toolkit for the ESC pages: a palette, a texture path helper, text in a custom
 * font with a one-pixel dark shadow, centring and ellipsis truncation measured at a given scale, a
 * three-slice bar, and the flat Control button. The text helpers scale through the pose stack, so
 * font widths are multiplied by the scale before any comparison. Control depends on its owning
 * screen calling selected each frame, and paints itself from that flag and its hover state.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/** Shared paint helpers and controls for the Zenkai ESC pages. */
public final class EscMenuUi {
    /**
     * Colours are ARGB with full alpha.
     */
    public static final int BG = 0xFF12110F, LINE = 0xFF322D25, ORANGE = 0xFFFC9C00, WHITE = 0xFFEEE9DE;
    public static final int MUTED = 0xFFB9B09E, LIGHT = 0xFFFFBC62;
    private static final ResourceLocation FONT = new ResourceLocation("zenkaiextra", "menu_title");
    private static final ResourceLocation BAR = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private EscMenuUi() {}

    public static ResourceLocation art(String name) {
        return new ResourceLocation("zenkaiextra", "textures/gui/esc/" + name + ".png");
    }

    /**
     * Every measured or drawn string goes through this style so that widths match the custom font.
     */
    public static Component label(String value) {
        return Component.m_237113_(value).m_130948_(Style.f_131099_.m_131150_(FONT));
    }

    public static void text(GuiGraphics g, Font font, String value, float x, float y, float s, int color) {
        // Draws at the origin after translate and scale, with a near-black shadow copy one unit
        // lower and the coloured copy over it; push and pop leave the caller's transform
        // untouched.
        Component c = label(value); g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x, y, 0f); g.m_280168_().m_85841_(s, s, 1f);
        g.m_280614_(font, c, 0, 1, 0xFF080706, false); g.m_280614_(font, c, 0, 0, color, false); g.m_280168_().m_85849_();
    }

    public static void center(GuiGraphics g, Font font, String value, float cx, float y, float s, int color) {
        // Shifts left by half the scaled width, e.g. a 40-pixel string at scale 2 starts 40 units
        // left of cx.
        text(g, font, value, cx - font.m_92852_(label(value)) * s / 2f, y, s, color);
    }

    /**
     * Returns the value unchanged if it fits; otherwise it drops trailing characters until value
     * plus ellipsis fits. If even the ellipsis alone is too wide, the loop empties the string and
     * the result is just the ellipsis.
     */
    public static String fit(Font font, String value, int width, float scale) {
        if (font.m_92852_(label(value)) * scale <= width) return value;
        while (!value.isEmpty() && font.m_92852_(label(value + "...")) * scale > width) value = value.substring(0, value.length() - 1);
        return value + "...";
    }

    public static void rail(GuiGraphics g, int x, int y, int width) {
        // Three slices of a 267 by 23 texture, all taken from row 4 and 15 high: a 6-wide left
        // cap, a middle from u 6 stretched across width minus 12, and a 6-wide right cap from u
        // 261. Widths under 12 leave no room for the middle slice.
        g.m_280411_(BAR, x, y, 6, 15, 0f, 4f, 6, 15, 267, 23);
        g.m_280411_(BAR, x + 6, y, width - 12, 15, 6f, 4f, 255, 15, 267, 23);
        g.m_280411_(BAR, x + width - 6, y, 6, 15, 261f, 4f, 6, 15, 267, 23);
    }

    /** Flat ESC menu button with an optional icon and a selected state. */
    public static final class Control extends Button {
        private final Font font; private final String caption; private final String icon;
        private final boolean primary, compact; private boolean selected;

        public Control(Font font, int x, int y, int width, int height, String caption, String icon,
                boolean primary, boolean compact, OnPress action) {
            super(x, y, width, height, EscMenuUi.label(caption), action, f_252438_);
            this.font = font; this.caption = caption; this.icon = icon; this.primary = primary; this.compact = compact;
        }

        /**
         * Set by the screen each frame before painting; a selected button draws like a hovered
         * one.
         */
        public void selected(boolean value) { selected = value; }

        @Override protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partial) {
            // Highlighted when the base button reports hover or when selected.
            boolean active = m_198029_() || selected;
            // The primary button is always orange, and highlighted full-size buttons are too,
            // except Discord; highlighted compact buttons only brighten their edge.
            boolean orange = primary || active && !compact && !"discord".equals(icon);
            int edge = orange || active ? LIGHT : LINE;
            int face = orange ? ORANGE : active ? 0xFF292217 : 0xFF1B1813;
            // Draws a shadow rectangle two units lower, then the edge rectangle over it, then the
            // face inset by one unit, so only a two-unit shadow strip shows below.
            g.m_280509_(m_252754_(), m_252907_() + 2, m_252754_() + f_93618_, m_252907_() + f_93619_ + 2, 0xFF080706);
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, edge);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, face);
            int textColor = WHITE;
            if (icon != null) {
                boolean discord = "discord".equals(icon);
                ResourceLocation texture = discord ? art("discord") : art("icon-" + icon);
                // The Discord art is drawn at 20 by 15 from a 64 by 48 texture, scaled down; other
                // icons are 16-square textures drawn at native size.
                int w = discord ? 20 : 16, h = discord ? 15 : 16;
                // Compact buttons centre the icon horizontally, full-size ones place it 9 units
                // in, and the icon is always centred vertically.
                int ix = compact ? m_252754_() + (f_93618_ - w) / 2 : m_252754_() + 9, iy = m_252907_() + (f_93619_ - h) / 2;
                g.m_280411_(texture, ix, iy, w, h, 0f, 0f, discord ? 64 : 16, discord ? 48 : 16,
                        discord ? 64 : 16, discord ? 48 : 16);
            }
            // Compact buttons show only their icon, so their caption is never drawn.
            if (!compact) {
                int available = f_93618_ - (icon == null ? 16 : 40);
                int rendered = font.m_92852_(label(caption));
                // Text uses scale 2 when it fits, else shrinks but not below 1.5, and is then
                // truncated if still too wide. For example, a 178-wide button with an icon has 138
                // available, and an 80-wide caption would take 160 at scale 2, so the scale
                // becomes 1.725.
                float scale = rendered * 2 <= available ? 2f : Math.max(1.5f, available / (float)rendered);
                String visible = fit(font, caption, available, scale);
                // Without an icon the visible text is centred; with one it starts 32 units in, to
                // the right of the icon.
                int tx = icon == null ? m_252754_() + (int)((f_93618_ - font.m_92852_(label(visible)) * scale) / 2f) : m_252754_() + 32;
                // Vertical centring assumes a glyph height of 7 units at scale 1.
                text(g, font, visible, tx, m_252907_() + (f_93619_ - 7f * scale) / 2f, scale, textColor);
            }
        }
    }
}
