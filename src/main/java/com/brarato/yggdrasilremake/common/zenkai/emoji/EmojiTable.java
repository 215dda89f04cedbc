package com.brarato.yggdrasilremake.common.zenkai.emoji;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * Tabela de emoji carregada de um TSV embutido no jar.
 *
 * <p>Leitura lazy: a primeira consulta chama {@link #ensureLoaded()}, que abre
 * {@code /assets/zenkaiextra/emoji/emoji.tsv} <b>do jar</b>.
 *
 * <p>Falha de leitura só gera um erro no log e degrada pra emoji desligado.
 */
public final class EmojiTable {

    /**
     * Resource path is absolute, so it resolves from the jar root rather than from this class's
     * package.
     */
    private static final String RESOURCE = "/assets/zenkaiextra/emoji/emoji.tsv";

    private EmojiTable() {}

    /** Uma entrada do picker. O primeiro de {@code names} é o mostrado/sugerido. */
    public record Entry(String glyph, String text, int category, int sort, boolean variant, List<String> names) {
        public String name() {
            return names.isEmpty() ? "?" : names.get(0);
        }
    }

    /**
     * The maps and lists are written only inside the synchronized load. Volatile means a thread
     * that reads loaded as true also sees them filled, so reads after that take no lock.
     */
    private static volatile boolean loaded;
    private static final Map<String, Entry> BY_NAME = new HashMap<>();
    /** Lookup pelo texto unificado de sequências de mais de um code point. */
    private static final Map<String, Entry> BY_SEQUENCE = new HashMap<>();
    /** Primeiros code points possíveis de uma sequência de mais de um code
     *  point — permite pular no mesmo código quando não é início de nada. */
    private static final Set<Integer> SEQUENCE_STARTS = new HashSet<>();
    /** Lookup pelo code point do glifo. */
    private static final Map<Integer, Entry> BY_GLYPH = new HashMap<>();
    private static final List<Entry> ALL = new ArrayList<>();
    private static final List<String> CATEGORIES = new ArrayList<>();
    /**
     * Length is in UTF-16 chars, with a floor of 2. Reading raises it to the longest sequence
     * text, for example "1F44D-1F3FD" gives 4.
     */
    private static int longestSequence = 2;

    /**
     * Double-checked load. loaded is set even when reading throws, so a missing or broken resource
     * is tried only once. Rows read before the failure stay in the maps.
     */
    private static void ensureLoaded() {
        if (loaded) return;
        synchronized (EmojiTable.class) {
            if (loaded) return;
            try (InputStream in = EmojiTable.class.getResourceAsStream(RESOURCE)) {
                if (in == null) {
                    throw new IllegalStateException(RESOURCE + " ausente no jar");
                }
                read(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                LoggerFactory.getLogger("ZenkaiExtra/Emoji").error(
                        "Falha lendo {} — emoji desligado nesta sessao.", RESOURCE, e);
            }
            loaded = true;
        }
    }

    /**
     * Columns: glyph code point in hex, unified text as hex code points joined by '-', category,
     * sort, variant flag ("1" means true), then comma-separated names.
     */
    private static void read(BufferedReader reader) throws Exception {
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty()) continue;
            // A comment line holding "categorias:" appends its '|'-separated names, so "#
            // categorias: A|B" adds "A" and "B". Several such lines keep appending.
            if (line.charAt(0) == '#') {
                int at = line.indexOf("categorias:");
                if (at >= 0) {
                    Collections.addAll(CATEGORIES, line.substring(at + "categorias:".length()).trim().split("\\|"));
                }
                continue;
            }
            String[] cols = line.split("\t");
            // Short rows are skipped quietly. A non-hex or non-integer field throws instead, which
            // ends the whole load at that row.
            if (cols.length < 6) continue;
            int glyphCp = Integer.parseInt(cols[0], 16);
            String glyph = new String(Character.toChars(glyphCp));
            String text = fromUnified(cols[1]);
            List<String> names = List.of(cols[5].split(","));
            Entry entry = new Entry(glyph, text, Integer.parseInt(cols[2]), Integer.parseInt(cols[3]),
                    "1".equals(cols[4]), names);
            ALL.add(entry);
            BY_GLYPH.put(glyphCp, entry);
            for (String name : names) {
                // On a duplicate name the first row keeps it. BY_GLYPH instead keeps the last row
                // for a given code point.
                BY_NAME.putIfAbsent(name, entry);
            }
            // Only a text that differs from the glyph counts as a sequence, and its first code
            // point is indexed so canonicalize can skip other starts cheaply.
            if (!text.equals(glyph)) {
                BY_SEQUENCE.put(text, entry);
                SEQUENCE_STARTS.add(text.codePointAt(0));
                longestSequence = Math.max(longestSequence, text.length());
            }
        }
        // Ordem do picker: categoria, depois a posição dentro dela.
        ALL.sort((a, b) -> a.category() != b.category() ? Integer.compare(a.category(), b.category())
                : Integer.compare(a.sort(), b.sort()));
    }

    /**
     * Example: "1F1E7-1F1F7" becomes two code points, which take four chars.
     */
    private static String fromUnified(String unified) {
        StringBuilder sb = new StringBuilder(4);
        for (String part : unified.split("-")) {
            sb.appendCodePoint(Integer.parseInt(part, 16));
        }
        return sb.toString();
    }

    public static boolean available() {
        ensureLoaded();
        return !ALL.isEmpty();
    }
    public static Entry byName(String name) {
        ensureLoaded();
        // The argument is lowercased but names are stored as read, so only names written in lower
        // case in the TSV can match.
        return BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }

    public static Entry byGlyph(int codepoint) {
        ensureLoaded();
        return BY_GLYPH.get(codepoint);
    }

    /** Entrada pelo texto de uma sequência multi-código. */
    public static Entry bySequence(String text) {
        ensureLoaded();
        return BY_SEQUENCE.get(text);
    }

    /** True quando o code point pode iniciar uma sequência multi-código. */
    public static boolean startsSequence(int codepoint) {
        ensureLoaded();
        return SEQUENCE_STARTS.contains(codepoint);
    }

    /** Tamanho (em chars UTF-16, no formato unificado) da maior sequência. */
    public static int longestSequence() {
        ensureLoaded();
        return longestSequence;
    }

    public static List<Entry> all() {
        ensureLoaded();
        return Collections.unmodifiableList(ALL);
    }

    public static List<String> categories() {
        ensureLoaded();
        return Collections.unmodifiableList(CATEGORIES);
    }

    /** Acha entradas cujo nome começa com {@code prefix}; depois delas, as que
     *  só contêm {@code prefix}. Sem ranking de "mais usado": dentro de cada
     *  grupo a ordem é a do picker (categoria → lista). */
    public static List<Entry> search(String prefix, int limit, boolean includeVariants) {
        ensureLoaded();
        String q = prefix.toLowerCase(Locale.ROOT);
        // An empty query returns nothing instead of every entry.
        if (q.isEmpty()) return List.of();
        List<Entry> starts = new ArrayList<>();
        List<Entry> contains = new ArrayList<>();
        for (Entry e : ALL) {
            if (e.variant() && !includeVariants) continue;
            boolean hitStart = false, hitAny = false;
            for (String name : e.names()) {
                if (name.startsWith(q)) { hitStart = true; break; }
                if (name.contains(q)) hitAny = true;
            }
            if (hitStart) starts.add(e); else if (hitAny) contains.add(e);
            // Scanning stops as soon as starts is full, so contains holds only matches found
            // before that point.
            if (starts.size() >= limit) break;
        }
        if (starts.size() >= limit) return starts.subList(0, limit);
        for (Entry e : contains) {
            if (starts.size() >= limit) break;
            starts.add(e);
        }
        return starts;
    }
}
