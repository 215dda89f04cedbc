// Stand-in for Minecraft's net.minecraft.client.renderer.entity.DisplayRenderer (plain; no drawing).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Display;

public abstract class DisplayRenderer<T extends Display, S> extends EntityRenderer<T> {
    protected DisplayRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return null;
    }

    /** renderInner */
    public abstract void m_276924_(T entity, S state, PoseStack pose, MultiBufferSource buffers, int light, float partialTick);

    /**
     * Extends the raw DisplayRenderer, so that a subclass can override both the typed
     * {@code m_276924_(TextDisplay, TextRenderState, ...)} and the erased {@code m_5523_(Entity, ...)};
     * the erased renderInner forwards to the typed one.
     */
    @SuppressWarnings("rawtypes")
    public static class TextDisplayRenderer extends DisplayRenderer {
        public TextDisplayRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        public void m_276924_(Display.TextDisplay entity, Display.TextDisplay.TextRenderState state, PoseStack pose,
                              MultiBufferSource buffers, int light, float partialTick) {
        }

        @Override
        public void m_276924_(Display entity, Object state, PoseStack pose, MultiBufferSource buffers, int light, float partialTick) {
            m_276924_((Display.TextDisplay) entity, (Display.TextDisplay.TextRenderState) state, pose, buffers, light, partialTick);
        }
    }
}
