// Stand-in for Minecraft's net.minecraft.network.protocol.common.ClientboundResourcePackPacket (plain: url, hash, required, prompt).
package net.minecraft.network.protocol.common;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/**
 * The game also has getters for url, required and prompt; only hash here.
 */
public class ClientboundResourcePackPacket implements Packet<ClientCommonPacketListener> {
	private final String url;
	private final String hash;
	private final boolean required;
	private final Component prompt;

	public ClientboundResourcePackPacket(String url, String hash, boolean required, Component prompt) {
		this.url = url;
		this.hash = hash;
		this.required = required;
		this.prompt = prompt;
	}

	/** getHash */
	public String m_295050_() {
		return this.hash;
	}
}
