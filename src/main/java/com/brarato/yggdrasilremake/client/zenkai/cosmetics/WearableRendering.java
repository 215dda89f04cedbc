/*
 * Draws one catalog wearable for a player slot. The slot's id from ClientWearables must name a
 * WardrobeCatalog entry of that slot's type. A cached stack carrying the entry's CustomModelData
 * is then rendered at the entry's anchor, with an optional floating bob. hidesHair combines the
 * head-entry rule with the worn-helmet rule.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.common.zenkai.cosmetics.WardrobeCatalog;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class WearableRendering {
	/**
	 * Filled lazily per wearable id, with the cmd written when the stack is created. An entry
	 * whose cmd changes keeps the old value until clear is called.
	 */
	private static final Map<String, ItemStack> STACKS = new HashMap<>();

	private WearableRendering() { }

	public static void clear() { STACKS.clear(); }

	public static boolean equipped(Player player, String slot) {
		String id = ClientWearables.id(player, slot);
		WardrobeCatalog.Entry entry = WardrobeCatalog.find(id);
		// The entry's type must equal the slot, so an id placed in a mismatched slot counts as not
		// equipped.
		return entry != null && slot.equals(entry.type());
	}

	public static boolean hidesHair(Player player) {
		// A null, invisible or spectating player never hides hair.
		if (player == null || player.m_20145_() || player.m_5833_()) return false;

		WardrobeCatalog.Entry head = WardrobeCatalog.find(
				ClientWearables.id(player, "head"));
		return WearableCoverage.headCoversHair(head)
				|| WearableArmorCoverage.hidesHair(player);
	}

	public static void render(Player player, String slot, PoseStack pose,
	                          MultiBufferSource buffers, int light) {
		String id = ClientWearables.id(player, slot);
		WardrobeCatalog.Entry entry = WardrobeCatalog.find(id);
		if (entry == null || !slot.equals(entry.type())) return;
		if (player.m_20145_() || player.m_5833_()) return;

		ItemStack stack = STACKS.computeIfAbsent(id, key -> {
			ItemStack created = new ItemStack(Items.f_42516_);
			created.m_41784_().m_128405_("CustomModelData", entry.cmd());
			return created;
		});
		WardrobeCatalog.Anchor anchor = entry.anchor();

		pose.m_85836_();
		try {
			pose.m_252880_(
					anchor.x(),
					anchor.y(),
					anchor.z());

			if (entry.floating()) {
				// Tick count plus partial tick gives smooth motion. The bob is at most 0.035
				// blocks up or down, and the sway is at most 4 degrees. At t = 0, both are zero.
				float t = player.f_19797_ + Minecraft.m_91087_().m_91296_();
				pose.m_252880_(0F, Mth.m_14031_(t * 0.11F) * 0.035F, 0F);
				pose.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(t * 0.07F) * 4F));
			}

			// These rotations come after the anchor translation and the float, so they turn about
			// the anchor point. They run X, then Y, then Z, then the uniform scale.
			pose.m_252781_(Axis.f_252529_.m_252977_(anchor.rx()));
			pose.m_252781_(Axis.f_252436_.m_252977_(anchor.ry()));
			pose.m_252781_(Axis.f_252403_.m_252977_(anchor.rz()));
			pose.m_85841_(anchor.scale(), anchor.scale(), anchor.scale());

			// The head slot uses the HEAD display context and every other slot uses FIXED, so the
			// item model's display transform differs by slot.
			Minecraft.m_91087_().m_91291_().m_269128_(stack,
					"head".equals(slot) ? ItemDisplayContext.HEAD
							: ItemDisplayContext.FIXED,
					light, OverlayTexture.f_118083_, pose, buffers,
					player.m_9236_(), player.m_19879_());
		} finally {
			pose.m_85849_();
		}
	}
}
