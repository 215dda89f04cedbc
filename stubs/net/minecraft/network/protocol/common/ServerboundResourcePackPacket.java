// Stand-in for Minecraft's net.minecraft.network.protocol.common.ServerboundResourcePackPacket (plain: an action).
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

/**
 * Has no getAction getter, unlike the game.
 */
public class ServerboundResourcePackPacket implements Packet<ServerCommonPacketListener> {
	private final Action action;

	public ServerboundResourcePackPacket(Action action) {
		this.action = action;
	}

	public enum Action {
		SUCCESSFULLY_LOADED,
		DECLINED,
		FAILED_DOWNLOAD,
		ACCEPTED
	}
}
