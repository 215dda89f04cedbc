// Stand-in for Minecraft's net.minecraft.client.gui.components.MultiLineEditBox (text held in a real MultilineTextField, field f_238540_; drawing is a no-op).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lacks Minecraft's click handling and cursor listener, so a click never moves the text cursor and
 * moving the cursor never scrolls it into view.
 */
public class MultiLineEditBox extends AbstractScrollWidget {
    private final Font font;
    private final Component placeholder;
    /** textField */
    private final MultilineTextField f_238540_;

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
        this.f_238540_ = new MultilineTextField(font, width - 8);
    }

    /** setCharacterLimit */
    public void m_239313_(int limit) { f_238540_.m_239312_(limit); }
    /** setValueListener */
    public void m_239273_(Consumer<String> listener) { f_238540_.m_239272_(listener); }
    /** setValue */
    public void m_240159_(String value) { f_238540_.m_240158_(value); }
    /** getValue */
    public String m_239249_() { return f_238540_.m_239618_(); }

    @Override
    public void m_168797_(NarrationElementOutput output) { }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_()) return false;
        f_238540_.m_239950_(Screen.m_96638_());
        if (f_238540_.m_239712_(keyCode)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.f_93624_ && m_93696_() && codePoint >= ' ' && codePoint != 127 && codePoint != '\u00a7') {
            f_238540_.m_240015_(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    protected void m_239197_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    @Override
    protected int m_239019_() { return 9 * f_238540_.m_239340_(); }

    @Override
    protected boolean m_239656_() { return (double) f_238540_.m_239340_() > m_239045_(); }

    @Override
    protected double m_239725_() { return 4.5D; }

    /** getDisplayableLineCount */
    private double m_239045_() { return (double) (f_93619_ - m_240012_()) / 9.0D; }
}
