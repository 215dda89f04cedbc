// Stand-in for Minecraft's net.minecraft.client.StringSplitter (plain word wrap by a per-character width).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class StringSplitter {
    final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    /** plainIndexAtWidth */
    public int m_92360_(String text, int maxWidth, Style style) {
        float w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            // Each UTF-16 char is measured on its own, so a surrogate pair is counted twice; the
            // game measures by code point.
            w += widthProvider.m_92515_(c, style);
            if (w > maxWidth) return i;
        }
        return text.length();
    }

    /** plainHeadByWidth */
    public String m_92410_(String text, int maxWidth, Style style) {
        return text.substring(0, m_92360_(text, maxWidth, style));
    }

    /** splitLines(String, width, style, keepTrailingSpace, consumer): word wrap, also at line breaks. */
    public void m_92364_(String text, int maxWidth, Style style, boolean keepSpace, LinePosConsumer out) {
        int start = 0;
        int n = text.length();
        while (start <= n) {
            int nl = text.indexOf('\n', start);
            int lineEnd = nl < 0 ? n : nl;
            int pos = start;
            while (pos < lineEnd) {
                int fit = pos + m_92360_(text.substring(pos, lineEnd), maxWidth, style);
                if (fit >= lineEnd) {
                    out.m_92385_(style, pos, lineEnd);
                    pos = lineEnd;
                    break;
                }
                int brk = text.lastIndexOf(' ', fit);
                if (brk <= pos) brk = Math.max(fit, pos + 1);
                int end = brk;
                out.m_92385_(style, pos, keepSpace && end < lineEnd && text.charAt(end) == ' ' ? end + 1 : end);
                pos = end;
                while (pos < lineEnd && text.charAt(pos) == ' ') pos++;
            }
            if (pos == start && lineEnd == start) out.m_92385_(style, start, start);
            if (nl < 0) break;
            start = nl + 1;
        }
    }

    /** splitLines(FormattedText, width, style) */
    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        String s = text == null ? "" : text.getString();
        // Styles are lost: each line is a plain literal cut from the flat string, while the game
        // keeps the style of every part of the text.
        m_92364_(s, maxWidth, style, false, (st, from, to) -> lines.add(FormattedText.m_130775_(s.substring(from, to))));
        return lines;
    }

    /** The plain text of a sequence (via its accept). */
    public static String plain(FormattedCharSequence seq) {
        if (seq == null) return "";
        StringBuilder b = new StringBuilder();
        seq.m_13731_((index, style, codePoint) -> { b.appendCodePoint(codePoint); return true; });
        return b.toString();
    }

    /** A sequence over a plain string. */
    public static FormattedCharSequence sequence(String s) {
        return sink -> {
            for (int i = 0; i < s.length(); i++) {
                if (!sink.m_6411_(i, Style.f_131099_, s.charAt(i))) return false;
            }
            return true;
        };
    }

    @FunctionalInterface
    public interface WidthProvider {
        /** getWidth */
        float m_92515_(int codePoint, Style style);
    }

    @FunctionalInterface
    public interface LinePosConsumer {
        /** accept */
        void m_92385_(Style style, int start, int end);
    }
}
