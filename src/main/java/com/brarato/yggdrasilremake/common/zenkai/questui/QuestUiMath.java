/*
 * Pure helpers for the quest screen: capping reference stat values, turning them into per-class
 * recommended targets, shortening large numbers with suffixes, and modelling a scrollbar. Scroll
 * keeps content and viewport sizes, so sizes must be called before thumb, top and drag give useful
 * values.
 */
package com.brarato.yggdrasilremake.common.zenkai.questui;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class QuestUiMath {

    public static final List<String> STATS = List.of("str", "skp", "res", "vit", "pwr", "ene");

    public static final long RECOMMENDED_CAP = 10_000_000L;
    /**
     * Picked so the cap survives recommended's 1.2 factor: 8,333,333.33 × 1.2 = 9,999,999.996,
     * which rounds up to exactly RECOMMENDED_CAP.
     */
    public static final double REFERENCE_CAP = 8.33333333E06;

    private QuestUiMath() {
    }

    public static Map<String, Double> capReference(Map<String, Double> reference) {
        Map<String, Double> result = new LinkedHashMap<>();
        reference.forEach((stat, value) ->
                result.put(stat, value != null && value > REFERENCE_CAP ? Double.valueOf(REFERENCE_CAP) : value));
        return result;
    }

    public static Map<String, Long> recommended(Map<String, Double> reference, String playerClass) {
        // "Martial_Artist" and "martial artist" both become "martialartist". A null class becomes
        // the empty string and so returns an empty map.
        String cls = playerClass == null ? ""
                : playerClass.toLowerCase(Locale.ROOT).replace("_", "").replace(" ", "");

        if (!List.of("warrior", "berserker", "martialartist", "spiritualist", "paladin", "tank", "cleric", "unversed").contains(cls)) {
            return Map.of();
        }

        Map<String, Long> result = new LinkedHashMap<>();
        for (String stat : STATS) {
            String source = stat;
            // These classes read their targets from swapped stats; a spiritualist's str target
            // comes from the reference pwr.
            if (cls.equals("spiritualist") || cls.equals("cleric")) {
                source = switch (stat) {
                    case "str" -> "pwr";
                    case "pwr" -> "str";
                    case "res" -> "ene";
                    case "ene" -> "res";
                    default -> stat;
                };
            } else if (cls.equals("martialartist")) {
                source = switch (stat) {
                    case "str" -> "skp";
                    case "skp" -> "str";
                    default -> stat;
                };
            }

            double value = reference.getOrDefault(source, 0d);
            // Missing, NaN, infinite and non-positive sources are left out, so the result can hold
            // fewer than six stats.
            if (!Double.isFinite(value) || value <= 0) {
                continue;
            }

            // BigDecimal keeps the decimal product exact before rounding up: 1000.1 gives 1200.12,
            // which becomes 1201. 9,000,000 gives 10,800,000, which is capped to 10,000,000.
            result.put(stat, BigDecimal.valueOf(value)
                    .multiply(new BigDecimal("1.2"))
                    .min(BigDecimal.valueOf(RECOMMENDED_CAP))
                    .setScale(0, RoundingMode.CEILING)
                    .longValue());
        }
        return result;
    }

    public static String compact(long value) {
        if (value < 1000) {
            return Long.toString(value);
        }

        String[] suffix = {"", "K", "M", "B", "T", "Q"};
        double n = value;
        int unit = 0;
        // 1,234,567 is divided twice to 1.234567 with unit M, then rounded to 1.2, giving "1.2M".
        // Negative values never get here.
        while (n >= 1000.0 && unit < suffix.length - 1) {
            n /= 1000.0;
            unit++;
        }

        n = Math.round(n * 10.0) / 10.0;
        // Rounding can reach 1000 again: 999,960 becomes 999.96K, rounds to 1000.0 and is moved up
        // to 1.0M.
        if (n >= 1000.0 && unit < suffix.length - 1) {
            n /= 1000.0;
            unit++;
        }

        // stripTrailingZeros turns 1.0 into "1", and toPlainString keeps 10.0 as "10" rather than
        // exponent form.
        return BigDecimal.valueOf(n).stripTrailingZeros().toPlainString() + suffix[unit];
    }

    public static double clamp(double value, double min, double max) {
        // The upper bound is never below min, so clamp(5, 0, -3) returns 0.
        return Math.max(min, Math.min(Math.max(min, max), value));
    }

    public static final class Scroll {

        public double offset;
        private double content;
        private double viewport;

        public void sizes(double content, double viewport) {
            this.content = Math.max(0, content);
            this.viewport = Math.max(0, viewport);
            // Re-clamps the offset so that shrinking content cannot leave it past the new maximum.
            offset = clamp(offset, 0, max());
        }

        public double max() {
            return Math.max(0, content - viewport);
        }

        public double thumb() {
            if (max() == 0) {
                return viewport;
            }
            // The thumb is proportional but at least 12 and at most the viewport: content 300 with
            // viewport 100 gives 33.3.
            return Math.min(viewport, Math.max(12, viewport * viewport / content));
        }

        public double top() {
            if (max() == 0) {
                return 0;
            }
            // With the thumb at 33.3, an offset of 100 out of a maximum of 200 puts the thumb top
            // at 0.5 × 66.7 = 33.3.
            return offset / max() * (viewport - thumb());
        }

        public void move(double delta) {
            offset = clamp(offset + delta, 0, max());
        }

        public void drag(double thumbTop) {
            // When the thumb fills the track, there is nothing to scroll and no room to divide by.
            if (viewport <= thumb()) {
                offset = 0;
                return;
            }
            // Inverts top: a thumb top of 33.3 gives a fraction of 0.5 and an offset of 100.
            offset = clamp(thumbTop / (viewport - thumb()), 0, 1) * max();
        }
    }
}
