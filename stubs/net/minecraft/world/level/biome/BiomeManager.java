// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeManager (plain; no game logic).
package net.minecraft.world.level.biome;

public class BiomeManager {
}
