// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractButton (click or Enter/Space runs onPress).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void m_5691_();

    /**
     * Draws nothing, where Minecraft's AbstractButton draws its background sprite and label.
     */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    @Override
    protected void m_168797_(NarrationElementOutput output) { m_168802_(output); }

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_5691_(); }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.f_93623_ && this.f_93624_) {
            if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
                m_7435_(net.minecraft.client.Minecraft.m_91087_().m_91106_());
                m_5691_();
                return true;
            }
        }
        return false;
    }
}
