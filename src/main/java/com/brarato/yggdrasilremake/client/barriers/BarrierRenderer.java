/*
 * Draws every synced barrier wall once per frame, after translucent blocks, as a grid of
 * see-through quads around the camera. onRenderLevel reads the wall list from ClientBarriers and
 * starts the shared BUFFER. It passes each wall to wall(), which clips it to a horizontal circle
 * of radius reach and a ±BAND vertical slab, then splits it into cells about STEP_H by STEP_V.
 * corner() writes each vertex relative to the camera, with alpha fading by distance. A shared
 * budget caps the frame at MAX_QUADS, and the render state changed before drawing is reset
 * afterwards.
 */
package com.brarato.yggdrasilremake.client.barriers;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.barriers.BarriersNet;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/** Draws barrier walls as translucent quads that fade toward the render distance. */
public final class BarrierRenderer {
    /**
     * Caps reach even when the options value times 16 is larger: 12 gives 192, capped to 160,
     * while 8 gives 128.
     */
    private static final double FOG_DISTANCE = 160; // upper limit for the render reach

    private static final double BAND = 96; // draw where the wall is within this vertical range
    private static final double STEP_H = 16; // quad size along the wall (blocks)
    private static final double STEP_V = 24; // quad size vertically
    /**
     * Budget for all walls together in one frame, which is 16384 vertices at four per quad.
     */
    private static final int MAX_QUADS = 4096;

    /**
     * One builder with 65536 bytes of starting capacity, reused every frame, so each onRenderLevel
     * call must begin and finish it.
     */
    private static final BufferBuilder BUFFER = new BufferBuilder(1 << 16);

    private BarrierRenderer() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Every other stage returns here, so walls are drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        List<BarriersNet.Wall> walls = ClientBarriers.walls();
        if (walls.isEmpty()) return;

        Vec3 cam = event.getCamera().m_90583_();
        double reach = Math.min(FOG_DISTANCE, Minecraft.m_91087_().f_91066_.m_193772_() * 16.0);

        PoseStack pose = event.getPoseStack();
        Matrix4f matrix = pose.m_85850_().m_252922_();

        // Blending lets the alpha from corner() show through, culling off keeps the one-sided
        // quads visible from both faces, and depth writes off stop the translucent quads from
        // hiding each other.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        BUFFER.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Quads still allowed. Each wall gets what remains, and its count is subtracted until
        // nothing is left.
        int[] budget = {MAX_QUADS};
        for (BarriersNet.Wall w : walls) {
            if (budget[0] <= 0) break;
            budget[0] -= wall(BUFFER, matrix, cam, w, reach, budget[0]);
        }

        BufferBuilder.RenderedBuffer rb = BUFFER.m_231168_();
        // Only a non-null finished buffer is drawn.
        if (rb != null) BufferUploader.m_231202_(rb);

        // Undoes the state changes above, in reverse, for the rendering that follows.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Emits the part of one wall within the horizontal reach circle; returns quads emitted. */
    private static int wall(BufferBuilder buf, Matrix4f m, Vec3 cam, BarriersNet.Wall w, double reach, int maxQuads) {
        double dx = w.x2() - w.x1(), dz = w.z2() - w.z1();
        double len2 = dx * dx + dz * dz;
        // A wall with identical endpoints has nothing to draw.
        if (len2 <= 0) return 0;

        // Clip the segment to the camera's horizontal render circle.
        double fx = w.x1() - cam.f_82479_, fz = w.z1() - cam.f_82481_;
        // Solves |F + tD|² = reach² as len2·t² + b·t + c = 0. With a wall from x=-100 to 100 at
        // z=0, the camera at the origin and reach 50, this gives t0=0.25 and t1=0.75, which is x
        // from -50 to 50.
        double b = 2 * (fx * dx + fz * dz);
        double c = fx * fx + fz * fz - reach * reach;
        double disc = b * b - 4 * len2 * c;
        if (disc < 0) return 0;
        double sq = Math.sqrt(disc);
        double t0 = Math.max(0, (-b - sq) / (2 * len2));
        double t1 = Math.min(1, (-b + sq) / (2 * len2));
        // Both roots fall outside [0,1], or the line only touches the circle.
        if (t0 >= t1) return 0;

        // Clip to the vertical band around the camera.
        double by0 = Math.max(w.yMin(), cam.f_82480_ - BAND);
        double by1 = Math.min(w.yMax(), cam.f_82480_ + BAND);
        // The wall's height range and the camera slab don't overlap.
        if (by1 <= by0) return 0;

        double ax = w.x1() + dx * t0, az = w.z1() + dz * t0;
        double bxp = w.x1() + dx * t1, bzp = w.z1() + dz * t1;
        double segLen = Math.sqrt((bxp - ax) * (bxp - ax) + (bzp - az) * (bzp - az));
        // A 100-block clipped segment gives ceil(100/16)=7 columns, and a full 192-block band
        // gives 8 rows. Each is at least 1.
        int hSteps = Math.max(1, (int) Math.ceil(segLen / STEP_H));
        int vSteps = Math.max(1, (int) Math.ceil((by1 - by0) / STEP_V));

        int argb = w.argb();
        // The unsigned shift keeps the top byte (alpha) in 0..255.
        int baseA = (argb >>> 24) & 255, r = (argb >> 16) & 255, g = (argb >> 8) & 255, bl = argb & 255;

        int emitted = 0;
        for (int hi = 0; hi < hSteps && emitted < maxQuads; hi++) {
            double u0 = (double) hi / hSteps, u1 = (double) (hi + 1) / hSteps;
            double px0 = ax + (bxp - ax) * u0, pz0 = az + (bzp - az) * u0;
            double px1 = ax + (bxp - ax) * u1, pz1 = az + (bzp - az) * u1;
            // emitted goes up once per quad, so both loops stop at exactly maxQuads.
            for (int vi = 0; vi < vSteps && emitted < maxQuads; vi++, emitted++) {
                double y0 = by0 + (by1 - by0) * vi / vSteps;
                double y1 = by0 + (by1 - by0) * (vi + 1) / vSteps;
                // The corners go around the cell in order, giving every quad the same winding.
                corner(buf, m, cam, px0, y0, pz0, r, g, bl, baseA, reach);
                corner(buf, m, cam, px1, y0, pz1, r, g, bl, baseA, reach);
                corner(buf, m, cam, px1, y1, pz1, r, g, bl, baseA, reach);
                corner(buf, m, cam, px0, y1, pz0, r, g, bl, baseA, reach);
            }
        }
        return emitted;
    }

    /** One vertex, alpha faded toward the render-distance edge. */
    private static void corner(BufferBuilder buf, Matrix4f m, Vec3 cam,
                               double x, double y, double z, int r, int g, int b, int baseA, double reach) {
        // Uses full 3D distance, while clipping was horizontal, so corners far above or below can
        // fade to zero inside the circle.
        double d = Math.sqrt((x - cam.f_82479_) * (x - cam.f_82479_)
                + (y - cam.f_82480_) * (y - cam.f_82480_) + (z - cam.f_82481_) * (z - cam.f_82481_));
        double fade = 1 - d / reach;
        // Squared falloff: halfway to reach gives fade 0.5, so a baseA of 200 becomes 50. At or
        // beyond reach, alpha is 0.
        int a = fade <= 0 ? 0 : (int) (baseA * fade * fade);
        // Camera-relative coordinates keep the float values small.
        buf.m_252986_(m, (float) (x - cam.f_82479_), (float) (y - cam.f_82480_), (float) (z - cam.f_82481_))
                .m_6122_(r, g, b, a).m_5752_();
    }
}
