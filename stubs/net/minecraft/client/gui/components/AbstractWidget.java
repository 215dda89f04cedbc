// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget (bounds, message, active/visible, click handling; drawing is a no-op).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Here defaultButtonNarrationText and setTooltipDelay have empty bodies, so narration stays empty
 * and the delay is ignored; Minecraft's versions add the title and usage narration and store the
 * delay.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener, LayoutElement, NarratableEntry {
    /** width */
    protected int f_93618_;
    /** height */
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;
    /** isHovered */
    protected boolean f_93622_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getHeight */
    @Override
    public int m_93694_() { return f_93619_; }
    /** getWidth */
    @Override
    public int m_5711_() { return f_93618_; }
    /** setWidth */
    public void m_93674_(int width) { this.f_93618_ = width; }
    /** setHeight (Forge) */
    public void setHeight(int height) { this.f_93619_ = height; }
    /** getX */
    @Override
    public int m_252754_() { return x; }
    /** getY */
    @Override
    public int m_252907_() { return y; }
    /** setX */
    @Override
    public void m_252865_(int x) { this.x = x; }
    /** setY */
    @Override
    public void m_253211_(int y) { this.y = y; }

    /** render: updates the hover state, then renderWidget. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        this.f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        // No tooltip update follows renderWidget, so a tooltip given to setTooltip is stored but
        // never shown, while Minecraft's render refreshes it after drawing the widget.
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** setTooltip */
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }
    /** setTooltipDelay */
    public void m_257427_(int delay) { }

    /** updateNarration */
    @Override
    public void m_142291_(NarrationElementOutput output) { m_168797_(output); }
    /** updateWidgetNarration */
    protected abstract void m_168797_(NarrationElementOutput output);
    /** defaultButtonNarrationText */
    protected void m_168802_(NarrationElementOutput output) { }
    /** narrationPriority */
    @Override
    public NarrationPriority m_142684_() {
        if (focused) return NarrationPriority.FOCUSED;
        return f_93622_ ? NarrationPriority.HOVERED : NarrationPriority.NONE;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) { }
    /** onRelease */
    public void m_7691_(double mouseX, double mouseY) { }
    /** onDrag */
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) { }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (this.f_93623_ && this.f_93624_ && m_7972_(button) && m_93680_(mouseX, mouseY)) {
            // The playDownSound called here has an empty body; Minecraft's version plays the
            // button click sound.
            m_7435_(Minecraft.m_91087_().m_91106_());
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (m_7972_(button)) {
            m_7691_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (m_7972_(button)) {
            m_7212_(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    /** isValidClickButton */
    protected boolean m_7972_(int button) { return button == 0; }
    /** clicked */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return this.f_93623_ && this.f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return this.f_93623_ && this.f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** isHovered */
    public boolean m_274382_() { return f_93622_; }
    /** isHoveredOrFocused */
    public boolean m_198029_() { return f_93622_ || focused; }
    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }
    /** getMessage */
    public Component m_6035_() { return message; }
    /** isFocused */
    @Override
    public boolean m_93696_() { return focused; }
    /** setFocused */
    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }
    /** playDownSound */
    public void m_7435_(SoundManager soundManager) { }
}
