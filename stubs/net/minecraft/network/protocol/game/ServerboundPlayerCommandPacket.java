// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket (plain).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Has no fields or getters, unlike the game's.
 */
public class ServerboundPlayerCommandPacket implements Packet<ServerGamePacketListener> {
}
