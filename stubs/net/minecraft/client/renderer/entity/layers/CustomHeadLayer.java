// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.CustomHeadLayer (plain).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Inherits the empty render; the game's layer draws the head-slot item or skull.
 */
public class CustomHeadLayer<T extends LivingEntity, M extends EntityModel<T> & HeadedModel> extends RenderLayer<T, M> {
    public CustomHeadLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    /** translateToHead */
    public static void m_174483_(PoseStack pose, boolean villager) {
        pose.m_252880_(0.0F, -0.25F, 0.0F);
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(180.0F));
        pose.m_85841_(0.625F, -0.625F, -0.625F);
        if (villager) pose.m_252880_(0.0F, 0.1875F, 0.0F);
    }
}
