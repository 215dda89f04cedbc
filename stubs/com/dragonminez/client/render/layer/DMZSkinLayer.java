// Stand-in for DragonMineZ's com.dragonminez.client.render.layer.DMZSkinLayer (plain; no game logic).
package com.dragonminez.client.render.layer;

public class DMZSkinLayer<T extends net.minecraft.client.player.AbstractClientPlayer & software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.renderer.layer.GeoRenderLayer<T> {
    public DMZSkinLayer(software.bernie.geckolib.renderer.GeoRenderer<T> renderer) {
        super(renderer);
    }

    public void renderColoredLayer(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, String a4, float[] a5, float a6, int a7, int a8, float a9, boolean a10) { }
    public void renderCustomFace(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, com.dragonminez.common.stats.character.Character a4, String a5, String a6, float[] a7, float[] a8, float[] a9, float[] a10, float a11, int a12, int a13, float a14) { }
    public void renderFace(com.mojang.blaze3d.vertex.PoseStack poseStack, T animatable, software.bernie.geckolib.cache.object.BakedGeoModel model, net.minecraft.client.renderer.MultiBufferSource bufferSource, T player, com.dragonminez.common.stats.StatsData stats, float partialTick, int packedLight, int packedOverlay, float alpha) { }
    public void renderColoredLayer(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, String a4, float[] a5, float a6, int a7, int a8, float a9) { }
    public void renderLayerWholeModel(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, net.minecraft.client.renderer.MultiBufferSource a2, T a3, net.minecraft.client.renderer.RenderType a4, float a5, float a6, float a7, float a8, float a9, int a10, int a11, float a12, boolean a13) { }
    public void render(com.mojang.blaze3d.vertex.PoseStack a0, T a1, software.bernie.geckolib.cache.object.BakedGeoModel a2, net.minecraft.client.renderer.RenderType a3, net.minecraft.client.renderer.MultiBufferSource a4, com.mojang.blaze3d.vertex.VertexConsumer a5, float a6, int a7, int a8) { }
    public void renderHumanFace(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, com.dragonminez.common.stats.character.Character a4, float[] a5, float[] a6, float[] a7, float[] a8, float a9, int a10, int a11, float a12) { }
    public static Ssj4Overlay resolveSsj4Overlay(com.dragonminez.common.stats.StatsData a0) { return null; }

    /** The texture if it is known to the resource manager, else the fallback (here: always the texture). */
    public static net.minecraft.resources.ResourceLocation getSafeTexture(net.minecraft.resources.ResourceLocation texture) { return texture; }
    public static net.minecraft.resources.ResourceLocation getSafeTexture(net.minecraft.resources.ResourceLocation texture, net.minecraft.resources.ResourceLocation fallback) { return texture != null ? texture : fallback; }

    public static float[] lerpColor(float t, float[] from, float[] to) {
        if (from == null) return to;
        if (to == null) return from;
        float[] out = new float[Math.min(from.length, to.length)];
        for (int i = 0; i < out.length; i++) out[i] = from[i] + (to[i] - from[i]) * t;
        return out;
    }
    public void renderFrostFace(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, com.dragonminez.common.stats.character.Character a4, String a5, boolean a6, String a7, float[] a8, float[] a9, float[] a10, float[] a11, float a12, int a13, int a14, float a15) { }
    public void renderFadingBodyLayers(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, int a4, long a5, java.util.List a6, float a7, int a8, int a9, float a10) { }
    public void renderHair(com.mojang.blaze3d.vertex.PoseStack a0, T a1, software.bernie.geckolib.cache.object.BakedGeoModel a2, net.minecraft.client.renderer.MultiBufferSource a3, T a4, com.dragonminez.common.stats.StatsData a5, float a6, int a7, int a8, float a9) { }
    public void renderFadingColoredLayer(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, java.lang.String a4, float[] a5, float a6, int a7, int a8, float a9) { }
    public void renderNamekianFace(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, com.dragonminez.common.stats.character.Character a4, float[] a5, float[] a6, float[] a7, float a8, int a9, int a10, float a11) { }
    public void renderBioFace(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, com.dragonminez.common.stats.character.Character a4, String a5, boolean a6, String a7, float[] a8, float[] a9, float a10, int a11, int a12, float a13) { }
    public void renderMajinFace(software.bernie.geckolib.cache.object.BakedGeoModel a0, com.mojang.blaze3d.vertex.PoseStack a1, T a2, net.minecraft.client.renderer.MultiBufferSource a3, com.dragonminez.common.stats.character.Character a4, String a5, float[] a6, float[] a7, float[] a8, float[] a9, float a10, int a11, int a12, float a13) { }

    public record Ssj4Overlay(String key, float[] color, float target) { }
}
