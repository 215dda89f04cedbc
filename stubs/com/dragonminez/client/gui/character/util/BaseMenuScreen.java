// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.util.BaseMenuScreen (plain; no game logic).
package com.dragonminez.client.gui.character.util;

import net.minecraft.network.chat.Component;

public class BaseMenuScreen extends com.dragonminez.client.gui.character.util.ScaledScreen {
    protected int getAdjustedModelScale(int baseScale) { return Math.round(baseScale / getUiScale()); }

    protected void applyZoom(net.minecraft.client.gui.GuiGraphics g, float partialTick) { }
    protected int getLeftPanelSwitchOffset(float partialTick) { return 0; }
    protected int getRightPanelSwitchOffset(float partialTick) { return 0; }
    protected int getTopPanelSwitchOffset(float partialTick) { return 0; }

    public BaseMenuScreen(Component title) {
        super(title);
    }

    public boolean isNotAnimating() { return true; }

    public void initNavigationButtons() { }
    public void switchMenu(net.minecraft.client.gui.screens.Screen a0) { net.minecraft.client.Minecraft.m_91087_().m_91152_(a0); }

}
