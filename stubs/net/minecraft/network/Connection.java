// Stand-in for Minecraft's net.minecraft.network.Connection (plain: records what is sent; no socket).
package net.minecraft.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class Connection {
	/** Packets handed to send, in order. */
	public final List<Packet<?>> sent = Collections.synchronizedList(new ArrayList<>());
	private Component disconnectedReason;
	private boolean connected = true;

	/** send */
	public void m_129512_(Packet<?> packet) {
		m_243124_(packet, null);
	}

	/** send(packet, listener) */
	public void m_243124_(Packet<?> packet, PacketSendListener listener) {
		m_293758_(packet, listener, true);
	}

	/** send(packet, listener, flush) */
	public void m_293758_(Packet<?> packet, PacketSendListener listener, boolean flush) {
		this.sent.add(packet);
		net.minecraftforge.network.Loopback.deliverPacket(packet);
		if (listener != null) {
			listener.m_243112_();
		}
	}

	/** disconnect */
	public void m_129507_(Component reason) {
		this.disconnectedReason = reason;
		this.connected = false;
	}

	/** isConnected */
	public boolean m_129536_() {
		return this.connected;
	}

	/** tick */
	public void m_129483_() {
	}

	/** handleDisconnection */
	public void m_129541_() {
	}

	/** isEncrypted */
	public boolean m_129535_() {
		return false;
	}
}
