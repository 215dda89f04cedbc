package com.brarato.yggdrasilremake.common.zenkai.galaxy;

import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;

/**
 * Ícones de planeta da galáxia: os 3 ícones base {@code gps_*} e um ícone
 * {@code gps_d_<tema>} por estilo de {@link GalaxyStyles}, indexado por
 * {@code styleIdx − 3}. Tabela construída uma vez.
 */
public final class GalaxyPlanetIcons {

    private GalaxyPlanetIcons() {}

    private static final ResourceLocation[] BASE = {
            icon("gps_earth"), icon("gps_namek"), icon("gps_sacredkai")
    };
    /**
     * One icon per GalaxyStyles.ALL entry, in the same order, so each style needs a matching
     * gps_d_<style> texture.
     */
    private static final ResourceLocation[] STYLES =
            Arrays.stream(GalaxyStyles.ALL)
                    .map(s -> icon("gps_d_" + s)).toArray(ResourceLocation[]::new);

    public static ResourceLocation forStyle(byte styleIdx) {
        // Indices 3 to 25 map to styles (3 is "rocha"). Negative indices fall back to the first
        // base icon, and indices of 26 or more fall back to the last one.
        int styleSlot = styleIdx - 3;
        if (styleSlot >= 0 && styleSlot < STYLES.length) return STYLES[styleSlot];
        return BASE[Math.min(Math.max(styleIdx, 0), BASE.length - 1)];
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("zenkaismp", "textures/galaxy/" + name + ".png");
    }
}
