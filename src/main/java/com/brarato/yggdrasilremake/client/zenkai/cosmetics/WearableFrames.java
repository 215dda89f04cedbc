/*
 * Pose-stack helpers that fit wearables to a bone frame. geoHead moves to the measured head centre
 * and scales each axis so that a half-block size maps to 0.625.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.mojang.blaze3d.vertex.PoseStack;

public final class WearableFrames {
	private WearableFrames() { }

	public static void geoHead(PoseStack pose, float centerX, float centerY, float centerZ,
			float width, float height, float depth) {
		pose.m_252880_(centerX, centerY, centerZ);
		// For example, a width of 0.5 gives a scale of 0.625, and a width of 1.0 gives 1.25.
		pose.m_85841_(0.625F * width / 0.5F, 0.625F * height / 0.5F, 0.625F * depth / 0.5F);
	}

	public static void geoBody(PoseStack pose) { geoBody(pose, 0.0F, 1.0F); }

	public static void geoBody(PoseStack pose, float top, float scale) {
		// With scale 2 and top 1, this shifts down to 1 - 1.5 = -0.5.
		pose.m_252880_(0.0F, top - 0.75F * scale, 0.0F);
		pose.m_85841_(scale, scale, scale);
	}

	public static void vanillaBody(PoseStack pose) {
		pose.m_85837_(0D, 0.75D, 0D);
		pose.m_85841_(-1F, -1F, 1F);
	}
}
