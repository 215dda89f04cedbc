package com.brarato.yggdrasilremake.common.zenkai.planets;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * <b>Dimensão "zenkaismp:planets"</b> — a dimensão dos planetas. Os planetas convivem
 * aqui; quem diz em qual o jogador está é o BIOMA, não a coordenada.
 */
public final class PlanetsDimension {
    /** Namespace do mod. */
    public static final String NAMESPACE = "zenkaismp";

    /**
     * Constants only; never instantiated.
     */
    private PlanetsDimension() {}

    /** ID da dimensão. */
    public static final ResourceLocation ID =
            new ResourceLocation(NAMESPACE, "planets");

    /** Chave da {@link Level}. */
    public static final ResourceKey<Level> LEVEL_KEY =
            ResourceKey.m_135785_(Registries.f_256858_, ID);

    /** Fundo da dimensão. */
    public static final int MIN_Y = 0;
    /** Altura da dimensão. */
    public static final int ALTURA = 320;

    /** A dimensão dada é a dos planetas? */
    public static boolean isPlanets(ResourceKey<Level> dimension) {
        // Compares the whole key, registry and location. A null dimension gives false.
        return LEVEL_KEY.equals(dimension);
    }
}
