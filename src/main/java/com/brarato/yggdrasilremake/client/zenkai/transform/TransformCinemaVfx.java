/*
 * Draws a transformation cutscene's on-screen effects entirely as flat colored quads. fundo paints
 * an opaque black backdrop a set distance in front of the camera, sized from the cutscene's field
 * of view, and once time reaches 22 adds a slanted slash strip and its opening over it. desenhar
 * draws the glow around a world point: rising sparks, electric arcs, lightning strikes, shock
 * rings and spinning rock fragments, driven by a time t and a burst timer pico where a negative
 * pico means no burst. Shapes are reduced to quads through faixa and vert, with luz and descarga
 * stacking four band widths to fake a glow, and each batch opened with m_6299_ is closed with
 * m_109912_ on the same render type.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Extending RenderType lets the static initializers below refer to its protected state constants,
 * such as f_173104_ and f_110110_, by simple name.
 */
public final class TransformCinemaVfx extends RenderType {
    private TransformCinemaVfx(String n, VertexFormat f, VertexFormat.Mode m, int b,
                               boolean crumble, boolean sort, Runnable setup, Runnable clear) {
        super(n, f, m, b, crumble, sort, setup, clear);
    }

    // Additive blending for the glowing energy strips.
    private static final RenderStateShard.TransparencyStateShard LUZ =
            new RenderStateShard.TransparencyStateShard("cinema_luz", () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                        GlStateManager.DestFactor.ONE);
            }, () -> {
                // The clear step restores the blend function and disables blending, so later
                // passes are not drawn additively.
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableBlend();
            });

    /**
     * Takes the additive LUZ transparency, so overlapping glow layers add brightness instead of
     * covering each other; every luz and descarga band from desenhar goes into this one batch
     * between a single m_6299_ and m_109912_ pair.
     */
    private static final RenderType ENERGIA = RenderType.m_173215_("zenkai_cinema_energia",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 65536,
            false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(LUZ)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    /**
     * Holds the rock fragments from pedra; unlike the other two types its second boolean is true,
     * and its transparency shard is f_110139_ rather than LUZ.
     */
    private static final RenderType FRAGMENTOS = RenderType.m_173215_("zenkai_cinema_fragmentos",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 4096,
            false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    /**
     * Serves both the black backdrop and the slash strips in fundo, each drawn as its own batch
     * and submitted in order: black, red strip, opening, pale core.
     */
    private static final RenderType FUNDO = RenderType.m_173215_("zenkai_cinema_fundo",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 4096,
            false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110134_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    /**
     * Paints only while TransformCinemaSsj2.isolarCenario() holds. Time t is
     * TransformCinemaClient.segundos(), remapped through slashTime during the ssj4 cutscene, and
     * drives the slash thresholds and, outside ssj4, the field of view.
     */
    public static void fundo(RenderLevelStageEvent event) {
        if (!TransformCinemaSsj2.isolarCenario()) return;
        float t = TransformCinemaClient.ssj4()
                ? TransformCinemaSsj4Script.slashTime(TransformCinemaClient.segundos())
                : TransformCinemaClient.segundos();
        PoseStack p = event.getPoseStack();
        MultiBufferSource.BufferSource buffer =
                Minecraft.m_91087_().m_91269_().m_110104_();
        Minecraft minecraft = Minecraft.m_91087_();
        Vec3 forward = new Vec3(event.getCamera().m_253058_()).m_82541_();
        Vec3 cameraUp = new Vec3(event.getCamera().m_253028_());
        Vec3 right = forward.m_82537_(cameraUp).m_82541_();
        Vec3 up = cameraUp;
        buffer.m_109911_();
        // With no local player the distance falls back to 0, so the backdrop sits at the 16-unit
        // minimum.
        double actorDistance = minecraft.f_91074_ == null ? 0.0
                : event.getCamera().m_90583_().m_82554_(minecraft.f_91074_.m_20182_());
        // Keeps the backdrop 8 units beyond the player and never nearer than 16: a player 5 units
        // away gives 16, one 12 units away gives 20.
        double distance = Math.max(16.0, actorDistance + 8.0);
        Vec3 center = forward.m_82490_(distance);
        // The ssj4 branch passes the raw seconds rather than the remapped t.
        double fov = TransformCinemaClient.ssj4()
                ? TransformCinemaSsj4.fov(TransformCinemaClient.segundos(), -1.0F)
                : TransformCinemaSsj2.fov(t, -1.0F);
        // Half-height of the view frustum at the backdrop's distance.
        double height = distance * Math.tan(Math.toRadians(fov) * 0.5);
        // right is stretched by the ratio of the two window values; the divisor is floored at 1 so
        // a zero value cannot divide.
        right = right.m_82490_(height * minecraft.m_91268_().m_85441_()
                / Math.max(1, minecraft.m_91268_().m_85442_()));
        // With distance 16 and fov 70, height is about 16 × tan 35° ≈ 11.2, and the corners below
        // sit twice that far along up and right, so the quad overshoots the view edges.
        up = up.m_82490_(height);
        Matrix4f matrix = p.m_85850_().m_252922_();
        VertexConsumer black = buffer.m_6299_(FUNDO);
        // Four corners at ±2 along the scaled right and up vectors, taken in order around the
        // center, form one opaque black quad.
        for (Vec3 point : new Vec3[]{
                center.m_82546_(right.m_82490_(2.0)).m_82546_(up.m_82490_(2.0)),
                center.m_82549_(right.m_82490_(2.0)).m_82546_(up.m_82490_(2.0)),
                center.m_82549_(right.m_82490_(2.0)).m_82549_(up.m_82490_(2.0)),
                center.m_82546_(right.m_82490_(2.0)).m_82549_(up.m_82490_(2.0))}) {
            vert(black, matrix, point, 0, 0, 0, 1.0F);
        }
        buffer.m_109912_(FUNDO);
        // Before t 22 only the black backdrop is drawn.
        if (t >= 22.0F) {
            float open = TransformCinemaSsj2.corteAbertura(t);
            // Maps cortePonta's value v onto -1.6 + 3.2·v: 0 gives -1.6, the same sideways offset
            // as the strip's start, and 1 gives 1.6.
            double tip = -1.6 + 3.2 * TransformCinemaSsj2.cortePonta(t);
            VertexConsumer gold = buffer.m_6299_(FUNDO);
            // A thin red strip, breadth 0.009, from the fixed start point to the moving tip.
            corteFaixa(gold, matrix, center, right, up, tip, 0.009, 230, 0, 23, 1.0F);
            buffer.m_109912_(FUNDO);
            if (open > 0.0F) {
                // ziper must return at least six floats, read as right and up multipliers in pairs
                // starting at indices 0, 2 and 4.
                float[] zip = TransformCinemaSsj2.ziper(t);
                VertexConsumer core = buffer.m_6299_(FUNDO);
                // Index 4 is listed twice so three points fill the four-vertex quad as a triangle.
                int[] strip = new int[]{0, 2, 4, 4};
                for (int strip_point : strip) {
                    vert(core, matrix, center.m_82549_(right.m_82490_(zip[strip_point]))
                                    .m_82549_(up.m_82490_(zip[strip_point + 1])),
                            230, 0, 23, 1.0F);
                }
                buffer.m_109912_(FUNDO);
            }
            // The thinner pale core, breadth 0.0025, shows only while the opening is below 0.1 and
            // is drawn last, over the red strip.
            if (open < 0.1F) {
                VertexConsumer white = buffer.m_6299_(FUNDO);
                corteFaixa(white, matrix, center, right, up, tip, 0.0025, 255, 215, 205, 1.0F);
                buffer.m_109912_(FUNDO);
            }
        }
    }

    /**
     * Draws around world point c; pico is the burst timer, negative meaning no burst. The pose is
     * shifted so vertices are given relative to c, and camera holds the camera position in that
     * same frame, which luz uses to orient its bands.
     */
    public static void desenhar(RenderLevelStageEvent e, Vec3 c, float t, float pico) {
        PoseStack p = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_().m_82546_(c);
        p.m_85836_();
        p.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        MultiBufferSource.BufferSource buffer =
                Minecraft.m_91087_().m_91269_().m_110104_();
        Matrix4f m = p.m_85850_().m_252922_();
        // t 50 gives carga 0.5; t 100 or more gives 1.
        float carga = Mth.m_14036_(t / 100.0F, 0, 1);
        // pos dims the sparks after a burst: no burst gives 1, pico 35 gives 0.5, and from pico
        // 45.5 on it stays at the 0.35 floor.
        float pos = pico < 0 ? 1.0F : Math.max(0.35F, 1.0F - pico / 70.0F);
        // The finally block runs m_85849_ to pair with the m_85836_ above even when drawing
        // throws.
        try {
            VertexConsumer b = buffer.m_6299_(ENERGIA);
            if ((TransformCinemaClient.ssj2() || TransformCinemaClient.ssj3())
                    && pico >= 0 && pico < 260.0F) {
                // storm is 1 up to pico 200, 0.5 at 230 and 0 at 260, fading the rising rings over
                // their last 60 units.
                float storm = Math.min(1.0F, (260.0F - pico) / 60.0F);
                if (pico < 50.0F) {
                    // Twenty-four rays 15 degrees apart burst from a point 1.2 above c during the
                    // first 50 of pico; at pico 20 each is 2.6 long with alpha 0.48, reaching zero
                    // alpha at 50.
                    for (int i = 0; i < 24; i++) {
                        double theta = i * Math.PI / 12.0;
                        double length = 0.8 + pico * 0.09;
                        Vec3 radial = new Vec3(
                                Math.cos(theta), Math.sin(theta) * 0.8, 0.25 * Math.sin(i * 2.4))
                                .m_82541_();
                        Vec3 from = new Vec3(0, 1.2, 0).m_82549_(radial.m_82490_(0.65));
                        luz(b, m, camera, from, from.m_82549_(radial.m_82490_(length)),
                                0.035F, (1.0F - pico / 50.0F) * 0.8F);
                    }
                }
                for (int ring = 0; ring < 3; ring++) {
                    // Offsetting each ring by a third keeps the three rings evenly spread as they
                    // rise from y 0.15 to 3.55 and wrap; radius and alpha both peak midway, the
                    // radius at 1.8.
                    double p2 = (pico / 100.0 + ring / 3.0) % 1.0;
                    double radius = 1.1 + 0.7 * Math.sin(p2 * Math.PI);
                    double y = 0.15 + p2 * 3.4;
                    Vec3 last = null;
                    // 65 points at π/32 steps give 64 segments, the last point landing on the
                    // first angle so the ring closes.
                    for (int i = 0; i <= 64; i++) {
                        double theta = i * Math.PI / 32.0;
                        Vec3 point = new Vec3(Math.cos(theta) * radius, y, Math.sin(theta) * radius);
                        if (last != null) {
                            luz(b, m, camera, last, point, 0.018F,
                                    (float) Math.sin(p2 * Math.PI) * storm * 0.65F);
                        }
                        last = point;
                    }
                }
            }
            // With no burst, three strikes fall 12 units of t apart from t 28: t 30 is strike 0 at
            // age 2, t 41 strike 1 at age 1, t 55 strike 2 at age 3, Math.min capping the index at
            // 2.
            if (pico < 0 && t >= 28.0F && t < 59.0F) {
                int strike = Math.min(2, (int) ((t - 28.0F) / 12.0F));
                float age = t - (28 + strike * 12);
                // Each strike lasts 7 units, so t 38, age 10, draws nothing until strike 1 begins
                // at 40.
                if (age < 7.0F) {
                    double theta = strike * 2.4 + 0.4;
                    double distance = 3.3 + strike * 0.4;
                    Vec3 ground = new Vec3(
                            Math.cos(theta) * distance, 0.05, Math.sin(theta) * distance);
                    Vec3 top = ground.m_82520_(1.0, 18.0, 1.0);
                    float anger = (1.0F - age / 7.0F) * 0.95F;
                    Vec3 previous = top;
                    // The bolt runs from 18 above the ground point down in 16 jittered segments;
                    // the jitter factor is 0 at i 16 so the last point lands exactly on ground.
                    for (int i = 1; i <= 16; i++) {
                        double y = 18.0 * (1.0 - i / 16.0);
                        double x = Math.sin(i * 7.13 + strike * 5) * 0.65 * (i == 16 ? 0 : 1);
                        double z = Math.cos(i * 4.7 + strike) * 0.42 * (i == 16 ? 0 : 1);
                        Vec3 next = ground.m_82520_(x, y, z);
                        luz(b, m, camera, previous, next, 0.032F, anger);
                        // A short fork leaves the bolt at its midpoint with 60 percent of its
                        // alpha.
                        if (i == 8) {
                            luz(b, m, camera, next,
                                    next.m_82520_(1.2, -2.0, 0.7), 0.018F, anger * 0.6F);
                        }
                        previous = next;
                    }
                    Vec3 prev = null;
                    // The impact ring's radius is 0.1 at age 0 and 1.0 at age 5, drawn as 40
                    // segments.
                    double rr = 0.1 + age * 0.18;
                    for (int i = 0; i <= 40; i++) {
                        double angle = i * Math.PI / 20.0;
                        Vec3 point = ground.m_82520_(
                                Math.cos(angle) * rr, 0.04, Math.sin(angle) * rr);
                        if (prev != null) {
                            luz(b, m, camera, prev, point, 0.02F, anger * 0.6F);
                        }
                        prev = point;
                    }
                }
            }
            // Twenty short vertical sparks, their angles stepped by 2.399963; each climbs as p2
            // rises and restarts when p2 wraps to 0, and sin(p2·π) fades it in at the bottom and
            // out at the top.
            for (int i = 0; i < 20; i++) {
                double theta = i * 2.399963 + t * 0.003;
                double p2 = (t * (0.012 + (i % 3) * 0.003) + i * 0.381) % 1.0;
                double radius = 0.8 + (i % 5) * 0.24;
                double y = p2 * (pico >= 0 ? 5.0 : 3.6);
                Vec3 from = new Vec3(
                        Math.cos(theta) * radius, y, Math.sin(theta) * radius);
                float alpha = (float) Math.sin(p2 * Math.PI)
                        * (0.18F + 0.4F * carga) * pos;
                luz(b, m, camera, from, from.m_82520_(0, 0.25 + carga * 0.9, 0),
                        0.011F, alpha);
            }
            boolean ssj2 = TransformCinemaClient.eletricidade();
            // Arc count is 10 when eletricidade() holds, else 7 during a burst, else 4 once carga
            // passes 0.55, else 1.
            int arcs = ssj2 ? 10 : pico >= 0 ? 7 : carga > 0.55F ? 4 : 1;
            for (int i = 0; i < arcs; i++) {
                // Squaring the sine clipped at zero makes each arc flicker on and off over time;
                // arcs whose alpha falls under 0.08 are skipped whole.
                float alpha = (float) Math.pow(Math.max(
                        0, Math.sin(t * 0.18 + i * 1.8)), 2.0)
                        * carga * (ssj2 ? 0.85F : pos);
                if (alpha < 0.08) continue;
                Vec3 previous = null;
                // Ten points give nine jagged segments spiralling up from y 0.45, with an outward
                // branch from the sixth point.
                for (int k = 0; k < 10; k++) {
                    double theta = i * 2.4 + k * 0.28 + t * 0.016;
                    double radius = (ssj2 ? 1.15 : 0.68) + (ssj2 ? 0.35 : 0.2)
                            * Math.sin(k * 2.1 + i + t * 0.21);
                    Vec3 point = new Vec3(Math.cos(theta) * radius, 0.45 + k * 0.2
                            + 0.11 * Math.sin(k * 2.8 + t * 0.22),
                            Math.sin(theta) * radius);
                    if (previous != null) {
                        descarga(b, m, camera, previous, point,
                                ssj2 ? 0.014F : 0.009F, alpha * 0.8F, ssj2);
                        if (k == 5) {
                            descarga(b, m, camera, point, point.m_82520_(
                                            Math.cos(theta) * (ssj2 ? 0.65 : 0.32),
                                            0.28, Math.sin(theta) * (ssj2 ? 0.65 : 0.32)),
                                    ssj2 ? 0.008F : 0.006F, alpha * (ssj2 ? 0.6F : 0.45F), ssj2);
                        }
                    }
                    previous = point;
                }
            }
            // Thirty twinkling points, each drawn as a short vertical stroke crossed by a
            // horizontal bar.
            for (int i = 0; i < 30; i++) {
                double p2 = (t * 0.018 + i * 0.618) % 1.0;
                double theta = i * 2.4 + t * 0.012;
                double radius = 0.9 + (i % 6) * 0.23;
                Vec3 point = new Vec3(
                        Math.cos(theta) * radius, p2 * 3.4, Math.sin(theta) * radius);
                float alpha = (float) Math.sin(p2 * Math.PI) * carga * 0.65F * pos;
                luz(b, m, camera, point.m_82520_(0, -0.06, 0),
                        point.m_82520_(0, 0.06, 0), 0.022F, alpha);
                // side comes from the camera-to-point vector and the vertical axis, scaled to
                // 0.055, giving the half-length of the crossing bar.
                Vec3 side = point.m_82546_(camera)
                        .m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(0.055);
                luz(b, m, camera, point.m_82546_(side),
                        point.m_82549_(side), 0.011F, alpha);
            }
            // For the first 34 of pico a shockwave spreads while wave falls from 1 to 0; at pico
            // 10 the three rings have radii 2.3, 2.95 and 3.6.
            if (pico >= 0 && pico < 34.0F) {
                float wave = 1.0F - pico / 34.0F;
                for (int ring = 0; ring < 3; ring++) {
                    double radius = 0.7 + pico * (0.16 + ring * 0.065);
                    Vec3 previous = null;
                    for (int i = 0; i <= 96; i++) {
                        double theta = i * Math.PI / 48.0;
                        // Each ring sits 0.32 above the previous one and ripples with six bumps
                        // around it that drift with pico.
                        Vec3 point = new Vec3(Math.cos(theta) * radius,
                                0.12 + ring * 0.32 + Math.sin(theta * 6 + pico * 0.14) * 0.035,
                                Math.sin(theta) * radius);
                        if (previous != null) {
                            luz(b, m, camera, previous, point, 0.022F + ring * 0.008F,
                                    wave * 0.8F);
                        }
                        previous = point;
                    }
                }
                // Twenty spokes reach outward from radius by 1.6·wave, shrinking to nothing as the
                // wave ends.
                for (int i = 0; i < 20; i++) {
                    double theta = i * Math.PI / 10.0;
                    double radius = 0.65 + pico * 0.13;
                    Vec3 a = new Vec3(
                            Math.cos(theta) * radius, 0.18, Math.sin(theta) * radius);
                    Vec3 z = new Vec3(Math.cos(theta) * (radius + wave * 1.6),
                            0.22, Math.sin(theta) * (radius + wave * 1.6));
                    luz(b, m, camera, a, z, 0.025F, wave * 0.8F);
                }
            }
            // The energy batch is closed before the FRAGMENTOS batch is opened.
            buffer.m_109912_(ENERGIA);
            LocalPlayer jogador = Minecraft.m_91087_().f_91074_;
            // Fragments need a local player for which m_20096_() holds and appear only while pico
            // is below 22, negative values included.
            if (jogador != null && jogador.m_20096_() && (pico < 0 || pico < 22.0F)) {
                VertexConsumer mineralOuter = buffer.m_6299_(FRAGMENTOS);
                for (int i = 0; i < 12; i++) {
                    double theta = i * 2.399 + t * 0.006;
                    double radius = 1.1 + (i % 4) * 0.25;
                    double y = 0.12 + (i % 3) * 0.26;
                    // With no burst rocks hover at carga-scaled heights; during a burst they also
                    // rise 0.065 per unit of pico, 1.3 at pico 20.
                    y = y * carga + (pico < 0 ? 0 : pico * 0.065);
                    Vec3 rock = new Vec3(Math.cos(theta) * radius,
                            y + Math.sin(t * 0.07 + i) * 0.05,
                            Math.sin(theta) * radius);
                    // Rock alpha reaches 0 at pico 22.
                    float mineral = carga * (pico < 0 ? 1.0F : 1.0F - pico / 22.0F);
                    pedra(mineralOuter, m, rock, 0.05 + (i % 3) * 0.025,
                            t * 0.03 + i, mineral);
                }
                buffer.m_109912_(FRAGMENTOS);
            }
        } finally {
            p.m_85849_();
        }
    }

    /**
     * Lays one quad from a fixed start, -1.6 along right and 0.88 along up from c, to an end at
     * tip along right and -0.55·tip along up; side widens both ends by breadth along up plus
     * 0.55·breadth along right.
     */
    private static void corteFaixa(VertexConsumer b, Matrix4f m, Vec3 c, Vec3 right, Vec3 up,
                                   double tip, double breadth, int r, int g, int blue, float alpha) {
        Vec3 from = c.m_82549_(right.m_82490_(-1.6)).m_82549_(up.m_82490_(0.88));
        Vec3 to = c.m_82549_(right.m_82490_(tip)).m_82549_(up.m_82490_(-0.55 * tip));
        Vec3 side = right.m_82490_(0.55 * breadth).m_82549_(up.m_82490_(breadth));
        vert(b, m, from.m_82546_(side), r, g, blue, alpha);
        vert(b, m, from.m_82549_(side), r, g, blue, alpha);
        vert(b, m, to.m_82549_(side), r, g, blue, alpha);
        vert(b, m, to.m_82546_(side), r, g, blue, alpha);
    }

    /**
     * With ssj2 set it stacks four blue bands in luz's widths, with its own alphas; otherwise it
     * draws the golden luz glow.
     */
    private static void descarga(VertexConsumer b, Matrix4f m, Vec3 camera, Vec3 a, Vec3 z,
                                 float width, float alpha, boolean ssj2) {
        if (!ssj2) {
            luz(b, m, camera, a, z, width, alpha);
            return;
        }
        Vec3 side = z.m_82546_(a)
                .m_82537_(a.m_82549_(z).m_82490_(0.5).m_82546_(camera)).m_82541_();
        faixa(b, m, a, z, side, width * 6.0F, 25, 75, 255, alpha * 0.1F);
        faixa(b, m, a, z, side, width * 3.0F, 35, 145, 255, alpha * 0.3F);
        faixa(b, m, a, z, side, width * 1.4, 90, 210, 255, alpha * 0.65F);
        faixa(b, m, a, z, side, width * 0.45, 220, 245, 255, alpha);
    }

    /**
     * Stacks four bands on one center line, from 6×width in orange at 5.5 percent alpha to
     * 0.45×width in near-white at 90 percent, so under additive blending the center reads
     * brightest; side comes from the segment direction and the camera-to-midpoint vector.
     */
    private static void luz(VertexConsumer b, Matrix4f m, Vec3 camera, Vec3 a, Vec3 z,
                            float width, float alpha) {
        Vec3 side = z.m_82546_(a).m_82537_(a.m_82549_(z).m_82490_(0.5).m_82546_(camera)).m_82541_();
        faixa(b, m, a, z, side, width * 6.0F, 255, 155, 15, alpha * 0.055F);
        faixa(b, m, a, z, side, width * 3.0F, 255, 198, 40, alpha * 0.16F);
        faixa(b, m, a, z, side, width * 1.4, 255, 237, 125, alpha * 0.45F);
        faixa(b, m, a, z, side, width * 0.45, 255, 255, 232, alpha * 0.9F);
    }

    /**
     * Emits one quad whose edges lie width along side on either side of a and z; a zero side
     * collapses the quad.
     */
    private static void faixa(VertexConsumer b, Matrix4f m, Vec3 a, Vec3 z, Vec3 side,
                              double width, int r, int g, int blue, float alpha) {
        Vec3 offset = side.m_82490_(width);
        vert(b, m, a.m_82546_(offset), r, g, blue, alpha);
        vert(b, m, a.m_82549_(offset), r, g, blue, alpha);
        vert(b, m, z.m_82549_(offset), r, g, blue, alpha);
        vert(b, m, z.m_82546_(offset), r, g, blue, alpha);
    }

    /**
     * Builds a small spinning tetrahedron: an apex 1.3·size above c and three base points size
     * below, 2.1 radians apart around the spin angle.
     */
    private static void pedra(VertexConsumer b, Matrix4f m, Vec3 c, double size, double spin,
                              float alpha) {
        Vec3[] points = new Vec3[]{
                c.m_82520_(0, size * 1.3, 0),
                c.m_82520_(Math.cos(spin) * size, -size, Math.sin(spin) * size),
                c.m_82520_(Math.cos(spin + 2.1) * size, -size, Math.sin(spin + 2.1) * size),
                c.m_82520_(Math.cos(spin + 4.2) * size, -size, Math.sin(spin + 4.2) * size)
        };
        int[][] faces = {{0, 1, 2}, {0, 2, 3}, {0, 3, 1}, {1, 3, 2}};
        for (int face = 0; face < faces.length; face++) {
            // Faces get tones 65, 82, 99 and 116, with green 3 and blue 9 lower for a warm cast.
            int tone = 65 + face * 17;
            // The third index repeats so each triangle fills the four-vertex quad layout.
            for (int i : new int[]{faces[face][0], faces[face][1], faces[face][2], faces[face][2]}) {
                vert(b, m, points[i], tone, tone - 3, tone - 9, alpha);
            }
        }
    }

    private static void vert(VertexConsumer b, Matrix4f m, Vec3 p,
                             int r, int g, int blue, float alpha) {
        // Alpha is clamped to 0..1, scaled by 255 and truncated: 0.5 gives 127, 1.2 gives 255 and
        // a negative value gives 0, so callers may pass alphas outside the range.
        b.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(r, g, blue, (int) (Mth.m_14036_(alpha, 0, 1) * 255)).m_5752_();
    }

}
