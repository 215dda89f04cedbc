// Stand-in for Minecraft's net.minecraft.client.gui.components.MultilineTextField (a real multi-line text value with cursor and selection).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;

/**
 * Text is inserted without Minecraft's filtering of disallowed characters. Line and line-count
 * values ignore wrapping at the width, whereas Minecraft counts the wrapped display lines. Keys
 * other than the five handled ones return false; Minecraft also handles up/down, home/end and the
 * copy, cut, paste and select-all shortcuts, and sets the selecting flag from Shift first.
 */
public class MultilineTextField {
    public static final int NO_CHARACTER_LIMIT = Integer.MAX_VALUE;
    private final Font font;
    private final int width;
    private String value = "";
    private int cursor;
    private int selectCursor;
    private boolean selecting;
    private int characterLimit = NO_CHARACTER_LIMIT;
    private Consumer<String> valueListener = s -> { };
    private Runnable cursorListener = () -> { };

    public MultilineTextField(Font font, int width) {
        this.font = font;
        this.width = width;
    }

    /** setCharacterLimit */
    public void m_239312_(int limit) { this.characterLimit = limit; }
    /** setValueListener */
    public void m_239272_(Consumer<String> l) { this.valueListener = l; }
    /** setCursorListener */
    public void m_239257_(Runnable r) { this.cursorListener = r; }

    /** setValue */
    public void m_240158_(String text) {
        this.value = truncate(text);
        this.cursor = value.length();
        this.selectCursor = cursor;
        onValueChange();
    }

    /** value */
    public String m_239618_() { return value; }

    /** insertText */
    public void m_240015_(String text) {
        if (text.isEmpty() && !m_239344_()) return;
        int a = Math.min(cursor, selectCursor), b = Math.max(cursor, selectCursor);
        String add = text;
        if (characterLimit != NO_CHARACTER_LIMIT) {
            int room = characterLimit - (value.length() - (b - a));
            if (add.length() > room) add = add.substring(0, Math.max(0, room));
        }
        this.value = new StringBuilder(value).replace(a, b, add).toString();
        this.cursor = a + add.length();
        this.selectCursor = cursor;
        onValueChange();
    }

    /** deleteText */
    public void m_239475_(int count) {
        if (!m_239344_()) selectCursor = Math.max(0, Math.min(value.length(), cursor + count));
        m_240015_("");
    }

    /** cursor */
    public int m_239456_() { return cursor; }
    /** setSelecting */
    public void m_239950_(boolean s) { this.selecting = s; }
    /** hasSelection */
    public boolean m_239344_() { return selectCursor != cursor; }
    /** getSelectedText */
    public String m_240059_() {
        int a = Math.min(cursor, selectCursor), b = Math.max(cursor, selectCursor);
        return value.substring(a, b);
    }
    /** seekCursor */
    public void m_239797_(Whence whence, int pos) {
        switch (whence) {
            case ABSOLUTE -> cursor = pos;
            case RELATIVE -> cursor += pos;
            case END -> cursor = value.length() + pos;
        }
        cursor = Math.max(0, Math.min(value.length(), cursor));
        cursorListener.run();
        if (!selecting) selectCursor = cursor;
    }
    /** getLineAtCursor: index of the line that holds the cursor (line breaks only). */
    public int m_239268_() {
        int line = 0;
        for (int i = 0; i < cursor && i < value.length(); i++) if (value.charAt(i) == '\n') line++;
        return line;
    }
    /** getLineCount */
    public int m_239340_() {
        int n = 1;
        for (int i = 0; i < value.length(); i++) if (value.charAt(i) == '\n') n++;
        return n;
    }
    /** keyPressed */
    public boolean m_239712_(int key) {
        switch (key) {
            case 259: m_239475_(-1); return true;
            case 261: m_239475_(1); return true;
            case 257: case 335: m_240015_("\n"); return true;
            case 262: m_239797_(Whence.RELATIVE, 1); return true;
            case 263: m_239797_(Whence.RELATIVE, -1); return true;
            default: return false;
        }
    }

    private String truncate(String s) {
        return characterLimit != NO_CHARACTER_LIMIT && s.length() > characterLimit ? s.substring(0, characterLimit) : s;
    }

    private void onValueChange() {
        valueListener.accept(value);
        cursorListener.run();
    }
}
