// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundSwingPacket (plain).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundSwingPacket implements Packet<ServerGamePacketListener> {
}
