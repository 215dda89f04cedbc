/*
 * Exposes the two UUID-keyed renderer maps of DMZRendererCache, read through its third-person and
 * first-person accessors, as static interface calls.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.DMZRendererCache;

import java.util.Map;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = DMZRendererCache.class, remap = false)
public interface EscDMZRendererCacheAccessor {

    @Accessor("TP_RENDERERS")
    static Map<UUID, ?> zenkai$thirdPersonRenderers() {
        // Mixin generates the real body when the accessor is applied, so this throw is reached
        // only if it was not applied.
        throw new AssertionError("Mixin não aplicado");
    }

    @Accessor("POV_RENDERERS")
    static Map<UUID, ?> zenkai$firstPersonRenderers() {
        throw new AssertionError("Mixin não aplicado");
    }
}
