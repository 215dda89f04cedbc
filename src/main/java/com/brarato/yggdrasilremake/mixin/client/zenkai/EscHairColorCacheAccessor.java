/*
 * Mixin accessors for HairStyleResolver's static PUBLISHED_BASE_COLOR and PUBLISHED_BASE_TIME
 * maps; the throwing bodies are replaced when the mixin applies, so an AssertionError at a call
 * means it was not applied.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.hair.HairStyleResolver;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acesso aos mapas estaticos de cor e tempo de cabelo publicados pelo
 * HairStyleResolver.
 */
@Mixin(value = HairStyleResolver.class, remap = false)
public interface EscHairColorCacheAccessor {
    @Accessor("PUBLISHED_BASE_COLOR")
    static Map<Integer, ?> zenkai$publishedColors() {
        throw new AssertionError("Mixin não aplicado");
    }

    @Accessor("PUBLISHED_BASE_TIME")
    static Map<Integer, ?> zenkai$publishedTimes() {
        throw new AssertionError("Mixin não aplicado");
    }
}
