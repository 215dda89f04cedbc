/*
 * Draws spinning block fragments thrown out from the beam's impact point for each of three shots
 * between 22 and 48 seconds. The block just below the hit is used as the fragment's look, with the
 * block below the origin as a fallback. Fragments follow a fixed spiral and arc worked out from
 * age, so nothing is stored between frames.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/** Detritos de blocos lançados nos pontos de impacto das rajadas. */
public final class TransformCinemaSsj4Vfx {

    public static void desenhar(RenderLevelStageEvent e, Vec3 origin, float t, float burst) {
        if (origin == null) return;
        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Vec3 camera = e.getCamera().m_90583_();
        // The outer push is popped in the finally below, so the early return for times outside the
        // window still leaves the stack balanced.
        pose.m_85836_();
        pose.m_85837_(origin.f_82479_ - camera.f_82479_, origin.f_82480_ - camera.f_82480_,
                origin.f_82481_ - camera.f_82481_);
        try {
            if (t < 22.0F || t >= 48.0F) return;
            for (int shot = 0; shot < 3; shot++) {
                // Debris starts 0.75 s after each shot begins, when the explosion appears, and
                // lasts 3.4 s.
                float age = t - TransformCinemaSsj4Script.shotStart(shot) - 0.75F;
                if (age < 0.0F || age > 3.4F) continue;
                Vec3 hit = TransformCinemaSsj4Actor.impact(t).m_82546_(origin);
                // Uses the block under the hit point, or the block under the origin if that one is
                // air; if both are air, this shot draws nothing.
                BlockState state = mc.f_91073_.m_8055_(BlockPos.m_274446_(origin.m_82549_(hit)).m_7495_());
                if (state.m_60795_()) state = mc.f_91073_.m_8055_(BlockPos.m_274446_(origin).m_7495_());
                if (state.m_60795_()) continue;
                for (int i = 0; i < 20; i++) {
                    // Steps of 2.399 radians, about 137°, spread the 20 pieces around the hit
                    // point without lining them up.
                    double angle = i * 2.399;
                    // Radius grows with age at 1.5 to 2.85 blocks per second, depending on i % 4.
                    double r = age * (1.5 + (i % 4) * 0.45);
                    // A simple arc: for i = 0 at age 1, y is 3 − 2.5 = 0.5, and it comes back to 0
                    // at age 1.2.
                    double y = age * (3 + i % 3) - 2.5 * age * age;
                    // Pieces that have fallen more than 0.2 below the hit height are skipped.
                    if (y < -0.2) continue;
                    pose.m_85836_();
                    try {
                        pose.m_85837_(hit.f_82479_ + Math.cos(angle) * r, hit.f_82480_ + y,
                                hit.f_82481_ + Math.sin(angle) * r);
                        pose.m_252781_(Axis.f_252529_.m_252977_(age * 110.0F + i * 27));
                        pose.m_252781_(Axis.f_252403_.m_252977_(age * 75.0F + i * 13));
                        // Size ranges from 0.10 to 0.205 in four steps.
                        float size = 0.10F + (i % 4) * 0.035F;
                        pose.m_85841_(size, size, size);
                        mc.m_91289_().m_110912_(state, pose, buffers, 0xF000F0,
                                OverlayTexture.f_118083_);
                    } finally {
                        pose.m_85849_();
                    }
                }
            }
        } finally {
            pose.m_85849_();
        }
    }
}
