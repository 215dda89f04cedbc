/*
 * Reads and writes static fields of TransformationPostShaderManager for the contorno code. Mixin
 * replaces each method body, so the AssertionError is thrown only when the accessor was not
 * applied.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.contorno;

import com.dragonminez.client.render.shader.TransformationPostShaderManager;

import java.util.Set;
import java.util.UUID;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acesso direto aos campos estáticos do gerente de shaders da mod.
 */
@Mixin(value = TransformationPostShaderManager.class, remap = false)
public interface ContornoGerenteAccessor {

    @Accessor(value = "TRANSFORMATION_EFFECT", remap = false)
    static ResourceLocation zenkai$efeitoAtual() {
        throw new AssertionError("Accessor não aplicado");
    }

    @Mutable
    @Accessor(value = "TRANSFORMATION_EFFECT", remap = false)
    static void zenkai$efeito(ResourceLocation efeito) {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor(value = "shaderpackChain", remap = false)
    static PostChain zenkai$cadeiaPack() {
        throw new AssertionError("Accessor não aplicado");
    }

    /**
     * The accessor returns the field's own Set, so changes through it reach the manager.
     */
    @Accessor(value = "ACTIVE_MASK_PLAYERS", remap = false)
    static Set<UUID> zenkai$ativos() {
        throw new AssertionError("Accessor não aplicado");
    }
}
