/*
 * Static getter and setter for BlendMode's cached last-applied blend mode.
 */
package com.brarato.yggdrasilremake.mixin.client.esc;

import com.mojang.blaze3d.shaders.BlendMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Acesso ao {@code lastApplied} — cache do último blend aplicado. */
@Mixin(BlendMode.class)
public interface BlendModeEscAccessor {

    @Accessor("lastApplied")
    static BlendMode zenkai$lastApplied() {
        // Mixin replaces this body with the field access, so the throw only runs if the mixin was
        // never applied.
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("lastApplied")
    static void zenkai$lastApplied(BlendMode blend) {
        throw new AssertionError("Accessor não aplicado");
    }
}
