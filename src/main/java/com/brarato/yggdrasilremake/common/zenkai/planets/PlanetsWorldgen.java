package com.brarato.yggdrasilremake.common.zenkai.planets;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;

/**
 * Registros de worldgen dos planetas: o TIPO do gerador e da fonte de biomas, ambos com o
 * nome {@code zenkaismp:planets}.
 */
public final class PlanetsWorldgen {

    /**
     * Registration holders only; never instantiated.
     */
    private PlanetsWorldgen() {}

    /** {@code zenkaismp:planets} (tipo do gerador). */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> GERADORES =
            DeferredRegister.create(Registries.f_256783_, PlanetsDimension.NAMESPACE);

    /** {@code zenkaismp:planets} (tipo da fonte de biomas). */
    public static final DeferredRegister<Codec<? extends BiomeSource>> FONTES_DE_BIOMA =
            DeferredRegister.create(Registries.f_256826_, PlanetsDimension.NAMESPACE);

    static {
        // Runs when the class is first used, before register attaches the holders. The suppliers
        // read each CODEC only when registration fires.
        GERADORES.register("planets", () -> PlanetChunkGenerator.CODEC);
        FONTES_DE_BIOMA.register("planets", () -> PlanetBiomeSource.CODEC);
    }

    /** Conecta os registros no barramento de eventos do mod. */
    public static void register(IEventBus modEventBus) {
        // Both holders must go on the mod bus, or neither type exists when a dimension that names
        // them is loaded.
        GERADORES.register(modEventBus);
        FONTES_DE_BIOMA.register(modEventBus);
    }
}
