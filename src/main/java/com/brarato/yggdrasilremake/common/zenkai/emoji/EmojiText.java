package com.brarato.yggdrasilremake.common.zenkai.emoji;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Conversão de shortcodes ({@code :nome:}) em glifos e normalização/filtragem
 * dos emoji do TSV ({@link EmojiTable}).
 *
 * <p>Além dos nomes do TSV, um mapa {@code custom} opcional (chave
 * {@code :nome:}) fornece substituições próprias; ele é consultado antes da
 * tabela.
 */
public final class EmojiText {

    /** Limite de comprimento do nome de um shortcode ({@code :nome:}). */
    private static final int MAX_NAME = 40;

    private EmojiText() {}

    /** Expande shortcodes: primeiro o mapa {@code custom}, depois a tabela do TSV.
     *  {@code custom} e {@code blocked} podem ser {@code null}. */
    public static String expand(String body, Map<String, String> custom, Set<String> blocked) {
        return expand(body, custom, blocked, true);
    }

    /** Like {@link #expand(String, Map, Set)} but allows disabling the built-in
     *  TSV table resolution. */
    public static String expand(String body, Map<String, String> custom, Set<String> blocked, boolean useTable) {
        // Hot path: sem ':' não há shortcode algum.
        if (body.indexOf(':') < 0) {
            return body;
        }
        StringBuilder out = new StringBuilder(body.length());
        int i = 0, n = body.length();
        while (i < n) {
            char c = body.charAt(i);
            if (c != ':') {
                out.append(c);
                i++;
                continue;
            }
            // A shortcode ends at the very next ':', so names can never contain ':'.
            int end = body.indexOf(':', i + 1);
            if (end < 0) {
                out.append(body, i, n); // ':' sem par — resto vai literal.
                break;
            }
            String name = body.substring(i + 1, end);
            String replacement = resolve(name, custom, blocked, useTable);
            if (replacement == null) {
                // The failed ':' pair may still close a real shortcode. In "a:b c:smile:", ":b c:"
                // fails on the space, so scanning resumes and ":smile:" expands.
                out.append(c); // Não é shortcode — consome só este ':' e reexamina.
                i++;
            } else {
                out.append(replacement);
                i = end + 1; // continua depois do ':' de fechamento.
            }
        }
        return out.toString();
    }

    private static String resolve(String name, Map<String, String> custom, Set<String> blocked, boolean useTable) {
        // A name of 1 to MAX_NAME chars is allowed. "::" is kept as literal text.
        if (name.isEmpty() || name.length() > MAX_NAME) {
            return null;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '+' || c == '-';
            if (!ok) {
                return null;
            }
        }
        // Custom keys include the colons and are case-sensitive. They are checked before useTable
        // and blocked, so neither one affects a custom replacement.
        String custom0 = custom == null ? null : custom.get(":" + name + ":");
        if (custom0 != null) {
            return custom0;
        }
        if (!useTable) {
            return null;
        }
        // The blocklist check here uses the lowercased shortcode name.
        String lower = name.toLowerCase(Locale.ROOT);
        if (blocked != null && blocked.contains(lower)) {
            return null;
        }
        EmojiTable.Entry entry = EmojiTable.byName(lower);
        return entry == null ? null : entry.glyph();
    }

    /** Reduz sequências multi-código do TSV ao glifo único da entrada,
     *  preferindo a sequência mais longa. Rodar ANTES do {@link #enforce},
     *  pra que a sequência inteira seja contada/filtrada como um glifo.
     *  Sequência que não bate com nada do TSV passa igual. */
    public static String canonicalize(String body) {
        if (body.isEmpty() || !EmojiTable.available()) {
            return body;
        }
        StringBuilder out = null;
        int i = 0, n = body.length();
        int max = EmojiTable.longestSequence();
        while (i < n) {
            int cp = body.codePointAt(i);
            int width = Character.charCount(cp);
            if (EmojiTable.startsSequence(cp)) {
                int limit = Math.min(n, i + max);
                // The longest candidate is tried first. Because end must exceed i + width, a lone
                // code point is never looked up as a sequence.
                for (int end = limit; end > i + width; end--) {
                    EmojiTable.Entry hit = EmojiTable.bySequence(body.substring(i, end));
                    if (hit != null) {
                        if (out == null) {
                            // The builder is created lazily, so input with nothing to replace
                            // comes back as the same String instance.
                            out = new StringBuilder(n).append(body, 0, i);
                        }
                        out.append(hit.glyph());
                        i = end;
                        // width 0 marks that a sequence was consumed. The copy below is skipped
                        // because i has already moved past it.
                        width = 0;
                        break;
                    }
                }
                if (width == 0) {
                    continue; // sequência colapsada — i já avançou
                }
            }
            if (out != null) {
                out.append(body, i, i + width);
            }
            i += width;
        }
        return out == null ? body : out.toString();
    }

    /** Mantém só as primeiras {@code maxPerMessage} ocorrências de glifos do TSV,
     *  pela ordem de aparição; as seguintes são descartadas. {@code maxPerMessage}
     *  negativo desliga o cap. Os glifos com algum nome em {@code blocked} são
     *  sempre descartados e não contam para o cap. Códigos fora do TSV nunca
     *  contam. */
    public static String enforce(String body, int maxPerMessage, Set<String> blocked) {
        if (body.isEmpty() || !EmojiTable.available()) {
            return body;
        }
        StringBuilder out = null;
        int kept = 0, n = body.length();
        for (int i = 0; i < n;) {
            int cp = body.codePointAt(i);
            int width = Character.charCount(cp);
            EmojiTable.Entry entry = EmojiTable.byGlyph(cp);
            boolean drop = false;
            if (entry != null) {
                if (blocked != null && !blocked.isEmpty() && isBlocked(entry, blocked)) {
                    drop = true;
                } else if (maxPerMessage >= 0 && ++kept > maxPerMessage) {
                    drop = true;
                }
            }
            if (drop) {
                if (out == null) {
                    out = new StringBuilder(n).append(body, 0, i);
                }
            } else if (out != null) {
                out.append(body, i, i + width);
            }
            i += width;
        }
        return out == null ? body : out.toString();
    }

    /** Checa se algum nome do emoji está na blocklist. */
    private static boolean isBlocked(EmojiTable.Entry entry, Set<String> blocked) {
        for (String name : entry.names()) {
            // Names are compared exactly as stored, without lowercasing.
            if (blocked.contains(name)) return true;
        }
        return false;
    }

    /** Conta quantos glifos do TSV o texto carrega. Códigos fora do TSV não
     *  contam. */
    public static int count(String body) {
        if (body.isEmpty() || !EmojiTable.available()) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < body.length();) {
            int cp = body.codePointAt(i);
            if (EmojiTable.byGlyph(cp) != null) {
                total++;
            }
            i += Character.charCount(cp);
        }
        return total;
    }

    /** Troca cada glifo do TSV pelo seu texto unificado, quando este difere do
     *  glifo. */
    public static String toPlainText(String body) {
        if (body.isEmpty() || !EmojiTable.available()) {
            return body;
        }
        StringBuilder out = null;
        int i = 0, n = body.length();
        while (i < n) {
            int cp = body.codePointAt(i);
            int width = Character.charCount(cp);
            EmojiTable.Entry entry = EmojiTable.byGlyph(cp);
            if (entry != null && !entry.text().equals(entry.glyph())) {
                if (out == null) {
                    out = new StringBuilder(body.length()).append(body, 0, i);
                }
                out.append(entry.text());
            } else if (out != null) {
                out.append(body, i, i + width);
            }
            i += width;
        }
        return out == null ? body : out.toString();
    }

    /** Verifica se um code point faz parte de um emoji composto (modificadores,
     *  ZWJ, variação). Usado para detectar sequências como face+skin tone que
     *  o canonicalizador não colapsa. */
    private static boolean isEmojiPart(int cp) {
        // These are the variation selector U+FE0F, the zero-width joiner, the combining keycap,
        // and the five skin-tone modifiers.
        return cp == 0xFE0F || cp == 0x200D || cp == 0x20E3 || (cp >= 0x1F3FB && cp <= 0x1F3FF);
    }

    /** Detecta se o texto contém algum emoji: glifo TSV ou parte composta. */
    public static boolean hasEmoji(String body) {
        if (body == null || body.isEmpty() || !EmojiTable.available()) return false;
        // Canonicalizing first collapses a known sequence to one glyph, so it can match byGlyph as
        // a single code point.
        String canon = canonicalize(body);
        for (int i = 0; i < canon.length();) {
            int cp = canon.codePointAt(i);
            int width = Character.charCount(cp);
            if (EmojiTable.byGlyph(cp) != null || isEmojiPart(cp)) {
                return true;
            }
            i += width;
        }
        return false;
    }

    /** Remove glifos do TSV (e partes compostas) do texto, preservando o resto.
     *  Sem nada a remover, devolve o texto original. */
    public static String strip(String body) {
        if (body == null || body.isEmpty() || !EmojiTable.available()) return body;
        String canon = canonicalize(body);
        StringBuilder out = null;
        for (int i = 0; i < canon.length();) {
            int cp = canon.codePointAt(i);
            int width = Character.charCount(cp);
            if (EmojiTable.byGlyph(cp) != null || isEmojiPart(cp)) {
                if (out == null) {
                    out = new StringBuilder(canon.length()).append(canon, 0, i);
                }
                i += width;
            } else {
                if (out != null) {
                    out.append(canon, i, i + width);
                }
                i += width;
            }
        }
        // When nothing was removed, the original body is returned, not the canonicalized text.
        return out == null ? body : out.toString();
    }

    /** Pipeline completo: expande shortcodes, cola sequências em glifos e filtra.
     *  Equivalente a
     *  {@code enforce(canonicalize(expand(body, custom, blocked)), maxPerMessage, blocked)}. */
    public static String apply(String body, Map<String, String> custom, int maxPerMessage, Set<String> blocked) {
        // blocked is applied twice: expand checks the lowercased shortcode name, and enforce
        // checks each glyph's TSV names.
        return enforce(canonicalize(expand(body, custom, blocked)), maxPerMessage, blocked);
    }

}
