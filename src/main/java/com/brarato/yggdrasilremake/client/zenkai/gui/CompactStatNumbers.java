/*
 * Recognizes a stat string made of an optional "x" prefix, a number with optional comma grouping
 * and decimals, and an optional "g" tail (optionally followed by a negative percent) or " x"
 * multiplier tail. Magnitudes of 1000 or more are rewritten to one decimal place with a K to Qi
 * suffix, keeping the prefix, a leading plus and the tail. Strings that don't match, or that are
 * below 1000, come back unchanged with abbreviated false. Bounds gives the rectangle used to
 * hit-test drawn text.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Formats finite decimal-string stat values for inline display, with exact full-value fallback. */
public final class CompactStatNumbers {
    private static final Pattern VALUE = Pattern.compile(
            "^(x?)([+-]?(?:\\d{1,3}(?:,\\d{3})+|\\d+)(?:\\.\\d+)?)"
                    + "(g(?: -\\d+(?:\\.\\d+)?%)?| x[+-]?\\d+(?:\\.\\d+)?)?$");
    private static final BigDecimal THOUSAND = new BigDecimal("1000");
    private static final BigDecimal[] SCALES = {
            THOUSAND,
            new BigDecimal("1000000"),
            new BigDecimal("1000000000"),
            new BigDecimal("1000000000000"),
            new BigDecimal("1000000000000000"),
            new BigDecimal("1000000000000000000")
    };
    private static final String[] SUFFIXES = {"K", "M", "B", "T", "Qa", "Qi"};

    private CompactStatNumbers() {}

    public record Display(String compact, String full, boolean abbreviated) {}

    public static Display format(String full) {
        if (full == null) return new Display(null, null, false);
        Matcher match = VALUE.matcher(full);
        if (!match.matches()) return new Display(full, full, false);

        BigDecimal value = new BigDecimal(match.group(2).replace(",", ""));
        BigDecimal magnitude = value.abs();
        if (magnitude.compareTo(THOUSAND) < 0) return new Display(full, full, false);

        int scale = 0;
        while (scale + 1 < SCALES.length && magnitude.compareTo(SCALES[scale + 1]) >= 0) scale++;
        // Rounding can reach 1000 of the current unit: 999,950 becomes 1000.0K, so it moves up to
        // 1.0M and shows as 1M; at Qi there is no higher unit, so larger values stay in Qi.
        BigDecimal rounded = value.divide(SCALES[scale], 1, RoundingMode.HALF_UP);
        if (scale + 1 < SCALES.length && rounded.abs().compareTo(THOUSAND) >= 0) {
            scale++;
            rounded = value.divide(SCALES[scale], 1, RoundingMode.HALF_UP);
        }
        // BigDecimal keeps a minus sign but drops a plus, so for +1,500 the plus is re-added to
        // give +1.5K.
        String sign = match.group(2).startsWith("+") ? "+" : "";
        String tail = match.group(3) == null ? "" : match.group(3);
        return new Display(
                match.group(1) + sign + rounded.stripTrailingZeros().toPlainString() + SUFFIXES[scale] + tail,
                full, true);
    }

    public record Bounds(int x, int y, int width, int height) {
        public boolean contains(int mouseX, int mouseY) {
            // Half-open on the right and bottom edges; a zero or negative size never contains any
            // point.
            return width > 0 && height > 0
                    && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }

        public static Bounds text(int anchorX, int y, int width, int height, boolean centered) {
            // Centering uses integer halving: anchor 100 with width 31 gives x = 85.
            return new Bounds(centered ? anchorX - width / 2 : anchorX, y, width, height);
        }
    }
}
