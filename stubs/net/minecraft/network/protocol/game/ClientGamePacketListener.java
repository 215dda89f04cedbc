// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (plain).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientCommonPacketListener;

/**
 * Declares no handlers, unlike the game's.
 */
public interface ClientGamePacketListener extends ClientCommonPacketListener {
}
