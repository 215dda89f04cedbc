// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator (plain; no game logic).
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * createState ignores the lookup and passes an empty stream of structure sets.
 * applyBiomeDecoration does nothing. Minecraft's versions collect the sets and place biome
 * features.
 */
public abstract class ChunkGenerator {
    protected final BiomeSource f_62137_;
    public ChunkGenerator(BiomeSource src) { this.f_62137_ = src; }
    /** codec */
    protected abstract Codec<? extends ChunkGenerator> m_6909_();
    /** createState */
    public ChunkGeneratorStructureState m_255169_(HolderLookup<StructureSet> sets, RandomState r, long seed) { return ChunkGeneratorStructureState.m_255343_(r, seed, f_62137_, java.util.stream.Stream.empty()); }
    /** fillFromNoise */
    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor e, Blender b, RandomState r, StructureManager s, ChunkAccess c);
    /** getBaseColumn */
    public abstract NoiseColumn m_214184_(int x, int z, LevelHeightAccessor h, RandomState r);
    /** getBaseHeight */
    public abstract int m_214096_(int x, int z, Heightmap.Types t, LevelHeightAccessor h, RandomState r);
    /** applyBiomeDecoration */
    public void m_213609_(WorldGenLevel l, ChunkAccess c, StructureManager s) { }
    /** buildSurface */
    public abstract void m_214194_(WorldGenRegion r, StructureManager s, RandomState rs, ChunkAccess c);
    /** applyCarvers */
    public abstract void m_213679_(WorldGenRegion r, long seed, RandomState rs, BiomeManager b, StructureManager s, ChunkAccess c, GenerationStep.Carving step);
    /** spawnOriginalMobs */
    public abstract void m_6929_(WorldGenRegion r);
    /** addDebugScreenInfo */
    public abstract void m_213600_(List<String> lines, RandomState r, BlockPos pos);
    /** getGenDepth */
    public abstract int m_6331_();
    /** getSeaLevel */
    public abstract int m_6337_();
    /** getMinY */
    public abstract int m_142062_();
}
