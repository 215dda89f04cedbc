// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetTimePacket (plain: game time and day time).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTimePacket implements Packet<ClientGamePacketListener> {
	private final long gameTime;
	private final long dayTime;

	public ClientboundSetTimePacket(long gameTime, long dayTime, boolean doDaylightCycle) {
		this.gameTime = gameTime;
		long t = dayTime;
		if (!doDaylightCycle) {
			t = -t;
			if (t == 0L) {
				t = -1L;
			}
		}
		this.dayTime = t;
	}
}
