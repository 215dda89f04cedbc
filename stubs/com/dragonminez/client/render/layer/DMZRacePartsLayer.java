// Stand-in for DragonMineZ's com.dragonminez.client.render.layer.DMZRacePartsLayer (plain; no game logic).
package com.dragonminez.client.render.layer;

public class DMZRacePartsLayer<T extends net.minecraft.client.player.AbstractClientPlayer & software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.renderer.layer.GeoRenderLayer<T> {
    public DMZRacePartsLayer(software.bernie.geckolib.renderer.GeoRenderer<T> renderer) {
        super(renderer);
    }

    public void renderRacePartsForAnchor(com.mojang.blaze3d.vertex.PoseStack a0, T a1, software.bernie.geckolib.cache.object.BakedGeoModel a2, net.minecraft.client.renderer.MultiBufferSource a3, com.dragonminez.common.stats.StatsData a4, java.lang.String a5, float a6, int a7, float a8, float a9) { }
    public void renderSword(com.mojang.blaze3d.vertex.PoseStack a0, T a1, software.bernie.geckolib.cache.object.GeoBone a2, net.minecraft.client.renderer.MultiBufferSource a3, float a4, int a5) { }
    public void renderWeaponFromBodyAnchor(software.bernie.geckolib.cache.object.BakedGeoModel a0, String a1, software.bernie.geckolib.cache.object.GeoBone a2, com.mojang.blaze3d.vertex.PoseStack a3, net.minecraft.client.renderer.MultiBufferSource a4, T a5, net.minecraft.client.renderer.RenderType a6, float a7, int a8, float a9) { }
    public void renderAccessories(com.mojang.blaze3d.vertex.PoseStack a0, T a1, software.bernie.geckolib.cache.object.BakedGeoModel a2, net.minecraft.client.renderer.MultiBufferSource a3, float a4, int a5) { }

}
