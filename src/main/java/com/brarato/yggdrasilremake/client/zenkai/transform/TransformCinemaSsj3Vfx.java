/*
 * Draws the additive light effects of the third transformation cinematic in world space, and hands
 * the general effect to TransformCinemaVfx once tick reaches 40 or a burst is running. desenhar
 * reads the scripted effort for the tick and a fade from the burst counter. From these it builds
 * three kinds of curve out of short segments: flickering arcs before tick 40, seven rising wind
 * spirals, and expanding ground rings. ribbon turns each segment into two camera-facing quads
 * through band, and every quad goes into the single WIND render type.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj3Script;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Extends RenderType so the class body can use its protected shards and factory to build WIND; the
 * private constructor is not called anywhere here.
 */
public final class TransformCinemaSsj3Vfx extends RenderType {
    private TransformCinemaSsj3Vfx(String name, VertexFormat format, VertexFormat.Mode mode, int buffer,
                                   boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, buffer, crumbling, sort, setup, clear);
    }

    // additive blending (SRC_ALPHA, ONE)
    private static final RenderStateShard.TransparencyStateShard LIGHT =
            new RenderStateShard.TransparencyStateShard("ssj3_wind", () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(770, 1);
            }, () -> {
                // Restores the default blend function before disabling blend, so later render
                // types do not inherit the additive mode.
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableBlend();
            });
    /**
     * band writes only a position and a colour per vertex, so this format has to match that
     * layout; every segment drawn in desenhar shares this one type.
     */
    private static final RenderType WIND = m_173215_("zenkai_ssj3_wind", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 32768, false, false, CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(LIGHT)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_).m_110691_(false));

    public static void desenhar(RenderLevelStageEvent event, Vec3 origem, float tick, float burst) {
        // Before tick 14 nothing is drawn unless a burst is running (burst zero or more).
        if (tick < 14 && burst < 0) return;
        if (tick >= 40 || burst >= 0) TransformCinemaVfx.desenhar(event, origem, TransformCinemaClient.tempo(), burst);
        float esforco = TransformCinemaSsj3Script.esforco(tick);
        // auge fades linearly over 65 burst units: burst 32.5 gives 0.5, and from 65 on it is zero
        // and the method returns before touching the pose.
        float auge = burst < 0 ? 1.0F : Math.max(0.0F, 1.0F - burst / 65.0F);
        if (auge <= 0.0F) return;
        // Camera position relative to the effect origin; all curve points are built around origem
        // at zero, and ribbon uses this same relative camera to face each band.
        Vec3 cam = event.getCamera().m_90583_().m_82546_(origem);
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Shifting by minus the relative camera makes origin-local points land at origem in the
        // world.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        // The try/finally pairs the pose call above with the one in finally, so the stack stays
        // balanced even if drawing throws.
        try {
            VertexConsumer vc = buffer.m_6299_(WIND);
            Matrix4f matriz = pose.m_85850_().m_252922_();
            if (tick < 40) {
                // flickering arcs close around the body
                for (int faixa = 0; faixa < 3; faixa++) {
                    // The fourth power of a clipped sine keeps each band dark most of the time,
                    // with short bright flashes; the 2.1 phase staggers the three bands.
                    float brilho = (float) Math.pow(Math.max(0.0, Math.sin(tick * 5.0F + faixa * 2.1)), 4.0);
                    Vec3 prev = null;
                    for (int i = 0; i < 10; i++) {
                        // Ten points give nine segments per arc, climbing 0.17 each from height
                        // 0.45 to 1.98, with the radius jittering between 0.62 and 0.82.
                        double a = faixa * 2.1 + i * 0.16 + tick * 0.15,
                                r = 0.72 + 0.10 * Math.sin(i * 3.2 + tick * 14.0F);
                        Vec3 p = new Vec3(Math.cos(a) * r, 0.45 + i * 0.17, Math.sin(a) * r);
                        if (prev != null) ribbon(vc, matriz, cam, prev, p, 0.014F, brilho);
                        prev = p;
                    }
                }
            }
            // rising wind spirals
            for (int vela = 0; vela < 7; vela++) {
                Vec3 prev = null;
                // Each spiral loops through a 0 to 1 cycle every 1/0.12, about 8.3 ticks, and the
                // vela/7 offset spreads the seven spirals evenly across that cycle.
                float tempo = (tick * 0.12F + vela / 7.0F) % 1.0F;
                // Height and radius grow with the cycle and scale with effort; during a burst, the
                // radius also widens by 0.08 per burst unit.
                double altura = 0.2 + tempo * (4.0F + 10.0F * esforco),
                        raio = 2.6 + tempo * (2.0F + 7.0F * esforco) + (burst < 0 ? 0.0 : burst * 0.08);
                for (int i = 0; i <= 42; i++) {
                    double a = tick * 0.75 + vela * 2.399 + i * 0.055;
                    Vec3 p = new Vec3(Math.cos(a) * raio, altura + Math.sin(i * 0.08) * 0.3,
                            Math.sin(a) * raio);
                    // sin(i·π/42) is zero at both ends so each strand tapers to nothing, and
                    // sin(tempo·π) fades the strand in and out over its cycle.
                    float brilho = (float) (Math.sin(i * Math.PI / 42) * Math.sin(tempo * Math.PI))
                            * esforco * auge;
                    if (prev != null) ribbon(vc, matriz, cam, prev, p,
                            0.016F + 0.028F * esforco, brilho);
                    prev = p;
                }
            }
            // expanding ground rings
            if (esforco > 0.25) for (int anel = 0; anel < 3; anel++) {
                // Rings cycle three times faster than the spirals, a third of a cycle apart,
                // growing from radius 1 to 6 + 7·effort while fading by (1 - tempo).
                float tempo = (tick * 0.32F + anel / 3.0F) % 1.0F;
                double raio = 1.0F + tempo * (5.0F + 7.0F * esforco);
                Vec3 prev = null;
                // 97 points at π/48 steps make 96 segments; i = 96 lands back on angle 2π, so the
                // ring closes.
                for (int i = 0; i <= 96; i++) {
                    double a = i * Math.PI / 48;
                    // Each ring sits 0.045 higher than the previous one.
                    Vec3 p = new Vec3(Math.cos(a) * raio, 0.08 + anel * 0.045, Math.sin(a) * raio);
                    if (prev != null) ribbon(vc, matriz, cam, prev, p, 0.025F,
                            esforco * auge * (1.0F - tempo) * 0.65F);
                    prev = p;
                }
            }
            // Called with WIND after every segment is queued, while the translated pose is still
            // in place.
            buffer.m_109912_(WIND);
        } finally { pose.m_85849_(); }
    }

    private static void ribbon(VertexConsumer vc, Matrix4f m, Vec3 cam,
                               Vec3 a, Vec3 b, float w, float alpha) {
        // The side vector is the cross product of the segment direction and the view from the
        // camera to the segment midpoint, so the band's width lies across the line of sight.
        Vec3 dir = b.m_82546_(a), vista = a.m_82549_(b).m_82490_(0.5).m_82546_(cam),
                side = dir.m_82537_(vista).m_82541_();
        // A wide faint band at three times the width and 10% alpha, then a core at the base width
        // and 50% alpha, gives a soft glow around a brighter line.
        band(vc, m, a, b, side, w * 3.0F, alpha * 0.10F);
        band(vc, m, a, b, side, w, alpha * 0.50F);
    }

    private static void band(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 side,
                             float w, float alpha) {
        side = side.m_82490_(w);
        // Alpha is clamped to 0..1 before scaling; for example 0.5 × 0.5 = 0.25 gives 63.
        int c = (int) (255 * Math.max(0.0F, Math.min(1.0F, alpha)));
        // The corners run a−side, a+side, b+side, b−side, so they form one quad with a fixed pale
        // blue colour.
        for (Vec3 p : new Vec3[]{a.m_82546_(side), a.m_82549_(side),
                b.m_82549_(side), b.m_82546_(side)}) vc.m_252986_(m, (float) p.f_82479_,
                (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(220, 236, 255, c).m_5752_();
    }
}
