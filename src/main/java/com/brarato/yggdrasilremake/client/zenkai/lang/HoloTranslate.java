package com.brarato.yggdrasilremake.client.zenkai.lang;

import net.minecraft.network.chat.Component;

/**
 * Thin client-side wrapper that pipes a {@link Component} through {@link ClientLang#translateLine}
 * line by line. Returns a NEW literal Component when any line changed, otherwise the original
 * {@code text} as-is (also when there is no active translation or the text is empty).
 */
public final class HoloTranslate {
    private HoloTranslate() {}

    public static Component translate(Component text) {
        if (text == null) return null;
        // No translation active means the component is returned without being read.
        if (!ClientLang.hasTranslation()) return text;
        String raw = text.getString();
        if (raw.isEmpty()) return text;
        // Traduz cada linha pelo mesmo fluxo das outras superfícies.
        String[] lines = raw.split("\n", -1);
        boolean changed = false;
        for (int i = 0; i < lines.length; i++) {
            String translated = translateLine(lines[i]);
            if (!translated.equals(lines[i])) {
                lines[i] = translated;
                changed = true;
            }
        }
        // Returning the same instance keeps the original style and siblings when no line changed.
        if (!changed) return text;
        // Perde o Style do root; as cores embutidas (§codes no corpo) sobrevivem na string.
        return Component.m_237113_(String.join("\n", lines));
    }

    /** Tradução de LINHA: {@link ClientLang#translateLine}. */
    private static String translateLine(String line) {
        return ClientLang.translateLine(line);
    }
}
