/*
 * Exposes three private static maps of BodyLayerFadeTracker, each keyed by Integer, as static
 * interface calls.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.BodyLayerFadeTracker;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = BodyLayerFadeTracker.class, remap = false)
public interface EscBodyFadeCacheAccessor {

    @Accessor("LAYERS")
    static Map<Integer, ?> zenkai$layers() {
        // Mixin generates the real body when the accessor is applied, so this throw is reached
        // only if it was not applied.
        throw new AssertionError("Mixin não aplicado");
    }

    @Accessor("LAST_UPDATE")
    static Map<Integer, ?> zenkai$lastUpdate() {
        throw new AssertionError("Mixin não aplicado");
    }

    @Accessor("LAST_SEEN")
    static Map<Integer, ?> zenkai$lastSeen() {
        throw new AssertionError("Mixin não aplicado");
    }
}
