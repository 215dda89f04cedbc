// Stand-in for Minecraft's net.minecraft.network.protocol.common.ServerCommonPacketListener (plain).
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ServerCommonPacketListener extends PacketListener {
}
