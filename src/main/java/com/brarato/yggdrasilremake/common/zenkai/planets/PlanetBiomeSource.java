/*
 * Picks a biome for each column of the world from an ordered list of planet regions, ignoring
 * height. The regions and a fallback biome come from the codec. Each lookup turns the quarter
 * coordinates into block X and Z, then returns the biome of the first region that has terrain
 * there, or the fallback when none does.
 */
package com.brarato.yggdrasilremake.common.zenkai.planets;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/** Bioma depende apenas das coordenadas X/Z, não da altura do terreno. */
public class PlanetBiomeSource extends BiomeSource {
    public static final Codec<PlanetBiomeSource> CODEC = RecordCodecBuilder.create(i -> i.group(
            PlanetRegion.CODEC.listOf().fieldOf("regioes").forGetter(s -> ((PlanetBiomeSource) s).regioes),
            Biome.f_47431_.fieldOf("bioma_vazio").forGetter(s -> ((PlanetBiomeSource) s).biomaVazio)
    ).apply(i, PlanetBiomeSource::new));

    private final List<PlanetRegion> regioes; private final Holder<Biome> biomaVazio;

    public PlanetBiomeSource(List<PlanetRegion> regioes, Holder<Biome> biomaVazio) {
        // List.copyOf keeps later changes to the caller's list from altering lookups, and it
        // rejects null regions.
        this.regioes = List.copyOf(regioes); this.biomaVazio = biomaVazio;
    }
    @Override protected Codec<? extends BiomeSource> m_5820_() { return CODEC; }
    /**
     * Lists every biome a lookup can return: each region's biome plus the fallback.
     */
    @Override protected Stream<Holder<Biome>> m_274359_() { return Stream.concat(regioes.stream().map(PlanetRegion::bioma), Stream.of(biomaVazio)); }
    @Override public Holder<Biome> m_203407_(int quartoX, int quartoY, int quartoZ, Climate.Sampler amostrador) {
        int x = QuartPos.m_175402_(quartoX); int z = QuartPos.m_175402_(quartoZ);
        // Regions are checked in list order, so where two overlap the earlier one wins; quartoY is
        // never read.
        for (PlanetRegion r : regioes) if (r.temTerreno(x, z)) return r.bioma();
        return biomaVazio;
    }
}
