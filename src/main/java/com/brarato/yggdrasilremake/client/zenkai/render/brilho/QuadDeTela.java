package com.brarato.yggdrasilremake.client.zenkai.render.brilho;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * UM quad fullscreen NDC (-1,1) compartilhado por todos os passes (reduz, desfoque e compoe). Construído lazy
 * uma vez (precisa do contexto GL).
 */
public final class QuadDeTela {

    /**
     * Built by the first quad() call, which needs a GL context, and reused by every pass
     * afterwards.
     */
    private static VertexBuffer quad;

    private QuadDeTela() {
    }

    public static VertexBuffer quad() {
        if (quad == null) {
            // Sized for exactly four vertices of the position format.
            BufferBuilder buffer = new BufferBuilder(4 * DefaultVertexFormat.f_85814_.m_86020_());
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            // Counter-clockwise corners spanning NDC -1 to 1, so the quad covers the whole current
            // viewport.
            buffer.m_5483_(-1, -1, 0).m_5752_();
            buffer.m_5483_(1, -1, 0).m_5752_();
            buffer.m_5483_(1, 1, 0).m_5752_();
            buffer.m_5483_(-1, 1, 0).m_5752_();
            VertexBuffer vertices = new VertexBuffer(VertexBuffer.Usage.STATIC);
            vertices.m_85921_();
            vertices.m_231221_(buffer.m_231175_());
            VertexBuffer.m_85931_();
            quad = vertices;
        }
        return quad;
    }

    /** Aplica o shader e desenha o quad fullscreen. Sai com o shader desligado. */
    public static void desenhar(ShaderInstance shader) {
        shader.m_173363_();
        desenharAplicado(shader);
    }

    /** Desenha o quad com o shader que o chamador já aplicou e depois desliga o shader. */
    public static void desenharAplicado(ShaderInstance shader) {
        VertexBuffer vertices = quad();
        vertices.m_85921_();
        vertices.m_166882_();
        VertexBuffer.m_85931_();
        // The shader is cleared after drawing, so callers always return with no shader applied.
        shader.m_173362_();
    }
}
