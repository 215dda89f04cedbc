// Stand-in for DragonMineZ's com.dragonminez.client.render.layer.DMZCustomArmorLayer (plain; no game logic).
package com.dragonminez.client.render.layer;

public class DMZCustomArmorLayer<T extends net.minecraft.client.player.AbstractClientPlayer & software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.renderer.layer.GeoRenderLayer<T> {
    public DMZCustomArmorLayer(software.bernie.geckolib.renderer.GeoRenderer<T> renderer) {
        super(renderer);
    }

    public net.minecraft.world.item.ItemStack resolveChestArmorStack(T a0) { return null; }
    public void renderForBone(com.mojang.blaze3d.vertex.PoseStack a0, T a1, software.bernie.geckolib.cache.object.GeoBone a2, net.minecraft.client.renderer.RenderType a3, net.minecraft.client.renderer.MultiBufferSource a4, com.mojang.blaze3d.vertex.VertexConsumer a5, float a6, int a7, int a8) { }
    public void renderRootBoneInflated(software.bernie.geckolib.cache.object.GeoBone a0, com.mojang.blaze3d.vertex.PoseStack a1, net.minecraft.client.renderer.MultiBufferSource a2, T a3, net.minecraft.resources.ResourceLocation a4, float a5, int a6, float a7) { }
    public void resolveArmorContext(com.dragonminez.common.stats.StatsData stats, net.minecraft.world.item.ItemStack stack) { }

}
