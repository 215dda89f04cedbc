/*
 * Queues short-lived Janemba effects in a shared static list, each stamped with a start time and a
 * seed, and draws them on every render call in two batches: the VEU render type first, then LUZ
 * over it. render drops effects older than their duration and turns each survivor's age into a
 * progress value u from 0 to 1, which drives fades and growth. It also stores the camera position
 * in lente, which linha, estrelaLuz and the flash helpers read, so those helpers only give correct
 * results during a render call. An optional fist position adds flickering black rays and a glow
 * each frame.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * VFX do Janemba: {@code risco} (arco de luz entre dois pontos), {@code pisada} (marca oval no chão),
 * {@code estrela} (estrela de raios), {@code blackFlash} (raios pretos, estilhaços e clarão) e
 * {@code anel} (aro expandindo no chão).
 */
final class JanembaAgarraoVfx {

    /**
     * Kind tags stored in Fx.tipo and dispatched on by duracao and render; blackFlash and anel
     * pass the literals 3 and 4, which equal FLASH and ANEL.
     */
    private static final int RISCO = 0, PISADA = 1, ESTRELA = 2, FLASH = 3, ANEL = 4;

    private JanembaAgarraoVfx() {}

    /**
     * alvo is the end point for risco, a direction for pisada and blackFlash, and a copy of pos
     * for estrela and anel; t0 is compared against the t passed to render, and semente feeds every
     * hash for that effect.
     */
    private record Fx(int tipo, Vec3 pos, Vec3 alvo, float t0, float escala, int semente) {}

    /**
     * Filled by the static adders and pruned and drawn by render, with no synchronization.
     */
    private static final List<Fx> FX = new ArrayList<>();
    /**
     * Camera position captured at the start of each render; before the first render it is the zero
     * vector.
     */
    private static Vec3 lente = Vec3.f_82478_;
    /**
     * Incremented once per added effect, so each Fx gets a distinct seed and a stable shape across
     * frames.
     */
    private static int sementes;

    /**
     * Clears pending effects only; sementes and lente keep their values.
     */
    static void limpar() { FX.clear(); }

    /** Risco de luz de um ponto até outro. */
    static void risco(Vec3 de, Vec3 ate, float t) {
        FX.add(new Fx(RISCO, de, ate, t, 1f, sementes++));
    }

    /** Marca de pisada no chão, orientada pela direção. */
    static void pisada(Vec3 p, Vec3 dir, float t) {
        FX.add(new Fx(PISADA, p, dir, t, 1f, sementes++));
    }

    /** Estrela de raios no ponto. */
    static void estrela(Vec3 p, float t, float escala) {
        FX.add(new Fx(ESTRELA, p, p, t, escala, sementes++));
    }

    /** Flash preto: raios, estilhaços lançados na direção e clarão. */
    static void blackFlash(Vec3 p, Vec3 dir, float t, float escala) {
        FX.add(new Fx(3, p, dir, t, escala, sementes++));
    }

    /** Aro expandindo no chão. */
    static void anel(Vec3 p, float t) {
        FX.add(new Fx(4, p, p, t, 1f, sementes++));
    }

    /**
     * Lifetime in the same units as t; age divided by this gives u, e.g. a pisada added at t0 =
     * 2.0 and drawn at t = 2.35 has u = 0.5. ANEL uses the default 0.35.
     */
    private static float duracao(Fx f) {
        return switch (f.tipo) {
            case RISCO -> 0.22f;
            case PISADA -> 0.7f;
            case ESTRELA -> 0.16f;
            case FLASH -> 1.0f;
            default -> 0.35f;
        };
    }

    /**
     * Dois passes: o veu (VEU) e a luz (LUZ).
     */
    static void render(RenderLevelStageEvent event, float t, Vec3 punho, int tick) {
        // Pruning happens before drawing and uses a strict greater-than, so an effect whose age
        // equals its duration still draws once with u = 1.
        FX.removeIf(fx -> t - fx.t0 > duracao(fx));
        // With no effects and no fist, the pose push and both batches are skipped.
        if (FX.isEmpty() && punho == null) return;

        Vec3 cam = event.getCamera().m_90583_();
        lente = cam;
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Translating by minus the camera lets every helper pass world coordinates directly.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        // The finally pops the pose even if a draw throws, keeping the PoseStack balanced.
        try {
            // Only pisada and flash have veil parts; risco, estrela and anel draw only in the
            // light batch.
            VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
            for (Fx f : FX) {
                float u = (t - f.t0) / duracao(f);
                // A negative u means t0 lies ahead of t; the effect is skipped this frame but
                // stays queued.
                if (u < 0f) continue;
                if (f.tipo == PISADA) pisadaVeu(vc, matrix, f, u);
                if (f.tipo == FLASH) flashVeu(vc, matrix, f, t - f.t0, tick);
            }
            if (punho != null) {
                // raios pretos em volta do punho
                raiosPretos(vc, matrix, punho, 0.55, 5, tick / 2 * 7 + 3, 0.8f);
            }
            // Ending the veil batch here flushes it before the light batch starts, so light
            // geometry lands on top.
            buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

            vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
            for (Fx f : FX) {
                float u = (t - f.t0) / duracao(f);
                if (u < 0f) continue;
                switch (f.tipo) {
                    case RISCO -> riscoLuz(vc, matrix, f, u);
                    case PISADA -> pisadaLuz(vc, matrix, f, u);
                    case ESTRELA -> estrelaLuz(vc, matrix, f.pos, u, f.escala, f.semente);
                    case FLASH -> flashLuz(vc, matrix, f, t - f.t0, tick);
                    default -> anelLuz(vc, matrix, f, u);
                }
            }
            if (punho != null) {
                // brilho carmesim largo com núcleo claro no punho
                TransformCinemaSuperformsVfx.brilho(vc, matrix, lente, punho, 0.45,
                        220, 40, 70, 0.55f, 0f);
                // The seed tick / 2 * 7 + 3 changes every two ticks, so the fist rays reshape at
                // that rate; raiosContorno receives the same seed so its red outline matches the
                // black rays.
                TransformCinemaSuperformsVfx.brilho(vc, matrix, lente, punho, 0.16, 255, 220, 230, 0.8f, 0f);
                // contorno vermelho dos mesmos raios pretos
                raiosContorno(vc, matrix, punho, 0.55, 5, tick / 2 * 7 + 3, 0.7f);
            }
            buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    /** Faixa orientada à tela: largura perpendicular ao OLHAR (sem virar de lado). */
    private static void linha(VertexConsumer vc, Matrix4f matrix, Vec3 ini, Vec3 fim, double largura,
                              int r, int g, int bl, float alpha) {
        // The width direction is the cross product of the segment and the view ray. It has zero
        // length when the segment points along the line of sight, and that segment is then
        // skipped.
        Vec3 lado = fim.m_82546_(ini).m_82537_(ini.m_82546_(lente));
        if (lado.m_82556_() < 1e-12) return;
        TransformCinemaSuperformsVfx.faixa(vc, matrix, ini, fim, lado.m_82541_(), largura, r, g, bl, alpha);
    }

    /** Espinha em ziguezague rumo à direção (semeada). */
    private static Vec3[] zigue(Vec3 de, double comp, int semente, int passos) {
        // Three hashes centered on zero give a random direction; a near-zero result falls back to
        // straight up.
        Vec3 dir = new Vec3(TransformCinemaSuperformsVfx.hash(semente, 1) - 0.5,
                TransformCinemaSuperformsVfx.hash(semente, 2) - 0.5,
                TransformCinemaSuperformsVfx.hash(semente, 3) - 0.5);
        dir = dir.m_82556_() < 1e-4 ? new Vec3(0, 1, 0) : dir.m_82541_();
        Vec3[] p = new Vec3[passos + 1];
        p[0] = de;
        for (int i = 1; i <= passos; i++) {
            // Points are spaced evenly along dir up to comp. Each gets a hashed offset of up to
            // ±0.175·comp per axis, and the tip's offset is scaled by 0.3 so the ray ends near its
            // straight line.
            double s = comp * i / passos;
            Vec3 desvio = new Vec3(TransformCinemaSuperformsVfx.hash(semente + i, 4) - 0.5,
                    TransformCinemaSuperformsVfx.hash(semente + i, 5) - 0.5,
                    TransformCinemaSuperformsVfx.hash(semente + i, 6) - 0.5).m_82490_(comp * 0.35);
            p[i] = de.m_82549_(dir.m_82490_(s)).m_82549_(desvio.m_82490_(i == passos ? 0.3 : 1.0));
        }
        return p;
    }

    /** Raios pretos em ziguezague saindo do centro. */
    private static void raiosPretos(VertexConsumer vc, Matrix4f matrix, Vec3 c, double comp, int n,
                                    int semente, float alpha) {
        for (int k = 0; k < n; k++) {
            // Each ray's length lies between 0.6 and 1.2 times comp, and each uses its own seed,
            // semente * 31 + k * 7.
            Vec3[] p = zigue(c, comp * (0.6 + 0.6 * TransformCinemaSuperformsVfx.hash(semente + k, 9)),
                    semente * 31 + k * 7, 5);
            for (int i = 0; i + 1 < p.length; i++) {
                // Width scales with comp relative to 0.55 and tapers along the ray: with 5 steps,
                // segments 0 to 4 get factors 1 down to 1/3.
                linha(vc, matrix, p[i], p[i + 1],
                        0.045 * comp / 0.55 * (1.0 - i / 6.0), 8, 4, 10, alpha);
            }
        }
    }

    /** Os mesmos raios, mais largos e em vermelho, como contorno. */
    private static void raiosContorno(VertexConsumer vc, Matrix4f matrix, Vec3 c, double comp, int n,
                                      int semente, float alpha) {
        // Uses the same seeds, lengths and step count as raiosPretos so the outline follows the
        // black rays; only width, colour and alpha differ, and the two methods must change
        // together.
        for (int k = 0; k < n; k++) {
            Vec3[] p = zigue(c, comp * (0.6 + 0.6 * TransformCinemaSuperformsVfx.hash(semente + k, 9)),
                    semente * 31 + k * 7, 5);
            for (int i = 0; i + 1 < p.length; i++) {
                linha(vc, matrix, p[i], p[i + 1],
                        0.1 * comp / 0.55 * (1.0 - i / 6.0), 230, 30, 70, alpha * 0.6f);
            }
        }
    }

    /** Risco de luz em arco entre os dois pontos. */
    private static void riscoLuz(VertexConsumer vc, Matrix4f matrix, Fx f, float u) {
        // Quadratic fade: at u = 0.5, alpha is 0.25.
        float alpha = (1 - u) * (1 - u);
        // trajetória quadrática com ponto de controle acima do meio: o arco passa por cima
        Vec3 de = f.pos.m_82520_(0, 1.10, 0);
        Vec3 ate = f.alvo.m_82520_(0, 1.10, 0);
        // The control point sits 0.5 to 0.9 above the midpoint, so the arc bows upward.
        Vec3 meio = de.m_82549_(ate).m_82490_(0.5).m_82520_(0, 0.5 + 0.4 * TransformCinemaSuperformsVfx.hash(f.semente, 1), 0);
        Vec3 ant = de;
        for (int i = 1; i <= 8; i++) {
            double s = i / 8.0;
            // Quadratic Bézier (1−s)²·de + 2s(1−s)·meio + s²·ate, sampled at 8 segments; widths
            // grow from 0.35 to 1.0 times the base.
            Vec3 p = de.m_82490_((1 - s) * (1 - s))
                    .m_82549_(meio.m_82490_(2 * s * (1 - s)))
                    .m_82549_(ate.m_82490_(s * s));
            float k = (float) (0.35 + 0.65 * s);
            // faixa larga carmesim e núcleo claro, engrossando até o destino
            linha(vc, matrix, ant, p, 0.32 * k, 220, 30, 70, 0.55f * alpha);
            linha(vc, matrix, ant, p, 0.07 * k, 255, 235, 240, 0.95f * alpha);
            ant = p;
        }
        for (int i = 0; i < 4; i++) {
            // Four glows sit at s = 0.125, 0.375, 0.625 and 0.875, with alpha rising toward the
            // target.
            double s = (i + 0.5) / 4.0;
            Vec3 p = de.m_82490_((1 - s) * (1 - s)).m_82549_(meio.m_82490_(2 * s * (1 - s))).m_82549_(ate.m_82490_(s * s));
            TransformCinemaSuperformsVfx.brilho(vc, matrix, lente, p, 0.50 * (1 - u * 0.5),
                    220, 30, 70, 0.22f * alpha * (float) s, 0f);
        }
    }

    /** Oval clara no chão, no passe do veu. */
    private static void pisadaVeu(VertexConsumer vc, Matrix4f matrix, Fx f, float u) {
        float alpha = 0.75f * (1 - u);
        Vec3 c = f.pos.m_82520_(0, 0.03, 0);
        // The direction is flattened to the horizontal plane, with +Z as the fallback when it is
        // vertical; l is its horizontal perpendicular.
        Vec3 d = new Vec3(f.alvo.f_82479_, 0, f.alvo.f_82481_);
        d = d.m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : d.m_82541_();
        Vec3 l = new Vec3(-d.f_82481_, 0, d.f_82479_);
        // The filled oval (0.45 by 0.22 at 0.03 height) sits just inside and below the red outline
        // (0.5 by 0.27 at 0.035).
        oval(vc, matrix, c, d.m_82490_(0.45), l.m_82490_(0.22), 245, 245, 250, alpha);
    }

    /** Contorno oval vermelho da pisada. */
    private static void pisadaLuz(VertexConsumer vc, Matrix4f matrix, Fx f, float u) {
        float alpha = 0.7f * (1 - u);
        Vec3 c = f.pos.m_82520_(0, 0.035, 0);
        Vec3 d = new Vec3(f.alvo.f_82479_, 0, f.alvo.f_82481_);
        d = d.m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : d.m_82541_();
        Vec3 l = new Vec3(-d.f_82481_, 0, d.f_82479_);
        Vec3 ant = null;
        // Seventeen points close the loop, because i = 16 lands on the same angle as i = 0.
        for (int i = 0; i <= 16; i++) {
            double ang = Math.PI * 2 * i / 16.0;
            Vec3 p = c.m_82549_(d.m_82490_(Math.cos(ang) * 0.5)).m_82549_(l.m_82490_(Math.sin(ang) * 0.27));
            if (ant != null) TransformCinemaSuperformsVfx.faixa(vc, matrix, ant, p, new Vec3(0, 1, 0), 0.03, 200, 30, 70, alpha);
            ant = p;
        }
    }

    private static void oval(VertexConsumer vc, Matrix4f matrix, Vec3 c, Vec3 eixoA, Vec3 eixoB,
                             int r, int g, int bl, float alpha) {
        int n = 14;
        for (int i = 0; i < n; i++) {
            double ang0 = Math.PI * 2 * i / n, ang1 = Math.PI * 2 * (i + 1) / n;
            Vec3 pa = c.m_82549_(eixoA.m_82490_(Math.cos(ang0))).m_82549_(eixoB.m_82490_(Math.sin(ang0)));
            Vec3 pb = c.m_82549_(eixoA.m_82490_(Math.cos(ang1))).m_82549_(eixoB.m_82490_(Math.sin(ang1)));
            // Each slice repeats the center as two vertices, so 14 quads draw as a triangle fan.
            TransformCinemaSuperformsVfx.quad(vc, matrix, c, c, pb, pa, r, g, bl, alpha);
        }
    }

    /** Estrela de raios voltada à câmera, expandindo com o tempo. */
    private static void estrelaLuz(VertexConsumer vc, Matrix4f matrix, Vec3 c, float u, float escala, int semente) {
        float alpha = 1f - u;
        // x and y span a plane facing the camera; x falls back to +X when the view is vertical.
        Vec3 olhar = c.m_82546_(lente).m_82541_();
        Vec3 x = olhar.m_82537_(new Vec3(0, 1, 0));
        x = x.m_82556_() < 1e-4 ? new Vec3(1, 0, 0) : x.m_82541_();
        Vec3 y = olhar.m_82537_(x).m_82541_();
        // The square root makes the star grow fast at first: at u = 0.25 the radius is 0.8 ×
        // escala.
        double raio = escala * (0.35 + 0.9 * Math.sqrt(u));
        int n = 10;
        for (int i = 0; i < n; i++) {
            double ang = Math.PI * 2 * i / n + TransformCinemaSuperformsVfx.hash(semente, i) * 0.4;
            double comp = raio * (0.6 + 0.7 * TransformCinemaSuperformsVfx.hash(semente + 3, i));
            Vec3 d = x.m_82490_(Math.cos(ang)).m_82549_(y.m_82490_(Math.sin(ang)));
            Vec3 lado = x.m_82490_(-Math.sin(ang)).m_82549_(y.m_82490_(Math.cos(ang))).m_82490_(0.05 * escala);
            Vec3 base = c.m_82549_(d.m_82490_(comp * 0.2));
            Vec3 ponta = c.m_82549_(d.m_82490_(comp));
            // Each spike is a quad with a doubled tip, opaque at its base and fading to zero alpha
            // at the point.
            TransformCinemaSuperformsVfx.vert(vc, matrix, base.m_82546_(lado), 255, 255, 255, alpha);
            TransformCinemaSuperformsVfx.vert(vc, matrix, base.m_82549_(lado), 255, 255, 255, alpha);
            TransformCinemaSuperformsVfx.vert(vc, matrix, ponta, 255, 240, 245, 0f);
            TransformCinemaSuperformsVfx.vert(vc, matrix, ponta, 255, 240, 245, 0f);
        }
        TransformCinemaSuperformsVfx.brilho(vc, matrix, lente, c, 0.30 * escala * (1 + u), 255, 255, 255, 0.8f * alpha, 0f);
    }

    /** Passe do veu do flash preto: raios pretos e estilhaços escuros lançados na direção. */
    private static void flashVeu(VertexConsumer vc, Matrix4f matrix, Fx f, float idade, int tick) {
        // opaco até 0.45s, depois some em 0.3s
        float alpha = idade < 0.45f ? 1f : Math.max(0f, 1f - (idade - 0.45f) / 0.30f);
        // The rays stop after 0.75, the moment alpha reaches zero (0.45 + 0.30).
        if (idade < 0.75f) {
            // The seed shifts every two ticks so the rays flicker, while the shards depend only on
            // semente + k and keep fixed paths.
            raiosPretos(vc, matrix, f.pos, 1.6 * f.escala, 8, f.semente * 13 + tick / 2, 0.88f * alpha);
        }
        // estilhaços: saem para cima e na direção do golpe, caindo com a gravidade
        for (int k = 0; k < 40; k++) {
            Vec3 d = new Vec3(TransformCinemaSuperformsVfx.hash(f.semente + k, 21) - 0.5,
                    TransformCinemaSuperformsVfx.hash(f.semente + k, 22) * 0.8,
                    TransformCinemaSuperformsVfx.hash(f.semente + k, 23) - 0.5);
            Vec3 dir = new Vec3(f.alvo.f_82479_, 0, f.alvo.f_82481_);
            // A random direction (upward component 0 to 0.8) is added to 0.9 times the horizontal
            // strike direction and renormalized, biasing the shards forward.
            d = d.m_82541_().m_82549_(dir.m_82556_() < 1e-4 ? Vec3.f_82478_ : dir.m_82541_().m_82490_(0.9)).m_82541_();
            double vel = (3.0f + 5.0f * TransformCinemaSuperformsVfx.hash(f.semente + k, 24)) * f.escala;
            // Ballistic path: at age 0.5 a shard has dropped 4.5 × 0.25 = 1.125 below its straight
            // flight.
            Vec3 p = f.pos.m_82549_(d.m_82490_(vel * idade)).m_82520_(0, -4.5 * idade * idade, 0);
            // Size reaches zero at age 1, matching the FLASH duration of 1.0.
            float tam = (float) (0.05 + 0.07 * TransformCinemaSuperformsVfx.hash(f.semente + k, 25))
                    * f.escala * (1f - idade);
            if (tam <= 0.005f) continue;
            // t1 is perpendicular to both the flight and the view ray; t2 runs along the flight,
            // 2.4 times longer, forming a diamond.
            Vec3 t1 = d.m_82537_(p.m_82546_(lente)).m_82541_().m_82490_(tam);
            Vec3 t2 = d.m_82490_(tam * 2.4);
            TransformCinemaSuperformsVfx.quad(vc, matrix,
                    p.m_82546_(t1), p.m_82549_(t2), p.m_82549_(t1), p.m_82546_(t2), 150, 8, 20, 0.9f * (1f - idade));
        }
    }

    /** Passe de luz do flash preto: contorno dos raios, estrela inicial e clarão. */
    private static void flashLuz(VertexConsumer vc, Matrix4f matrix, Fx f, float idade, int tick) {
        float alpha = idade < 0.45f ? 1f : Math.max(0f, 1f - (idade - 0.45f) / 0.30f);
        if (idade < 0.75f) {
            raiosContorno(vc, matrix, f.pos, 1.6 * f.escala, 8, f.semente * 13 + tick / 2, alpha);
        }
        if (idade < 0.2f) {
            // The star shows only during the first 0.2 of the flash, with its progress rescaled to
            // run from 0 to 1 over that window.
            estrelaLuz(vc, matrix, f.pos, idade / 0.2f, 1.4f * f.escala, f.semente);
        }
        // clarão carmesim que some em 0.5s
        TransformCinemaSuperformsVfx.brilho(vc, matrix, lente, f.pos, 0.90 * f.escala,
                230, 40, 80, 0.50f * Math.max(0f, 1f - idade / 0.5f), 0f);
    }

    /** Aro de choque no chão. */
    private static void anelLuz(VertexConsumer vc, Matrix4f matrix, Fx f, float u) {
        // The radius grows from 0.5 to 4.0 along a square root: at u = 0.25 it is 2.25.
        double r = 0.5 + 3.5 * Math.sqrt(u);
        float alpha = 0.8f * (1 - u);
        Vec3 c = f.pos;
        Vec3 ant = null;
        for (int i = 0; i <= 32; i++) {
            double ang = Math.PI * 2 * i / 32.0;
            Vec3 p = c.m_82520_(Math.cos(ang) * r, 0, Math.sin(ang) * r);
            if (ant != null) TransformCinemaSuperformsVfx.faixa(vc, matrix, ant, p, new Vec3(0, 1, 0), 0.08, 255, 245, 250, alpha);
            ant = p;
        }
    }
}
