// Stand-in for Minecraft's net.minecraft.server.level.ClientInformation (plain; no game logic).
package net.minecraft.server.level;

public record ClientInformation(String f_290766_, int f_291164_) {
}
