// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeSource (plain; no game logic).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import java.util.stream.Stream;
import net.minecraft.core.Holder;

public abstract class BiomeSource {
    protected BiomeSource() { }
    /** codec */
    protected abstract Codec<? extends BiomeSource> m_5820_();
    /** collectPossibleBiomes */
    protected abstract Stream<Holder<Biome>> m_274359_();
    /** getNoiseBiome */
    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler s);
}
