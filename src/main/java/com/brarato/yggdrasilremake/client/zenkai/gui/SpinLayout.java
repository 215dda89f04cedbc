/*
 * Holds the fixed 420 x 266 panel layout of the spin window and the arithmetic that maps screen
 * pixels into it, scrolls the odds list and rebuilds a spin result. fit chooses a scale and a
 * centred origin, and Window.localX and localY turn mouse positions into panel coordinates that
 * the Rect constants test with contains. The scroll helpers derive everything from ROW_H and the
 * heights of ODDS_VIEW and SCROLL. resultEntry and isMiss merge a SpinResultS2C with the roster
 * entries and classify misses with the help of clean.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.common.zenkai.net.OpenSpinS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.SpinResultS2C;

import java.util.List;

/**
 * Layout constants and geometry helpers for the spin window.
 */
public final class SpinLayout {
    private SpinLayout() {}

    // Panel size: 420 x 266.
    public static final int WIDTH = 420, HEIGHT = 266;

    // The reel's parameters:
    public static final int CARD_W = 72, CARD_H = 72, STEP = 78;
    public static final int STRIP_LEN = 40, START_INDEX = 2, WINNER_INDEX = 34;

    // Row height of the odds list.
    public static final int ROW_H = 23;

    /**
     * Rects are in panel coordinates, and some start at a negative x or y or run past WIDTH, so
     * they reach beyond the panel edge.
     */
    public static final Rect HEADER     = new Rect(-4, 0, 428, 30);
    public static final Rect FOOTER_BAR = new Rect(-4, 248, 428, 18);
    public static final Rect TITLE = new Rect(123, -12, 174, 34);
    public static final Rect NIMBUS_TOP    = new Rect(388, -12, 41, 21);
    public static final Rect NIMBUS_BOTTOM = new Rect(-12, 249, 41, 21);

    public static final Rect TICKETS = new Rect(16, 41, 155, 20);
    public static final Rect ODDS    = new Rect(318, 41, 66, 20);
    public static final Rect CLOSE   = new Rect(391, 41, 14, 20);

    public static final Rect REEL      = new Rect(16, 76, 388, 78);
    /**
     * ODDS_VIEW and SCROLL share y 70 and height 91; the thumb and scroll math read both heights,
     * so they assume the two stay in step.
     */
    public static final Rect ODDS_VIEW = new Rect(20, 70, 374, 91);
    public static final Rect SCROLL    = new Rect(399, 70, 5, 91);

    public static final Rect STATUS = new Rect(16, 168, 388, 32);
    public static final Rect SPIN   = new Rect(125, 207, 170, 28);
    public static final Rect HINT   = new Rect(16, 238, 388, 9);

    public record Rect(int x, int y, int w, int h) {
        public int right() { return x + w; }
        public int bottom() { return y + h; }
        public int cx() { return x + w / 2; }
        /**
         * Half-open: a point on the right or bottom edge is outside, so Rects that touch never
         * both claim it.
         */
        public boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    public record Window(int x, int y, float scale) {
        /**
         * Undoes the panel's placement and scale: with x 110 and scale 0.5, screen x 160 maps to
         * panel x 100.
         */
        public double localX(double px) { return (px - x) / scale; }
        public double localY(double py) { return (py - y) / scale; }
    }

    public static Window fit(int screenW, int screenH) {
        // Largest scale that leaves a 32 px horizontal and 40 px vertical margin, never above 1
        // and never below 0.01. A 640 x 360 screen gives min(608/420, 320/266), capped at 1.0, so
        // the panel is centred at (110, 47).
        float scale = java.lang.Math.max(0.01f, java.lang.Math.min(1.0f,
                java.lang.Math.min((screenW - 32.0f) / WIDTH, (screenH - 40.0f) / HEIGHT)));
        return new Window((int) ((screenW - WIDTH * scale) / 2.0f),
                (int) ((screenH - HEIGHT * scale) / 2.0f), scale);
    }

    /**
     * Content height beyond the 91 px view: 6 rows are 138 px and allow 47 px of scroll, while 3
     * rows give 0.
     */
    public static int maxScroll(int rows) { return java.lang.Math.max(0, rows * ROW_H - ODDS_VIEW.h()); }

    /**
     * Thumb size is the visible fraction of the track, held between 14 px and the full 91 px: 6
     * rows give 91 * 91 / 138 = 60. The max(1, ...) avoids dividing by zero when there are no
     * rows.
     */
    public static int thumbHeight(int rows) {
        return java.lang.Math.min(SCROLL.h(), java.lang.Math.max(14,
                SCROLL.h() * ODDS_VIEW.h() / java.lang.Math.max(1, rows * ROW_H)));
    }

    /**
     * Centres the thumb on localY and maps its place along the free track to a scroll offset. With
     * 6 rows the thumb is 60 px and the free track 31 px, so localY 115.5 gives ratio 0.5 and
     * scroll round(23.5) = 24. Points past either end give 0 or maxScroll.
     */
    public static int scrollTo(double localY, int rows) {
        int thumb = thumbHeight(rows);
        double ratio = (localY - SCROLL.y() - thumb / 2.0) / java.lang.Math.max(1, SCROLL.h() - thumb);
        return (int) java.lang.Math.round(java.lang.Math.max(0, java.lang.Math.min(1, ratio)) * maxScroll(rows));
    }

    /**
     * A result is a miss if its id is no_luck in any case, if its icon is a barrier whatever
     * follows the first #, or if its rarity reads Miss once colour codes are removed.
     */
    public static boolean isMiss(String id, String icon, String rarity) {
        return "no_luck".equalsIgnoreCase(id)
                || "minecraft:barrier".equals((icon == null ? "" : icon).split("#", 2)[0])
                || clean(rarity).equalsIgnoreCase("Miss");
    }

    public static OpenSpinS2C.Entry resultEntry(List<OpenSpinS2C.Entry> roster, SpinResultS2C result) {
        OpenSpinS2C.Entry match = null;
        for (OpenSpinS2C.Entry entry : roster)
            if (entry.id().equals(result.id)) {
                match = entry;
                break;
            }
        // A blank result id falls back to the roster position, and that entry replaces any id
        // match from the loop.
        if (result.id.isBlank() && result.index >= 0 && result.index < roster.size())
            match = roster.get(result.index);
        // Each text field the server left blank is filled from the matched roster entry, while
        // chance and owned come only from the match and default to 0 and false when none is found.
        return new OpenSpinS2C.Entry(
                result.id.isBlank() && match != null ? match.id() : result.id,
                result.name.isBlank() && match != null ? match.name() : result.name,
                result.icon.isBlank() && match != null ? match.icon() : result.icon,
                result.rarity.isBlank() && match != null ? match.rarity() : result.rarity,
                match == null ? 0.0f : match.chance(),
                match != null && match.owned());
    }

    public static String clean(String text) {
        // Removes two-character colour and format codes led by § or &, then trims whitespace, so
        // "&6Rare " becomes "Rare"; null gives an empty string.
        return text == null ? "" : text.replaceAll("[§&][0-9a-fk-orA-FK-OR]", "").strip();
    }
}
