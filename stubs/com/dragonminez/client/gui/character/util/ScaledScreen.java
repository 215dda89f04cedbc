// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.util.ScaledScreen (plain; no game logic).
package com.dragonminez.client.gui.character.util;

import net.minecraft.network.chat.Component;

public class ScaledScreen extends net.minecraft.client.gui.screens.Screen {
    /** The GUI is laid out on a virtual canvas; this is its scale against the window. */
    protected float getUiScale() { return 1.0F; }
    protected int getUiWidth() { return Math.round(this.f_96543_ / getUiScale()); }
    protected int getUiHeight() { return Math.round(this.f_96544_ / getUiScale()); }
    protected double toUiX(double screenX) { return screenX / getUiScale(); }
    protected double toUiY(double screenY) { return screenY / getUiScale(); }
    protected void beginUiScale(net.minecraft.client.gui.GuiGraphics g) { }
    protected void endUiScale(net.minecraft.client.gui.GuiGraphics g) { }
    protected net.minecraft.network.chat.MutableComponent txt(String text) { return Component.m_237113_(text); }

    public ScaledScreen(Component title) {
        super(title);
    }

    public void m_280273_(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2, float a3) { }

}
