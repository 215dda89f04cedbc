package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Maps authored shorthand tokens to the DragonMineZ UI labels. */
public final class TutorialNativeLabels {
    private static final String PREFIX = "gui.dragonminez.character_stats.";
    private TutorialNativeLabels() {}

    /**
     * Tokens that are kept are listed before stat symbols. A bare symbol matches only when no
     * letter, digit or _ touches it and no ':', '.' or '/' comes before it, so "STRONG" and
     * "a.STR" stay unchanged. UC matches here and always becomes 'x'. TPS does not match here,
     * though key() accepts it.
     */
    private static final Pattern DISPLAY_TOKEN = Pattern.compile(
        "\\{[^{}]*}|%[^%\\s]+%|/[\\p{Alnum}_:./-]+|(?<![\\p{Alnum}_:./])(?:STR|SKP|RES|VIT|PWR|ENE|TP|TPC|UC)(?![\\p{Alnum}_])");

    public static String key(String id) {
        if (id == null) return null;
        // Matching ignores case. TP and TPS share the tps key.
        return switch (id.toUpperCase(Locale.ROOT)) {
            case "STR" -> PREFIX + "str";
            case "SKP" -> PREFIX + "skp";
            case "RES" -> PREFIX + "res";
            case "VIT" -> PREFIX + "vit";
            case "PWR" -> PREFIX + "pwr";
            case "ENE" -> PREFIX + "ene";
            case "TP", "TPS" -> PREFIX + "tps";
            case "TPC" -> PREFIX + "tpc";
            default -> null;
        };
    }

    /** Native label for the id, or the id itself when the lookup gives nothing usable
     *  (null, blank or the key itself). {@code UC} is always 'x'. */
    public static String label(String id, Function<String, String> lookup) {
        if (id == null) return "";
        if ("UC".equalsIgnoreCase(id)) return "x";
        String key = key(id);
        if (key == null || lookup == null) return id;
        String translated = lookup.apply(key);
        return translated == null || translated.isBlank() || translated.equals(key) ? id : translated;
    }

    /** Replaces stat symbols in the text with their native labels. {@code {costLabel}}
     *  becomes the TPC label; other brace, percent and slash tokens are kept as they are. */
    public static String display(String text, Function<String, String> lookup) {
        // Null becomes "", and empty text is returned as it is.
        if (text == null || text.isEmpty()) return text == null ? "" : text;
        Matcher m = DISPLAY_TOKEN.matcher(text);
        StringBuffer out = new StringBuffer(text.length());
        while (m.find()) {
            String token = m.group();
            String replacement = "{costLabel}".equals(token) ? label("TPC", lookup)
                : token.startsWith("{") || token.startsWith("%") || token.startsWith("/") ? token : label(token, lookup);
            // Quoting keeps '$' or '\' in a translated label from being read as a group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
