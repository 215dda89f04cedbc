// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox (a real single-line text value: typing, backspace/delete, cursor keys, paste; drawing is a no-op).
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class EditBox extends AbstractWidget implements Renderable {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean isEditable = true;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 14737632;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;
    /**
     * Hint, text color and formatter are stored but never read, since nothing is drawn, unlike
     * Minecraft's EditBox.
     */
    private BiFunction<String, Integer, FormattedCharSequence> formatter;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this(font, x, y, width, height, null, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, EditBox previous, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        if (previous != null) m_94144_(previous.m_94155_());
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    /** setFormatter */
    public void m_94149_(BiFunction<String, Integer, FormattedCharSequence> formatter) { this.formatter = formatter; }

    /** setValue */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            m_94209_(false);
            m_94208_(cursorPos);
            onValueChange(this.value);
        }
    }

    /** getValue */
    public String m_94155_() { return value; }
    /** getHighlighted */
    public String m_94173_() {
        int a = Math.min(cursorPos, highlightPos), b = Math.max(cursorPos, highlightPos);
        return value.substring(a, b);
    }
    /** setFilter */
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /** insertText */
    public void m_94164_(String text) {
        int a = Math.min(cursorPos, highlightPos), b = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (a - b);
        String add = filterText(text);
        if (room < add.length()) add = add.substring(0, Math.max(0, room));
        String next = new StringBuilder(value).replace(a, b, add).toString();
        if (filter.test(next)) {
            this.value = next;
            m_94196_(a + add.length());
            m_94208_(cursorPos);
            onValueChange(value);
        }
    }

    private static String filterText(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) if (c != '\u00a7' && c >= ' ' && c != 127) b.append(c);
        return b.toString();
    }

    private void onValueChange(String v) {
        if (responder != null) responder.accept(v);
    }

    /** deleteText / deleteChars */
    public void m_94180_(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) { m_94164_(""); return; }
        // Steps by UTF-16 chars, so Backspace or Delete next to a surrogate pair removes only half
        // of it, while Minecraft's EditBox steps by code points.
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int a = Math.min(target, cursorPos), b = Math.max(target, cursorPos);
        if (a == b) return;
        String next = new StringBuilder(value).delete(a, b).toString();
        if (filter.test(next)) {
            this.value = next;
            m_94192_(a, false);
            onValueChange(value);
        }
    }

    /** getCursorPosition */
    public int m_94207_() { return cursorPos; }
    /** moveCursor */
    public void m_94188_(int delta, boolean select) { m_94192_(cursorPos + delta, select); }
    /** moveCursorTo */
    public void m_94192_(int pos, boolean select) {
        m_94196_(pos);
        if (!select) m_94208_(cursorPos);
    }
    /** setCursorPosition */
    public void m_94196_(int pos) { this.cursorPos = Math.max(0, Math.min(value.length(), pos)); }
    /** moveCursorToStart */
    public void m_94198_(boolean select) { m_94192_(0, select); }
    /** moveCursorToEnd */
    public void m_94209_(boolean select) { m_94192_(value.length(), select); }
    /** setHighlightPos */
    public void m_94208_(int pos) { this.highlightPos = Math.max(0, Math.min(value.length(), pos)); }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) return false;
        boolean shift = Screen.m_96638_();
        if (Screen.m_96634_(keyCode)) { m_94192_(value.length(), false); m_94208_(0); return true; }
        if (Screen.m_96632_(keyCode)) { Minecraft.m_91087_().f_91068_.m_90911_(m_94173_()); return true; }
        if (Screen.m_96630_(keyCode)) { if (isEditable) m_94164_(Minecraft.m_91087_().f_91068_.m_90876_()); return true; }
        if (Screen.m_96628_(keyCode)) {
            Minecraft.m_91087_().f_91068_.m_90911_(m_94173_());
            if (isEditable) m_94164_("");
            return true;
        }
        // Ctrl is never checked here, so Ctrl+Backspace, Ctrl+Delete and Ctrl+arrow act on one
        // char, where Minecraft's EditBox acts on whole words.
        switch (keyCode) {
            case 259: if (isEditable) m_94180_(-1); return true;
            case 261: if (isEditable) m_94180_(1); return true;
            case 262: m_94188_(1, shift); return true;
            case 263: m_94188_(-1, shift); return true;
            case 268: m_94198_(shift); return true;
            case 269: m_94209_(shift); return true;
            default: return false;
        }
    }

    /** canConsumeInput */
    public boolean m_94204_() { return m_94213_() && m_93696_() && isEditable; }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_94204_()) return false;
        if (codePoint >= ' ' && codePoint != 127 && codePoint != '\u00a7') {
            if (isEditable) m_94164_(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // No horizontal scroll offset is added, so the cursor lands as if the text began at the
        // left edge even when its start is scrolled out of view; Minecraft's EditBox adds the
        // index of the first shown char.
        int rel = (int) mouseX - m_252754_() - (bordered ? 4 : 0);
        m_94192_(font == null ? value.length() : font.m_92834_(value, Math.max(0, rel)).length(), Screen.m_96638_());
    }

    @Override
    public void m_7435_(net.minecraft.client.sounds.SoundManager soundManager) { }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    @Override
    protected void m_168797_(NarrationElementOutput output) { }

    /** setMaxLength */
    public void m_94199_(int max) {
        this.maxLength = max;
        if (value.length() > max) { value = value.substring(0, max); onValueChange(value); }
    }
    /** setBordered */
    public void m_94182_(boolean b) { this.bordered = b; }
    /** setTextColor */
    public void m_94202_(int color) { this.textColor = color; }
    /** isVisible */
    public boolean m_94213_() { return f_93624_; }
    /** setVisible */
    public void m_94194_(boolean v) { this.f_93624_ = v; }
    /** setHint */
    public void m_257771_(Component hint) { this.hint = hint; }

    @Override
    public void m_93692_(boolean focused) {
        if (canLoseFocus || focused) super.m_93692_(focused);
    }
}
