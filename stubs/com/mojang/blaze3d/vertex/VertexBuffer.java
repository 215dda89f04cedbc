// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexBuffer (no-op).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

/**
 * Uploads and draws do nothing; no GL buffer is created.
 */
public class VertexBuffer implements AutoCloseable {
    public VertexBuffer(Usage usage) {
    }

    /** upload */
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
    }

    /** bind */
    public void m_85921_() {
    }

    /** unbind */
    public static void m_85931_() {
    }

    /** draw */
    public void m_166882_() {
    }

    /** drawWithShader */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
    }

    @Override
    public void close() {
    }

    public static enum Usage {
        STATIC, DYNAMIC
    }
}
