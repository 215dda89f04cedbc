package com.brarato.yggdrasilremake.common.zenkai.net;

/**
 * Utilitários de fio dos pacotes de perfil e de lore: textos cortados antes do
 * {@code writeUtf} (que recusa texto acima do limite) e inteiros lidos presos a uma faixa.
 */
public final class ProfileWire {

    private ProfileWire() {}

    /**
     * O texto com no máximo {@code max} caracteres; null vira "". Um par surrogate nunca é
     * partido ao meio.
     */
    public static String cut(String texto, int max) {
        if (texto == null || max <= 0) return "";
        if (texto.length() <= max) return texto;
        int fim = max;
        // A high surrogate left as the last char would turn into '?' on the wire, so the cut moves
        // one char back and drops the whole pair.
        if (Character.isHighSurrogate(texto.charAt(fim - 1))) fim--;
        // At most max chars, each at most 3 UTF-8 bytes, which is the byte limit writeUtf applies
        // for that max.
        return texto.substring(0, fim);
    }

    /**
     * {@code valor} preso a [min, max]. Example: clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10)
     * gives 0.
     */
    public static int clamp(int valor, int min, int max) {
        return valor < min ? min : Math.min(valor, max);
    }
}
