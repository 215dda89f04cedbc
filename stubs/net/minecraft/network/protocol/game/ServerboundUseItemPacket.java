// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemPacket (plain).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundUseItemPacket implements Packet<ServerGamePacketListener> {
}
