/*
 * Lays out the orb trade window as a fixed 420 by 266 design space and converts between that space
 * and the screen. fit picks a scale and a centered position as a Window. Window maps screen points
 * back into design space for hit tests, and onScreen maps design rectangles out to screen pixels.
 * Small helpers check whether a trade mode is usable and format values and names.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.common.zenkai.questui.QuestUiMath;

import java.util.List;
import java.util.Locale;

public final class OrbTradeLayout {
    public static final int WIDTH = 420;
    public static final int HEIGHT = 266;
    public static final List<Integer> MODES =
            List.of(1, 32, 64, -1);
    public static final Rect FRAME = new Rect(0, 0, WIDTH, HEIGHT);
    public static final Rect HEADER = new Rect(-4, 0, 428, 30);
    public static final Rect FOOTER_BAR = new Rect(-4, 248, 428, 18);
    public static final Rect TITLE = new Rect(145, -12, 130, 34);
    public static final Rect NIMBUS_TOP = new Rect(388, -12, 41, 21);
    public static final Rect NIMBUS_BOTTOM = new Rect(-12, 249, 41, 21);
    public static final Rect ORB = new Rect(186, 43, 48, 48);
    public static final Rect AVAILABLE = new Rect(246, 61, 92, 19);
    public static final Rect RATE = new Rect(110, 100, 200, 29);
    public static final Rect BONUS = new Rect(23, 130, 374, 12);
    public static final Rect BALANCE = new Rect(23, 153, 374, 17);
    public static final Rect METER = new Rect(23, 176, 374, 5);
    public static final Rect FOOTER = new Rect(23, 235, 374, 12);
    public static final Rect CLOSE = new Rect(394, 35, 14, 14);

    private OrbTradeLayout() {
    }

    public record Rect(int x, int y, int w, int h) {
        public int right() {
            return x + w;
        }

        public int bottom() {
            return y + h;
        }

        public int cx() {
            return x + w / 2;
        }

        public boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    /**
     * localX and localY undo the offset and scale that onScreen applies, so hit tests run against
     * the unscaled rectangles. contains also counts the header, bars, title and nimbus boxes that
     * reach outside FRAME.
     */
    public record Window(int x, int y, float scale) {
        public double localX(double n) {
            return (n - x) / scale;
        }

        public double localY(double n) {
            return (n - y) / scale;
        }

        public boolean contains(double px, double py) {
            double x = localX(px);
            double y = localY(py);
            return FRAME.contains(x, y)
                    || HEADER.contains(x, y)
                    || FOOTER_BAR.contains(x, y)
                    || TITLE.contains(x, y)
                    || NIMBUS_TOP.contains(x, y)
                    || NIMBUS_BOTTOM.contains(x, y);
        }
    }

    /**
     * Scale is the smaller fit after 32- and 40-pixel margins, capped at 1 and floored at 0.01. A
     * 400x300 screen gives min(368/420, 260/266), about 0.876, which places the window at x 16, y
     * 33.
     */
    public static Window fit(int screenWidth, int screenHeight) {
        float scale = Math.max(0.01F,
                Math.min(1.0F,
                        Math.min((screenWidth - 32.0F) / WIDTH,
                                (screenHeight - 40.0F) / HEIGHT)));
        return new Window(
                (int) ((screenWidth - WIDTH * scale) / 2.0F),
                (int) ((screenHeight - HEIGHT * scale) / 2.0F),
                scale);
    }

    public static Rect trade(int index) {
        // Columns step by 96 with width 86, so index 3 ends at x 397, the right edge of the
        // content column.
        return new Rect(23 + index * 96, 201, 86, 30);
    }

    public static Rect onScreen(Window window, Rect local) {
        if (window == null || local == null || local.w() <= 0 || local.h() <= 0) {
            return null;
        }
        // Near edges use floor and far edges use ceil, so the result covers every pixel the scaled
        // box touches. At scale 0.5 and window x 10, local x 23 with w 86 becomes left 21 and
        // width 44.
        int left = (int) Math.floor(window.x() + local.x() * window.scale());
        int top = (int) Math.floor(window.y() + local.y() * window.scale());
        int right = (int) Math.ceil(
                window.x() + local.right() * window.scale());
        int bottom = (int) Math.ceil(
                window.y() + local.bottom() * window.scale());
        return new Rect(left, top, right - left, bottom - top);
    }

    public static boolean available(int mode, int count) {
        // -1 accepts any count above zero. A listed positive mode needs at least that many items,
        // so 32 with count 31 is false, and values not in MODES are rejected.
        return mode == -1 && count > 0
                || MODES.contains(mode) && mode > 0 && count >= mode;
    }

    public static String compact(double value) {
        if (!Double.isFinite(value) || value < 0) return "--";
        return QuestUiMath.compact(
                (long) Math.min(Long.MAX_VALUE, Math.rint(value)));
    }

    public static String full(double value) {
        return String.format(Locale.US, "%,.0f", value);
    }

    public static double fill(double current, double maximum) {
        // The ratio is clamped to 0..1, so 30 of 120 gives 0.25 and 150 of 120 gives 1.
        return Double.isFinite(current) && Double.isFinite(maximum) && maximum > 0
                ? Math.max(0, Math.min(1, current / maximum)) : 0;
    }

    public static String displayName(String name) {
        if (name == null) return "Orb";
        // Color codes and control whitespace go first, then a leading [>]-style marker, a trailing
        // [<]-style marker and an "ORB:" prefix in any case. For example, "§6[>] Orb: Fire [<]"
        // becomes "Fire".
        String clean = name.replaceAll("§.", "")
                .replaceAll("[\\r\\n\\t]", " ")
                .strip();
        clean = clean.replaceFirst("^\\[(?:>|»|>>)\\]\\s*", "")
                .replaceFirst("\\s*\\[(?:<|«|<<)\\]$", "")
                .replaceFirst("(?i)^ORB:\\s*", "")
                .strip();
        return clean.isEmpty() ? "Orb" : clean;
    }
}
