// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (plain; no drawing).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** entityRenderDispatcher */
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context == null ? null : context.m_174022_();
        this.font = context == null ? null : context.m_174028_();
    }

    /** getPackedLightCoords */
    public final int m_114505_(T entity, float partialTick) {
        return 0xF000F0;
    }

    /** getSkyLightLevel */
    protected int m_114508_(T entity, BlockPos pos) {
        return 15;
    }

    /** getBlockLightLevel */
    protected int m_6086_(T entity, BlockPos pos) {
        return 15;
    }

    /** shouldRender */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return true;
    }

    /** render */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
    }

    /** shouldShowName */
    protected boolean m_6512_(T entity) {
        return false;
    }

    /** getTextureLocation */
    public ResourceLocation m_5478_(T entity) {
        return null;
    }

    /** renderNameTag */
    protected void m_7649_(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light) {
    }

    /** shouldShowName: mojmap name that the mixin RitualNameTagInvoker names (a refmap maps it to SRG in a real build); same as m_6512_ */
    protected boolean shouldShowName(T entity) { return m_6512_(entity); }
    /** renderNameTag: mojmap name that the mixin RitualNameTagInvoker names (a refmap maps it to SRG in a real build); same as m_7649_ */
    protected void renderNameTag(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light) { m_7649_(entity, name, pose, buffers, light); }
}
