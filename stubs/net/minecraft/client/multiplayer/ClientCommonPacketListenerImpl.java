// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl (plain; no game logic).
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

public abstract class ClientCommonPacketListenerImpl {
    protected final net.minecraft.client.Minecraft f_291063_;
    protected final Connection f_290783_;
    /**
     * Send here silently drops packets when the connection is null.
     */
    protected ClientCommonPacketListenerImpl(net.minecraft.client.Minecraft mc, Connection c) { this.f_291063_ = mc; this.f_290783_ = c; }
    /** send */
    public void m_295327_(Packet<?> p) { if (f_290783_ != null) f_290783_.m_129512_(p); }
    /** sendResourcePackResponse (plain) */
    protected void m_294472_(net.minecraft.network.protocol.common.ServerboundResourcePackPacket.Action action) { }
}
