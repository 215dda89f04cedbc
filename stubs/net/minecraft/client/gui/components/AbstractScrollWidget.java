// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractScrollWidget (scroll amount; drawing is a no-op).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractScrollWidget extends AbstractWidget implements Renderable {
    private double scrollAmount;
    private boolean scrolling;

    public AbstractScrollWidget(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!this.f_93624_) return false;
        boolean inside = m_239606_(mouseX, mouseY);
        // A click never starts a scrollbar drag here, because scrolling is only ever set to false,
        // so the drag handler always returns false; Minecraft's version starts a drag on a left
        // click over the scrollbar and then moves the scroll amount.
        if (inside && button == 0) {
            this.scrolling = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) this.scrolling = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return this.f_93624_ && m_93696_() && this.scrolling;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!this.f_93624_) return false;
        m_240206_(this.scrollAmount - scrollY * m_239725_());
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        boolean up = keyCode == 265, down = keyCode == 264;
        if (up || down) {
            m_240206_(this.scrollAmount + (up ? -1 : 1) * m_239725_());
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!this.f_93624_) return;
        m_240048_(graphics);
        m_239197_(graphics, mouseX, mouseY, partialTick);
        m_239516_(graphics);
    }

    /** renderBorder */
    protected void m_240048_(GuiGraphics graphics) { }
    /** renderDecorations */
    protected void m_239516_(GuiGraphics graphics) { }
    /** innerPadding */
    protected int m_239244_() { return 4; }
    /** totalInnerPadding */
    protected int m_240012_() { return m_239244_() * 2; }
    /** withinContentAreaPoint */
    protected boolean m_239606_(double x, double y) {
        return x >= m_252754_() && x < m_252754_() + f_93618_ && y >= m_252907_() && y < m_252907_() + f_93619_;
    }
    /** scrollAmount */
    protected double m_239030_() { return scrollAmount; }
    /** setScrollAmount */
    protected void m_240206_(double amount) { this.scrollAmount = Math.max(0.0D, Math.min(amount, m_239509_())); }
    /** getMaxScrollAmount */
    protected int m_239509_() { return Math.max(0, m_239019_() - (f_93619_ - 4)); }
    /** scrollbarVisible */
    protected boolean m_239656_() { return m_239019_() > m_93694_(); }
    /** getInnerHeight */
    protected abstract int m_239019_();
    /** scrollRate */
    protected abstract double m_239725_();
    /** renderContents */
    protected abstract void m_239197_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
