// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerClickPacket (plain).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Has no fields or getters, unlike the game's.
 */
public class ServerboundContainerClickPacket implements Packet<ServerGamePacketListener> {
}
