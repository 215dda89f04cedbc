// Stand-in for Minecraft's net.minecraft.client.gui.screens.ReceivingLevelScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
public class ReceivingLevelScreen extends Screen {
    public ReceivingLevelScreen() {
        super(Component.m_237115_("multiplayer.downloadingTerrain"));
    }

    @Override
    public boolean m_6913_() { return false; }
}
