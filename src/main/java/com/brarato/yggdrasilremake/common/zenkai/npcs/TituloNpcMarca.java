package com.brarato.yggdrasilremake.common.zenkai.npcs;

import java.util.Locale;

/**
 * Carimbo de título embutido no nome do NPC: {@link #MARCA} seguida de
 * {@code tema|altura|escala|rotulo|texto[|dica]}.
 */
public final class TituloNpcMarca {

    private TituloNpcMarca() {}

    /** Início do carimbo (caractere da Private Use Area). */
    public static final char MARCA = '\uE0A8';

    public static final float ESCALA_PADRAO = 0.05F;

    /** Título lido do carimbo. */
    public record Titulo(String tema, float altura, float escala, String rotulo, String texto, String dica) { }

    /** Monta o carimbo sem dica. */
    public static String montar(String tema, double altura, double escala, String rotulo, String texto) {
        // An empty dica adds no sixth field.
        return montar(tema, altura, escala, rotulo, texto, "");
    }

    /** Monta o carimbo; escala não positiva vira {@link #ESCALA_PADRAO}. */
    public static String montar(String tema, double altura, double escala, String rotulo, String texto, String dica) {
        String d = limpo(dica);
        // Each text field loses '|' and the marker, so it cannot shift fields when read back.
        // Example: ("Ouro", 2.5, 0, "R", "Oi") gives the marker followed by
        // ouro|2.500|0.0500|R|Oi.
        return MARCA + limpo(tema).toLowerCase(Locale.ROOT)
                + "|" + String.format(Locale.ROOT, "%.3f", altura)
                + "|" + String.format(Locale.ROOT, "%.4f", escala > 0 ? escala : ESCALA_PADRAO)
                + "|" + limpo(rotulo) + "|" + limpo(texto)
                + (d.isEmpty() ? "" : "|" + d);
    }

    /** Lê um carimbo válido (altura finita, limitada a 0-64, escala em (0, 1], texto não vazio); {@code null} se inválido. */
    public static Titulo ler(String nome) {
        if (nome == null || nome.length() < 2 || nome.charAt(0) != MARCA) return null;
        // Limit 6 keeps any further '|' inside the last field.
        String[] p = nome.substring(1).split("\\|", 6);
        if (p.length < 5 || p[4].isBlank()) return null;
        try {
            float altura = Float.parseFloat(p[1]);
            float escala = Float.parseFloat(p[2]);
            // NaN and infinities fail isFinite, so they are rejected along with any escala outside
            // (0, 1].
            if (!Float.isFinite(altura) || !Float.isFinite(escala) || escala <= 0 || escala > 1) return null;
            // An out-of-range height is clamped, not rejected: 100 becomes 64 and -3 becomes 0.
            return new Titulo(p[0], Math.max(0, Math.min(64, altura)), escala, p[3], p[4],
                    p.length > 5 ? p[5] : "");
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** O nome com o carimbo trocado pelo texto visível; sem carimbo válido, o nome inteiro. */
    public static String semCarimbo(String nome) {
        if (nome == null) return "";
        int i = nome.indexOf(MARCA);
        if (i < 0) return nome;
        // Only the first marker counts. Text before it is kept, and the stamp is replaced by its
        // texto.
        Titulo t = ler(nome.substring(i));
        return t == null ? nome : nome.substring(0, i) + t.texto();
    }

    /** Remove separadores e a marca, e apara espaços. */
    private static String limpo(String s) {
        return s == null ? "" : s.replace("|", "").replace(String.valueOf(MARCA), "").trim();
    }
}
