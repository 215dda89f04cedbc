// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerGamePacketListener (plain).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ServerCommonPacketListener;

/**
 * Declares no handlers, unlike the game's.
 */
public interface ServerGamePacketListener extends ServerCommonPacketListener {
}
