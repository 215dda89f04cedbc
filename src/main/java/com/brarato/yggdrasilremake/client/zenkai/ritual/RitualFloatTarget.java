package com.brarato.yggdrasilremake.client.zenkai.ritual;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

/**
 * Framebuffer próprio com textura de ponto flutuante RGBA32F, no tamanho pedido pelo chamador.
 * A textura float evita que valores acima de 1.0 (brilho/bloom) sejam cortados antes da composição.
 */
final class RitualFloatTarget {

    /**
     * width and height hold the size of the current allocation; texture == -1 means nothing is
     * allocated.
     */
    int width, height;
    private int texture = -1;
    private int framebuffer = -1;

    /**
     * Reallocates only when nothing is allocated or the size changed. The old texture and
     * framebuffer are always freed first.
     */
    void ensure(int w, int h) {
        if (texture != -1 && w == width && h == height) return;
        destroy();
        width = w;
        height = h;
        texture = GlStateManager._genTexture();
        GlStateManager._bindTexture(texture);
        // GL_TEXTURE_2D: filtros GL_NEAREST, wrap GL_CLAMP_TO_EDGE
        GlStateManager._texParameter(3553, 10241, 9728);
        GlStateManager._texParameter(3553, 10240, 9728);
        GlStateManager._texParameter(3553, 10242, 33071);
        GlStateManager._texParameter(3553, 10243, 33071);
        // GL_RGBA32F, dados GL_RGBA / GL_FLOAT
        GlStateManager._texImage2D(3553, 0, 34836, w, h, 0, 6408, 5126, null);

        framebuffer = GlStateManager.glGenFramebuffers();
        // GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0
        GlStateManager._glBindFramebuffer(36160, framebuffer);
        GlStateManager._glFramebufferTexture2D(36160, 36064, 3553, texture, 0);
        int status = GlStateManager.glCheckFramebufferStatus(36160);
        GlStateManager._bindTexture(0);
        // GL_FRAMEBUFFER_COMPLETE
        if (status != 36053) {
            // Frees both objects so texture is -1 again and the next ensure call retries the
            // allocation.
            destroy();
            throw new IllegalStateException("Ritual aura float target incomplete: " + status);
        }
    }

    /**
     * Nothing here restores the previous framebuffer or viewport; the caller must do that.
     */
    void bindWrite() {
        GlStateManager._glBindFramebuffer(36160, framebuffer);
        // o viewport é global: ajusta ao tamanho desta textura
        RenderSystem.viewport(0, 0, width, height);
    }

    int texture() { return texture; }

    /**
     * Can be called repeatedly: -1 marks a handle that is already freed.
     */
    void destroy() {
        if (framebuffer != -1) GlStateManager._glDeleteFramebuffers(framebuffer);
        if (texture != -1) GlStateManager._deleteTexture(texture);
        texture = -1;
        framebuffer = -1;
    }
}
