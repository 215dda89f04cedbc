/*
 * Draws a marker at the current tutorial frame's world target during the level render, after
 * translucent blocks. It reads the frame from GokuTutorialClient and returns early on missing
 * state, a hidden HUD, "voo." stages, non-finite targets or far targets. Otherwise it shifts the
 * pose to the target relative to the camera, emits vertex pairs through line(), draws the buffer,
 * and puts the render state back in finally.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialCourseNet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/** Draws the Goku tutorial's world-space target marker: two crossed rings and a vertical line. */
public final class GokuTutorialWorld {
    private GokuTutorialWorld() {}

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        TutorialCourseNet.Frame frame = GokuTutorialClient.frame();
        Minecraft mc = Minecraft.m_91087_();
        // Nothing to draw without an active world-target frame and a loaded player and level.
        if (frame == null || !frame.active() || !frame.worldTarget() || mc.f_91074_ == null || mc.f_91073_ == null)
            return;
        // Hidden while the HUD is hidden.
        if (mc.f_91066_.f_92062_) return;
        String stage = frame.stage();
        // Stages whose id begins with "voo." never get a marker, even when they carry a world
        // target.
        if (stage.startsWith("voo.")) return;
        // A NaN or infinite coordinate would pass into the pose translation and the distance test,
        // so such targets are dropped first.
        if (!Double.isFinite(frame.targetX()) || !Double.isFinite(frame.targetY())
            || !Double.isFinite(frame.targetZ())) return;
        // Skip targets farther than 512 blocks.
        if (mc.f_91074_.m_20275_(frame.targetX(), frame.targetY(), frame.targetZ()) > 262_144) return;

        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        pose.m_85836_();
        try {
            // The offset is target minus camera position, so the geometry below is built around
            // the origin at the target. For example, target (10, 64, 5) and camera (8, 65, 5) give
            // a shift of (2, -1, 0).
            pose.m_85837_(frame.targetX() - camera.f_82479_, frame.targetY() - camera.f_82480_, frame.targetZ() - camera.f_82481_);
            RenderSystem.setShader(GameRenderer::m_172811_);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(false);
            BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
            RenderSystem.lineWidth(2.0F);
            // In DEBUG_LINES mode every two vertices form one separate segment, which is why
            // line() always emits exactly two.
            buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

            Matrix4f matrix = pose.m_85850_().m_252922_();
            double radius = 0.8;
            // 64 segments of 2π/64 (5.625°) each close both rings, since the last segment ends at
            // angle 2π, back at the start.
            int steps = 64;
            for (int i = 0; i < steps; i++) {
                double first = Math.PI * 2.0 * i / steps;
                double second = Math.PI * 2.0 * (i + 1) / steps;
                float x1 = (float) (Math.cos(first) * radius), y1 = (float) (Math.sin(first) * radius);
                float x2 = (float) (Math.cos(second) * radius), y2 = (float) (Math.sin(second) * radius);
                line(buffer, matrix, x1, y1, 0.0F, x2, y2, 0.0F);
                // The second ring reuses the cosine as Z, so it lies in the YZ plane while the
                // first lies in XY. Both rings have radius 0.8 and cross at (0, ±0.8, 0).
                line(buffer, matrix, 0.0F, y1, x1, 0.0F, y2, x2);
            }
            // The vertical line starts at the top of the rings, y 0.8, and ends 2.5 above the
            // target.
            line(buffer, matrix, 0.0F, 0.8F, 0.0F, 0.0F, 2.5F, 0.0F);
            Tesselator.m_85913_().m_85914_();
        } finally {
            // The finally block runs even if drawing throws, so the pose change and the blend,
            // depth and line-width settings never leak into later rendering.
            pose.m_85849_();
            RenderSystem.lineWidth(1.0F);
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    private static void line(BufferBuilder buffer, Matrix4f matrix, float x1, float y1, float z1,
                             float x2, float y2, float z2) {
        // Both ends get the same colour with alpha 230 of 255, so with blending on each segment is
        // one flat, slightly translucent colour.
        buffer.m_252986_(matrix, x1, y1, z1).m_6122_(255, 157, 0, 230).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z2).m_6122_(255, 157, 0, 230).m_5752_();
    }
}
