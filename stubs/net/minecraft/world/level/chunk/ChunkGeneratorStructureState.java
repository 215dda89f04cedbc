// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGeneratorStructureState (plain; no game logic).
package net.minecraft.world.level.chunk;

import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * The factory ignores its arguments here, while Minecraft's state keeps them for structure
 * placement.
 */
public class ChunkGeneratorStructureState {
    private ChunkGeneratorStructureState() { }
    /** createForFlat */
    public static ChunkGeneratorStructureState m_255343_(RandomState r, long seed, BiomeSource src, Stream<Holder<StructureSet>> sets) { return new ChunkGeneratorStructureState(); }
}
