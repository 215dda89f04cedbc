// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConnectScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
public class ConnectScreen extends Screen {
    private ConnectScreen(Screen parent) {
        super(Component.m_237115_("connect.connecting"));
    }

    /** startConnecting: the stand-in does not connect; it shows the connect screen. */
    public static void m_278792_(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean quickPlay) {
        minecraft.m_91152_(new ConnectScreen(parent));
    }
}
