/*
 * Turns profile data into display text and drawing: race and class ids become localized labels and
 * colors, second counts become play-time and "ago" strings, and money and counts are sized to fit.
 * It also cleans, truncates and wraps user text, and draws small pixel icons. Every method is
 * static and shares no state. Ids pass through chave before matching, so case and surrounding
 * whitespace are ignored, and an unknown id falls back to its own lowercased text with underscores
 * turned into spaces.
 */
package com.brarato.yggdrasilremake.client.zenkai.profile;

import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonKit;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Style;

public final class ProfileKit {

    private ProfileKit() {}

    /**
     * Null or blank ids give "", which racaEClasse treats as absent; " Frost_Demon " normalizes to
     * "frost_demon", matches no case and comes back as "frost demon".
     */
    public static String raca(String id) {
        final String k = chave(id);
        return switch (k) {
            case "" -> "";
            case "human" -> ClientLang.t("HUMAN");
            case "saiyan" -> ClientLang.t("SAIYAN");
            case "namekian" -> ClientLang.t("NAMEKIAN");
            case "frostdemon" -> ClientLang.t("FROST DEMON");
            case "bioandroid" -> ClientLang.t("BIO-ANDROID");
            case "majin" -> ClientLang.t("MAJIN");
            default -> k.replace('_', ' ');
        };
    }

    /**
     * Same matching and fallback rules as raca, over the class ids.
     */
    public static String classe(String id) {
        final String k = chave(id);
        return switch (k) {
            case "" -> "";
            case "warrior" -> ClientLang.t("WARRIOR");
            case "spiritualist" -> ClientLang.t("SPIRITUALIST");
            case "martialartist" -> ClientLang.t("MARTIAL ARTIST");
            case "berserker" -> ClientLang.t("BERSERKER");
            case "paladin" -> ClientLang.t("PALADIN");
            case "tank" -> ClientLang.t("TANK");
            case "cleric" -> ClientLang.t("CLERIC");
            case "unversed" -> ClientLang.t("UNVERSED");
            default -> k.replace('_', ' ');
        };
    }

    /**
     * Null, blank or unknown ids all get TEXT_SECONDARY.
     */
    public static int corDaRaca(String id) {
        return switch (chave(id)) {
            case "saiyan" -> KitUi.LARANJA;
            case "namekian" -> DungeonKit.GOOD;
            case "human" -> KitUi.AZUL_CLARO;
            case "frostdemon" -> KitUi.ROXO;
            case "bioandroid" -> KitUi.AMARELO;
            case "majin" -> DungeonKit.PVP;
            default -> KitUi.TEXT_SECONDARY;
        };
    }

    /**
     * Skips the separator when either label is empty, so ("saiyan", null) yields only the race
     * label and two empty ids yield "".
     */
    public static String racaEClasse(String raca, String classe) {
        final String r = raca(raca);
        final String c = classe(classe);
        if (r.isEmpty()) return c;
        if (c.isEmpty()) return r;
        return r + "  -  " + c;
    }

    /**
     * Locale.ROOT keeps lowercasing the same whatever the default locale is, so the switch keys
     * always match.
     */
    private static String chave(String id) {
        return id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Shows only the two largest units. For example, 90061 s gives d=1, h=(3661)/3600=1 and
     * m=61/60=1, so the result is "1D 1H". Negative input is clamped, so it reads "0M".
     */
    public static String tempoDeJogo(long segundos) {
        final long s = Math.max(0L, segundos);
        final long d = s / 86400L;
        final long h = (s % 86400L) / 3600L;
        final long m = (s % 3600L) / 60L;
        if (d > 0L) return d + "D " + h + "H";
        if (h > 0L) return h + "H " + m + "M";
        return m + "M";
    }

    /**
     * Integer division truncates, so 7199 s reads as 1H and 7200 s as 2H; negatives count as "just
     * now".
     */
    public static String atras(long segundos) {
        final long s = Math.max(0L, segundos);
        if (s < 60L) return ClientLang.t("JUST NOW");
        if (s < 3600L) return (s / 60L) + "M " + ClientLang.t("AGO");
        if (s < 86400L) return (s / 3600L) + "H " + ClientLang.t("AGO");
        return (s / 86400L) + "D " + ClientLang.t("AGO");
    }

    // Full amount when it fits in maxW, otherwise the compact form.
    public static String dinheiro(Font font, long valor, int maxW) {
        // A negative amount is treated as unavailable. The compact fallback is returned without
        // measuring it again.
        if (valor < 0) return ClientLang.t("N/A");
        final String cheio = "$" + KitUi.fmtNum(valor);
        return KitUi.w(font, cheio) <= maxW ? cheio : "$" + DungeonKit.compact(valor);
    }

    /**
     * Negatives become 0; 99999 prints in full, while 100000 and above use the compact form.
     */
    public static String contagem(int n) {
        final int v = Math.max(0, n);
        return v < 100_000 ? KitUi.fmtNum(v) : DungeonKit.compact(v);
    }

    // Strips formatting codes and control characters (except newlines).
    public static String limpar(String texto) {
        if (texto == null || texto.isEmpty()) return "";
        final int n = texto.length();
        int i = 0;
        while (i < n && !proibido(texto.charAt(i))) i++;
        if (i == n) return texto;
        final StringBuilder out = new StringBuilder(n);
        out.append(texto, 0, i);
        for (; i < n; i++) {
            final char c = texto.charAt(i);
            if (!proibido(c)) out.append(c);
        }
        return out.toString();
    }

    private static boolean proibido(char c) {
        // Forbidden are the section sign, DEL, and every character below space except newline, so
        // tabs and carriage returns are removed too.
        return c == '\u00A7' || c == '\u007F' || (c < ' ' && c != '\n');
    }

    public static String previa(Font font, String texto, int maxW) {
        // Newlines become spaces so the preview stays on one line.
        final String t = limpar(texto).replace('\n', ' ').trim();
        if (t.isEmpty() || font.m_92895_(t) <= maxW) return t;
        // Space for ".." is reserved before cutting; Math.max keeps the budget from going negative
        // when maxW is narrower than "..".
        return font.m_92834_(t, Math.max(0, maxW - font.m_92895_("..")))
                .trim() + "..";
    }

    /**
     * Expects text already passed through limpar. Each range the font splitter reports becomes one
     * line; null or empty text gives an empty list.
     */
    public static List<String> quebrar(Font font, String limpo, int maxW) {
        final List<String> out = new ArrayList<>();
        if (limpo == null || limpo.isEmpty()) return out;
        font.m_92865_().m_92364_(limpo, maxW, Style.f_131099_, false,
                (style, de, ate) -> out.add(limpo.substring(de, ate)));
        return out;
    }

    // Draws a 7x7 pixel star and returns its width.
    public static int estrela(GuiGraphics g, int x, int y, int cor) {
        g.m_280509_(x + 3, y,     x + 4, y + 2, cor);
        g.m_280509_(x,     y + 2, x + 7, y + 3, cor);
        g.m_280509_(x + 1, y + 3, x + 6, y + 4, cor);
        g.m_280509_(x + 2, y + 4, x + 5, y + 5, cor);
        g.m_280509_(x + 1, y + 5, x + 3, y + 6, cor);
        g.m_280509_(x + 4, y + 5, x + 6, y + 6, cor);
        g.m_280509_(x + 1, y + 6, x + 2, y + 7, cor);
        g.m_280509_(x + 5, y + 6, x + 6, y + 7, cor);
        return 7;
    }

    // Draws a 7-pixel-wide heart and returns its width.
    public static int coracao(GuiGraphics g, int x, int y, int cor) {
        g.m_280509_(x + 1, y,     x + 3, y + 1, cor);
        g.m_280509_(x + 4, y,     x + 6, y + 1, cor);
        g.m_280509_(x,     y + 1, x + 7, y + 3, cor);
        g.m_280509_(x + 1, y + 3, x + 6, y + 4, cor);
        g.m_280509_(x + 2, y + 4, x + 5, y + 5, cor);
        g.m_280509_(x + 3, y + 5, x + 4, y + 6, cor);
        return 7;
    }
}
