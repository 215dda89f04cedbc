/*
 * Adds a render layer to player renderers that draws equipped wearables in three slots: head, back
 * and shoulder. addLayers attaches one layer per skin model from the add-layers event; each frame,
 * the layer draws the head slot first, then the back and shoulder slots under one shared
 * body-based pose.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraftforge.client.event.EntityRenderersEvent;

public final class WearablePlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	public WearablePlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
		super(parent);
	}

	public static void addLayers(EntityRenderersEvent.AddLayers event) {
		// Each skin model's renderer gets its own layer bound to it, and a model with no renderer
		// is skipped.
		for (PlayerSkin.Model skin : event.getSkins()) {
			PlayerRenderer renderer = event.getSkin(skin);
			if (renderer != null) renderer.m_115326_(new WearablePlayerLayer(renderer));
		}
	}

	@Override
	public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
					   float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
					   float netHeadYaw, float headPitch) {
		// When this check holds, no slot is drawn at all.
		if (player.m_5833_() || player.m_20145_()) return;
		if (WearableRendering.equipped(player, "head")) {
			pose.m_85836_();
			this.m_117386_().f_102808_.m_104299_(pose);
			CustomHeadLayer.m_174483_(pose, false);
			WearableRendering.render(player, "head", pose, buffers, light);
			pose.m_85849_();
		}

		// Both flags are read up front, so the body pose is set up once and only when at least one
		// slot is equipped; with only back equipped, shoulder is skipped.
		boolean back = WearableRendering.equipped(player, "back");
		boolean shoulder = WearableRendering.equipped(player, "shoulder");
		if (!back && !shoulder) return;
		pose.m_85836_();
		this.m_117386_().f_102810_.m_104299_(pose);
		// Back and shoulder share this frame, so both are placed relative to the same body pose.
		WearableFrames.vanillaBody(pose);
		if (back) WearableRendering.render(player, "back", pose, buffers, light);
		if (shoulder) WearableRendering.render(player, "shoulder", pose, buffers, light);
		pose.m_85849_();
	}
}
