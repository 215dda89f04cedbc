// Stand-in for DragonMineZ's com.dragonminez.client.render.layer.DMZAuraLayer (plain; no game logic).
package com.dragonminez.client.render.layer;

public class DMZAuraLayer<T extends net.minecraft.client.player.AbstractClientPlayer & software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.renderer.layer.GeoRenderLayer<T> {
    public DMZAuraLayer(software.bernie.geckolib.renderer.GeoRenderer<T> renderer) {
        super(renderer);
    }

    public void render(com.mojang.blaze3d.vertex.PoseStack a0, T a1, software.bernie.geckolib.cache.object.BakedGeoModel a2, net.minecraft.client.renderer.RenderType a3, net.minecraft.client.renderer.MultiBufferSource a4, com.mojang.blaze3d.vertex.VertexConsumer a5, float a6, int a7, int a8) { }

}
