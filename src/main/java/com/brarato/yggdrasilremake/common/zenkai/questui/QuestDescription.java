/*
 * Splits a quest description into an optional recommended-stats header and the story text after
 * it. parse first strips § formatting codes and normalizes line endings, then looks for the whole
 * header at the very start. It reads the header's rows into a map keyed by lowercase stat name. A
 * bad number, a non-positive value or a repeated stat drops the map, and the full text is kept as
 * the story.
 */
package com.brarato.yggdrasilremake.common.zenkai.questui;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public record QuestDescription(Map<String, Double> reference, String story) {
    /**
     * Anchored with \A, so a header later in the text is ignored; group 1 holds only the stat
     * rows, and the two fixed closing lines must also match.
     */
    private static final Pattern BLOCK = Pattern.compile(
            "\\A\\s*[»>]?[ \\t]*RECOMMENDED STATS[ \\t]*\\n((?:(?:STR|SKP|PWR|VIT|RES|ENE)[ \\t]+[0-9,]+[ \\t]+\\(min[ \\t]+[0-9,]+\\)[ \\t]*\\n)+)Minimum is 80%\\. You can try below it,[ \\t]*\\nnothing here blocks you\\.[ \\t]*(?:\\n|\\z)",
            Pattern.CASE_INSENSITIVE);
    /**
     * Captures the stat and its first number only, so in "STR 1,200 (min 960)" the value is 1,200.
     */
    private static final Pattern ROW = Pattern.compile("(?m)^(STR|SKP|PWR|VIT|RES|ENE)[ \\t]+([0-9,]+)", Pattern.CASE_INSENSITIVE);

    public QuestDescription {
        reference = Map.copyOf(reference);
    }

    public static QuestDescription parse(String description) {
        String plain = description == null ? "" : description.replaceAll("(?i)§[0-9A-FK-OR]", "").replace("\r\n", "\n").strip();
        Matcher block = BLOCK.matcher(plain);
        if (!block.find()) return new QuestDescription(Map.of(), plain);
        Map<String, Double> values = new LinkedHashMap<>();
        Matcher row = ROW.matcher(block.group(1));
        while (row.find()) {
            double value;
            // Commas are removed first, so "1,200" becomes 1200.0; a row of only commas becomes an
            // empty string and fails here.
            try { value = Double.parseDouble(row.group(2).replace(",", ""));
            } catch (NumberFormatException ignored) { return new QuestDescription(Map.of(), plain); }
            // put returns the earlier value when a stat repeats, so two STR rows reject the whole
            // header.
            if (!Double.isFinite(value) || value <= 0 || values.put(row.group(1).toLowerCase(Locale.ROOT), value) != null)
                return new QuestDescription(Map.of(), plain);
        }
        return new QuestDescription(values, plain.substring(block.end()).strip());
    }
}
