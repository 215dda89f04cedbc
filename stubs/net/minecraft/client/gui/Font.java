// Stand-in for Minecraft's net.minecraft.client.gui.Font (count-based widths: 6 px a character, formatting codes skipped; drawing is a no-op).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    /** Width of one character in this stand-in. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;
    /** lineHeight, as some call sites name it */
    public final int f_92667_ = 9;
    /** lineHeight, as some call sites name it */
    public final int f_92659_ = 9;
    /** lineHeight, as some call sites name it */
    public final int f_92713_ = 9;

    private final StringSplitter splitter = new StringSplitter((cp, style) -> CHAR_WIDTH);

    /** Counts the printed characters of a string (section-sign codes skipped). */
    static int count(String s) {
        if (s == null) return 0;
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7' && i + 1 < s.length()) { i++; continue; }
            if (Character.isLowSurrogate(c)) continue;
            n++;
        }
        return n;
    }

    /** width(String) */
    public int m_92895_(String text) { return count(text) * CHAR_WIDTH; }
    /** width(FormattedText) */
    public int m_92852_(FormattedText text) { return text == null ? 0 : m_92895_(text.getString()); }
    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence text) { return m_92895_(StringSplitter.plain(text)); }

    /** plainSubstrByWidth */
    public String m_92834_(String text, int maxWidth) { return splitter.m_92410_(text, maxWidth, Style.f_131099_); }
    /** substrByWidth */
    public FormattedText m_92854_(FormattedText text, int maxWidth) { return FormattedText.m_130775_(m_92834_(text.getString(), maxWidth)); }
    /** split */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (FormattedText line : splitter.m_92414_(text, maxWidth, Style.f_131099_)) {
            out.add(StringSplitter.sequence(line.getString()));
        }
        return out;
    }
    /** getSplitter */
    public StringSplitter m_92865_() { return splitter; }

    /** drawInBatch(String, ...) */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return (int) x + m_92895_(text);
    }
    /** drawInBatch(Component, ...) */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return (int) x + m_92852_(text);
    }
    /** drawInBatch8xOutline */
    public void m_168645_(FormattedCharSequence text, float x, float y, int color, int outlineColor, Matrix4f pose, MultiBufferSource buffers, int light) {
    }

    public static enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
