/*
 * Static getters and setters for ShaderInstance's cache of the last applied shader and last
 * program id, so a caller can read that cache and later restore or reset it.
 */
package com.brarato.yggdrasilremake.mixin.client.esc;

import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Acesso à cache do último shader aplicado e do último programa. */
@Mixin(ShaderInstance.class)
public interface ShaderInstanceEscAccessor {

    @Accessor("lastAppliedShader")
    static ShaderInstance zenkai$lastAppliedShader() {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("lastAppliedShader")
    static void zenkai$lastAppliedShader(ShaderInstance shader) {
        throw new AssertionError("Accessor não aplicado");
    }

    /**
     * The id is a plain int, so the getter returns the value, not a reference.
     */
    @Accessor("lastProgramId")
    static int zenkai$lastProgramId() {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("lastProgramId")
    static void zenkai$lastProgramId(int program) {
        throw new AssertionError("Accessor não aplicado");
    }
}
