// Stand-in for Minecraft's net.minecraft.client.resources.language.LanguageManager (the selected language code).
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    /** getSelected */
    public String m_264236_() { return selected; }
    /** setSelected */
    public void m_264110_(String code) { this.selected = code; }
}
