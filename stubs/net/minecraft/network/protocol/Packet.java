// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (plain).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
