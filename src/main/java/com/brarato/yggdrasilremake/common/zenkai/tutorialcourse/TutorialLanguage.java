/*
 * Translates English tutorial strings into Portuguese, Spanish or French using JSON catalogs,
 * loaded once per language code on first use. A lookup tries an exact key, then a per-catalog
 * cache, then templates built from keys containing {name} or %s placeholders. The first template
 * that matches fills the translation with the captured text. Hits and misses are both cached, and
 * the cache is emptied whenever it reaches 512 entries.
 */
package com.brarato.yggdrasilremake.common.zenkai.tutorialcourse;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Tutorial text localization with exact and wildcard template lookups. */
public final class TutorialLanguage {
    private static final Pattern TOKEN = Pattern.compile("\\{([A-Za-z][A-Za-z0-9_]*)\\}|%s");
    private static final Map<String, Catalog> CATALOGS = new ConcurrentHashMap<>();
    private record Template(Pattern match, String translated, List<String> tokens) {}
    private record Catalog(Map<String, String> exact, List<Template> templates, Map<String, String> resolved) {}

    private TutorialLanguage() {}

    /**
     * Only the part before the first - or _ counts. For example, "pt-BR" gives "pt", "ca_ES" gives
     * "es", and "de" gives "en".
     */
    public static String codeForLocale(String locale) {
        if (locale == null || locale.isBlank()) return "en";
        String language = locale.trim().toLowerCase(Locale.ROOT).replace('-', '_').split("_", 2)[0];
        return switch (language) {
            case "pt" -> "pt";
            case "es", "ca", "gl", "ast" -> "es";
            case "fr" -> "fr";
            default -> "en";
        };
    }

    public static String translate(String locale, String source) {
        if (source == null || source.isEmpty()) return source;
        String code = codeForLocale(locale);
        // English is the source language, so no catalog is ever loaded for it.
        if ("en".equals(code)) return source;
        Catalog catalog = CATALOGS.computeIfAbsent(code, TutorialLanguage::load);
        String exact = catalog.exact().get(source);
        if (exact != null) return exact;
        String cached = catalog.resolved().get(source);
        if (cached != null) return cached;
        // Templates are tried in catalog key order and the first full match wins.
        for (Template template : catalog.templates()) {
            Matcher match = template.match().matcher(source);
            if (!match.matches()) continue;
            String result = template.translated();
            // Token i fills from group i+1. Each %s replaces only the first remaining %s, so
            // repeated %s fill left to right, while a {name} token replaces every copy of itself.
            // Example: key "Kill {n} mobs" with value "Mate {n} mobs" turns "Kill 5 mobs" into
            // "Mate 5 mobs".
            for (int i = 0; i < template.tokens().size(); ++i) {
                String token = template.tokens().get(i);
                String value = match.group(i + 1);
                result = "%s".equals(token) ? result.replaceFirst("%s", Matcher.quoteReplacement(value))
                    : result.replace(token, value);
            }
            remember(catalog, source, result);
            return result;
        }
        // Misses are cached too, so a repeated untranslatable string skips the template scan.
        remember(catalog, source, source);
        return source;
    }
    private static void remember(Catalog catalog, String source, String translated) {
        // The whole cache is dropped at 512 entries rather than evicting one.
        if (catalog.resolved().size() >= 512) catalog.resolved().clear();
        catalog.resolved().put(source, translated);
    }

    /**
     * The second file is read after the first, so its value wins for a key both define.
     */
    private static Catalog load(String code) {
        Map<String, String> entries = new LinkedHashMap<>();
        read("/assets/zenkaismp/zlang/" + code + ".json", entries);
        read("/assets/zenkaiextra/tutorial/" + code + ".json", entries);
        List<Template> templates = new ArrayList<>();
        for (var entry : entries.entrySet()) {
            Matcher token = TOKEN.matcher(entry.getKey());
            // Literal text between tokens is quoted, and each token becomes a lazy group of 1 to
            // 2048 chars. \A and \z force a whole-string match, and DOTALL lets placeholders span
            // newlines.
            List<String> tokens = new ArrayList<>(); StringBuilder expression = new StringBuilder("\\A");
            int from = 0;
            while (token.find()) {
                expression.append(Pattern.quote(entry.getKey().substring(from, token.start())))
                    .append("(.{1,2048}?)");
                tokens.add(token.group()); from = token.end();
            }
            // Keys without placeholders are served only by the exact map.
            if (tokens.isEmpty()) continue;
            expression.append(Pattern.quote(entry.getKey().substring(from))).append("\\z");
            templates.add(new Template(Pattern.compile(expression.toString(), Pattern.DOTALL), entry.getValue(),
                List.copyOf(tokens)));
        }
        return new Catalog(Map.copyOf(entries), List.copyOf(templates), new ConcurrentHashMap<>());
    }
    private static void read(String path, Map<String, String> entries) {
        try (InputStream input = TutorialLanguage.class.getResourceAsStream(path)) {
            // A missing resource adds nothing, and the other file still loads.
            if (input == null) return;
            JsonElement json = JsonParser.parseReader(new InputStreamReader(input,
                StandardCharsets.UTF_8));
            if (!json.isJsonObject()) return;
            for (var entry : json.getAsJsonObject().entrySet()) {
                // Non-string values are skipped.
                if (!entry.getValue().isJsonPrimitive() || !entry.getValue().getAsJsonPrimitive().isString())
                    continue;
                String key = entry.getKey(); String value = entry.getValue().getAsString();
                entries.put(key, value);
                // Also register the variant with & color codes turned into section signs.
                entries.put(key.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1"),
                    value.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1"));
            }
        } catch (IOException | RuntimeException ignored) {
            // Missing or malformed catalogs are skipped.
        }
    }
}
