// Stand-in for DragonMineZ's com.dragonminez.client.render.DMZPlayerRenderer (plain; no game logic).
package com.dragonminez.client.render;

public class DMZPlayerRenderer<T extends net.minecraft.client.player.AbstractClientPlayer & software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.renderer.GeoEntityRenderer<T> {
    public DMZPlayerRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context ctx, software.bernie.geckolib.model.GeoModel<T> model) {
        super(ctx, model);
    }

    public int getPackedOverlay(T a0, float a1) { return 0; }
    /**
     * Draws nothing here, unlike the real renderer, which draws the player.
     */
    public void render(T a0, float a1, float a2, com.mojang.blaze3d.vertex.PoseStack a3, net.minecraft.client.renderer.MultiBufferSource a4, int a5) { }

}
