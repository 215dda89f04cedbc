/*
 * Draws client-side visual effects by writing coloured, alpha-faded vertices into a BufferBuilder
 * through TreinoMundo.v and TreinoMundo.brilho. The composite effects (impacto, faiscas, zanzoken,
 * rastro, alvo, disco, helice, choque, tinta) are all built from three primitives: a point glow, a
 * camera-facing strip (fita, with risco as its tapering variant) and a flat ring (anel). The timed
 * effects take a progress value t and derive sizes and fading alphas from it. Their randomness
 * comes from the pure hash h, so the same arguments give the same geometry on every frame. Every
 * call shares one buffer, one pose matrix and the camera position, and vertices are always emitted
 * in groups of four, matching the quads described on fita.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Primitivas de efeitos visuais gravadas no formato de {@link TreinoMundo}:
 * - brilho: brilho pontual delegado a {@link TreinoMundo};
 * - fita: faixa orientada à câmera entre dois pontos, fade por vértice;
 * - risco: fita fina que afina e some na ponta;
 * - anel: aro achatado (onda de choque), eixo = normal;
 * - impacto: combo de batida (flash + estilhaços + anéis).
 */
@OnlyIn(Dist.CLIENT)
final class MomentoVfx {

    private MomentoVfx() {}

    // ---- paleta ----
    static final float[] BRANCO = {1f, 1f, 1f};
    /**
     * Colour components are floats in 0..1; they are turned into 0..255 bytes by cx only when a
     * vertex is written.
     */
    static final float[] OURO   = {1f, 0.86f, 0.32f};
    static final float[] DISCO  = {1f, 0.90f, 0.40f};
    static final float[] HELICE = {1f, 0.95f, 0.72f};
    static final float[] TINTA  = {0.80f, 0.85f, 1.00f};
    static final float[] VERMELHO = {1f, 0.25f, 0.18f};

    /**
     * Unpacks a 0xRRGGBB int into 0..1 components and ignores any bits above the low 24; for
     * example 0xFF8000 gives {1, about 0.502, 0}.
     */
    static float[] rgb(int cor) {
        return new float[] {
                ((cor >> 16) & 0xFF) / 255f,
                ((cor >> 8) & 0xFF) / 255f,
                (cor & 0xFF) / 255f };
    }

    // ---- blocos ----

    /** Brilho pontual delegado a {@link TreinoMundo}. */
    static void brilho(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 c,
            float raio, float[] cor, float alfa) {
        // Alphas of at most 0.004 would become a byte of 0 or 1, so nothing is drawn; tiny radii
        // are skipped as well.
        if (alfa <= 0.004f || raio <= 0.001f) {
            return;
        }
        // Colour components are clamped to bytes by cx, and alpha is clamped to 0..1 before being
        // scaled to 0..255.
        TreinoMundo.brilho(b, m, cam, c, raio,
                cx(cor[0]), cx(cor[1]), cx(cor[2]),
                (int) (255 * Mth.m_14036_(alfa, 0f, 1f)));
    }

    /** Faixa orientada à câmera entre a e c (quad de 4 vértices). */
    static void fita(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 a, Vec3 c,
            float largA, float largC, float[] corA, float alfaA, float[] corC, float alfaC) {
        // The strip is drawn unless both ends are nearly invisible, so a strip fading from visible
        // to 0 is still drawn.
        if (alfaA <= 0.004f && alfaC <= 0.004f) {
            return;
        }
        // The side offset at each end is the cross product of the segment direction with the
        // vector from that end to the camera, so it stays perpendicular to both and the strip
        // faces the viewer. It is computed separately per end, which matters for long strips.
        Vec3 d = c.m_82546_(a);
        Vec3 ladoA = d.m_82537_(cam.m_82546_(a));
        Vec3 ladoC = d.m_82537_(cam.m_82546_(c));
        // A zero-length segment, or a camera lying on the segment's line, leaves no usable side
        // direction, so the strip is skipped instead of normalizing a zero vector.
        if (ladoA.m_82556_() < 1.0E-12 || ladoC.m_82556_() < 1.0E-12) {
            return;
        }
        ladoA = ladoA.m_82541_().m_82490_(largA);
        ladoC = ladoC.m_82541_().m_82490_(largC);
        int ua = (int) (255 * Mth.m_14036_(alfaA, 0f, 1f));
        int uc = (int) (255 * Mth.m_14036_(alfaC, 0f, 1f));
        // Corners go a-minus, a-plus, c-plus, c-minus, so the four vertices walk around the quad's
        // edge without crossing.
        TreinoMundo.v(b, m, (float) (a.f_82479_ - ladoA.f_82479_), (float) (a.f_82480_ - ladoA.f_82480_), (float) (a.f_82481_ - ladoA.f_82481_), cx(corA[0]), cx(corA[1]), cx(corA[2]), ua);
        TreinoMundo.v(b, m, (float) (a.f_82479_ + ladoA.f_82479_), (float) (a.f_82480_ + ladoA.f_82480_), (float) (a.f_82481_ + ladoA.f_82481_), cx(corA[0]), cx(corA[1]), cx(corA[2]), ua);
        TreinoMundo.v(b, m, (float) (c.f_82479_ + ladoC.f_82479_), (float) (c.f_82480_ + ladoC.f_82480_), (float) (c.f_82481_ + ladoC.f_82481_), cx(corC[0]), cx(corC[1]), cx(corC[2]), uc);
        TreinoMundo.v(b, m, (float) (c.f_82479_ - ladoC.f_82479_), (float) (c.f_82480_ - ladoC.f_82480_), (float) (c.f_82481_ - ladoC.f_82481_), cx(corC[0]), cx(corC[1]), cx(corC[2]), uc);
    }

    /** Fita fina que afina e some na ponta (relâmpago, farpa, pulso). */
    static void risco(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 a, Vec3 c,
            float larg, float[] cor, float alfa) {
        // The tip gets a quarter of the width and 15% of the alpha; for example larg 0.04 and alfa
        // 0.8 give a tip 0.01 wide with alpha 0.12.
        fita(b, m, cam, a, c, larg, larg * 0.25f, cor, alfa, cor, alfa * 0.15f);
    }

    /** Aro achatado (onda de choque) em volta da normal. */
    static void anel(BufferBuilder b, Matrix4f m, Vec3 c, Vec3 normal,
            float raio, float espessura, float[] cor, float alfa) {
        if (alfa <= 0.004f || raio <= 0.001f) {
            return;
        }
        // A zero normal falls back to straight up, so the basis below is always defined.
        Vec3 n = normal.m_82556_() < 1.0E-8 ? new Vec3(0, 1, 0) : normal.m_82541_();
        // The helper axis must not be nearly parallel to n, or the cross product would vanish;
        // near-vertical normals use X instead of Y.
        Vec3 aux = Math.abs(n.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // u and w are unit vectors perpendicular to n and to each other, spanning the plane of the
        // ring.
        Vec3 u = n.m_82537_(aux).m_82541_();
        Vec3 w = n.m_82537_(u).m_82541_();
        int ua = (int) (255 * Mth.m_14036_(alfa, 0f, 1f));
        final int lados = 48;
        // Band edges sit half the thickness either side of raio, and the inner edge is clamped at
        // the centre; raio 0.3 and espessura 0.10 give 0.25 to 0.35.
        float r0 = Math.max(0f, raio - espessura * 0.5f);
        float r1 = raio + espessura * 0.5f;
        // There are 48 segments, and each emits eight vertices (two quads), so one ring writes 384
        // vertices.
        for (int i = 0; i < lados; i++) {
            double t0 = 2 * Math.PI * i / lados;
            double t1 = 2 * Math.PI * (i + 1) / lados;
            Vec3 d0 = u.m_82490_(Math.cos(t0)).m_82549_(w.m_82490_(Math.sin(t0)));
            Vec3 d1 = u.m_82490_(Math.cos(t1)).m_82549_(w.m_82490_(Math.sin(t1)));
            Vec3 a0 = c.m_82549_(d0.m_82490_(r0));
            Vec3 a1 = c.m_82549_(d1.m_82490_(r0));
            Vec3 b0 = c.m_82549_(d0.m_82490_(r1));
            Vec3 b1 = c.m_82549_(d1.m_82490_(r1));
            // miolo com brilho + borda clara (transparente nas bordas)
            TreinoMundo.v(b, m, (float) a0.f_82479_, (float) a0.f_82480_, (float) a0.f_82481_, cx(cor[0]), cx(cor[1]), cx(cor[2]), ua);
            // Outer vertices get alpha 0, so the band fades from the opaque inner radius r0 out to
            // r1.
            TreinoMundo.v(b, m, (float) b0.f_82479_, (float) b0.f_82480_, (float) b0.f_82481_, cx(cor[0]), cx(cor[1]), cx(cor[2]), 0);
            TreinoMundo.v(b, m, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_, cx(cor[0]), cx(cor[1]), cx(cor[2]), 0);
            TreinoMundo.v(b, m, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_, cx(cor[0]), cx(cor[1]), cx(cor[2]), ua);
            // The second quad reuses a0 and a1 at full alpha and closes on the inner edge at alpha
            // 0, so the ring also fades inward.
            TreinoMundo.v(b, m, (float) a0.f_82479_, (float) a0.f_82480_, (float) a0.f_82481_, cx(cor[0]), cx(cor[1]), cx(cor[2]), ua);
            TreinoMundo.v(b, m, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_, cx(cor[0]), cx(cor[1]), cx(cor[2]), ua);
            // borda interna tênue
            Vec3 i0 = c.m_82549_(d0.m_82490_(Math.max(0f, r0 - espessura * 0.6f)));
            Vec3 i1 = c.m_82549_(d1.m_82490_(Math.max(0f, r0 - espessura * 0.6f)));
            TreinoMundo.v(b, m, (float) i1.f_82479_, (float) i1.f_82480_, (float) i1.f_82481_, cx(cor[0]), cx(cor[1]), cx(cor[2]), 0);
            TreinoMundo.v(b, m, (float) i0.f_82479_, (float) i0.f_82480_, (float) i0.f_82481_, cx(cor[0]), cx(cor[1]), cx(cor[2]), 0);
        }
    }

    /** Combo de batida: flash + estilhaços radiais + ondas de choque. */
    static void impacto(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 c,
            float t, float[] cor, float esc, int raios, int seed) {
        // t is the progress of the hit; outside 0..1 nothing is drawn.
        if (t < 0f || t > 1f) {
            return;
        }
        // Everything fades linearly as t rises; at t 0.5 and esc 1 the white glow has radius 0.8
        // with alpha 0.5, and the coloured one radius 1.7 with alpha 0.325.
        float a = 1f - t;
        brilho(b, m, cam, c, (0.35f + 0.90f * t) * esc, BRANCO, a);
        brilho(b, m, cam, c, (0.80f + 1.80f * t) * esc, cor, 0.65f * a);
        // The basis is built perpendicular to the line of sight, so the shards spread in a plane
        // facing the camera.
        Vec3 olhar = cam.m_82546_(c);
        Vec3 aux = Math.abs(olhar.m_82541_().f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = olhar.m_82537_(aux).m_82541_();
        Vec3 w = olhar.m_82537_(u).m_82541_();
        // estilhaços radiais (fitas viradas à câmera)
        for (int i = 0; i < raios; i++) {
            // Shards are evenly spaced, each pushed forward by up to half a slot using the hash;
            // with 8 shards each slot is 45 degrees, so the jitter is up to 22.5 degrees.
            double ang = 2 * Math.PI * (i + h(seed, i) * 0.5) / raios;
            Vec3 dir = u.m_82490_(Math.cos(ang)).m_82549_(w.m_82490_(Math.sin(ang)));
            Vec3 ponta0 = c.m_82549_(dir.m_82490_((0.2 + 1.2 * t) * esc));
            // The swapped arguments to h give a length jitter that does not depend on the angle
            // jitter; the inner end moves from 0.2 to 1.4 and the outer from 0.7 to 3.5 plus up to
            // 0.9, all times esc.
            Vec3 ponta1 = c.m_82549_(dir.m_82490_((0.7 + 2.8 * t + 0.9 * h(i, seed)) * esc));
            // The base narrows as the hit fades, while the tip ends white and fully transparent.
            fita(b, m, cam, ponta0, ponta1, 0.07f * esc * a, 0.01f, cor, a, BRANCO, 0f);
        }
        // duas ondas de choque
        anel(b, m, c, olhar, (0.3f + 2.6f * t) * esc, 0.10f * esc, cor, 0.8f * a);
        anel(b, m, c, olhar, (0.2f + 4.4f * t) * esc, 0.05f * esc, BRANCO, 0.5f * a);
    }

    /** Chispas em direções esféricas por seed, afastando-se da origem. */
    static void faiscas(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 c,
            float t, float[] cor, int n, int seed, float vel) {
        if (t < 0f || t > 1f) {
            return;
        }
        for (int i = 0; i < n; i++) {
            // A uniform azimuth together with acos(2h - 1) gives directions spread evenly over a
            // sphere.
            double th = h(i, seed) * Math.PI * 2;
            double ph = Math.acos(2f * h(i + 7, seed) - 1f);
            // The vertical part is squashed to 0.7 and raised by 0.15 before normalizing, which
            // tilts the sparks upward.
            Vec3 dir = new Vec3(Math.sin(ph) * Math.cos(th), Math.cos(ph) * 0.7 + 0.15,
                    Math.sin(ph) * Math.sin(th)).m_82541_();
            // Distance travelled is proportional to t, with a per-spark speed between half and all
            // of vel.
            float do_ = vel * (0.5f + 0.5f * h(i, seed + 3)) * (1f - (1f - t) * (1f - t) * 0f) * t;
            Vec3 p0 = c.m_82549_(dir.m_82490_(0.15 + do_ * 0.6));
            // Each spark's tail shrinks from 0.75 at t 0 to 0.25 at t 1, and alpha falls linearly
            // to 0.
            Vec3 p1 = p0.m_82549_(dir.m_82490_(0.25 + 0.5 * (1f - t)));
            // Every fifth spark is white instead of cor.
            risco(b, m, cam, p0, p1, 0.035f, i % 5 == 0 ? BRANCO : cor, 0.95f * (1f - t));
        }
    }

    /** Rastro de pessoa (zanzoken): silhueta translúcida esticada até a chegada. */
    static void zanzoken(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 pe,
            Vec3 praOnde, float t, float[] aura) {
        if (t < 0f || t > 1f) {
            return;
        }
        // Alpha fades quadratically, so at t 0.5 it is already 0.25.
        float a = (1f - t) * (1f - t);
        // Only the horizontal direction of travel is kept; when the start and destination are
        // almost stacked vertically it falls back to +X.
        Vec3 d = praOnde.m_82546_(pe).m_82542_(1, 0, 1);
        if (d.m_82556_() < 1.0E-4) {
            d = new Vec3(1, 0, 0);
        }
        d = d.m_82541_();
        // silhueta: faixas verticais esticadas na direção do percurso
        int faixas = 9;
        for (int i = 0; i < faixas; i++) {
            // The nine bands go from height 0.15 to 1.85 in steps of 0.2125.
            float ht = 0.15f + 1.7f * i / (faixas - 1);
            // Fixed hash seeds (9, 11) keep each band's offset and length the same on every frame;
            // only the stretch 2t grows over time.
            Vec3 p0 = pe.m_82520_(0, ht, 0).m_82549_(d.m_82490_(-0.2 + 0.3 * h(i, 9)));
            Vec3 p1 = p0.m_82549_(d.m_82490_(1.2 + 2.2 * h(i, 11) + 2.0 * t));
            fita(b, m, cam, p0, p1, 0.05f, 0.01f, BRANCO, 0.75f * a, aura, 0f);
        }
        // núcleo da pessoa + anel no chão
        brilho(b, m, cam, pe.m_82520_(0, 1.55, 0), 0.32f, BRANCO, 0.7f * a);
        brilho(b, m, cam, pe.m_82520_(0, 1.05, 0), 0.5f, aura, 0.6f * a);
        // The lowest glow carries an extra (1 - t) factor, so it fades cubically and disappears
        // before the upper ones.
        brilho(b, m, cam, pe.m_82520_(0, 0.45, 0), 0.45f, aura, 0.5f * a * (1f - t));
        // The ground ring sits just above the feet and widens from 0.4 to 2.2 as t goes from 0 to
        // 1.
        anel(b, m, pe.m_82520_(0, 0.05, 0), new Vec3(0, 1, 0), 0.4f + 1.8f * t, 0.10f, BRANCO, 0.6f * a);
    }

    /** Rastro: faixas ao longo da altura esticadas em direção a deOnde. */
    static void rastro(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 pe,
            Vec3 deOnde, float altura, float[] cor, float alfa) {
        // Unlike the timed effects, this one is driven only by alfa, and it also stops when the
        // two points nearly coincide, because there is no direction to stretch toward.
        if (alfa <= 0.01f) {
            return;
        }
        Vec3 d = deOnde.m_82546_(pe);
        if (d.m_82556_() < 1.0E-4) {
            return;
        }
        // The streak length follows the distance to deOnde but never exceeds 6.
        double comp = Math.min(6.0, d.m_82553_());
        d = d.m_82541_();
        for (int i = 0; i < 12; i++) {
            // The twelve bands cover heights from 0.1 to 0.95 of altura, since i / 11 runs from 0
            // to 1.
            float ht = altura * (0.1f + 0.85f * i / 11f);
            Vec3 p0 = pe.m_82520_(0, ht, 0).m_82549_(d.m_82490_(0.2 + 0.3 * h(i, 21)));
            Vec3 p1 = p0.m_82549_(d.m_82490_(comp * (0.4 + 0.6 * h(i, 23))));
            // Width scales with altura / 1.9, so it is 0.05 at altura 1.9.
            fita(b, m, cam, p0, p1, 0.05f * altura / 1.9f, 0.005f, cor, alfa, BRANCO, 0f);
        }
    }

    // ---- mira e espada sagrada ----

    /** Anel de alvo: pulso ouro + cruz de mira giratória. */
    static void alvo(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 c, float t, float raio, float alfa) {
        if (alfa <= 0.01f) {
            return;
        }
        Vec3 olhar = cam.m_82546_(c);
        // The gold ring pulses 12% above and below raio, following sin(9t).
        float pulso = 1f + 0.12f * Mth.m_14031_(t * 9f);
        anel(b, m, c, olhar, raio * pulso, raio * 0.12f, OURO, alfa);
        anel(b, m, c, olhar, raio * 1.45f, raio * 0.05f, BRANCO, alfa * 0.5f);
        // cruz da mira rodando
        Vec3 aux = Math.abs(olhar.m_82541_().f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = olhar.m_82537_(aux).m_82541_();
        Vec3 w = olhar.m_82537_(u).m_82541_();
        for (int i = 0; i < 4; i++) {
            // The four arms are 90 degrees apart and rotate by 2 radians per unit of t; each runs
            // from 1.15 to 1.70 times raio.
            double ang = t * 2.0 + i * Math.PI / 2;
            Vec3 dir = u.m_82490_(Math.cos(ang)).m_82549_(w.m_82490_(Math.sin(ang)));
            fita(b, m, cam, c.m_82549_(dir.m_82490_(raio * 1.15)), c.m_82549_(dir.m_82490_(raio * 1.70)),
                    raio * 0.09f, raio * 0.09f, OURO, alfa, OURO, alfa);
        }
        brilho(b, m, cam, c, raio * 0.8f, OURO, alfa * 0.35f);
    }

    /** Disco: anéis concêntricos com raios girando e núcleo branco. */
    static void disco(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 c, Vec3 normal,
            float raio, float giro, float alfa) {
        if (alfa <= 0.01f) {
            return;
        }
        // With thickness 0.9 raio around 0.55 raio this band spans 0.1 to 1.0 raio, filling most
        // of the disc.
        anel(b, m, c, normal, raio * 0.55f, raio * 0.9f, DISCO, alfa * 0.85f);
        anel(b, m, c, normal, raio, raio * 0.12f, BRANCO, alfa);
        anel(b, m, c, normal, raio * 1.25f, raio * 0.05f, DISCO, alfa * 0.5f);
        // spokes rodando perto do núcleo
        Vec3 n = normal.m_82541_();
        Vec3 aux = Math.abs(n.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = n.m_82537_(aux).m_82541_();
        Vec3 w = n.m_82537_(u).m_82541_();
        for (int i = 0; i < 3; i++) {
            // The three spokes are 2.1 radians apart, and each tip is 0.9 radians ahead of its
            // root, so the spokes slant with the spin.
            double ang = giro + i * 2.1;
            Vec3 p0 = c.m_82549_(u.m_82490_(Math.cos(ang) * raio * 0.3)).m_82549_(w.m_82490_(Math.sin(ang) * raio * 0.3));
            Vec3 p1 = c.m_82549_(u.m_82490_(Math.cos(ang + 0.9) * raio * 0.95)).m_82549_(w.m_82490_(Math.sin(ang + 0.9) * raio * 0.95));
            risco(b, m, cam, p0, p1, raio * 0.08f, BRANCO, alfa);
        }
        brilho(b, m, cam, c, raio * 1.8f, DISCO, alfa * 0.45f);
    }

    /** Hélice dupla orbitando o eixo + corpo reto + brilho na ponta. */
    static void helice(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 base, Vec3 ponta,
            float raio, float giro, float alfa) {
        if (alfa <= 0.01f) {
            return;
        }
        Vec3 eixo = ponta.m_82546_(base);
        double comp = eixo.m_82553_();
        // Axes shorter than 0.05 are skipped, because their direction would be unreliable.
        if (comp < 0.05) {
            return;
        }
        Vec3 dir = eixo.m_82541_();
        Vec3 aux = Math.abs(dir.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = dir.m_82537_(aux).m_82541_();
        Vec3 w = dir.m_82537_(u).m_82541_();
        // About seven segments per unit of length with a minimum of six; a length of 2 gives 14
        // segments per strand.
        int passos = Math.max(6, (int) (comp * 7));
        for (int fio = 0; fio < 2; fio++) {
            Vec3 antes = null;
            for (int i = 0; i <= passos; i++) {
                double s = comp * i / passos;
                // The strands twist 2.4 radians per unit of length and are offset by pi, so they
                // stay on opposite sides of the axis.
                double ang = giro + s * 2.4 + fio * Math.PI;
                Vec3 p = base.m_82549_(dir.m_82490_(s))
                        .m_82549_(u.m_82490_(Math.cos(ang) * raio))
                        .m_82549_(w.m_82490_(Math.sin(ang) * raio));
                // The first point of each strand only seeds antes; strips join consecutive points
                // from then on.
                if (antes != null) {
                    fita(b, m, cam, antes, p, 0.06f, 0.06f, HELICE, alfa, HELICE, alfa);
                }
                antes = p;
            }
        }
        fita(b, m, cam, base, ponta, 0.05f, 0.05f, BRANCO, alfa * 0.8f, BRANCO, alfa * 0.8f);
        brilho(b, m, cam, ponta, raio * 2.2f, HELICE, alfa * 0.7f);
    }

    /** Choque: duas energias (corA e corB) colidindo em ch ao longo do eixo. */
    static void choque(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 ch, Vec3 eixo,
            float raio, float t, float[] corA, float[] corB, float vivo, float pancada) {
        if (vivo <= 0.01f) {
            return;
        }
        Vec3 e = eixo.m_82541_();
        // nódulos conflitantes + núcleo branco
        brilho(b, m, cam, ch.m_82546_(e.m_82490_(raio * 0.4)), raio * 2.0f, corA, vivo * 0.35f);
        brilho(b, m, cam, ch.m_82549_(e.m_82490_(raio * 0.4)), raio * 2.0f, corB, vivo * 0.35f);
        brilho(b, m, cam, ch, raio * 1.2f, BRANCO, vivo * 0.5f);
        // frentes de pressão expandindo
        for (int i = 0; i < 3; i++) {
            // Three fronts staggered by a third of a cycle; at t 0.5 their phases are 0.45, about
            // 0.783 and about 0.117, and each grows from 1 to 5 raio while fading.
            float fa = (t * 0.9f + i / 3f) % 1f;
            anel(b, m, ch, e, raio * (1f + 4f * fa), 0.12f * raio, BRANCO, 0.55f * (1f - fa) * vivo);
        }
        // impacto seco a cada semi-pulso
        if (pancada > 0.01f) {
            // pancada 1 puts the ring at 1.2 raio; as pancada falls toward 0 it grows to 6.2 raio
            // and fades.
            anel(b, m, ch, e, raio * (1.2f + 5.0f * (1f - pancada)), 0.18f * raio, BRANCO, vivo * pancada * 0.8f);
        }
        // estilhaços saindo em ciclos, cada lado com a cor da sua energia
        Vec3 aux = Math.abs(e.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = e.m_82537_(aux).m_82541_();
        Vec3 w = e.m_82537_(u).m_82541_();
        int cadeias = 8;
        float per = 0.55f;
        // The 56 shards have birth offsets spread across the 0.55 period, so the shards are born
        // at staggered moments through each period.
        for (int i = 0; i < cadeias * 7; i++) {
            float nasce = (i / (float) (cadeias * 7)) * per;
            // The double modulo keeps the progress in 0..1 even before a shard's birth; t 0.1 and
            // nasce 0.3 give -0.2, then 0.35, so u2 is about 0.636 and ciclo is -1.
            float u2 = (((t - nasce) % per) + per) % per / per;
            // ciclo rises once per period, and hashing with it gives each shard a new direction
            // and speed on every cycle.
            int ciclo = (int) Math.floor((t - nasce) / per);
            double th = 2 * Math.PI * h(i, ciclo);
            // Even shards lean toward +eixo and odd ones toward -eixo; every seventh is white, and
            // the rest take corB or corA to match their side.
            int lado = (i % 2 == 0) ? 1 : -1;
            Vec3 dr = u.m_82490_(Math.cos(th)).m_82549_(w.m_82490_(Math.sin(th)))
                    .m_82549_(e.m_82490_(lado * (0.25 + 0.6 * h(i, ciclo + 9)))).m_82541_();
            // Speed is 7 to 14, and the shard moves vel * u2 * per beyond 0.8 raio during its
            // cycle.
            double vel = 7.0f + 7.0f * h(i, ciclo + 3);
            Vec3 p0 = ch.m_82549_(dr.m_82490_(raio * 0.8 + vel * u2 * per));
            float[] cor = i % 7 == 0 ? BRANCO : (lado < 0 ? corA : corB);
            risco(b, m, cam, p0, p0.m_82549_(dr.m_82490_(0.5 + 1.0 * h(i, ciclo + 5))),
                    0.05f, cor, 0.9f * (1f - u2) * vivo);
        }
        // relâmpagos em zigue-zague em direções pseudo-aleatórias por seed de tempo
        int tk = (int) (t * 10f);
        for (int i = 0; i < 4; i++) {
            double th = 2 * Math.PI * h(i, tk) ;
            double ph = Math.acos(2f * h(i + 3, tk) - 1f);
            Vec3 dr = new Vec3(Math.sin(ph) * Math.cos(th), Math.cos(ph), Math.sin(ph) * Math.sin(th));
            Vec3 antes = ch.m_82549_(dr.m_82490_(raio * 0.9));
            for (int j = 0; j < 5; j++) {
                // Each of the five segments advances 0.55 along dr plus a jitter of at most 0.35
                // on each axis.
                Vec3 jit = new Vec3(h(i * 7 + j, tk + 2) - 0.5, h(i * 7 + j, tk + 3) - 0.5,
                        h(i * 7 + j, tk + 4) - 0.5).m_82490_(0.7);
                Vec3 p = antes.m_82549_(dr.m_82490_(0.55)).m_82549_(jit);
                risco(b, m, cam, antes, p, 0.05f, i % 2 == 0 ? corA : corB, 0.9f * vivo);
                antes = p;
            }
        }
    }

    /** Coluna de tinta subindo a partir dos pés. */
    static void tinta(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 pe, float altura, float t, int seed) {
        if (t < 0f || t > 1f) {
            return;
        }
        int gotas = 90;
        for (int i = 0; i < gotas; i++) {
            // Drops start between t 0 and 0.6 and each lives for 0.55 of t; drops that have not
            // started or have finished are skipped.
            float nasce = h(i, seed) * 0.6f;
            float u = Mth.m_14036_((t - nasce) / 0.55f, 0f, 1f);
            if (u <= 0f || u >= 1f) {
                continue;
            }
            double ang = h(i, seed + 1) * Math.PI * 2;
            double rr = 0.45 * h(i, seed + 2) * altura / 1.9;
            float y = altura * h(i, seed + 3);
            // Each drop rises by 2.4 * altura / 1.9 * u squared, so it speeds up as it goes; with
            // nasce 0.2 and t 0.475, u is 0.5 and the rise is a quarter of the full rise.
            Vec3 p0 = pe.m_82520_(Math.cos(ang) * rr, y + 2.4 * altura / 1.9 * u * u, Math.sin(ang) * rr);
            Vec3 p1 = p0.m_82520_((h(i, seed + 4) - 0.5) * 0.5, 0.3 + 0.7 * h(i, seed + 5), (h(i, seed + 6) - 0.5) * 0.5);
            // The width narrows as u grows, and the strip fades from white at the base to
            // transparent at the tip.
            fita(b, m, cam, p0, p1, (0.03f + 0.03f * (1f - u)) * altura / 1.9f, 0.005f, BRANCO, 0.9f * (1f - u), TINTA, 0f);
        }
        // brilhos brancos subindo enquanto a tinta sai
        for (int i = 0; i < 24; i++) {
            // The 24 sparkles start between t 0 and 0.5 and rise from 0.3 to 0.3 + 1.6 altura
            // during their 0.5 window.
            float u = Mth.m_14036_((t - h(i, seed + 8) * 0.5f) / 0.5f, 0f, 1f);
            if (u <= 0f || u >= 1f) {
                continue;
            }
            Vec3 p = pe.m_82520_((h(i, seed + 9) - 0.5) * 1.4 * altura / 1.9, 0.3 + altura * 1.6 * u,
                    (h(i, seed + 10) - 0.5) * 1.4 * altura / 1.9);
            brilho(b, m, cam, p, 0.05f + 0.05f * h(i, seed + 11), BRANCO, 0.9f * (1f - u));
        }
    }

    // ---- auxiliares ----
    private static int cx(float v) {
        // Scales 0..1 to 0..255 with truncation and clamping; 0.86 gives 219, and values outside
        // 0..1 stop at the limits.
        return Mth.m_14045_((int) (v * 255), 0, 255);
    }

    /** Hash determinístico 0..1. */
    static float h(int i, int seed) {
        // Takes the fractional part of a scaled sine, so the result lies in [0, 1). It is pure,
        // which is why every effect looks the same from one frame to the next for equal arguments.
        double s = Math.sin(i * 12.9898 + seed * 78.233) * 43758.5453;
        return (float) (s - Math.floor(s));
    }
}
