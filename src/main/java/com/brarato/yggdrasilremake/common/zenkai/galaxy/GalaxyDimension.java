package com.brarato.yggdrasilremake.common.zenkai.galaxy;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

/**
 * Identidades da dimensão "Galaxy": id, chave de nível, id dos efeitos de
 * dimensão e o damage type de falta de oxigênio.
 */
public final class GalaxyDimension {

    private GalaxyDimension() {}

    public static final String NAMESPACE = "zenkaismp";

    public static final ResourceLocation ID = new ResourceLocation(NAMESPACE, "galaxy");

    /**
     * Built from ID in the registry for Level keys, so isGalaxy matches exactly this dimension and
     * nothing else.
     */
    public static final ResourceKey<Level> LEVEL_KEY =
            ResourceKey.m_135785_(Registries.f_256858_, ID);

    /** Mesmo id da dimensão. */
    public static final ResourceLocation EFFECTS = ID;

    public static final ResourceKey<DamageType> NO_OXYGEN =
            ResourceKey.m_135785_(Registries.f_268580_,
                    new ResourceLocation(NAMESPACE, "no_oxygen"));

    public static boolean isGalaxy(ResourceKey<Level> dimension) {
        // A null or any other dimension gives false, because equals never matches null.
        return LEVEL_KEY.equals(dimension);
    }
}
