// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConnectScreen (does not connect; keeps where it was asked to connect).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
public class ConnectScreen extends Screen {
    private final ServerAddress address;
    private final ServerData data;

    private ConnectScreen(Screen parent, ServerAddress address, ServerData data) {
        super(Component.m_237115_("connect.connecting"));
        this.address = address;
        this.data = data;
    }

    /** startConnecting: the stand-in does not connect; it shows the connect screen. */
    public static void m_278792_(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean quickPlay) {
        minecraft.m_91152_(new ConnectScreen(parent, address, data));
    }

    /** Host/test side: the address being connected to. */
    public ServerAddress address() { return address; }
    /** Host/test side: the server entry being connected to. */
    public ServerData serverData() { return data; }
}
