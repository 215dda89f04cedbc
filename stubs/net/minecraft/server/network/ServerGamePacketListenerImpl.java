// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (plain; records what is sent).
package net.minecraft.server.network;

/**
 * Sending through a null connection is a silent no-op in this stub, whereas the game's listener
 * dereferences its connection when it sends.
 */
public class ServerGamePacketListenerImpl {
    public final net.minecraft.network.Connection f_9742_;
    public final net.minecraft.server.level.ServerPlayer f_9743_;
    public ServerGamePacketListenerImpl(net.minecraft.server.MinecraftServer server, net.minecraft.network.Connection c, net.minecraft.server.level.ServerPlayer p) { this.f_9742_ = c; this.f_9743_ = p; p.f_8906_ = this; }
    /** send */
    public void m_9829_(net.minecraft.network.protocol.Packet<?> p) { if (f_9742_ != null) f_9742_.m_129512_(p); }
    /** send (1.20.2 ServerCommonPacketListenerImpl.send) */
    public void m_141995_(net.minecraft.network.protocol.Packet<?> p) { m_9829_(p); }
    /** Forge: getConnection */
    public net.minecraft.network.Connection getConnection() { return f_9742_; }
}
