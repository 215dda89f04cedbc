/*
 * Static, stateless helpers for the orange pixel style: layered rectangle panels, rails, buttons,
 * slots, a pixel-drawn X close button and a scroll track, plus text drawn under a scale. text,
 * center and fit all strip color codes through clean first, so measuring, fitting and drawing work
 * on the same characters. compact and full turn numbers into short or grouped labels, and both
 * give "--" for non-finite input.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class OrangePixelUi {
    public static final int ORANGE = 0xFFFC9C00;
    public static final int LIGHT = 0xFFFFBC62;
    public static final int EDGE = 0xFF863D06;
    public static final int BG = 0xFF12110F;
    public static final int SURFACE = 0xFF1C1914;
    public static final int LINE = 0xFF322D25;
    public static final int WHITE = 0xFFFAF7F0;
    public static final int MUTED = 0xFFA99D8A;
    public static final int GREEN = 0xFFB0D78C;
    public static final int RED = 0xFFE98F80;
    public static final int LOCKED = 0xFF797367;
    private static final int BLACK = 0xFF060503;

    private OrangePixelUi() {
    }

    /**
     * The rails drawn last cover the top and bottom six pixels, including the band of the BG body
     * that starts at y + 5.
     */
    public static void panel(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x + 2, y + 3, x + w + 2, y + h + 3, BLACK);
        graphics.m_280509_(x, y, x + w, y + h, EDGE);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, ORANGE);
        graphics.m_280509_(x + 3, y + 5, x + w - 3, y + h - 5, BG);
        rail(graphics, x, y, w, 6);
        rail(graphics, x, y + h - 6, w, 6);
    }

    public static void rail(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, EDGE);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, ORANGE);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + 2, LIGHT);
        // The second highlight line appears only on rails at least 8 high, so panel's 6-high rails
        // get just the top line.
        if (h >= 8) graphics.m_280509_(x + 1, y + 4, x + w - 1, y + 5, 0xFFFFB128);
    }

    public static void button(GuiGraphics graphics, int x, int y, int w, int h,
                              boolean enabled, boolean hovered, boolean primary) {
        graphics.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, BLACK);
        // A disabled button ignores hover and primary. Otherwise, primary or hovered buttons get
        // the EDGE border, and the body lightens on hover.
        int edge = !enabled ? LINE : primary || hovered ? EDGE : LINE;
        graphics.m_280509_(x, y, x + w, y + h, edge);
        int body = !enabled ? SURFACE : primary
                ? hovered ? 0xFFFFAF23 : ORANGE
                : hovered ? 0xFF35291A : SURFACE;
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, body);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + 2,
                !enabled ? LINE : primary ? LIGHT : hovered ? ORANGE : LINE);
    }

    public static void text(GuiGraphics graphics, Font font, String value,
                            float x, float y, float scale, int color) {
        // The pose is pushed, translated to (x, y) and scaled, the string is drawn at the origin,
        // and the pose is popped, which keeps the scale confined to this one string. The push and
        // pop must stay paired.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1);
        graphics.m_280056_(font, clean(value), 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    public static void center(GuiGraphics graphics, Font font, String value,
                              float cx, float y, float scale, int color) {
        // The offset uses the cleaned width times scale, so width 40 at scale 0.5 starts the text
        // at cx - 10.
        text(graphics, font, value, cx - font.m_92895_(clean(value)) * scale / 2f,
                y, scale, color);
    }

    /**
     * Drops one character at a time until the value plus "..." fits the scaled width. If nothing
     * is left and even "..." is too wide, the result is empty; otherwise it is "..." alone.
     */
    public static String fit(Font font, String value, int width, float scale) {
        value = clean(value);
        if (font.m_92895_(value) * scale <= width) return value;
        while (!value.isEmpty()
                && font.m_92895_(value + "...") * scale > width) {
            value = value.substring(0, value.length() - 1);
        }
        return value.isEmpty() && font.m_92895_("...") * scale > width
                ? "" : value + "...";
    }

    public static String clean(String value) {
        // Removes each § or & followed by one code character, so "&aHi" becomes "Hi", and null
        // becomes empty.
        return value == null ? "" : value.replaceAll("[§&][0-9a-fk-orA-FK-OR]", "");
    }

    public static void slot(GuiGraphics graphics, int x, int y, int size) {
        graphics.m_280509_(x, y, x + size, y + size, LINE);
        graphics.m_280509_(x + 1, y + 1, x + size - 1, y + size - 1, BLACK);
    }

    public static void close(GuiGraphics graphics, int x, int y, int size,
                             boolean hovered) {
        button(graphics, x, y, size, size, true, hovered, false);
        // The X is seven single-pixel squares along each diagonal of a 7x7 box centered in the
        // button; size 14 gives start 3.
        int start = (size - 7) / 2;
        for (int i = 0; i < 7; i++) {
            graphics.m_280509_(x + start + i, y + start + i,
                    x + start + i + 1, y + start + i + 1, WHITE);
            graphics.m_280509_(x + start + 6 - i, y + start + i,
                    x + start + 7 - i, y + start + i + 1, WHITE);
        }
    }

    public static void scroll(GuiGraphics graphics, int x, int y, int w, int h,
                              int thumbY, int thumbH, boolean hovered) {
        graphics.m_280509_(x, y, x + w, y + h, LINE);
        graphics.m_280509_(x, thumbY, x + w, thumbY + thumbH,
                hovered ? LIGHT : ORANGE);
    }

    public static boolean hover(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Divides by 1000 until the value is under 1000 or the tier reaches T, then rounds to a whole
     * number at tier 0 and to one decimal above that. For 999950 the quotient 999.95 rounds to
     * 1000.0, the second step turns it into 1.0 at tier M, and stripping trailing zeros prints
     * "1M".
     */
    public static String compact(double value) {
        if (!Double.isFinite(value)) return "--";
        double unit = 1D;
        String suffix = "";
        String[] suffixes = {"", "K", "M", "B", "T"};
        int tier = 0;
        while (Math.abs(value / unit) >= 1000D
                && tier < suffixes.length - 1) {
            unit *= 1000D;
            tier++;
        }
        suffix = suffixes[tier];
        BigDecimal n = BigDecimal.valueOf(value / unit)
                .setScale(tier == 0 ? 0 : 1, RoundingMode.HALF_UP);
        // Rounding can push the value up to the next unit (e.g. 999.95K -> 1000.0K)
        if (Math.abs(n.doubleValue()) >= 1000D
                && tier < suffixes.length - 1) {
            n = n.movePointLeft(3).setScale(1, RoundingMode.HALF_UP);
            tier++;
            suffix = suffixes[tier];
        }
        return n.stripTrailingZeros().toPlainString() + suffix;
    }

    public static String full(double value) {
        // Uses US grouping with no decimals, so 1234567.4 prints "1,234,567".
        return Double.isFinite(value) ? String.format(Locale.US, "%,.0f", value) : "--";
    }
}
