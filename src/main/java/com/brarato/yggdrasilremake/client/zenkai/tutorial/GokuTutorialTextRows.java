/*
 * Computes highlight rectangles for tutorial targets out of lists of rectangles already laid out
 * on screen. linha joins a label with the text boxes that follow it on the same row. uc joins a
 * button, a counter at a fixed offset from it and an optional cost row built by linha. clip trims
 * a rectangle to the screen. Offsets are multiplied by the GUI scale, and invalid input makes each
 * public method return null.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class GokuTutorialTextRows {
    private GokuTutorialTextRows() {}

    /**
     * Keeps texts on the label's row: y within the tolerance, height within 1 pixel, and starting
     * between label.x and the limit. It then sorts them and stretches the right edge across them
     * until a gap is too wide. For example, with scale 2 and rightReach 111, the limit is label.x
     * + 222, the tolerance is 2 and the largest allowed gap is 80.
     */
    public static GokuTutorialLayout.Rect linha(GokuTutorialLayout.Rect label, List<GokuTutorialLayout.Rect> texts,
            float scale, int rightReach) {
        if (!valid(label) || texts == null || !validScale(scale) || rightReach <= 0) return null;
        int limit = label.x() + Math.round(rightReach * scale);
        // Rounding can leave no room, for example rightReach 1 at scale 0.4 rounds to 0, so null
        // is returned instead of an empty row.
        if (limit <= label.x()) return null;
        List<GokuTutorialLayout.Rect> row = new ArrayList<>();
        int tolerance = Math.max(1, Math.round(scale));
        for (GokuTutorialLayout.Rect r : texts) {
            if (!valid(r) || Math.abs(r.y() - label.y()) > tolerance
                    || Math.abs(r.h() - label.h()) > 1 || r.x() < label.x() || r.x() >= limit) continue;
            row.add(r);
        }
        // Sorting by x lets the gap test below walk the row left to right and stop at the first
        // wide gap.
        row.sort(Comparator.comparingInt(GokuTutorialLayout.Rect::x));
        int right = Math.min(label.right(), limit);
        int bottom = label.bottom();
        for (GokuTutorialLayout.Rect r : row) {
            // Breaking rather than skipping means that texts after a wide gap are dropped even
            // when they sit close to each other.
            if (r.x() - right > Math.round(40 * scale)) break;
            right = Math.min(limit, Math.max(right, r.right()));
            bottom = Math.max(bottom, r.bottom());
        }
        // At scale 2 the border is 2, so the result starts 2 pixels up and left of the label and
        // is 4 pixels wider and taller than the joined row.
        int border = Math.max(1, Math.round(scale));
        return new GokuTutorialLayout.Rect(label.x() - border, label.y() - border,
                right - label.x() + border * 2, bottom - label.y() + border * 2);
    }

    /**
     * Returns null unless a counter lies at (48, 15) scaled from the button. The cost label at
     * (15, 5) is optional: when it is missing, linha gets null and returns null, so only the
     * button and counter are joined.
     */
    public static GokuTutorialLayout.Rect uc(GokuTutorialLayout.Rect button,
            List<GokuTutorialLayout.Rect> costLabels, List<GokuTutorialLayout.Rect> counters,
            List<GokuTutorialLayout.Rect> texts, float scale) {
        if (!valid(button) || counters == null || texts == null || !validScale(scale)) return null;
        GokuTutorialLayout.Rect count = perto(counters, button, 48, 15, scale);
        if (count == null) return null;
        GokuTutorialLayout.Rect costLabel = perto(costLabels, button, 15, 5, scale);
        GokuTutorialLayout.Rect costRow = linha(costLabel, texts, scale, 111);
        int border = Math.max(1, Math.round(scale));
        int left = button.x() - border;
        int top = button.y() - border;
        int right = Math.max(button.right(), count.right()) + border;
        int bottom = Math.max(button.bottom(), count.bottom()) + border;
        if (costRow != null) {
            left = Math.min(left, costRow.x());
            top = Math.min(top, costRow.y());
            right = Math.max(right, costRow.right());
            bottom = Math.max(bottom, costRow.bottom());
        }
        // Caps the width whatever the cost row reached, for example at scale 1 the right edge is
        // at most button.x + 127.
        right = Math.min(right, button.x() + Math.round(126 * scale) + border);
        return new GokuTutorialLayout.Rect(left, top, right - left, bottom - top);
    }

    /**
     * Returns the first valid candidate whose corner is within 1 pixel of the scaled offset, so
     * list order decides between near duplicates.
     */
    private static GokuTutorialLayout.Rect perto(List<GokuTutorialLayout.Rect> candidates,
            GokuTutorialLayout.Rect button, int dx, int dy, float scale) {
        if (candidates == null) return null;
        int x = button.x() + Math.round(dx * scale);
        int y = button.y() + Math.round(dy * scale);
        for (GokuTutorialLayout.Rect r : candidates) {
            if (valid(r) && Math.abs(r.x() - x) <= 1 && Math.abs(r.y() - y) <= 1) return r;
        }
        return null;
    }

    /**
     * The right and bottom edges are summed in long so that a huge width cannot wrap around. A
     * rectangle wholly off screen yields null.
     */
    public static GokuTutorialLayout.Rect clip(GokuTutorialLayout.Rect r, int width, int height) {
        if (!valid(r) || width <= 0 || height <= 0) return null;
        long left = Math.max(0, r.x());
        long top = Math.max(0, r.y());
        long right = Math.min((long) width, (long) r.x() + r.w());
        long bottom = Math.min((long) height, (long) r.y() + r.h());
        return right <= left || bottom <= top ? null : new GokuTutorialLayout.Rect((int) left, (int) top,
                (int) (right - left), (int) (bottom - top));
    }

    private static boolean valid(GokuTutorialLayout.Rect r) {
        return r != null && r.w() > 0 && r.h() > 0;
    }

    private static boolean validScale(float scale) {
        // Rejects NaN, infinities, zero, negative scales and any scale up to 0.01.
        return Float.isFinite(scale) && scale > .01F;
    }
}
