/*
 * Shows a tutorial waypoint on the client, both in the world and on the HUD. Snapshots from the
 * server go through accept, which checks token and revision, and are kept in static fields shared
 * by the tick and render handlers. Each client tick drops a snapshot that is stale after 4
 * seconds, belongs to another dimension or arrives outside a waypoint lesson. The tick also sends
 * a Ready message carrying the token at most every 5 seconds. Login, logout and a change of
 * connection reset everything and pick a new token.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.gecko.IrisShadowPassCheck;
import com.brarato.yggdrasilremake.client.zenkai.hud.TutorialTelaObrigatoria;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialCourseNet;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialLanguage;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialWaypointNet;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialWaypointRules;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT)
public final class GokuTutorialWaypoint {
    /**
     * Random per session and replaced on every reset. TutorialWaypointRules.fresh compares it,
     * together with the revision, against each incoming snapshot.
     */
    private static UUID token = UUID.randomUUID();
    /**
     * Compared by identity each tick to detect a reconnect.
     */
    private static Object connection;
    private static TutorialWaypointNet.Snapshot snapshot;
    /**
     * Millisecond times from now(): the last accepted snapshot and the last Ready send. revision
     * is the newest snapshot revision accepted.
     */
    private static long revision, receivedAt, readyAt;

    private GokuTutorialWaypoint() {}
    /**
     * Based on nanoTime, so these times are unaffected by wall-clock changes.
     */
    private static long now() { return System.nanoTime() / 1_000_000L; }

    /**
     * An inactive snapshot, or one with an invalid position, still moves the revision and
     * receivedAt forward but clears the waypoint.
     */
    public static void accept(TutorialWaypointNet.Snapshot s) {
        if (s == null || !TutorialWaypointRules.fresh(token, s.token(), revision, s.revision())) return;
        revision = s.revision();
        snapshot = s.active() && TutorialWaypointRules.validPosition(s.x(), s.y(), s.z(), s.height()) ? s : null;
        receivedAt = now();
    }

    private static void reset() {
        token = UUID.randomUUID(); connection = null; snapshot = null; readyAt = 0L; receivedAt = 0L; revision = 0L;
    }
    @SubscribeEvent public static void login(ClientPlayerNetworkEvent.LoggingIn e) { reset(); }
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut e) { reset(); }

    private static boolean lesson() {
        TutorialCourseNet.Frame f = GokuTutorialClient.frame();
        return f != null && f.active() && TutorialWaypointRules.lesson(f.stage(), f.guideCode());
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Without a player, level or connection the waypoint is hidden, but the token and revision
        // are kept.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91403_() == null) { snapshot = null; return; }
        Object current = mc.m_91403_().m_104910_();
        // reset clears the connection field, so the current one is stored after it.
        if (connection != current) { reset(); connection = current; }
        if (!lesson()) { snapshot = null; return; }
        // The dimension is compared as the string form of the level's dimension id.
        if (snapshot != null && (now() - receivedAt > 4000L
                || !snapshot.dimension().equals(mc.f_91073_.m_46472_().m_135782_().toString()))) snapshot = null;
        // Only sent while the server side of the channel is present, and at most once per 5
        // seconds.
        if (TutorialWaypointNet.CHANNEL != null && now() - readyAt >= 5000L
                && TutorialWaypointNet.CHANNEL.isRemotePresent(mc.m_91403_().m_104910_())) {
            readyAt = now(); TutorialWaypointNet.CHANNEL.send(new TutorialWaypointNet.Ready(token), PacketDistributor.SERVER.noArg());
        }
    }

    /**
     * Returns the snapshot only when every condition holds. The tutorial lesson must be active,
     * with no screen open or a GokuLessonScreen. The GUI must not be hidden, and neither the
     * cutscene nor the mandatory tutorial screen may be showing. The data must be under 4 seconds
     * old and in the player's dimension, and the player within 256 blocks (65536 is 256 squared).
     */
    private static TutorialWaypointNet.Snapshot visible(Minecraft mc) {
        if (!lesson() || snapshot == null || mc.f_91073_ == null || mc.f_91074_ == null
                || mc.f_91080_ != null && !(mc.f_91080_ instanceof GokuLessonScreen)
                || mc.f_91066_.f_92062_ || ClientCena.imersao() || TutorialTelaObrigatoria.ativa()
                || now() - receivedAt > 4000L
                || !snapshot.dimension().equals(mc.f_91073_.m_46472_().m_135782_().toString())
                || mc.f_91074_.m_20275_(snapshot.x(), snapshot.y(), snapshot.z()) > 65536.0) return null;
        Entity entity = mc.f_91073_.m_6815_(snapshot.entityId());
        // An unloaded entity still shows the snapshot. A loaded one must carry the snapshot's
        // UUID, must not be removed and must be alive.
        return entity == null || snapshot.npcId().equals(entity.m_20148_()) && !entity.m_213877_() && entity.m_6084_()
                ? snapshot : null;
    }

    /**
     * Follows the entity's interpolated position when it is loaded and matches, and otherwise uses
     * the fixed snapshot coordinates.
     */
    private static Vec3 position(Minecraft mc, TutorialWaypointNet.Snapshot s, float partial) {
        Entity entity = mc.f_91073_.m_6815_(s.entityId());
        return entity != null && s.npcId().equals(entity.m_20148_())
                ? entity.m_20318_(partial) : new Vec3(s.x(), s.y(), s.z());
    }

    @SubscribeEvent public static void world(RenderLevelStageEvent e) {
        // Skipping the Iris shadow pass keeps the marker out of shadow maps.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || IrisShadowPassCheck.isShadowPass()) return;
        Minecraft mc = Minecraft.m_91087_();
        TutorialWaypointNet.Snapshot s = visible(mc);
        if (s == null) return;
        Vec3 position = position(mc, s, e.getPartialTick()).m_82546_(e.getCamera().m_90583_());
        PoseStack pose = e.getPoseStack();
        // Blend, cull, depth test, depth write mask and blend factors are read here and restored
        // in finally, so later rendering is not affected even if drawing throws.
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND), cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean mask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int srcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), dstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int srcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), dstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        pose.m_85836_();
        try {
            // Position is relative to the camera, so the pose is moved to the marker's spot.
            pose.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
            RenderSystem.setShader(GameRenderer::m_172811_);
            RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
            RenderSystem.enableDepthTest(); RenderSystem.depthMask(false); RenderSystem.disableCull();
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
            Matrix4f ground = new Matrix4f(pose.m_85850_().m_252922_());
            // A flat ring 0.045 above the feet, between radius 0.62 and 0.76, built from 32
            // segments of two triangles each. Segments with i % 8 below 2 are light, giving four
            // light pairs.
            for (int i = 0; i < 32; i++) {
                double a = Math.PI * 2.0 * i / 32, b2 = Math.PI * 2.0 * (i + 1) / 32;
                float ax = (float) Math.cos(a), az = (float) Math.sin(a), zx = (float) Math.cos(b2), zz = (float) Math.sin(b2);
                int color = (i % 8) < 2 ? 0xFFF3E3 : 0xFFFF9D00;
                vertex(b, ground, ax * .62F, .045F, az * .62F, color); vertex(b, ground, ax * .76F, .045F, az * .76F, color);
                vertex(b, ground, zx * .76F, .045F, zz * .76F, color); vertex(b, ground, ax * .62F, .045F, az * .62F, color);
                vertex(b, ground, zx * .76F, .045F, zz * .76F, color); vertex(b, ground, zx * .62F, .045F, zz * .62F, color);
            }
            // Rises height + 0.55 and applies the camera rotation so the arrow faces the viewer.
            // Its three layers are an outline, an orange body and a light centre.
            pose.m_85837_(0, s.height() + .55, 0); pose.m_252781_(e.getCamera().m_253121_());
            Matrix4f arrow = pose.m_85850_().m_252922_();
            triangle(b, arrow, -.26F, .12F, .26F, .12F, 0, -.20F, 0x322D25);
            triangle(b, arrow, -.20F, .08F, .20F, .08F, 0, -.15F, 0xFFFF9D00);
            triangle(b, arrow, -.13F, .08F, .13F, .08F, 0, -.01F, 0xFFF3E3);
            Tesselator.m_85913_().m_85914_();
        } finally {
            // The pose is popped first, then every saved GL state is put back.
            pose.m_85849_(); RenderSystem.depthMask(mask);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
        }
    }

    private static void triangle(BufferBuilder b, Matrix4f m, float ax, float ay, float bx, float by, float cx, float cy, int color) {
        vertex(b, m, ax, ay, 0, color); vertex(b, m, bx, by, 0, color); vertex(b, m, cx, cy, 0, color);
    }
    private static void vertex(BufferBuilder b, Matrix4f m, float x, float y, float z, int color) {
        // Alpha is fixed at 245, so any alpha byte in the colour argument is ignored.
        b.m_252986_(m, x, y, z).m_6122_((color >> 16) & 255, (color >> 8) & 255, color & 255, 245).m_5752_();
    }

    /**
     * Draws a centred box with the translated name and the distance in metres, rounded up. The top
     * sits at a fifth of the screen height but never above 24, so a 240-pixel-high screen puts it
     * at 48.
     */
    @SubscribeEvent public static void hud(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        TutorialWaypointNet.Snapshot s = visible(mc);
        if (s == null) return;
        Vec3 target = position(mc, s, e.getPartialTick());
        Vec3 delta = target.m_82546_(mc.f_91074_.m_20182_());
        GuiGraphics g = e.getGuiGraphics();
        String label = TutorialLanguage.translate(mc.f_91066_.f_92075_, "Red Ribbon") + "  "
                + (int) Math.ceil(delta.m_82553_()) + "m";
        int width = mc.f_91062_.m_92895_(label) + 24;
        int left = (g.m_280182_() - width) / 2;
        int top = Math.max(24, g.m_280206_() / 5);
        g.m_280509_(left, top, left + width, top + 16, 0xD9322D25);
        g.m_280509_(left + 1, top + 1, left + width - 1, top + 15, 0xE012110F);
        g.m_280056_(mc.f_91062_, label, left + 20, top + 4, 0xFFF3E3, false);
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(left + 10, top + 8, 0);
            // Rotates the small arrow about the screen axis by a bearing worked out from the
            // horizontal offset and the camera yaw.
            g.m_280168_().m_252781_(Axis.f_252403_.m_252961_((float) TutorialWaypointRules.indicatorBearing(
                    delta.f_82479_, delta.f_82481_, mc.f_91063_.m_109153_().m_90590_())));
            // Five rows widen downward from the tip to form the arrowhead, with the top two rows
            // light. The next fill adds a 3x5 shaft below.
            for (int row = 0; row < 5; row++) g.m_280509_(-row, -5 + row, row + 1, -4 + row, row < 2 ? 0xFFFFF3E3 : 0xFFFF9D00);
            g.m_280509_(-1, 0, 2, 5, 0xFFFF9D00);
        } finally { g.m_280168_().m_85849_(); }
    }
}
