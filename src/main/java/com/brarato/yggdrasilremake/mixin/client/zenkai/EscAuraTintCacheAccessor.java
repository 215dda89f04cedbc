/*
 * Exposes three private static maps of AuraTintTracker, each keyed by Integer, as static interface
 * calls.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.AuraTintTracker;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = AuraTintTracker.class, remap = false)
public interface EscAuraTintCacheAccessor {

    @Accessor("PROGRESS")
    static Map<Integer, ?> zenkai$progress() {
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
