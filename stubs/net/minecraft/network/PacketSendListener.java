// Stand-in for Minecraft's net.minecraft.network.PacketSendListener (plain).
package net.minecraft.network;

public interface PacketSendListener {
	/** onSuccess */
	default void m_243112_() {
	}
}
