// Stand-in for DragonMineZ's com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer (plain; no game logic).
package com.dragonminez.client.init.entities.renderer.sagas;

import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;

/**
 * Extends the raw GeoEntityRenderer: the project's subclasses override both the erased
 * {@code m_7392_(Entity, ...)} / {@code m_5478_(Entity)} forms and the T-typed GeckoLib hooks below.
 * Each erased hook forwards to its T-typed overload, so subclass overrides run in the render pipeline.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DBSagasRenderer<T extends DBSagasEntity> extends software.bernie.geckolib.renderer.GeoEntityRenderer {
    public DBSagasRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context ctx) {
        super(ctx, new com.dragonminez.client.init.entities.model.sagas.DBSagaModel<>());
    }

    public DBSagasRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context ctx, software.bernie.geckolib.model.GeoModel<T> model) {
        super(ctx, model);
    }

    /** Typed T (both an Entity and a GeoAnimatable), so the raw parents' two erasures agree. */
    @Override
    public T getAnimatable() {
        return (T) super.getAnimatable();
    }

    /** One entry for any saga entity (the raw parents offer an Entity and a GeoAnimatable form). */
    public ResourceLocation getTextureLocation(DBSagasEntity animatable) {
        return super.getTextureLocation((Entity) animatable);
    }

    public void defaultRender(PoseStack poseStack, T animatable, MultiBufferSource bufferSource, RenderType renderType,
            VertexConsumer buffer, float yaw, float partialTick, int packedLight) {
        super.defaultRender(poseStack, animatable, bufferSource, renderType, buffer, yaw, partialTick, packedLight);
    }

    @Override
    public void defaultRender(PoseStack poseStack, GeoAnimatable animatable, MultiBufferSource bufferSource, RenderType renderType,
            VertexConsumer buffer, float yaw, float partialTick, int packedLight) {
        defaultRender(poseStack, (T) animatable, bufferSource, renderType, buffer, yaw, partialTick, packedLight);
    }

    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    public void actuallyRender(PoseStack poseStack, GeoAnimatable animatable, BakedGeoModel model, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        actuallyRender(poseStack, (T) animatable, model, renderType, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    public void applyRenderLayers(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        super.applyRenderLayers(poseStack, animatable, model, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
    }

    @Override
    public void applyRenderLayers(PoseStack poseStack, GeoAnimatable animatable, BakedGeoModel model, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        applyRenderLayers(poseStack, (T) animatable, model, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
    }

    public Color getRenderColor(T animatable, float partialTick, int packedLight) {
        return super.getRenderColor(animatable, partialTick, packedLight);
    }

    @Override
    public Color getRenderColor(GeoAnimatable animatable, float partialTick, int packedLight) {
        return getRenderColor((T) animatable, partialTick, packedLight);
    }

    /** shouldShowName */
    protected boolean m_6512_(T entity) {
        return super.m_6512_(entity);
    }

    @Override
    protected boolean m_6512_(Entity entity) {
        return m_6512_((T) entity);
    }
}
