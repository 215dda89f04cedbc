// Stand-in for Minecraft's net.minecraft.client.gui.screens.DeathScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
public class DeathScreen extends Screen {
    public DeathScreen(Component cause, boolean hardcore) {
        super(Component.m_237115_("deathScreen.title"));
    }
}
