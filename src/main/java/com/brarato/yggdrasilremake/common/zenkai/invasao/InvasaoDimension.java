/*
 * Names one dimension by a fixed resource location and lets callers test whether a given Level is
 * that dimension. A null level never matches.
 */
package com.brarato.yggdrasilremake.common.zenkai.invasao;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Referências da dimensão da Invasão de Enma.
 */
public final class InvasaoDimension {
    private InvasaoDimension() {
    }

    public static final ResourceLocation ID =
            new ResourceLocation("zenkaismp", "enma_invasion");

    public static final ResourceKey<Level> LEVEL_KEY =
            ResourceKey.m_135785_(Registries.f_256858_, ID);

    public static boolean is(Level level) {
        // The null check comes before the key comparison, so callers can pass a level that may be
        // absent.
        return level != null && LEVEL_KEY.equals(level.m_46472_());
    }
}
