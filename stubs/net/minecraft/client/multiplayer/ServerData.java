// Stand-in for Minecraft's net.minecraft.client.multiplayer.ServerData (name and address held).
package net.minecraft.client.multiplayer;

/**
 * Holds only name, address and type, unlike the library.
 */
public class ServerData {
    public String f_105362_;
    public String f_105363_;
    private final Type type;
    public ServerData(String name, String ip, Type type) { this.f_105362_ = name; this.f_105363_ = ip; this.type = type; }
    public enum Type { LAN, REALM, OTHER }
    /** isRealm */
    public boolean m_295074_() { return type == Type.REALM; }
}
