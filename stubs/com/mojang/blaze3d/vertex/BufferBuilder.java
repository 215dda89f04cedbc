// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder (no-op; methods return this).
package com.mojang.blaze3d.vertex;

public class BufferBuilder extends DefaultedVertexConsumer implements BufferVertexConsumer {
    private boolean building;

    public BufferBuilder(int capacity) {
    }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        building = true;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        building = false;
        return new RenderedBuffer();
    }

    /** endOrDiscardIfEmpty */
    public RenderedBuffer m_231168_() {
        building = false;
        return null;
    }

    /** building */
    public boolean m_85732_() {
        return building;
    }

    /** clear */
    public void m_85730_() {
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
    }

    public static class RenderedBuffer {
        /** release */
        public void m_231200_() {
        }
    }

    /** buffer: mojmap name that the mixin EscBufferBuilderAccessor names (a refmap maps it to SRG in a real build) */
    private java.nio.ByteBuffer buffer;
}
