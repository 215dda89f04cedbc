// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (online players held).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.Connection;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final GameProfile localGameProfile;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private ClientLevel level;
    public ClientPacketListener(net.minecraft.client.Minecraft mc, Connection c, GameProfile profile) { super(mc, c); this.localGameProfile = profile; }
    /** getLocalGameProfile */
    public GameProfile m_105144_() { return localGameProfile; }
    /** getPlayerInfo(UUID) */
    public PlayerInfo m_104949_(UUID id) { return playerInfoMap.get(id); }
    public void setLevel(ClientLevel l) { this.level = l; }
    /** getConnection */
    public Connection m_104910_() { return f_290783_; }
    /**
     * sendCommand only records the text here; Minecraft sends it to the server as a command
     * packet.
     */
    private final java.util.List<String> sentCommands = new java.util.ArrayList<>();
    /** sendCommand */
    public void m_246623_(String command) { sentCommands.add(command); }
    /** commands sent by the client (stand-in record) */
    public java.util.List<String> sentCommands() { return sentCommands; }
    /** getListedOnlinePlayers */
    public Collection<PlayerInfo> m_246170_() { return playerInfoMap.values(); }
}
