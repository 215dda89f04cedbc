// Stand-in for DragonMineZ's com.dragonminez.client.init.entities.renderer.ki.KiExplosionVisualRenderer (plain; no game logic).
package com.dragonminez.client.init.entities.renderer.ki;

public class KiExplosionVisualRenderer extends net.minecraft.client.renderer.entity.EntityRenderer<com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity> {
    public KiExplosionVisualRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Draws nothing in this stub, unlike the real renderer, which draws the explosion.
     */
    public void render(com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity entity, float yaw, float partialTick, com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light) { }

    @Override
    public net.minecraft.resources.ResourceLocation m_5478_(com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity entity) { return null; }

}
