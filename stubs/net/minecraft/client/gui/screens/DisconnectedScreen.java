// Stand-in for Minecraft's net.minecraft.client.gui.screens.DisconnectedScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
public class DisconnectedScreen extends Screen {
    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
    }
}
