/*
 * Keeps a pool of world-anchored specks in front of a fast-moving player and draws each one as a
 * fading streak. onClientTick does all the updating: it smooths the movement into `velocity`, ages
 * and culls old specks, and spawns new ones. onRenderLevel only reads `SPECKS` and `velocity` to
 * build additive quads. Both handlers start from the same speed-based intensity(), so no streaks
 * are spawned or drawn below SPEED_START.
 */
package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/** Speed-scaled specks spawned on a tube around the player's direction of travel, drawn as
 *  camera-facing streaks anchored in world space; the faster you move, the more and brighter they are. */
public final class GalaxySpeedLines {
    private GalaxySpeedLines() {}

    private static final double SPEED_START = 0.9;  // blocks/tick before streaks appear
    private static final double SPEED_FULL = 3.0;   // speed that reaches full intensity
    /**
     * Hard cap on the pool: spawning stops at this size, and only ageing or culling frees room.
     */
    private static final int MAX_SPECKS = 110;
    /**
     * A speck is dropped once clientTicks minus bornTick exceeds this, so it survives 50 ticks and
     * goes on the 51st.
     */
    private static final int MAX_AGE_TICKS = 50;

    /**
     * White and 0x9FCFFF appear twice among eight entries, so each of them is picked with 1/4
     * probability and the other colours with 1/8.
     */
    private static final int[] PALETTE = {
        0xFFFFFF, 0xFFFFFF, 0xBFDFFF, 0x9FCFFF, 0x9FCFFF, 0xFFE8A0, 0xFFB0D8, 0xC8A8FF
    };

    private record Speck(Vec3 pos, int color, int bornTick) {}

    private static final List<Speck> SPECKS = new ArrayList<>();
    private static final Random RNG = new Random();
    /**
     * Shared state: written only by onClientTick and read by onRenderLevel.
     */
    private static Vec3 velocity = Vec3.f_82478_;  // smoothed camera velocity
    private static int clientTicks;

    private static double intensity() {
        // Linear ramp between the two speed thresholds, clamped to 0..1; e.g. a smoothed speed of
        // 1.95 gives (1.95-0.9)/2.1 = 0.5.
        return Mth.m_14008_((velocity.m_82553_() - SPEED_START) / (SPEED_FULL - SPEED_START), 0, 1);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null || !ClientGalaxyState.inGalaxy(mc)) {
            SPECKS.clear();
            velocity = Vec3.f_82478_;
            return;
        }
        // Advances only while in the galaxy, and specks are cleared whenever the galaxy is left,
        // so bornTick ages always compare against the same counter run.
        clientTicks++;

        // Smoothed world-space velocity from the player's real movement delta since last tick.
        Vec3 instant = new Vec3(player.m_20185_() - player.f_19790_, player.m_20186_() - player.f_19791_, player.m_20189_() - player.f_19792_);
        // A jump of more than 128 blocks in one tick is a respawn/teleport: reset instead of blending it in.
        if (instant.m_82556_() > 16384.0) {
            SPECKS.clear();
            velocity = Vec3.f_82478_;
            return;
        }
        // Exponential smoothing (60% old, 40% new): at a steady 2 blocks/tick in one direction,
        // three ticks from rest give 2*(1-0.6^3) ≈ 1.57.
        velocity = velocity.m_82490_(0.6).m_82549_(instant.m_82490_(0.4));

        double intensity = intensity();

        // Age specks out and cull ones that slipped behind.
        Vec3 eye = player.m_146892_();
        // The shared zero constant is the "not moving" marker, and later lines test it by
        // identity, so only that exact instance may be assigned here.
        Vec3 fwd = velocity.m_82556_() > 1.0e-4 ? velocity.m_82541_() : Vec3.f_82478_;
        Iterator<Speck> it = SPECKS.iterator();
        while (it.hasNext()) {
            Speck s = it.next();
            boolean old = clientTicks - s.bornTick() > MAX_AGE_TICKS;
            // Culls specks more than 12 blocks behind the eye, measured along the travel
            // direction.
            boolean behind = fwd != Vec3.f_82478_ && s.pos().m_82546_(eye).m_82526_(fwd) < -12.0;
            if (old || behind) it.remove();
        }

        if (intensity <= 0.0 || fwd == Vec3.f_82478_) return;

        // Uses an axis that is not nearly parallel to fwd, so the cross products below never
        // collapse; p1 and p2 span the plane perpendicular to travel.
        Vec3 perp = Math.abs(fwd.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 p1 = fwd.m_82537_(perp).m_82541_();
        Vec3 p2 = fwd.m_82537_(p1).m_82541_();

        // Spawn specks on a tube around the velocity axis, out in front of the player;
        // count, radius and distance ahead all grow with intensity.
        int toSpawn = (int) Math.round(intensity * 7);
        for (int i = 0; i < toSpawn && SPECKS.size() < MAX_SPECKS; i++) {
            // Tube radius runs from 7 up to 21 + 10*intensity blocks.
            double r = 7.0 + RNG.nextDouble() * (14.0 + intensity * 10.0);
            double th = RNG.nextDouble() * Math.PI * 2.0;
            // Distance ahead runs from 14 up to 44 + 30*intensity blocks.
            double ahead = 14.0 + RNG.nextDouble() * (30.0 + intensity * 30.0);
            Vec3 pos = eye.m_82549_(fwd.m_82490_(ahead)).m_82549_(p1.m_82490_(Math.cos(th) * r)).m_82549_(p2.m_82490_(Math.sin(th) * r));
            SPECKS.add(new Speck(pos, PALETTE[RNG.nextInt(PALETTE.length)], clientTicks));
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91080_ != null) return;
        if (!ClientGalaxyState.inGalaxy(mc)) return;
        double intensity = intensity();
        if (intensity <= 0.0 || SPECKS.isEmpty()) return;

        Vec3 cam = event.getCamera().m_90583_();
        // Streak direction = where you're heading (anchored in world space), lengthened by speed.
        Vec3 streak = velocity.m_82490_(8.0 + intensity * 18.0);
        float width = (float) (0.025 + intensity * 0.035);
        float headAlpha = (float) (0.18 + intensity * 0.32);

        PoseStack pose = event.getPoseStack();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // Additive blending, so overlapping streaks brighten and a zero-alpha vertex contributes
        // nothing.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.enableDepthTest();
        // Depth is tested but not written, so terrain still hides streaks while streaks do not
        // hide each other.
        RenderSystem.depthMask(false);
        // Culling is off, so each quad shows whatever its winding is relative to the camera.
        RenderSystem.disableCull();

        pose.m_85836_();
        // Offsets by the camera position so that speck positions can be emitted in world
        // coordinates.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f mat = pose.m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        double skx = streak.f_82479_, sky = streak.f_82480_, skz = streak.f_82481_;
        for (Speck s : SPECKS) {
            Vec3 head = s.pos();
            double hx = head.f_82479_, hy = head.f_82480_, hz = head.f_82481_;
            // Camera-facing ribbon across the streak direction.
            double tcx = cam.f_82479_ - hx, tcy = cam.f_82480_ - hy, tcz = cam.f_82481_ - hz;
            // The cross product of the streak with the speck-to-camera vector gives a side
            // direction, which turns the ribbon to face the camera. It is near zero when the
            // camera looks straight along the streak, and such specks are skipped.
            double sdx = sky * tcz - skz * tcy;
            double sdy = skz * tcx - skx * tcz;
            double sdz = skx * tcy - sky * tcx;
            double sl = Math.sqrt(sdx * sdx + sdy * sdy + sdz * sdz);
            if (sl < 1.0e-4) continue;
            // Scales the side vector to length `width`, making the ribbon 2*width across.
            double m = width / sl;
            sdx *= m; sdy *= m; sdz *= m;
            // The tail sits one streak length back from the head, opposite the travel direction.
            double tlx = hx - skx, tly = hy - sky, tlz = hz - skz;
            int r = (s.color() >> 16) & 0xFF, g = (s.color() >> 8) & 0xFF, b = s.color() & 0xFF;
            int a = (int) (headAlpha * 255);
            // Head end bright → tail end fades to transparent.
            buf.m_252986_(mat, (float) (hx + sdx), (float) (hy + sdy), (float) (hz + sdz)).m_6122_(r, g, b, a).m_5752_();
            buf.m_252986_(mat, (float) (hx - sdx), (float) (hy - sdy), (float) (hz - sdz)).m_6122_(r, g, b, a).m_5752_();
            buf.m_252986_(mat, (float) (tlx - sdx), (float) (tly - sdy), (float) (tlz - sdz)).m_6122_(r, g, b, 0).m_5752_();
            buf.m_252986_(mat, (float) (tlx + sdx), (float) (tly + sdy), (float) (tlz + sdz)).m_6122_(r, g, b, 0).m_5752_();
        }

        // Submits the built quads. Then the pose is popped and the render state changed above is
        // put back.
        tess.m_85914_();
        pose.m_85849_();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }
}
