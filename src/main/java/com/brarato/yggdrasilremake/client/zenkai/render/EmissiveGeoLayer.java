/*
 * Draws a boss's glowing overlay on top of its GeckoLib model, but only when a matching glowmask
 * texture exists on the client. It builds the glowmask location from the model's own texture and
 * asks BossAssets whether that file is present. If the file is present, it hands off to the
 * auto-glowing base layer; otherwise it draws nothing.
 */
package com.brarato.yggdrasilremake.client.zenkai.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Camada emissiva dos bosses: a textura {@code <textura>_glowmask.png} acesa por cima do modelo.
 * Boss sem glowmask no client não desenha nada (em vez da textura de "faltando").
 */
public class EmissiveGeoLayer<T extends GeoAnimatable> extends AutoGlowingGeoLayer<T> {

    public EmissiveGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick,
                       int packedLight, int packedOverlay) {
        ResourceLocation tex = getTextureResource(animatable);
        if (tex == null) return;
        String p = tex.m_135815_();
        // Strips a trailing .png and appends the suffix, so "textures/entity/boss.png" becomes
        // "textures/entity/boss_glowmask.png", and a path without .png just gains "_glowmask.png".
        ResourceLocation brilho = new ResourceLocation(tex.m_135827_(),
                (p.endsWith(".png") ? p.substring(0, p.length() - 4) : p) + "_glowmask.png");
        // Only a found texture is cached, so a boss without a glowmask queries the resource
        // manager again on every render call.
        if (!BossAssets.textureExists(brilho)) return;
        super.render(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, partialTick,
                packedLight, packedOverlay);
    }
}
