// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem (no-op GL state; keeps the values set).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final float[] shaderFogColor = {0.0F, 0.0F, 0.0F, 0.0F};
    private static final int[] shaderTextures = new int[12];
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;
    private static FogShape shaderFogShape = FogShape.SPHERE;
    private static float shaderGlintAlpha = 1.0F;
    private static float shaderLineWidth = 1.0F;
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static Matrix4f savedProjectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.f_276450_;
    private static VertexSorting savedVertexSorting = VertexSorting.f_276450_;
    private static final PoseStack modelViewStack = new PoseStack();
    private static Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix4f textureMatrix = new Matrix4f();
    private static Matrix3f inverseViewRotationMatrix = new Matrix3f();
    private static ShaderInstance shader;

    /**
     * Always true and never throws in this stub, whereas the real class checks the calling thread.
     */
    public static boolean isOnRenderThread() { return true; }
    public static void assertOnRenderThread() { }
    /**
     * These state calls and their plain siblings below do nothing here; the real class passes them
     * on to OpenGL through GlStateManager.
     */
    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void blendFunc(int src, int dst) { }
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { }
    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcA, int dstA) { }
    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
                                         GlStateManager.SourceFactor srcA, GlStateManager.DestFactor dstA) { }
    public static void blendEquation(int mode) { }
    public static void enableDepthTest() { }
    public static void disableDepthTest() { }
    public static void depthFunc(int func) { }
    public static void depthMask(boolean mask) { }
    public static void enableCull() { }
    public static void disableCull() { }
    public static void enablePolygonOffset() { }
    public static void disablePolygonOffset() { }
    public static void polygonOffset(float factor, float units) { }
    public static void enableScissor(int x, int y, int w, int h) { }
    public static void disableScissor() { }
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) { }
    public static void stencilFunc(int func, int ref, int mask) { }
    public static void stencilMask(int mask) { }
    public static void stencilOp(int sfail, int dpfail, int dppass) { }
    public static void clearColor(float r, float g, float b, float a) { }
    public static void clearDepth(double depth) { }
    public static void clearStencil(int stencil) { }
    public static void clear(int mask, boolean checkError) { }
    public static void viewport(int x, int y, int w, int h) { }
    public static void activeTexture(int texture) { }
    public static void bindTexture(int texture) { }
    public static void lineWidth(float width) { shaderLineWidth = width; }
    public static float getShaderLineWidth() { return shaderLineWidth; }
    public static void applyModelViewMatrix() { modelViewMatrix = new Matrix4f(modelViewStack.m_85850_().m_252922_()); }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier == null ? null : supplier.get();
    }

    public static ShaderInstance getShader() { return shader; }

    /**
     * Ignored here, so getShaderTexture does not change; the real class looks the location up in
     * the texture manager and stores its id.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) { }
    public static void setShaderTexture(int unit, int texture) {
        if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = texture;
    }
    public static int getShaderTexture(int unit) {
        return unit >= 0 && unit < shaderTextures.length ? shaderTextures[unit] : 0;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
    public static float[] getShaderColor() { return shaderColor; }

    public static void setShaderFogColor(float r, float g, float b, float a) {
        shaderFogColor[0] = r; shaderFogColor[1] = g; shaderFogColor[2] = b; shaderFogColor[3] = a;
    }
    public static void setShaderFogColor(float r, float g, float b) { setShaderFogColor(r, g, b, 1.0F); }
    public static float[] getShaderFogColor() { return shaderFogColor; }
    public static void setShaderFogStart(float start) { shaderFogStart = start; }
    public static float getShaderFogStart() { return shaderFogStart; }
    public static void setShaderFogEnd(float end) { shaderFogEnd = end; }
    public static float getShaderFogEnd() { return shaderFogEnd; }
    public static void setShaderFogShape(FogShape shape) { shaderFogShape = shape; }
    public static FogShape getShaderFogShape() { return shaderFogShape; }
    public static void setShaderGlintAlpha(double alpha) { shaderGlintAlpha = (float) alpha; }
    public static void setShaderGlintAlpha(float alpha) { shaderGlintAlpha = alpha; }
    public static float getShaderGlintAlpha() { return shaderGlintAlpha; }
    /**
     * Ignored here, so shaderLightDirections keeps null entries; the real class stores both
     * directions.
     */
    public static void setShaderLights(Vector3f light0, Vector3f light1) { }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }
    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public static VertexSorting getVertexSorting() { return vertexSorting; }
    public static void backupProjectionMatrix() {
        savedProjectionMatrix = projectionMatrix;
        savedVertexSorting = vertexSorting;
    }
    public static void restoreProjectionMatrix() {
        projectionMatrix = savedProjectionMatrix;
        vertexSorting = savedVertexSorting;
    }
    public static PoseStack getModelViewStack() { return modelViewStack; }
    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }
    public static Matrix4f getTextureMatrix() { return textureMatrix; }
    public static Matrix3f getInverseViewRotationMatrix() { return inverseViewRotationMatrix; }

    /**
     * Runs the task as is; the real class switches a fabulous graphics setting to fancy while it
     * runs.
     */
    public static void runAsFancy(Runnable task) { task.run(); }

    /** shaderLightDirections (read through RenderSystemLightsAccessor) */
    private static final Vector3f[] shaderLightDirections = new Vector3f[2];
}
