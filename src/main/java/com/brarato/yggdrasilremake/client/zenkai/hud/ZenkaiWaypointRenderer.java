/*
 * Draws a tall colored beam and a floating distance label for each waypoint in the player's
 * current dimension, once per frame at the translucent-blocks stage. The waypoints are the tracker
 * snapshot's list plus one entry built from the dungeon HUD's tank fields when tankProgress is
 * zero or more. onRenderLevel builds and filters that list, then renderBeams and renderLabels each
 * walk it. Both place far points through renderPos, so a beam and its label always land at the
 * same spot. Beams go out in a single batched draw with additive blending and no depth test, and
 * that render state is put back afterwards.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonHudS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TrackerSyncS2C;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

public final class ZenkaiWaypointRenderer {

    private ZenkaiWaypointRenderer() {}

    /**
     * Smallest half-width of the beam cross, in blocks; it wins up to 0.35 / 0.004 = 87.5 blocks
     * away, after which the per-block width takes over.
     */
    private static final float BEAM_HALF_WIDTH = 0.35F;

    private static final double BEAM_HALF_WIDTH_PER_BLOCK = 0.004;

    /**
     * Alpha out of 255 on every beam vertex; with the additive blend this sets how strongly a beam
     * brightens what is behind it.
     */
    private static final int BEAM_ALPHA = 72;

    /**
     * Fixed vertical span of every beam, whatever the waypoint's own Y.
     */
    private static final int WORLD_MIN_Y = -64;
    private static final int WORLD_MAX_Y = 352;

    // Três vezes a distância de renderização efetiva, em blocos
    private static double maxRenderDist(Minecraft mc) {
        // For a value of 12 this gives 12 * 16 * 3 = 576 blocks.
        return (double) mc.f_91066_.m_193772_() * 16D * 3.0D;
    }

    /**
     * Within maxDist horizontally, the result is the real spot 1.6 blocks above the waypoint.
     * Otherwise the point is pulled in along the same horizontal bearing to exactly maxDist, at
     * camera height. Example: camera at x=0,z=0, waypoint at x=1000,z=0, maxDist 576 gives s =
     * 0.576 and a drawn point at x=576.
     */
    private static Vec3 renderPos(Vec3 cam, TrackerSyncS2C.Waypoint w, double maxDist) {
        double dx = w.x() - cam.f_82479_;
        double dz = w.z() - cam.f_82481_;
        double distXZ = Math.sqrt(dx * dx + dz * dz);
        // Using <= here also catches distXZ == 0, so the division below never divides by zero.
        if (distXZ <= maxDist) {
            return new Vec3(w.x(), w.y() + 1.6D, w.z());
        }
        double s = maxDist / distXZ;
        return new Vec3(cam.f_82479_ + dx * s, cam.f_82480_, cam.f_82481_ + dz * s);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages, and only this one draws, so translucent world
        // geometry is already in place.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        TrackerSyncS2C d = ZenkaiTrackerHud.current();
        // Dimension key as text; each waypoint's dim must equal it exactly to be drawn.
        String dim = mc.f_91073_.m_46472_().m_135782_().toString();

        // A fresh list, so adding the tank entry below leaves the snapshot's own list untouched; a
        // null snapshot gives an empty list.
        List<TrackerSyncS2C.Waypoint> pts =
                new ArrayList<>(d == null ? List.of() : d.waypoints);
        DungeonHudS2C hud = ZenkaiDungeonHud.current();
        if (hud != null && hud.tankProgress >= 0F) {
            String label = ClientLang.t("§c§l⚠ TANK");
            // If tankText holds "STOP §f" and a later "§c§l!", the text between them becomes the
            // label behind a warning prefix. Otherwise the translated default stays. Example:
            // "STOP §fBoss§c§l!" gives "§c§l⚠ §fBoss".
            int a = hud.tankText.indexOf("STOP §f");
            if (a >= 0) {
                int b = hud.tankText.indexOf("§c§l!", a);
                if (b > a) {
                    label = "§c§l⚠ §f" + hud.tankText.substring(a + "STOP §f".length(), b);
                }
            }
            // Offset by 0.5 on X and Z to center it on the block. It takes the current dim, so it
            // always passes the dimension filter.
            pts.add(new TrackerSyncS2C.Waypoint(Component.m_237113_(label), dim,
                    hud.tankX + 0.5D, hud.tankY, hud.tankZ + 0.5D, 0xD2261B));
        }
        if (pts.isEmpty()) return;
        // Return before touching any render state unless at least one waypoint is in this
        // dimension.
        boolean any = false;
        for (TrackerSyncS2C.Waypoint w : pts) {
            if (dim.equals(w.dim())) { any = true; break; }
        }
        if (!any) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        double maxDist = maxRenderDist(mc);

        renderBeams(pose, cam, pts, dim, maxDist);
        renderLabels(event, mc, pose, cam, pts, dim, maxDist);
    }

    private static void renderBeams(PoseStack pose, Vec3 cam,
                                    List<TrackerSyncS2C.Waypoint> pts, String dim,
                                    double maxDist) {
        // Additive blend (SRC_ALPHA, ONE) with depth test and depth writes off lets beams show
        // through terrain without hiding later geometry. Culling is off so each quad shows from
        // both sides. The end of this method undoes every one of these changes.
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        pose.m_85836_();
        // Shifting by minus the camera lets vertices take world coordinates directly.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f mat = pose.m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (TrackerSyncS2C.Waypoint w : pts) {
            if (!dim.equals(w.dim())) continue;
            // Color is packed 0xRRGGBB; for example 0xD2261B gives r=210, g=38, b=27.
            int r = (w.color() >> 16) & 0xFF;
            int g = (w.color() >> 8) & 0xFF;
            int b = w.color() & 0xFF;
            Vec3 rp = renderPos(cam, w, maxDist);
            float x = (float) rp.f_82479_;
            float z = (float) rp.f_82481_;
            // Width follows the distance to the drawn point, so a clamped beam at maxDist 576 gets
            // half-width 576 * 0.004 = 2.3.
            double distXZ = Math.hypot(rp.f_82479_ - cam.f_82479_, rp.f_82481_ - cam.f_82481_);
            float half = (float) Math.max(BEAM_HALF_WIDTH, distXZ * BEAM_HALF_WIDTH_PER_BLOCK);
            // Two perpendicular vertical quads crossing at the point keep the beam visible from
            // any horizontal angle.
            quad(buf, mat, x - half, z, x + half, z, r, g, b);
            quad(buf, mat, x, z - half, x, z + half, r, g, b);
        }

        // One draw for all beams, issued before the pose is popped and the state restored.
        tess.m_85914_();

        pose.m_85849_();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * One vertical quad from (x1,z1) to (x2,z2), from WORLD_MIN_Y to WORLD_MAX_Y. Its four
     * vertices go bottom, bottom, top, top, as QUADS mode expects.
     */
    private static void quad(BufferBuilder buf, Matrix4f mat, float x1, float z1,
                             float x2, float z2, int r, int g, int b) {
        buf.m_252986_(mat, x1, WORLD_MIN_Y, z1).m_6122_(r, g, b, BEAM_ALPHA).m_5752_();
        buf.m_252986_(mat, x2, WORLD_MIN_Y, z2).m_6122_(r, g, b, BEAM_ALPHA).m_5752_();
        buf.m_252986_(mat, x2, WORLD_MAX_Y, z2).m_6122_(r, g, b, BEAM_ALPHA).m_5752_();
        buf.m_252986_(mat, x1, WORLD_MAX_Y, z1).m_6122_(r, g, b, BEAM_ALPHA).m_5752_();
    }

    private static void renderLabels(RenderLevelStageEvent event, Minecraft mc, PoseStack pose,
                                     Vec3 cam,
                                     List<TrackerSyncS2C.Waypoint> pts, String dim,
                                     double maxDist) {
        Font font = mc.f_91062_;
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        for (TrackerSyncS2C.Waypoint w : pts) {
            if (!dim.equals(w.dim())) continue;

            // The shown distance uses the true waypoint position, without the 1.6 lift or
            // clamping, so the number stays real for pulled-in labels.
            double dist = cam.m_82554_(new Vec3(w.x(), w.y(), w.z()));
            String text = w.label().getString() + " • " + formatDistance(dist);

            Vec3 rp = renderPos(cam, w, maxDist);
            double renderDist = cam.m_82554_(rp);
            pose.m_85836_();
            pose.m_85837_(rp.f_82479_ - cam.f_82479_, rp.f_82480_ - cam.f_82480_, rp.f_82481_ - cam.f_82481_);
            pose.m_252781_(event.getCamera().m_253121_());
            // aumentar o tamanho do texto quando está longe
            float scale = 0.025F * (float) Math.max(renderDist / 10.0D, 1.0D);
            pose.m_85841_(-scale, -scale, scale);
            Matrix4f mat = pose.m_85850_().m_252922_();
            // Minus half the text width centers the label on the point.
            float tx = -font.m_92895_(text) / 2F;
            int textColor = 0xFFFFFFFF;
            // Translucent black (alpha 0x66) with at most 0x20 per channel taken from the waypoint
            // color. For example, 0xD2261B gives 0x66002000.
            int bg = 0x66000000 | (w.color() & 0x202020);
            font.m_271703_(text, tx, -10F, textColor, true, mat, buffers,
                    Font.DisplayMode.SEE_THROUGH, bg, LightTexture.f_173040_);

            pose.m_85849_();
        }
        // All queued label text is flushed once, after the loop.
        buffers.m_109911_();
    }

    /**
     * Under 1000 the value is cut to whole meters (999.9 gives "999m"). From 1000 up it shows one
     * decimal of km with a dot separator from Locale.US (1234.5 gives "1.2km").
     */
    static String formatDistance(double dist) {
        if (dist >= 1000) {
            return String.format(Locale.US, "%.1fkm", dist / 1000.0);
        }
        return (int) dist + "m";
    }
}
