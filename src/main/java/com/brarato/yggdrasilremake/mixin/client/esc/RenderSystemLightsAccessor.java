/*
 * Static accessors for RenderSystem state: a getter for the light direction array, setters for the
 * projection, model-view, inverse view rotation and texture matrices and the vertex sorting, plus
 * getter and setter for the saved projection matrix and saved vertex sorting. Setters write the
 * fields directly rather than calling RenderSystem's own methods, and remap = false keeps the
 * field names as written.
 */
package com.brarato.yggdrasilremake.mixin.client.esc;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acesso ao estado de render estático do RenderSystem (direções de luz, matrizes
 * e ordenação de vértices, incluindo os valores salvos).
 */
@Mixin(value = RenderSystem.class, remap = false)
public interface RenderSystemLightsAccessor {

    /**
     * Returns the array reference itself, so writing into its elements changes the directions
     * RenderSystem holds.
     */
    @Accessor("shaderLightDirections")
    static Vector3f[] zenkai$lightDirections() {
        // Each body here throws only if Mixin did not replace it with the generated field access.
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("projectionMatrix")
    static void zenkai$projectionMatrix(Matrix4f matrix) {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("modelViewMatrix")
    static void zenkai$modelViewMatrix(Matrix4f matrix) {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("inverseViewRotationMatrix")
    static void zenkai$inverseViewRotationMatrix(Matrix3f matrix) {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("textureMatrix")
    static void zenkai$textureMatrix(Matrix4f matrix) {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("vertexSorting")
    static void zenkai$vertexSorting(VertexSorting sorting) {
        throw new AssertionError("Accessor não aplicado");
    }

    /**
     * A getter and setter on the same field let a caller save the current value and later put it
     * back.
     */
    @Accessor("savedProjectionMatrix")
    static Matrix4f zenkai$savedProjectionMatrix() {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("savedProjectionMatrix")
    static void zenkai$savedProjectionMatrix(Matrix4f matrix) {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("savedVertexSorting")
    static VertexSorting zenkai$savedVertexSorting() {
        throw new AssertionError("Accessor não aplicado");
    }

    @Accessor("savedVertexSorting")
    static void zenkai$savedVertexSorting(VertexSorting sorting) {
        throw new AssertionError("Accessor não aplicado");
    }
}
