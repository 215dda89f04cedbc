/*
 * Renders caller-supplied batches into an offscreen texture target and then adds that texture onto
 * the framebuffer that was bound when draw was called. The target is created lazily and resized to
 * match the current viewport. Before the batches run, the destination's depth is copied into the
 * target so the batches are depth-tested against the existing scene. EscRenderState is captured
 * first and restored in a finally block. close deletes the target and rebinds the previous
 * framebuffers and texture, except any that pointed at the deleted objects.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.nio.IntBuffer;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

final class EscTabletLightTarget implements AutoCloseable {

    private final EscRenderState state = new EscRenderState();
    /**
     * Scratch buffer reused by read, which fills one of the 4-int arrays below with x, y, width
     * and height.
     */
    private final IntBuffer integers = BufferUtils.createIntBuffer(4);
    private final int[] viewport = new int[4];
    private final int[] scissor = new int[4];
    private final Matrix4f identity = new Matrix4f();
    /**
     * Null until the first draw with a non-empty viewport, and again after close.
     */
    private TextureTarget target;

    void draw(Runnable batches) {
        Minecraft client = Minecraft.m_91087_();
        // State is captured before anything else and restored in finally, so the early return on
        // an empty viewport also restores it.
        state.capture(client);
        try {
            int destination = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            read(GL11.GL_VIEWPORT, viewport);
            read(GL11.GL_SCISSOR_BOX, scissor);
            boolean clipped = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
            int width = viewport[2];
            int height = viewport[3];
            if (width <= 0 || height <= 0) return;

            // The target always matches the viewport size, so the blit and the composite below map
            // pixels one to one.
            if (target == null) {
                target = new TextureTarget(width, height, true, Minecraft.f_91002_);
                target.m_83931_(0f, 0f, 0f, 0f);
            } else if (target.f_83915_ != width || target.f_83916_ != height) {
                target.m_83941_(width, height, Minecraft.f_91002_);
            }

            RenderSystem.disableScissor();
            RenderSystem.depthMask(true);RenderSystem.colorMask(true,true,true,true);target.m_83954_(Minecraft.f_91002_);
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, destination);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.f_83920_);
            // Copies only depth from the destination's viewport rectangle to the target's origin;
            // NEAREST is used for this depth-only copy.
            GL30.glBlitFramebuffer(viewport[0], viewport[1], viewport[0] + width,
                    viewport[1] + height, 0, 0, width, height,
                    GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            target.m_83947_(true);
            // Because the target starts at 0,0, the scissor is shifted by the viewport origin. For
            // example, viewport (100,50) and scissor (150,80,200,100) become (50,30,200,100).
            if (clipped) RenderSystem.enableScissor(scissor[0] - viewport[0], scissor[1] - viewport[1], scissor[2], scissor[3]);

            // LEQUAL against the copied depth with depth writes off means the batches are hidden
            // by the scene but do not occlude each other.
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(false);
            batches.run();
            // Runs before the composite so the quad below draws onto the framebuffer bound after
            // this call, not into the target.
            state.restoreDestination();

            RenderSystem.disableDepthTest();
            // Clip-space quad from -1 to 1 with identity matrices covers the whole viewport.
            // Colour uses blend ONE,ONE, which adds the texture to the destination. Alpha uses
            // ZERO,ONE, and the colour mask excludes alpha, so destination alpha stays unchanged.
            RenderSystem.depthMask(false);RenderSystem.disableCull();RenderSystem.colorMask(true,true,true,false);RenderSystem.setShaderColor(1f,1f,1f,1f);RenderSystem.setShader(EscTabletRenderTypes::lightCompositeShader);RenderSystem.setShaderTexture(0,target.m_83975_());RenderSystem.enableBlend();RenderSystem.blendEquation(GL14.GL_FUNC_ADD);RenderSystem.blendFuncSeparate(GL11.GL_ONE,GL11.GL_ONE,GL11.GL_ZERO,GL11.GL_ONE);RenderSystem.setProjectionMatrix(identity,VertexSorting.f_276633_);RenderSystem.getModelViewStack().m_85850_().m_252922_().identity();RenderSystem.getModelViewStack().m_85850_().m_252943_().identity();RenderSystem.applyModelViewMatrix();BufferBuilder buffer=Tesselator.m_85913_().m_85915_();buffer.m_166779_(VertexFormat.Mode.QUADS,DefaultVertexFormat.f_85817_);buffer.m_5483_(-1,-1,0).m_7421_(0,0).m_5752_();buffer.m_5483_(1,-1,0).m_7421_(1,0).m_5752_();buffer.m_5483_(1,1,0).m_7421_(1,1).m_5752_();buffer.m_5483_(-1,1,0).m_7421_(0,1).m_5752_();BufferUploader.m_231202_(buffer.m_231175_());
        } finally { state.restore(client); }
    }

    /**
     * values must have at most 4 entries, the capacity of integers.
     */
    private void read(int name, int[] values) { integers.clear(); GL11.glGetIntegerv(name, integers); for (int index = 0; index < values.length; index++) values[index] = integers.get(index); }

    @Override
    public void close() {
        if (target == null) return;
        TextureTarget xferTarget=target;
        // The field is cleared before deletion, so a second close returns immediately.
        target=null;
        int draw=GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int read=GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int activeTexture=GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        int texture=GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int xferId=xferTarget.f_83920_;
        int xferColour=xferTarget.m_83975_();
        int xferDepth=xferTarget.m_83980_();
        // The finally block rebinds even if deletion throws. A saved binding equal to the deleted
        // framebuffer or its colour or depth texture is replaced by 0.
        try { xferTarget.m_83930_(); } finally { GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER,draw==xferId ? 0 : draw);GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER,read==xferId ? 0 : read);RenderSystem.activeTexture(activeTexture);int maybeRestoreTexture=texture==xferColour || texture==xferDepth ? 0 : texture;RenderSystem.bindTexture(maybeRestoreTexture);GL11.glBindTexture(GL11.GL_TEXTURE_2D,maybeRestoreTexture); }
    }
}
