// Stand-in for DragonMineZ's com.dragonminez.client.gui.UtilityMenuScreen (plain; no game logic).
package com.dragonminez.client.gui;

import net.minecraft.network.chat.Component;

public class UtilityMenuScreen extends net.minecraft.client.gui.screens.Screen {
    public UtilityMenuScreen() {
        super(Component.m_237115_("gui.dragonminez.utility_menu"));
    }

    public java.util.List<com.dragonminez.client.gui.radial.RadialNode> baseNodes = new java.util.ArrayList<>();
    public void buildBaseNodes() { }
    public void drawFace(net.minecraft.client.gui.GuiGraphics a0, float a1, float a2, com.dragonminez.client.gui.radial.RadialNode a3, float a4, float a5, float a6, float a7, float a8, float a9) { }

}
