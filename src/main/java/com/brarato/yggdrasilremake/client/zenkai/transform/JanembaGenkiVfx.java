/*
 * Draws the Janemba Genki sequence as camera-facing geometry, driven by the cinematic time t and
 * the client tick. render reads the sphere, source and Janemba positions from JanembaGenkiDama and
 * stores the camera position in the shared field lente. It then calls each effect only inside its
 * own time window. Every effect is built from two primitives, or from raw vertices and quads sent
 * through TransformCinemaSuperformsVfx: ponto is a soft hexagon and linha is a ribbon turned
 * toward the camera. Each particle or ray varies through hash(index, salt) values, with a distinct
 * salt for each property.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * O véu do Genki da forma Janemba e os efeitos da explosão.
 */
final class JanembaGenkiVfx {

    private JanembaGenkiVfx() {}

    /**
     * One source feeding the sphere. id shifts the wave phase and seeds the hash for its
     * particles, and maos is where its thread starts. forca multiplies every alpha drawn for it,
     * so a forca of 0 hides the source.
     */
    record Fonte(int id, Vec3 maos, float forca) {}

    /** Posição da câmera no quadro atual (orienta as primitivas para o olho). */
    private static Vec3 lente = Vec3.f_82478_;

    static void limpar() {}

    /**
     * Every primitive reads lente, so it is assigned here before anything is drawn; a drawing
     * helper called outside this method uses whatever camera the last frame left.
     */
    static void render(RenderLevelStageEvent e, float t, int tick) {
        Vec3 cam = e.getCamera().m_90583_();
        lente = cam;
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        // Translating by minus the camera position lets the helpers pass absolute world
        // coordinates while the matrix m maps them relative to the eye.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers =
                Minecraft.m_91087_().m_91269_().m_110104_();
        // es holds the sphere's local x, y, z in slots 0 to 2, its radius in slot 3 and its
        // brightness in slot 4; mundo turns the local position into world space.
        double[] es = JanembaGenkiDama.esfera(t);
        Vec3 centro = JanembaGenkiDama.mundo(es[0], es[1], es[2]);
        double raio = es[3];
        float brilho = (float) es[4];
        // jan[0..2] are the Janemba's local coordinates, shared by the grooves, shock, rays,
        // column and flakes.
        double[] jan = JanembaGenkiDama.janemba(t);
        double hj = JanembaGenkiDama.alturaJanemba();
        // The finally block undoes the pose change even when a helper throws, so the shared pose
        // stack stays balanced.
        try {
            // 0) sulcos escuros, no lote do véu, antes da luz
            VertexConsumer v =
                    buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
            // Dark grooves go into the veil batch, which is closed before the light batch opens;
            // step 1c draws the same grooves again, wider and warm.
            if (t >= 11.75F) {
                sulcos(v, m, t, jan, false);
            }
            buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

            // 1) os fios das fontes até a esfera
            v = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
            List<Fonte> fontes = JanembaGenkiDama.fontes(t);
            // Threads only show once the sphere's radius passes 0.05 and before 10.8, shortly
            // after the trail window opens at 10.6.
            if (raio > 0.05 && t < 10.8F) {
                for (Fonte f : fontes) {
                    fio(v, m, f, centro, raio, t);
                }
            }

            // 1b) as gotas que sobem do chão até a esfera
            gotasDoChao(v, m, t, centro);

            // 1c) os sulcos de luz
            if (t >= 11.75F) {
                sulcos(v, m, t, jan, true);
            }

            // 2) a cauda do avanço
            if (t > 10.6F && t < 11.85F) {
                // The trail window of 10.6 to 11.85 covers the sphere's advance; rastro itself
                // never samples before 10.6.
                rastro(v, m, t);
            }

            // 3) a bola
            if (raio > 0.02 && brilho > 0.01F) {
                esfera(v, m, centro, raio, brilho, t, tick);
            }

            // 4) a explosão: choque, raios do corpo, coluna e flocos
            if (t >= 11.75F && t < 14.75F) {
                // The windows overlap: shock from 11.75 to 14.75, body rays from 13.3 to 15.2,
                // column from 14.6, flakes from 15.45 and dew from 16.3; each helper also fades
                // itself to zero near its own limits.
                choque(v, m, t, jan, hj, tick);
            }
            if (t >= 13.3F && t < 15.200001F) {
                raiosDoCorpo(v, m, t, jan, hj);
            }
            if (t >= 14.6F) {
                coluna(v, m, t, jan);
            }
            if (t >= 15.45F) {
                flocos(v, m, t, jan, hj);
            }
            // 5) o orvalho que desce no fim
            if (t >= 16.3F) {
                orvalho(v, m, t);
            }
            // All geometry from steps 1 to 5 shares this light batch and is sent together here.
            buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    // -------------------------------------------------------------------
    //  Primitivas camera-facing
    // -------------------------------------------------------------------

    private static void ponto(VertexConsumer v, Matrix4f m, Vec3 c, double raio,
                                  int r, int g, int b, float a) {
        // Near-invisible or tiny points are dropped before any vertex is pushed.
        if (a <= 0.004F || raio <= 0.001) {
            return;
        }
        // A point exactly at the camera has no view direction, so it is dropped rather than
        // normalising a zero vector.
        Vec3 olhar = c.m_82546_(lente);
        if (olhar.m_82556_() < 1.0E-6) {
            return;
        }
        olhar = olhar.m_82541_();
        // The side axis crosses the view ray with world up. It switches to the x axis when the
        // view is within about 8 degrees of vertical, where the cross with up would nearly vanish.
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1, 0, 0)
                : new Vec3(0, 1, 0)).m_82541_().m_82490_(raio);
        Vec3 cima = olhar.m_82537_(lado).m_82541_().m_82490_(raio);
        // Six wedge quads form a hexagon: two copies of the centre at full alpha and two rim
        // corners at zero alpha, so the point fades outward. Wedge i spans i·60° to (i+1)·60°, so
        // wedge 0 runs from angle 0 to π/3.
        for (int i = 0; i < 6; i++) {
            double a0 = i * Math.PI / 3.0;
            double a1 = (i + 1) * Math.PI / 3.0;
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m,
                    c.m_82549_(lado.m_82490_(Math.cos(a1))).m_82549_(cima.m_82490_(Math.sin(a1))),
                    r, g, b, 0f);
            TransformCinemaSuperformsVfx.vert(v, m,
                    c.m_82549_(lado.m_82490_(Math.cos(a0))).m_82549_(cima.m_82490_(Math.sin(a0))),
                    r, g, b, 0f);
        }
    }

    private static void linha(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b,
                                  double largura, int r, int g, int blue, float alpha) {
        if (alpha <= 0.004F) {
            return;
        }
        // Crossing the segment direction with the vector from the camera to a gives a width axis
        // perpendicular to both, so the ribbon faces the viewer. That axis vanishes when the
        // segment points along the view ray or has zero length, hence the early return.
        Vec3 lado = b.m_82546_(a).m_82537_(a.m_82546_(lente));
        if (lado.m_82556_() < 1.0E-12) {
            return;
        }
        TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado.m_82541_(),
                largura, r, g, blue, alpha);
    }

    // -------------------------------------------------------------------
    //  O véu
    // -------------------------------------------------------------------

    private static Vec3 bezier(Vec3 a, Vec3 c, Vec3 b, double u) {
        // Quadratic Bézier with control point c. At u = 0.5 the result is 0.25a + 0.5c + 0.25b,
        // halfway between the chord midpoint and c.
        double k = 1.0 - u;
        return a.m_82490_(k * k).m_82549_(c.m_82490_(2 * k * u)).m_82549_(b.m_82490_(u * u));
    }

    /**
     * Fractional part, which stays in [0, 1) for negative inputs too: frac(2.3) is about 0.3 and
     * frac(-0.25) is 0.75.
     */
    private static double frac(double x) {
        return x - Math.floor(x);
    }

    /** Um fio de véu: arco das mãos da fonte até a esfera. */
    private static void fio(VertexConsumer v, Matrix4f m, Fonte f, Vec3 centro,
                             double raio, float t) {
        Vec3 a = f.maos();
        // o fio entra na esfera pelo lado das mãos; o ponto de controle fica acima do meio
        Vec3 dir = a.m_82546_(centro);
        dir = dir.m_82556_() < 1.0E-4 ? new Vec3(0, -1, 0) : dir.m_82541_();
        Vec3 b = centro.m_82549_(dir.m_82490_(raio * 0.92));
        double dist = a.m_82554_(b);
        // The control point is lifted above the chord midpoint by 0.45 of the chord length, capped
        // at 6: a 10-block chord rises 4.5, and a 20-block chord rises only 6.
        Vec3 c = a.m_82549_(b).m_82490_(0.5).m_82520_(0, Math.min(6.0, dist * 0.45), 0);

        float k = f.forca();
        // traço principal, com brilho ondulante
        Vec3 ant = a;
        // Each of the fourteen segments is drawn twice: a wide, faint cyan ribbon and a thin,
        // bright core. The sine wave scrolls along u with time and is phase-shifted by id, so
        // sources don't pulse in step.
        for (int i = 1; i <= 14; i++) {
            double u = i / 14.0;
            Vec3 p = bezier(a, c, b, u);
            float onda = 0.55F + 0.45F * (float) Math.sin(u * 18 - t * 9 + f.id());
            linha(v, m, ant, p, 0.045, 110, 240, 255, 0.16F * k * onda);
            linha(v, m, ant, p, 0.014, 230, 255, 255, 0.35F * k * onda);
            ant = p;
        }
        // partículas correndo pelo fio até a esfera
        for (int g = 0; g < 7; g++) {
            // Each of the 7 particles advances 0.85 of the curve per second and wraps through
            // frac, so one run to the sphere takes about 1.18 s; the hash term staggers their
            // starts.
            double u = frac(t * 0.85 + g / 7.0 + TransformCinemaSuperformsVfx.hash(f.id(), g) * 0.13);
            Vec3 p = bezier(a, c, b, u);
            // q trails p by 0.05 of the curve, giving each particle a short streak; max keeps it
            // from reaching back past the hands.
            Vec3 q = bezier(a, c, b, Math.max(0, u - 0.05));
            // sin(πu) fades particles in at the hands and out at the sphere, peaking at u = 0.5.
            float al = k * (float) Math.sin(Math.PI * u);
            linha(v, m, q, p, 0.05, 140, 245, 255, 0.5F * al);
            ponto(v, m, p, 0.11 + 0.05 * TransformCinemaSuperformsVfx.hash(g, f.id() + 3), 220, 255, 255,
                    0.85F * al);
        }
        // brilho nas mãos de onde o fio sai
        ponto(v, m, a, 0.28, 120, 240, 255, 0.35F * k);
    }

    /** Quantidade de gotas que sobem do chão. */
    private static final int GOTAS = 150;

    /**
     * Gotas que sobem do chão, em arco, até a esfera; cada uma nasce num
     * instante próprio dentro da janela e vive {@code vida} segundos.
     */
    private static void gotasDoChao(VertexConsumer v, Matrix4f m, float t,
                                    Vec3 centro) {
        // Drops are born between 2.52 and 9.2 and live 3.2 s, so the whole effect spans 2.52 to
        // 12.4; outside that span no drop can be alive, and the loop is skipped.
        float ini = 2.52F;
        float ultima = 9.200001F; // a última a nascer
        float vida = 3.2F;
        if (t < ini || t > ultima + vida) {
            return;
        }
        Vec3 origem = JanembaGenkiDama.mundo(0, 0, 4);
        for (int k = 0; k < GOTAS; k++) {
            // nascimentos espalhados pela janela
            float nasce = ini + TransformCinemaSuperformsVfx.hash(k, 1) * (ultima - ini);
            // u is the drop's age as a fraction of its life; drops not yet born (u ≤ 0) or already
            // finished (u ≥ 1) are skipped.
            float u = (t - nasce) / vida;
            if (u <= 0 || u >= 1) {
                continue;
            }
            double ang = TransformCinemaSuperformsVfx.hash(k, 2) * Math.PI * 2.0;
            double r = 6.0F + 30.0F * TransformCinemaSuperformsVfx.hash(k, 3); // 6..36 blocos da origem
            // Drops start on a ring around the world position of local (0, 0, 4), raised 0.1.
            Vec3 chao = origem.m_82520_(Math.cos(ang) * r, 0.1, Math.sin(ang) * r);
            // ponto de controle acima da gota: altura variada por gota
            Vec3 alto = chao.m_82520_(0, 5.0F + 5.0F * TransformCinemaSuperformsVfx.hash(k, 4), 0);
            // Smoothstep easing: e goes from 0 to 1 with zero slope at both ends; u = 0.25 gives
            // 0.156 and u = 0.5 gives 0.5.
            double e = u * u * (3 - 2 * u); // subida com ease
            Vec3 p = bezier(chao, alto, centro, e);
            Vec3 q = bezier(chao, alto, centro, Math.max(0, e - 0.04));
            // Alpha ramps up over the first 15% of life and down over the last 20%. At u = 0.075
            // or u = 0.9 it is 0.5, and between 0.15 and 0.8 it is 1.
            float a = Mth.m_14036_(u / 0.15F, 0.0F, 1.0F) * Mth.m_14036_((1.0F - u) / 0.2F, 0.0F, 1.0F);
            // dourado é raro (28%)
            boolean ouro = TransformCinemaSuperformsVfx.hash(k, 5) < 0.28F;
            int r0 = ouro ? 0xFF : 0xAA, g0 = ouro ? 0xDE : 0xF5, b0 = ouro ? 0x8C : 0xFF;
            linha(v, m, q, p, 0.035, r0, g0, b0, 0.45F * a);
            ponto(v, m, p, 0.08 + 0.05 * TransformCinemaSuperformsVfx.hash(k, 6), r0, g0, b0, 0.8F * a);
        }
    }

    /**
     * Layers go from the widest halo inward to the white core, then sparks and bolts on the skin.
     * The ground pool at the end lies 0.04 above ground under the sphere. Its alpha factor is
     * clamp(1.6 − gap/6, 0, 1), where gap is the height of the sphere's bottom above ground: a gap
     * up to 3.6 gives full strength, 6.6 gives 0.5, and 9.6 or more hides it.
     */
    private static void esfera(VertexConsumer v, Matrix4f m, Vec3 c, double r,
                                   float b, float t, int tick) {
        float perto = TransformCinemaSuperformsVfx.rente(c, lente, r * 2.2);
        // The radius pulses by ±2.5% with a period of 2π/7.5, about 0.84 s.
        float pulso = 1.0F + 0.025F * (float) Math.sin(t * 7.5); // pulsa

        // Every layer below uses rr, so the halo, shell, sparks and bolts all pulse together.
        double rr = r * pulso;
        // 1) o brilho (halo + cores internas)
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, rr * 1.8, 60, 200, 255, 0.18F * b * perto, 0f);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, rr * 1.25, 90, 230, 255, 0.22F * b * perto, 0f);

        // 2) a casca + correntes de véu em cima dela
        casca(v, m, c, rr, b * perto, t);
        // The currents ride 0.4% outside the shell radius.
        correntes(v, m, c, rr * 1.004, b * perto, t);

        // 3) o núcleo claro
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, rr * 0.8, 190, 250, 255, 0.5F * b * perto, 0.05F * b);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, rr * 0.48, 255, 255, 255, 0.85F * b * perto, 0f);

        // 4) centelhas na pele da esfera
        for (int i = 0; i < 16; i++) {
            // Each of the sixteen sparks takes a hashed direction. It is normalised, then turned
            // by two time-driven angles at speeds set per spark. A near-zero direction is skipped
            // because it cannot be normalised.
            Vec3 d = new Vec3(
                    TransformCinemaSuperformsVfx.hash(i, 11) - 0.5,
                    TransformCinemaSuperformsVfx.hash(i, 12) - 0.5,
                    TransformCinemaSuperformsVfx.hash(i, 13) - 0.5);
            if (d.m_82556_() < 1.0E-4) {
                continue;
            }
            d = d.m_82541_().m_82524_(t * (0.6F + TransformCinemaSuperformsVfx.hash(i, 14)))
                    .m_82496_(t * 0.3F * (TransformCinemaSuperformsVfx.hash(i, 15) - 0.5F));
            // Twinkle between 0 and 1, phase-shifted by 1.7 rad per spark.
            float tw = 0.5F + 0.5F * (float) Math.sin(t * 11 + i * 1.7);
            ponto(v, m, c.m_82549_(d.m_82490_(rr * 1.01)), rr * 0.06, 230, 255, 255, 0.8F * b * tw * perto);
        }

        // 5) raios em zig-zag na superfície, sorteados de novo a cada 3 ticks
        int sem = tick / 3;
        // sem = tick / 3 changes every third tick (ticks 0 to 2 give 0, ticks 3 to 5 give 1),
        // which reseeds the three bolts' start points and jitter.
        for (int k = 0; k < 3; k++) {
            Vec3 a0 = new Vec3(
                    TransformCinemaSuperformsVfx.hash(sem + k, 21) - 0.5,
                    TransformCinemaSuperformsVfx.hash(sem + k, 22) - 0.5,
                    TransformCinemaSuperformsVfx.hash(sem + k, 23) - 0.5);
            if (a0.m_82556_() < 1.0E-4) {
                continue;
            }
            a0 = a0.m_82541_();
            // zig-zag: 6 trechos curtos com desvio perpendicular
            Vec3 lado = a0.m_82537_(new Vec3(0, 1, 0));
            if (lado.m_82556_() < 1.0E-4) {
                lado = new Vec3(1, 0, 0);
            }
            lado = lado.m_82541_();
            Vec3 ant = c.m_82549_(a0.m_82490_(rr * 1.01));
            for (int s = 1; s <= 6; s++) {
                Vec3 d = a0.m_82549_(lado.m_82490_(s * 0.09))
                        .m_82549_(a0.m_82537_(lado).m_82490_((TransformCinemaSuperformsVfx.hash(sem * 7 + k, s) - 0.5) * 0.16))
                        .m_82541_();
                Vec3 p = c.m_82549_(d.m_82490_(rr * 1.01));
                // Bolt width scales with rr/4, so a sphere of radius 4 gets the base width of
                // 0.035.
                linha(v, m, ant, p, 0.035 * rr / 4.0, 210, 255, 255, 0.75F * b * perto);
                ant = p;
            }
        }

        // 6) a poça de luz no chão sob ela, que some conforme a esfera sobe
        discoChao(v, m, new Vec3(c.f_82479_, JanembaGenkiDama.mundo(0, 0, 0).f_82480_ + 0.04, c.f_82481_),
                rr * 1.5, 80, 220, 255, 0.22F * b
                        * (float) Mth.m_14008_(1.6 - (c.f_82480_ - JanembaGenkiDama.mundo(0, 0, 0).f_82480_ - rr) / 6.0,
                                0.0, 1.0));
    }

    /** Casca de energia: grade de faixas que gira, mais forte na silhueta. */
    private static void casca(VertexConsumer v, Matrix4f m, Vec3 c, double r,
                                  float b, float t) {
        // 9 latitude bands by 18 longitude slices make 162 quads; adding 0.4·t to every longitude
        // spins the grid about the vertical axis.
        int nl = 9, na = 18;
        for (int i = 0; i < nl; i++) {
            double t0 = Math.PI * i / nl, t1 = Math.PI * (i + 1) / nl;
            for (int j = 0; j < na; j++) {
                double p0 = Math.PI * 2.0 * j / na + t * 0.4, p1 = Math.PI * 2.0 * (j + 1) / na + t * 0.4;
                // Corners are emitted top-left, bottom-left, bottom-right, top-right, so each
                // group of four vertices forms one quad.
                Vec3 n00 = esf(t0, p0), n01 = esf(t0, p1), n11 = esf(t1, p1), n10 = esf(t1, p0);
                vertCasca(v, m, c, r, n00, b);
                vertCasca(v, m, c, r, n10, b);
                vertCasca(v, m, c, r, n11, b);
                vertCasca(v, m, c, r, n01, b);
            }
        }
    }

    private static Vec3 esf(double teta, double fi) {
        // Unit vector with y up: teta is measured from the +y pole and fi around it, so teta = 0
        // gives (0, 1, 0).
        return new Vec3(Math.sin(teta) * Math.cos(fi), Math.cos(teta), Math.sin(teta) * Math.sin(fi));
    }

    /** Vértice da casca, mais opaco e claro onde a superfície é vista de lado. */
    private static void vertCasca(VertexConsumer v, Matrix4f m, Vec3 c, double r,
                                      Vec3 n, float b) {
        Vec3 p = c.m_82549_(n.m_82490_(r));
        Vec3 olhar = lente.m_82546_(p);
        // d is how directly the surface faces the eye. The edge factor (1 − d)^2.2 is 0 face-on,
        // giving alpha 0.06·b. At the silhouette it is 1, giving alpha 0.66·b and the paler colour
        // 220, 255, 255. At d = 0.5 it is about 0.22.
        double d = olhar.m_82556_() < 1.0E-6 ? 1.0 : Math.abs(n.m_82526_(olhar.m_82541_()));
        float borda = (float) Math.pow(1.0 - d, 2.2);
        float a = (0.06F + 0.6F * borda) * b;
        TransformCinemaSuperformsVfx.vert(v, m, p,
                Math.round(60 + 160 * borda), Math.round(215 + 40 * borda), 255, a);
    }

    /** Correntes de véu em órbitas de eixos próprios, girando. */
    private static void correntes(VertexConsumer v, Matrix4f m, Vec3 c, double r,
                                      float b, float t) {
        // Each of the four currents circles the centre in the plane perpendicular to a hashed
        // axis. That axis is spun by two time-driven rotations, whose speeds differ per index and
        // whose second rotation alternates sign.
        for (int k = 0; k < 4; k++) {
            // cada corrente é uma órbita em eixo próprio
            Vec3 eixo = new Vec3(
                    TransformCinemaSuperformsVfx.hash(k, 31) - 0.5,
                    TransformCinemaSuperformsVfx.hash(k, 32) - 0.5,
                    TransformCinemaSuperformsVfx.hash(k, 33) - 0.5)
                    .m_82541_().m_82524_(t * (0.35F + 0.2F * k)).m_82535_(t * 0.2F * (k % 2 == 0 ? 1 : -1));
            // dois vetores ortonormais no plano da órbita
            Vec3 u = eixo.m_82537_(new Vec3(0, 1, 0));
            // u and w span the orbit plane; when the axis is vertical the cross with up vanishes,
            // and x is used instead.
            if (u.m_82556_() < 1.0E-4) {
                u = new Vec3(1, 0, 0);
            }
            u = u.m_82541_();
            Vec3 w = eixo.m_82537_(u).m_82541_();
            Vec3 ant = null;
            // 41 samples over 40 steps, the last at 2π, so the ring closes; the first sample only
            // seeds ant.
            for (int i = 0; i <= 40; i++) {
                double a = Math.PI * 2.0 * i / 40.0;
                Vec3 p = c.m_82549_(u.m_82490_(Math.cos(a) * r)).m_82549_(w.m_82490_(Math.sin(a) * r));
                if (ant != null) {
                    // Three bright bands travel around each ring, and squaring the 0-to-1 wave
                    // sharpens them.
                    float corre = 0.5F + 0.5F * (float) Math.sin(a * 3 - t * 6 + k);
                    linha(v, m, ant, p, 0.05 * r / 4.0, 170, 250, 255, 0.32F * b * corre * corre);
                }
                ant = p;
            }
        }
    }

    /** Disco deitado no chão, cheio no centro e transparente na borda. */
    private static void discoChao(VertexConsumer v, Matrix4f m, Vec3 c, double raio,
                                      int r, int g, int b, float a) {
        if (a <= 0.004F) {
            return;
        }
        // A fan of 20 wedges with an opaque centre and a transparent rim, built like ponto but
        // lying flat in the horizontal plane.
        int n = 20;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2.0 * i / n, a1 = Math.PI * 2.0 * (i + 1) / n;
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, c.m_82520_(Math.cos(a1) * raio, 0, Math.sin(a1) * raio), r, g, b, 0f);
            TransformCinemaSuperformsVfx.vert(v, m, c.m_82520_(Math.cos(a0) * raio, 0, Math.sin(a0) * raio), r, g, b, 0f);
        }
    }

    // -------------------------------------------------------------------
    //  A cauda do avanço
    // -------------------------------------------------------------------

    /** Até 5 posições anteriores da bola, cada vez mais fracas. */
    private static void rastro(VertexConsumer v, Matrix4f m, float t) {
        // Samples the sphere's own path at steps of 0.055 s back in time. Once a sample would fall
        // before 10.6, the loop stops, so fewer ghosts show early in the window.
        for (int k = 1; k <= 5; k++) {
            float tk = t - k * 0.055F;
            if (tk < 10.6F) {
                break;
            }
            double[] e = JanembaGenkiDama.esfera(tk);
            Vec3 c = JanembaGenkiDama.mundo(e[0], e[1], e[2]);
            // The 1 − k/6 factor gives 0.133 for the nearest ghost and 0.027 for the fifth, and
            // each ghost's radius is 8% smaller than the one before.
            float a = 0.16F * (1.0F - k / 6.0F) * TransformCinemaSuperformsVfx.rente(c, lente, e[3] * 2.0);
            TransformCinemaSuperformsVfx.brilho(v, m, lente, c, e[3] * (1.0 - 0.08 * k), 90, 220, 255, a, 0f);
        }
    }

    // -------------------------------------------------------------------
    //  A explosão
    // -------------------------------------------------------------------

    /** Flash e raios-disparo do impacto. */
    private static void choque(VertexConsumer v, Matrix4f m, float t, double[] j,
                                   double hj, int tick) {
        // The envelope rises from 0 to 1 over 0.1 s after 11.75 and drops to 0 over the last 0.2 s
        // before 14.75, matching the caller's window.
        float k = Mth.m_14036_((t - 11.75F) / 0.10F, 0, 1)
                * Mth.m_14036_((14.75F - t) / 0.20F, 0, 1);
        // The impact point sits at 60% of the Janemba height and 0.5 toward negative local z.
        Vec3 p = JanembaGenkiDama.mundo(j[0], j[1] + hj * 0.6, j[2] - 0.5);

        // centelha do impacto
        float pul = 0.75F + 0.25F * (float) Math.sin(t * 23);
        ponto(v, m, p, 0.9 * pul, 255, 250, 225, 0.55F * k);
        ponto(v, m, p, 0.4, 255, 255, 255, 0.9F * k);

        // raios-disparo puxados para a frente, sorteados de novo a cada tick,
        // com comprimentos e tons variados (branco-dourado ou ciano)
        Vec3 frente = JanembaGenkiDama.mundo(0, 0, 1).m_82546_(JanembaGenkiDama.mundo(0, 0, 0));
        // frente is the world step for one unit of local z. Each of the 18 rays takes a hashed
        // angle in the local x–y plane, leans along frente by (h − 0.3)·0.9, and is normalised.
        // Seeding with the tick redraws the rays every tick. Rays run from 0.25 out from p to 0.5
        // + 1.4h, and those whose hash falls under 0.45 are cyan.
        int sem = tick;
        for (int i = 0; i < 18; i++) {
            double ang = TransformCinemaSuperformsVfx.hash(sem, i) * Math.PI * 2;
            Vec3 d = JanembaGenkiDama.mundo(Math.cos(ang), Math.sin(ang), 0)
                    .m_82546_(JanembaGenkiDama.mundo(0, 0, 0))
                    .m_82549_(frente.m_82490_((TransformCinemaSuperformsVfx.hash(sem + 1, i) - 0.3) * 0.9))
                    .m_82541_();
            double comp = 0.5 + 1.4 * TransformCinemaSuperformsVfx.hash(sem + 2, i);
            boolean ciano = TransformCinemaSuperformsVfx.hash(sem + 3, i) < 0.45F;
            linha(v, m, p.m_82549_(d.m_82490_(0.25)), p.m_82549_(d.m_82490_(comp)), 0.025,
                    ciano ? 150 : 255, ciano ? 245 : 238, ciano ? 255 : 190, 0.9F * k);
        }
    }

    /**
     * Os SULCOS no chão: duas faixas paralelas (x = ±0,38 do corpo) que vão
     * de z = 14 até o Janemba e se apagam com o tempo. Escuras no lote do véu,
     * de luz no lote de luz.
     */
    private static void sulcos(VertexConsumer v, Matrix4f m, float t, double[] jan,
            boolean luz) {
        // The grooves run from local z = 14 to the Janemba's z; when that z is under 14.05, the
        // groove is too short and nothing is drawn.
        double f0 = 14.0;
        double f1 = Math.max(f0, jan[2]);
        if (f1 - f0 < 0.05) {
            return;
        }
        // Full until 16.9, then fading linearly to 0 at 18.4; at 17.65 the alpha is 0.5.
        float a = Mth.m_14036_((18.4F - t) / 1.5F, 0, 1);
        new Vec3(0, 1, 0);
        // lado takes −1 and +1, placing one groove 0.38 to each side of the Janemba's x, 0.03
        // above ground.
        for (int lado = -1; lado <= 1; lado += 2) {
            Vec3 a0 = JanembaGenkiDama.mundo(jan[0] + lado * 0.38, 0.03, f0);
            Vec3 a1 = JanembaGenkiDama.mundo(jan[0] + lado * 0.38, 0.03, f1);
            Vec3 l = JanembaGenkiDama.mundo(1, 0, 0).m_82546_(JanembaGenkiDama.mundo(0, 0, 0));
            // The light pass is wider (half-width 0.16) than the dark one (0.12), so warm light
            // shows past the dark core on both edges.
            if (luz) {
                faixaChao(v, m, a0, a1, l, 0.16, 0xFF, 0xBE, 0x6E, 0.35F * a);
            } else {
                faixaChao(v, m, a0, a1, l, 0.12, 0x1E, 0x16, 0x28, 0.6F * a);
            }
        }
    }

    private static void faixaChao(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b,
            Vec3 lado, double largura, int r, int g, int blue, float al) {
        // The band is 2·largura wide, centred on segment a–b, with its width along lado.
        Vec3 s = lado.m_82541_().m_82490_(largura);
        TransformCinemaSuperformsVfx.quad(v, m, a.m_82546_(s), a.m_82549_(s), b.m_82549_(s), b.m_82546_(s), r, g, blue, al);
    }

    /** Os 12 raios que saem do corpo do Janemba, girando devagar. */
    private static void raiosDoCorpo(VertexConsumer v, Matrix4f m, float t,
            double[] jan, double hj) {
        // 13.6 − 0.3 equals the caller's 13.3 start: the rays grow in over 0.6 s and fade over the
        // last 0.4 s before 15.2.
        float k = Mth.m_14036_((t - 13.6F + 0.3F) / 0.6F, 0, 1)
                * Mth.m_14036_((15.200001F - t) / 0.4F, 0, 1);
        Vec3 c = JanembaGenkiDama.mundo(jan[0], jan[1] + hj * 0.55, jan[2]);
        for (int i = 0; i < 12; i++) {
            // Twelve rays spaced 30° apart, each jittered by a hashed angle and turning together
            // at 0.5 rad per second; el tilts each ray up or down.
            double ang = Math.PI * 2.0 * i / 12.0 + t * 0.5
                    + TransformCinemaSuperformsVfx.hash(i, 41) * 0.4;
            double el = (TransformCinemaSuperformsVfx.hash(i, 42) - 0.5) * 1.4; // -0,7..+0,7
            Vec3 d = new Vec3(Math.cos(ang) * Math.cos(el), Math.sin(el),
                    Math.sin(ang) * Math.cos(el));
            // Length grows from 60% to 100% of its hashed size as k rises, so the rays extend
            // while fading in.
            double comp = (1.6 + 2.6 * TransformCinemaSuperformsVfx.hash(i, 43)) * (0.6 + 0.4 * k);
            Vec3 a = c.m_82549_(d.m_82490_(0.3));
            Vec3 b = c.m_82549_(d.m_82490_(comp));
            // The side axis is built the same way as in linha. Here the base is widened by 0.09 +
            // 0.05h each side, and both tip vertices sit at b, making a triangular spike.
            Vec3 lado = b.m_82546_(a).m_82537_(a.m_82546_(lente));
            if (lado.m_82556_() < 1.0E-10) {
                continue;
            }
            // espeto: largo na base, ponta transparente
            lado = lado.m_82541_().m_82490_(0.09 + 0.05 * TransformCinemaSuperformsVfx.hash(i, 44));
            TransformCinemaSuperformsVfx.vert(v, m, a.m_82546_(lado), 235, 255, 255, 0.45F * k);
            TransformCinemaSuperformsVfx.vert(v, m, a.m_82549_(lado), 235, 255, 255, 0.45F * k);
            TransformCinemaSuperformsVfx.vert(v, m, b, 160, 240, 255, 0f);
            TransformCinemaSuperformsVfx.vert(v, m, b, 160, 240, 255, 0f);
        }
    }

    private static void coluna(VertexConsumer v, Matrix4f m, float t, double[] jan) {
        // acende rápido e se dissipa devagar, estreitando
        float a = Mth.m_14036_((t - 14.6F) / 0.6F, 0, 1)
                * Mth.m_14036_((18.5F - t) / 2.2F, 0, 1);
        // a rises over 0.6 s from 14.6 and stays full until 16.3, then falls to 0 at 18.5.
        if (a <= 0.01F) {
            return;
        }
        Vec3 base = JanembaGenkiDama.mundo(jan[0], 0, jan[2]);    // o pé, no chão
        // The width shrinks linearly to half between 15.75 and 18.25.
        double larg = 2.9399998664855955 * (1.0 - 0.5 * Mth.m_14036_((t - 15.75F)
                / 2.5F, 0, 1));
        // a coluna sobe em 8 trechos de 6 blocos, mais fraca e fina lá em cima
        for (int s = 0; s < 8; s++) {
            // Eight 6-block segments make the column 48 blocks tall. k runs from 1 at the base to
            // 0 at the top, so alpha fades out and width drops to 60% of larg.
            Vec3 p0 = base.m_82520_(0, s * 6, 0);
            Vec3 p1 = base.m_82520_(0, (s + 1) * 6, 0);
            float k0 = 1.0F - s / 8.0F, k1 = 1.0F - (s + 1) / 8.0F;
            // The side axis comes from crossing the segment with the camera offset, so the column
            // is a flat band turned toward the viewer.
            Vec3 lado = p1.m_82546_(p0).m_82537_(p0.m_82546_(lente));
            if (lado.m_82556_() < 1.0E-10) {
                continue;
            }
            lado = lado.m_82541_();
            Vec3 l0 = lado.m_82490_(larg * (0.6 + 0.4 * k0)), l1 = lado.m_82490_(larg * (0.6 + 0.4 * k1));
            // tubo de luz: centro quase branco, borda transparente
            TransformCinemaSuperformsVfx.vert(v, m, p0, 230, 252, 255, 0.36F * a * k0);
            TransformCinemaSuperformsVfx.vert(v, m, p0.m_82549_(l0), 120, 230, 255, 0f);
            TransformCinemaSuperformsVfx.vert(v, m, p1.m_82549_(l1), 120, 230, 255, 0f);
            TransformCinemaSuperformsVfx.vert(v, m, p1, 230, 252, 255, 0.36F * a * k1);
            TransformCinemaSuperformsVfx.vert(v, m, p0, 230, 252, 255, 0.36F * a * k0);
            TransformCinemaSuperformsVfx.vert(v, m, p0.m_82546_(l0), 120, 230, 255, 0f);
            TransformCinemaSuperformsVfx.vert(v, m, p1.m_82546_(l1), 120, 230, 255, 0f);
            TransformCinemaSuperformsVfx.vert(v, m, p1, 230, 252, 255, 0.36F * a * k1);
        }
    }

    /** Flocos em losango subindo do corpo, do roxo/vermelho ao branco ou dourado. */
    private static void flocos(VertexConsumer v, Matrix4f m, float t, double[] jan,
            double hj) {
        // pe is the Janemba's feet on the ground, and flake spawn heights are measured from it.
        Vec3 pe = JanembaGenkiDama.mundo(jan[0], 0, jan[2]);
        float vida = 2.9F;
        for (int k = 0; k < 120; k++) {
            // 120 flakes are born within 1.4 s after 15.45, and each lives 2.9 s.
            float nasce = 15.45F + TransformCinemaSuperformsVfx.hash(k, 51) * 1.4F;
            float u = (t - nasce) / vida;
            if (u <= 0 || u >= 1) {
                continue;
            }
            double ang = TransformCinemaSuperformsVfx.hash(k, 52) * Math.PI * 2.0;
            // Flakes spawn within a disc of radius 0.55·h around the feet, at a height of 1.2 plus
            // a hashed share of the Janemba height.
            double rr = 0.55 * TransformCinemaSuperformsVfx.hash(k, 53);
            Vec3 de = pe.m_82520_(Math.cos(ang) * rr, 1.2 + TransformCinemaSuperformsVfx.hash(k, 54) * hj,
                    Math.sin(ang) * rr);
            // sobe e se afasta do eixo do corpo
            double sobe = (1.4 + 1.4 * TransformCinemaSuperformsVfx.hash(k, 55)) * (u * vida);
            // After u·vida seconds, a flake has risen at (1.4 + 1.4h) blocks per second and
            // drifted 0.35 per second outward along its spawn angle.
            double sai = 0.35 * (u * vida);
            Vec3 p = de.m_82520_(Math.cos(ang) * sai, sobe, Math.sin(ang) * sai);
            boolean roxo = TransformCinemaSuperformsVfx.hash(k, 56) < 0.45F;
            boolean ouro = TransformCinemaSuperformsVfx.hash(k, 57) < 0.35F;
            int r0 = roxo ? 150 : 205, g0 = roxo ? 60 : 40, b0 = roxo ? 220 : 90;
            int r1 = 255, g1 = ouro ? 228 : 255, b1 = ouro ? 160 : 255;
            // Colour blends from purple or red toward white or gold, reaching the end colour at u
            // = 0.625, where c = u·1.6 hits 1.
            float c = Mth.m_14036_(u * 1.6F, 0, 1);
            int r = Math.round(r0 + (r1 - r0) * c);
            int g = Math.round(g0 + (g1 - g0) * c);
            int b = Math.round(b0 + (b1 - b0) * c);
            // Alpha climbs over the first 10% of life to 0.855 at u = 0.1, then falls linearly to
            // 0 at death.
            float a = Mth.m_14036_(u / 0.1F, 0, 1) * (1.0F - u) * 0.95F;
            // Size shrinks to 45% by the end; adding k to the spin angle gives each flake its own
            // starting rotation.
            double tam = (0.1 + 0.12 * TransformCinemaSuperformsVfx.hash(k, 58)) * (1.0 - 0.55 * u);
            losango(v, m, p, tam, t * (2.0F + 3.0F * TransformCinemaSuperformsVfx.hash(k, 59)) + k, r, g, b, a);
        }
    }

    /** Losango virado para a câmera, girado por {@code giro}. */
    private static void losango(VertexConsumer v, Matrix4f m, Vec3 c, double tam,
            double giro, int r, int g, int b, float a) {
        if (a <= 0.004F) {
            return;
        }
        Vec3 olhar = c.m_82546_(lente);
        if (olhar.m_82556_() < 1.0E-6) {
            return;
        }
        olhar = olhar.m_82541_();
        // The basis is built as in ponto. u and w are rotated by giro within the screen-facing
        // plane, and w is 0.55 as long as u, so the tips at ±u and ±w form a diamond longer than
        // it is wide.
        Vec3 x = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0))
                .m_82541_();
        Vec3 y = olhar.m_82537_(x).m_82541_();
        double cg = Math.cos(giro), sg = Math.sin(giro);
        Vec3 u = x.m_82490_(cg).m_82549_(y.m_82490_(sg)).m_82490_(tam);
        Vec3 w = x.m_82490_(-sg).m_82549_(y.m_82490_(cg)).m_82490_(tam * 0.55);
        TransformCinemaSuperformsVfx.quad(v, m, c.m_82549_(u), c.m_82549_(w), c.m_82546_(u), c.m_82546_(w), r, g, b, a);
    }

    /** Orvalho de luz que desce devagar sobre a área e some ao tocar o chão. */
    private static void orvalho(VertexConsumer v, Matrix4f m, float t) {
        float ini = 16.3F;
        // Fades in over 1 s from 16.3, and fades out between 19.4 and 20.6.
        float a0 = Mth.m_14036_((t - ini) / 1.0F, 0, 1) * Mth.m_14036_((20.6F - t) / 1.2F, 0, 1);
        if (a0 <= 0.01F) {
            return;
        }
        Vec3 meio = JanembaGenkiDama.mundo(0, 0, 6);
        for (int k = 0; k < 90; k++) {
            double ang = TransformCinemaSuperformsVfx.hash(k, 61) * Math.PI * 2.0;
            // Taking the square root of the hash keeps the 90 drops from bunching near the centre
            // of the 18-block disc around local (0, 0, 6).
            double r = 18.0 * Math.sqrt(TransformCinemaSuperformsVfx.hash(k, 62));
            // Each drop starts 9 + 6h high and falls at 0.35 + 0.3h per second; once it is lower
            // than 0.2 it is skipped, so it vanishes near the ground.
            double alto = 9.0F + 6.0F * TransformCinemaSuperformsVfx.hash(k, 63)
                    - (t - ini) * (0.35 + 0.3 * TransformCinemaSuperformsVfx.hash(k, 64));
            if (alto < 0.2) {
                continue;
            }
            Vec3 p = meio.m_82520_(Math.cos(ang) * r, alto, Math.sin(ang) * r);
            // Twinkle speed varies per drop, and the + k term offsets their phases.
            float tw = 0.5F + 0.5F * (float) Math.sin(t * (3.0F + 3.0F * TransformCinemaSuperformsVfx.hash(k, 65)) + k);
            ponto(v, m, p, 0.07, 200, 250, 255, 0.75F * a0 * tw);
        }
    }
}
