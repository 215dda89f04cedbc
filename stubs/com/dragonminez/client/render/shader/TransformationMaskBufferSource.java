// Stand-in for DragonMineZ's com.dragonminez.client.render.shader.TransformationMaskBufferSource (plain; no game logic).
package com.dragonminez.client.render.shader;

public class TransformationMaskBufferSource implements net.minecraft.client.renderer.MultiBufferSource {
    public net.minecraft.client.renderer.MultiBufferSource delegate;
    public boolean maskCaptureEnabled;
    public boolean forceCaptureAll;
    public boolean maskCaptureBlocked;
    public boolean includeOriginal;
    public int packedR;
    public int packedG;
    public int packedB;
    public com.dragonminez.client.render.shader.TransformationMaskBufferSource wrap(net.minecraft.client.renderer.MultiBufferSource a0) { this.delegate = a0; return this; }
    public void setEntityColors(float a0, float a1, float a2, float a3, float a4, float a5) { packedR = (int) (a0 * 255); packedG = (int) (a1 * 255); packedB = (int) (a2 * 255); }
    public void setMaskCaptureBlocked(boolean v) { maskCaptureBlocked = v; }
    public void setMaskCaptureEnabled(boolean v) { maskCaptureEnabled = v; }
    public void setForceCaptureAll(boolean v) { forceCaptureAll = v; }
    public void endMaskBatch() { }

    @Override
    public com.mojang.blaze3d.vertex.VertexConsumer m_6299_(net.minecraft.client.renderer.RenderType type) {
        return delegate == null ? null : delegate.m_6299_(type);
    }

}
