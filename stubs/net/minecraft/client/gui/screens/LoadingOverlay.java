// Stand-in for Minecraft's net.minecraft.client.gui.screens.LoadingOverlay (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class LoadingOverlay extends Overlay {
    /** minecraft */
    private Minecraft f_96163_;
    /** fadeInStart */
    private long f_96168_ = -1L;
    /** fadeIn */
    private final boolean fadeIn = false;

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }
}
