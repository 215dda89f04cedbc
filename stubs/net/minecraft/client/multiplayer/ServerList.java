// Stand-in for Minecraft's net.minecraft.client.multiplayer.ServerList (server entries held).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ServerList {
    private final List<ServerData> servers = new ArrayList<>();
    public ServerList(net.minecraft.client.Minecraft mc) { }
    /** load */
    public void m_105431_() { }
    /** get */
    public ServerData m_105432_(int i) { return servers.get(i); }
    /** size */
    public int m_105445_() { return servers.size(); }
}
