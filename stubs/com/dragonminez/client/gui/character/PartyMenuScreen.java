// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.PartyMenuScreen (plain; no game logic).
package com.dragonminez.client.gui.character;

import net.minecraft.network.chat.Component;

public class PartyMenuScreen extends com.dragonminez.client.gui.character.util.BaseMenuScreen {
    public PartyMenuScreen() {
        super(Component.m_237115_("gui.dragonminez.party"));
    }

    public void renderRightPanelDetails(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void m_7856_() { }
    public void renderCentralModel(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2, int a3, float a4, float a5) { }

}
