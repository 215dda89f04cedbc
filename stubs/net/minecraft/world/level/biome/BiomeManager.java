// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeManager (plain; no game logic).
package net.minecraft.world.level.biome;

public class BiomeManager {
    public interface NoiseBiomeSource {
        /** getNoiseBiome */
        net.minecraft.core.Holder<Biome> m_203495_(int x, int y, int z);
    }
}
