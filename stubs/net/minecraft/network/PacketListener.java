// Stand-in for Minecraft's net.minecraft.network.PacketListener (plain).
package net.minecraft.network;

public interface PacketListener {
}
