// Stand-in for DragonMineZ's com.dragonminez.client.gui.hair.HairEditorScreen (plain; no game logic).
package com.dragonminez.client.gui.hair;

import net.minecraft.network.chat.Component;

public class HairEditorScreen extends net.minecraft.client.gui.screens.Screen {
    public HairEditorScreen(com.dragonminez.common.stats.character.Character character) {
        super(Component.m_237115_("gui.dragonminez.hair_editor"));
        this.character = character;
    }

    public com.dragonminez.common.stats.character.Character character;
    public void m_88315_(net.minecraft.client.gui.GuiGraphics g, int mouseX, int mouseY, float partialTick) { }

}
