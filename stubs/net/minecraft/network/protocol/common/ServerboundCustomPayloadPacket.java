// Stand-in for Minecraft's net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket (plain: channel name and data, as Forge reads them).
package net.minecraft.network.protocol.common;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ServerboundCustomPayloadPacket implements Packet<ServerCommonPacketListener> {
	private final ResourceLocation name;
	private final FriendlyByteBuf data;

	public ServerboundCustomPayloadPacket(ResourceLocation name, FriendlyByteBuf data) {
		this.name = name;
		this.data = data;
	}

	/** Forge: channel name */
	public ResourceLocation getName() {
		return this.name;
	}

	/** Forge: payload data */
	public FriendlyByteBuf getInternalData() {
		return this.data;
	}
}
