/*
 * Draws the world-space effects of a two-part transformation cinematic, picking one set of effects
 * when JanembaCinema.entrada() is true and another set otherwise. render stores both actor heights
 * and the camera position in static fields that every helper reads, so the helpers are only
 * meaningful when called from inside render. Each frame fills three layers in a fixed order: solid
 * geometry, then the smoky veil layer, then the light layer for glows and lines. Most helpers gate
 * themselves on a time window of t, build positions with w from offsets scaled by hg or hs, and
 * draw through TransformCinemaSuperformsVfx. Per-particle variety comes from hash(k, salt), so
 * each particle follows the same path on every frame.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

final class JanembaCinemaVfx {
    private JanembaCinemaVfx() {}

    /**
     * RGB triples for smoke puffs; ENXOFRE goes to every third puff in vapor and to every even
     * index in the other smoke effects.
     */
    private static final int[] ROXO = {120, 50, 150};
    private static final int[] ENXOFRE = {200, 190, 90};
    /**
     * Four candy colours, picked per cube by k % 4 in doces.
     */
    private static final int[][] DOCES = {
            {255, 170, 210}, {160, 240, 200}, {255, 240, 140}, {200, 170, 255}
    };
    /**
     * Block k starts with PALETA_G[k % 3] and blends toward PALETA_S[k % 3] as mix in bloco goes
     * from 0 at t = 6 to 1 at t = 11.
     */
    private static final int[][] PALETA_G = {{236, 205, 92}, {250, 226, 120}, {178, 128, 214}};
    private static final int[][] PALETA_S = {{196, 38, 64}, {70, 20, 60}, {150, 40, 120}};
    /**
     * Number of blocks; each index k is a fixed hashed path in bloco and is evaluated once per
     * pass that draws blocks.
     */
    private static final int BLOCOS = 240;

    /**
     * Actor heights, refreshed at the start of every render; nearly every size and offset is a
     * multiple of one of them, so the effects scale with the actors.
     */
    private static double hg;
    private static double hs;
    /**
     * Camera position for the current frame, used to turn strips toward the viewer, place
     * camera-facing cracks, fade nearby blocks and orient glows and puffs.
     */
    private static net.minecraft.world.phys.Vec3 lente;

    static void render(RenderLevelStageEvent e, float t) {
        hg = JanembaCinemaAtor.alturaGordo();
        hs = JanembaCinemaAtor.alturaSuper();
        // The pose is shifted by minus the camera position, so helpers can pass plain world
        // coordinates and the vertices still end up camera-relative.
        var cam = e.getCamera().m_90583_();
        lente = cam;
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();
        MultiBufferSource.BufferSource b = Minecraft.m_91087_().m_91269_().m_110104_();
        // Read once so all three passes draw the same branch even if the cinematic state changes
        // during the frame.
        boolean entrada = JanembaCinema.entrada();
        try {
            // Opaque pass: cocoon, shells and candies, or the block cubes on the other branch.
            VertexConsumer v = b.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
            if (entrada) {
                casulo(v, m, t);
                cascas(v, m, t);
                doces(v, m, t);
            } else {
                // The same block paths are drawn again in the light pass with solido false, where
                // only glows are added.
                blocos(v, m, t, true);
            }
            // Each layer's batch is closed before the next render type is requested, so the three
            // layers draw in the order solid, veil, light.
            b.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
            v = b.m_6299_(TransformCinemaSuperformsVfx.VEU);
            if (entrada) {
                fendaMiolo(v, m, t);
                vapor(v, m, t);
                vaporDoChoco(v, m, t);
                succao(v, m, t);
            } else {
                vaporAgonia(v, m, t);
            }
            b.m_109912_(TransformCinemaSuperformsVfx.VEU);
            v = b.m_6299_(TransformCinemaSuperformsVfx.LUZ);
            if (entrada) {
                fendaBorda(v, m, t);
                raios(v, m, t);
                rachasCasulo(v, m, t);
                olhosGordo(v, m, t);
            } else {
                rachasGordo(v, m, t);
                blocos(v, m, t, false);
                olhosSuper(v, m, t);
            }
            b.m_109912_(TransformCinemaSuperformsVfx.LUZ);
        } finally {
            // Restores the pose in finally so a failing helper still leaves the caller's stack
            // balanced.
            pose.m_85849_();
        }
    }

    /**
     * Every local offset passes through JanembaCinema.mundo; callers hand in offsets that are
     * already multiplied by hg or hs.
     */
    private static net.minecraft.world.phys.Vec3 w(double d, double c, double f) {
        return JanembaCinema.mundo(d, c, f);
    }

    /**
     * Smoothstep: x is clamped to [0, 1] and mapped to 3x² − 2x³, so for example 0.25 gives
     * 0.15625 and 0.5 gives 0.5.
     */
    private static float suave(float x) {
        x = net.minecraft.util.Mth.m_14036_(x, 0, 1);
        return x * x * (3 - 2 * x);
    }

    /**
     * Counts beats placed every 0.577 from de up to just below ate that t has reached. With de =
     * 0.34 and ate = 5.4 there are nine beats (0.34 … 4.956); at t = 1.0 the beats at 0.34 and
     * 0.917 count, giving 2.
     */
    private static int batidasDesde(float de, float ate, float t) {
        int n = 0;
        for (float x = de; x < ate - 1e-4f; x += 0.577f) {
            if (t >= x) {
                n++;
            }
        }
        return n;
    }

    /**
     * Unit vector from three hashed components centred on 0.5, with sobeY as the centre for y; a
     * vector that is almost zero falls back to straight up so normalising never divides by zero.
     */
    private static net.minecraft.world.phys.Vec3 dir(int k, int a, int b, int c, double sobeY) {
        net.minecraft.world.phys.Vec3 d = new net.minecraft.world.phys.Vec3(
                TransformCinemaSuperformsVfx.hash(k, a) - 0.5,
                TransformCinemaSuperformsVfx.hash(k, b) - sobeY,
                TransformCinemaSuperformsVfx.hash(k, c) - 0.5);
        return d.m_82556_() < 1e-6 ? new net.minecraft.world.phys.Vec3(0, 1, 0) : d.m_82541_();
    }

    private static void puff(VertexConsumer v, Matrix4f m, net.minecraft.world.phys.Vec3 c,
                              double raio, int[] cor, float a) {
        // Puffs this faint are skipped; the remaining alpha is scaled by the factor rente returns
        // for this centre, camera and radius.
        if (a <= 0.005f) {
            return;
        }
        TransformCinemaSuperformsVfx.nuvem(v, m, lente, c, raio,
                cor[0], cor[1], cor[2],
                a * TransformCinemaSuperformsVfx.rente(c, lente, raio));
    }

    private static void linha(VertexConsumer v, Matrix4f m, net.minecraft.world.phys.Vec3 a,
                               net.minecraft.world.phys.Vec3 b, double largura,
                               int r, int g, int bl, float alpha) {
        // The side vector is the cross product of the segment with the camera-to-start ray, so the
        // strip's width faces the viewer; a segment of zero length or one parallel to the view
        // gives no usable side and is skipped.
        net.minecraft.world.phys.Vec3 lado = b.m_82546_(a).m_82537_(a.m_82546_(lente));
        if (lado.m_82556_() < 1e-12) {
            return;
        }
        TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado.m_82541_(), largura, r, g, bl, alpha);
    }


    // Fenda acima do Gordo: cresce a cada batida, abre e depois fecha.

    private static net.minecraft.world.phys.Vec3 fendaCentro() {
        // Rift centre: 3·hg up and −0.5·hg on the third local axis.
        return w(0, 3 * hg, -0.5 * hg);
    }

    private static float fendaAbre(float t) {
        // Opening factor: rises from 0 to 1 over t 5.4–6.9, holds, then falls back to 0 over
        // 10.14–13.54, which is why fendaPontos stops at 13.54; at t = 6.15 it is 0.5.
        return suave((t - 5.4f) / 1.5f) * (1 - suave((t - 10.14f) / 3.4f));
    }

    /**
     * Returns 15 rows of [centre point, half-width vector], or null outside t 0.34–13.54.
     */
    private static net.minecraft.world.phys.Vec3[][] fendaPontos(float t) {
        if (t < 0.34f || t > 13.540001f) {
            return null;
        }
        int n = batidasDesde(0.34f, 5.4f, t);
        // Length grows 0.09 per beat from 35 % of 2·hg and is capped at 2·hg from the eighth beat
        // on (0.35 + 0.09·8 = 1.07).
        double comp = 2.0 * hg * Math.min(1.0, 0.35 + 0.09 * n);
        // Width is a 0.02·hg sliver while closed and reaches 0.37·hg when fully open.
        double larg = 0.02 * hg + 0.35f * hg * fendaAbre(t);
        net.minecraft.world.phys.Vec3 c = fendaCentro();
        net.minecraft.world.phys.Vec3 olhar = c.m_82546_(lente).m_82541_();
        // Horizontal axis perpendicular to the view direction, so the rift opens sideways on
        // screen; looking straight up or down gives a zero cross product and uses the x axis
        // instead.
        net.minecraft.world.phys.Vec3 lado = olhar.m_82537_(new net.minecraft.world.phys.Vec3(0, 1, 0));
        lado = lado.m_82556_() < 1e-6 ? new net.minecraft.world.phys.Vec3(1, 0, 0) : lado.m_82541_();
        net.minecraft.world.phys.Vec3[][] p = new net.minecraft.world.phys.Vec3[15][2];
        for (int i = 0; i < 15; i++) {
            double s = i / 14.0;
            // Hashed sideways wobble, full at the middle (s = 0.5) and down to 40 % at the ends.
            double ondula = (TransformCinemaSuperformsVfx.hash(i, 7) - 0.5)
                    * 0.18 * hg * (1 - Math.abs(s - 0.5) * 1.2);
            p[i][0] = c.m_82520_(0, (s - 0.5) * comp, 0).m_82549_(lado.m_82490_(ondula));
            // sin(πs) tapers the width to zero at both tips; the 0.01 floor keeps every half-width
            // vector nonzero, which fendaBorda relies on when it normalises row 0.
            p[i][1] = lado.m_82490_(Math.max(larg * Math.sin(Math.PI * s), 0.01));
        }
        return p;
    }

    // Miolo escuro da fenda.
    private static void fendaMiolo(VertexConsumer v, Matrix4f m, float t) {
        net.minecraft.world.phys.Vec3[][] p = fendaPontos(t);
        if (p == null) {
            return;
        }
        // 14 quads join consecutive rows, each spanning from centre minus to centre plus the
        // half-width.
        for (int i = 0; i + 1 < p.length; i++) {
            TransformCinemaSuperformsVfx.quad(v, m,
                    p[i][0].m_82546_(p[i][1]), p[i][0].m_82549_(p[i][1]),
                    p[i + 1][0].m_82549_(p[i + 1][1]), p[i + 1][0].m_82546_(p[i + 1][1]),
                    30, 0, 25, 0.95f);
        }
    }

    // Borda rosada e brilhante da fenda.
    private static void fendaBorda(VertexConsumer v, Matrix4f m, float t) {
        net.minecraft.world.phys.Vec3[][] p = fendaPontos(t);
        if (p == null) {
            return;
        }
        // Side direction taken from row 0, whose length is the 0.01 floor, so it normalises
        // cleanly.
        net.minecraft.world.phys.Vec3 lado = p[0][1].m_82556_() < 1e-9
                ? new net.minecraft.world.phys.Vec3(1, 0, 0) : p[0][1].m_82541_();
        for (int i = 0; i + 1 < p.length; i++) {
            // s = −1 and +1 trace the two edges, each as a wide dim pink strip under a thin bright
            // core.
            for (int s = -1; s <= 1; s += 2) {
                net.minecraft.world.phys.Vec3 a = p[i][0].m_82549_(p[i][1].m_82490_(s));
                net.minecraft.world.phys.Vec3 b = p[i + 1][0].m_82549_(p[i + 1][1].m_82490_(s));
                TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado, 0.05 * hg, 255, 60, 200, 0.8f);
                TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado, 0.012 * hg, 255, 220, 250, 1f);
            }
        }
        // Glow radius follows the opening, from 0.35·hg while closed to 1.05·hg when fully open.
        TransformCinemaSuperformsVfx.brilho(v, m, lente, fendaCentro(), 0.7 * hg * (0.5 + fendaAbre(t)),
                255, 60, 200, 0.3f, 0f);
    }

    private static void raios(VertexConsumer v, Matrix4f m, float t) {
        if (t < 0.34f || t > 10.14f) {
            return;
        }
        // k is the beat index since 0.34 and idade the time since that beat; at t = 1.0, k = 1 and
        // idade ≈ 0.083, so forca ≈ 0.45.
        int k = (int) ((t - 0.34f) / 0.577f);
        float idade = t - 0.34f - k * 0.577f;
        if (idade > 0.15f) {
            return; // o raio desta batida já passou
        }
        // Start point is the rift centre moved up or down by a hashed amount; the end is reached
        // by a hashed horizontal angle and a hashed drop.
        net.minecraft.world.phys.Vec3 de = fendaCentro().m_82520_(0,
                (TransformCinemaSuperformsVfx.hash(k, 3) - 0.5) * hg * 0.8, 0);
        double ang = TransformCinemaSuperformsVfx.hash(k, 4) * Math.PI * 2;
        net.minecraft.world.phys.Vec3 ate = de.m_82520_(
                Math.cos(ang) * hg * (0.6 + 0.6 * TransformCinemaSuperformsVfx.hash(k, 5)),
                -hg * (0.5 + 1.2 * TransformCinemaSuperformsVfx.hash(k, 6)),
                Math.sin(ang) * hg * (0.6 + 0.6 * TransformCinemaSuperformsVfx.hash(k, 5)));
        float forca = 1 - idade / 0.15f;
        // zigue-zague: segmentos curtos com desvio aleatório
        net.minecraft.world.phys.Vec3 ant = de;
        for (int i = 1; i <= 10; i++) {
            // Ten segments along the straight path; interior points get up to ±0.03·hg jitter per
            // axis, and the last point is ate itself so the bolt ends exactly there.
            net.minecraft.world.phys.Vec3 alvo = de.m_82549_(ate.m_82546_(de).m_82490_(i / 10.0));
            net.minecraft.world.phys.Vec3 p = i == 10 ? ate : alvo.m_82520_(
                    (TransformCinemaSuperformsVfx.hash(k * 13 + i, 5) - 0.5) * 0.06 * hg,
                    (TransformCinemaSuperformsVfx.hash(k * 13 + i, 6) - 0.5) * 0.06 * hg,
                    (TransformCinemaSuperformsVfx.hash(k * 13 + i, 7) - 0.5) * 0.06 * hg);
            // Two strokes per segment, a wide violet glow and a thin near-white core, both fading
            // with forca.
            linha(v, m, ant, p, 0.025 * hg, 200, 80, 255, 0.55f * forca);
            linha(v, m, ant, p, 0.008 * hg, 255, 225, 255, 0.9f * forca);
            ant = p;
        }
    }


    // Casulo, suas rachas e as cascas quando ele quebra.

    private static net.minecraft.world.phys.Vec3 casuloCentro(float t) {
        // Height comes from channel 1 of the CASULO motion; the −0.2·hg offset on the third axis
        // eases to zero over t 7.27–10.17.
        double u = TransformCinemaSsj2Motion.sample(JanembaCinemaPlanos.CASULO, t, 1);
        return w(0, u * hg, -0.2 * hg * (1 - suave((t - 7.27f) / 2.9f)));
    }

    private static float casuloEscala(float t) {
        return TransformCinemaSsj2Motion.sample(JanembaCinemaPlanos.CASULO, t, 2);
    }

    private static void vapor(VertexConsumer v, Matrix4f m, float t) {
        // janela gives zero or less outside this effect's span, and then nothing is drawn.
        float jan = TransformCinemaSuperformsVfx.janela(t, 2.66f, 7.0f, 0.6f, 0.5f);
        if (jan <= 0) {
            return;
        }
        net.minecraft.world.phys.Vec3 rf = fendaCentro();
        // The stream aims at where the cocoon sits at t = 6.6, not at its moving centre.
        net.minecraft.world.phys.Vec3 cg = casuloCentro(6.6000004f);
        float c = suave((t - 5.4f) / 1.2f); // o casulo engole o vapor
        for (int k = 0; k < 36; k++) {
            // s is each puff's progress from rift to cocoon, cycling at 0.35 per second from a
            // hashed start; c then drags s toward 1 so, for example, s = 0.2 becomes 0.6 at c =
            // 0.5.
            double s = (TransformCinemaSuperformsVfx.hash(k, 1) + (t - 2.66f) * 0.35) % 1.0;
            s = s * (1 - c) + c;
            double ang = TransformCinemaSuperformsVfx.hash(k, 2) * Math.PI * 2 + s * 7 + t * 1.5;
            // Spiral radius peaks halfway along the path and shrinks to zero as c reaches 1,
            // collapsing every puff onto the cocoon.
            double rad = 0.35 * hg * Math.sin(Math.PI * Math.min(s, 0.999)) * (1 - c) + 0.1 * hg * (1 - c);
            net.minecraft.world.phys.Vec3 p = rf.m_82549_(cg.m_82546_(rf).m_82490_(s))
                    .m_82520_(Math.cos(ang) * rad, 0, Math.sin(ang) * rad);
            puff(v, m, p, 0.22 * hg * (0.6 + 0.5 * TransformCinemaSuperformsVfx.hash(k, 3))
                    * (1 - 0.6 * c), k % 3 == 0 ? ENXOFRE : ROXO, 0.55f * jan);
        }
        // Rastro de vapor acima do casulo enquanto ele se move.
        if (t >= 7.27f && t < 10.14f) {
            for (int j = 1; j <= 8; j++) {
                net.minecraft.world.phys.Vec3 p = casuloCentro(t - j * 0.07f)
                        .m_82520_(0, 0.56f * hg * 0.6, 0);
                puff(v, m, p, 0.2 * hg * (1 - j / 10.0), j % 2 == 0 ? ENXOFRE : ROXO,
                        0.35f * (1 - j / 9f));
            }
        }
    }

    // Casulo elipsoide, sombreado por uma luz fixa.
    private static void casulo(VertexConsumer v, Matrix4f m, float t) {
        // The cocoon body is drawn only until 11.28, when cascas and vaporDoChoco take over.
        if (t < 5.0f || t >= 11.28f) {
            return;
        }
        float esc = casuloEscala(t);
        if (esc < 0.01f) {
            return;
        }
        net.minecraft.world.phys.Vec3 c = casuloCentro(t);
        // Horizontal radius with a 3 % pulse; mh is the vertical half-height.
        double rr = 0.42f * hg * esc * (1 + 0.03 * Math.sin(t * 6)); // leve pulsação
        double mh = 0.56f * hg * esc;
        net.minecraft.world.phys.Vec3 luz = new net.minecraft.world.phys.Vec3(0.3, 0.8, 0.4).m_82541_();
        // 10 latitude bands by 16 longitude slices of quads.
        int la = 10, lo = 16;
        for (int i = 0; i < la; i++) {
            for (int j = 0; j < lo; j++) {
                net.minecraft.world.phys.Vec3 a = pt(c, rr, mh, i, j, la, lo);
                net.minecraft.world.phys.Vec3 b = pt(c, rr, mh, i + 1, j, la, lo);
                net.minecraft.world.phys.Vec3 d = pt(c, rr, mh, i + 1, j + 1, la, lo);
                net.minecraft.world.phys.Vec3 e = pt(c, rr, mh, i, j + 1, la, lo);
                // Face normal approximated by the quad centre minus the ellipsoid centre; shading
                // runs from 0.55 to 1.0 by facing the fixed light, plus ±0.06 hashed noise per
                // face.
                net.minecraft.world.phys.Vec3 n = a.m_82549_(b).m_82549_(d).m_82549_(e)
                        .m_82490_(0.25).m_82546_(c).m_82541_();
                float sh = (float) (0.55 + 0.45 * Math.max(0, n.m_82526_(luz))
                        + 0.12 * (TransformCinemaSuperformsVfx.hash(i, j) - 0.5));
                TransformCinemaSuperformsVfx.quad(v, m, a, b, d, e,
                        Math.round(110 * sh), Math.round(32 * sh), Math.round(92 * sh), 1f);
            }
        }
    }

    private static net.minecraft.world.phys.Vec3 pt(net.minecraft.world.phys.Vec3 c, double rr,
                                                     double mh, int a, int b, int la, int lo) {
        // Latitude a/la of π from the top pole, longitude b/lo of a full turn; a = la lands on the
        // bottom pole.
        double th = Math.PI * a / la;
        double ph = Math.PI * 2 * b / lo;
        return c.m_82520_(Math.sin(th) * Math.cos(ph) * rr,
                Math.cos(th) * mh, Math.sin(th) * Math.sin(ph) * rr);
    }

    // Rachas douradas na face do casulo voltada à câmera, mais a cada batida.
    private static void rachasCasulo(VertexConsumer v, Matrix4f m, float t) {
        if (t < 10.14f || t >= 11.28f) {
            return;
        }
        net.minecraft.world.phys.Vec3 c = casuloCentro(t);
        // Unscaled radii, so the cracks sit on the cocoon's full size.
        double rr = 0.42f * hg;
        double mh = 0.56f * hg;
        net.minecraft.world.phys.Vec3 olhar = c.m_82546_(lente).m_82541_();
        // Three cracks per beat since 10.14; the window holds two beats, so 3 and then 6.
        int n = 3 * batidasDesde(10.14f, 11.28f, t);
        for (int k = 0; k < n; k++) {
            // olhar points away from the camera, so subtracting it places the crack start on the
            // near side of the cocoon at a hashed height.
            net.minecraft.world.phys.Vec3 p = c.m_82546_(olhar.m_82490_(rr * 0.97))
                    .m_82520_(0, (TransformCinemaSuperformsVfx.hash(k, 32) - 0.5) * mh, 0);
            // Each crack is four hashed segments chained end to end.
            for (int s = 0; s < 4; s++) {
                net.minecraft.world.phys.Vec3 q = p.m_82520_(
                        (TransformCinemaSuperformsVfx.hash(k, s + 40) - 0.5) * 0.25 * rr,
                        (TransformCinemaSuperformsVfx.hash(k, s + 50) - 0.5) * 0.35 * mh,
                        (TransformCinemaSuperformsVfx.hash(k, s + 60) - 0.5) * 0.25 * rr);
                linha(v, m, p, q, 0.02 * hg, 255, 220, 90, 0.95f);
                p = q;
            }
        }
        // Glow alpha grows with the crack count: 0.06 at three cracks, 0.12 at six.
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c.m_82546_(olhar.m_82490_(rr)), rr * 0.6,
                255, 210, 90, 0.12f * n / 6f, 0f);
    }


    // Cascas do casulo voam e caem quando ele quebra.

    private static void cascas(VertexConsumer v, Matrix4f m, float t) {
        // Shells live for 2.2 s after the cocoon breaks at 11.28, starting from its centre at that
        // moment.
        float idade = t - 11.28f;
        if (idade < 0 || idade > 2.2f) {
            return;
        }
        net.minecraft.world.phys.Vec3 c = casuloCentro(11.28f);
        for (int k = 0; k < 30; k++) {
            // Adding 0.4 to y before normalising biases the scatter upward.
            net.minecraft.world.phys.Vec3 d = dir(k, 1, 2, 3, 0).m_82520_(0, 0.4, 0).m_82541_();
            // Each shell leaves the cocoon surface at 1.6·hg per second and drops 9.8·idade²; at
            // idade = 1 it is 2.02·hg out and 9.8 down.
            net.minecraft.world.phys.Vec3 q = c.m_82549_(d.m_82490_(
                    0.42f * hg + 1.6 * hg * idade)).m_82520_(0, -9.8 * idade * idade, 0);
            // Casca abaixo da âncora não é desenhada.
            if (q.f_82480_ < JanembaCinema.ancora().f_82480_) {
                continue;
            }
            TransformCinemaSuperformsVfx.cubo(v, m, q,
                    0.05 * hg * (0.6 + 0.6 * TransformCinemaSuperformsVfx.hash(k, 4)),
                    idade * 6f + k, 110, 32, 92);
        }
    }

    // Vapor que escapa do casulo quando ele quebra.
    private static void vaporDoChoco(VertexConsumer v, Matrix4f m, float t) {
        // Twelve puffs drift from 0.3·hg to 1.2·hg over 1.5 s and fade linearly to zero at 2.2 s.
        float idade = t - 11.28f;
        if (idade < 0 || idade > 2.2f) {
            return;
        }
        net.minecraft.world.phys.Vec3 c = casuloCentro(11.28f);
        for (int k = 0; k < 12; k++) {
            net.minecraft.world.phys.Vec3 d = dir(k, 7, 8, 9, 0).m_82520_(0, 0.25, 0).m_82541_();
            puff(v, m, c.m_82549_(d.m_82490_(hg * (0.3 + 0.9 * suave(idade / 1.5f)))), 0.25 * hg,
                    k % 2 == 0 ? ENXOFRE : ROXO, 0.6f * Math.max(0, 1 - idade / 2.2f));
        }
    }


    // Brilho dos olhos do Gordo, seguindo a tabela de FK.

    private static void olhosGordo(VertexConsumer v, Matrix4f m, float t) {
        float a = TransformCinemaSuperformsVfx.janela(t, 11.78f, 14.18f, 0.3f, 0.3f);
        if (a <= 0) {
            return;
        }
        // linhaFk gives two eye positions in units of hg (values 0–2 and 3–5), or null outside the
        // table's time range.
        float[] e = linhaFk(JanembaCinemaPlanos.FK_OLHOS_GORDO, t);
        if (e == null) {
            return;
        }
        // i takes 0 and 3, one glow per eye.
        for (int i = 0; i <= 3; i += 3) {
            TransformCinemaSuperformsVfx.brilho(v, m, lente,
                    w(e[i] * hg * 0.95, e[i + 1] * hg * 0.95, e[i + 2] * hg * 0.95),
                    0.04 * hg, 255, 230, 90, 0.7f * a, 0f);
        }
    }

    // Vapor de enxofre sugado em espiral para o centro.
    private static void succao(VertexConsumer v, Matrix4f m, float t) {
        float a = TransformCinemaSuperformsVfx.janela(t, 18.76f, 21.07f, 0.4f, 0.05f);
        if (a <= 0) {
            return;
        }
        for (int k = 0; k < 32; k++) {
            // u is each puff's progress, repeating at 0.7 per second; the radius shrinks from
            // 1.5·hg to 0 while the angle turns 4 radians, so puffs spiral into the centre and
            // shrink.
            double u = (t * 0.7 + TransformCinemaSuperformsVfx.hash(k, 1)) % 1.0;
            double ang = TransformCinemaSuperformsVfx.hash(k, 2) * Math.PI * 2 + u * 4;
            double r0 = 1.5 * hg * (1 - u);
            net.minecraft.world.phys.Vec3 p = w(
                    Math.cos(ang) * r0,
                    0.73 * hg + (TransformCinemaSuperformsVfx.hash(k, 3) - 0.5) * hg * (1 - u),
                    0.2 * hg + Math.sin(ang) * r0 + 0.4 * hg * (1 - u));
            puff(v, m, p, 0.07 * hg * (1 - 0.6 * u), k % 2 == 0 ? ENXOFRE : ROXO, 0.55f * a);
        }
    }

    // Doces surgem em volta, chegando conforme o raio, e quicam.
    private static void doces(VertexConsumer v, Matrix4f m, float t) {
        // Candies appear from 21.07 on; there is no end time here.
        float idade = t - 21.07f;
        if (idade < 0) {
            return;
        }
        for (int k = 0; k < 56; k++) {
            double ang = TransformCinemaSuperformsVfx.hash(k, 11) * Math.PI * 2;
            double r = (0.35 + 1.4 * TransformCinemaSuperformsVfx.hash(k, 12)) * hg;
            // Arrival delay grows with distance, 0.05 + r / (2·hg), so a candy at r = hg appears
            // at idade 0.55.
            double e = idade - 0.05 - r / (2.0 * hg); // onda chega pelo raio
            if (e < 0) {
                continue;
            }
            // Each candy scales in over 0.15 s from its arrival.
            double tam = 0.045 * hg * (0.7 + 0.6 * TransformCinemaSuperformsVfx.hash(k, 13))
                    * Math.min(1.0, e / 0.15);
            // Bounce height decays as exp(−3e) with |sin 9e| hops; adding tam lifts the cube by
            // its size.
            double y = tam + 0.25 * hg * Math.exp(-3 * e) * Math.abs(Math.sin(e * 9));
            int[] c = DOCES[k % 4];
            TransformCinemaSuperformsVfx.cubo(v, m, w(Math.cos(ang) * r, y, Math.sin(ang) * r),
                    tam, (float) (k + e * 0.5), c[0], c[1], c[2]);
        }
    }


    // Rachas de energia no corpo do Gordo, que incham e acendem antes do estouro.

    private static void rachasGordo(VertexConsumer v, Matrix4f m, float t) {
        float a = TransformCinemaSuperformsVfx.janela(t, 0.17f, 4.78f, 0.05f, 0.05f);
        if (a <= 0) {
            return;
        }
        // Swelling goes from 0 to 1 over 3.62–4.78, reaching full exactly when the blocks start
        // flying.
        float incha = suave((t - 3.62f) / 1.1600003f); // o corpo estufa até o estouro
        net.minecraft.world.phys.Vec3 c = w(0, 0.45 * hg, 0);
        // 10 cracks at rest, up to 24 at full swelling.
        int n = 10 + (int) (14 * incha);
        for (int k = 0; k < n; k++) {
            double ang = TransformCinemaSuperformsVfx.hash(k, 31) * Math.PI * 2;
            double el = (TransformCinemaSuperformsVfx.hash(k, 32) - 0.5) * 1.6;
            // Direction from a hashed azimuth and an elevation of up to ±0.8 radians.
            double dx = Math.cos(el) * Math.sin(ang), dy = Math.sin(el), dz = Math.cos(el) * Math.cos(ang);
            // Crack start on an ellipsoid around the body centre with radii 0.30·hg and 0.42·hg,
            // widened 35 % by swelling.
            net.minecraft.world.phys.Vec3 p = w(dx * 0.30 * hg * (1 + 0.35 * incha),
                    (0.45 + dy * 0.42 * (1 + 0.35 * incha)) * hg,
                    dz * 0.30 * hg * (1 + 0.35 * incha));
            for (int s = 0; s < 4; s++) {
                net.minecraft.world.phys.Vec3 q = p.m_82520_(
                        (TransformCinemaSuperformsVfx.hash(k, s + 40) - 0.5) * 0.12 * hg,
                        (TransformCinemaSuperformsVfx.hash(k, s + 50) - 0.5) * 0.12 * hg,
                        (TransformCinemaSuperformsVfx.hash(k, s + 60) - 0.5) * 0.12 * hg);
                // Width triples and the green channel rises from 70 to 220 as the body swells.
                linha(v, m, p, q, 0.008 * hg * (1 + 2 * incha), 255, 70 + Math.round(150 * incha), 90, 0.9f * a);
                p = q;
            }
            // raio de luz saindo da racha enquanto o corpo incha
            if (incha > 0) {
                // Beams run from the body surface out to 0.5–1.7·hg along the same direction and
                // only appear once swelling starts.
                net.minecraft.world.phys.Vec3 de = w(dx * 0.3 * hg, (0.45 + dy * 0.3) * hg, dz * 0.3 * hg);
                net.minecraft.world.phys.Vec3 ate = w(dx * (0.5 + 1.2 * incha) * hg,
                        (0.45 + dy * (0.5 + 1.2 * incha)) * hg,
                        dz * (0.5 + 1.2 * incha) * hg);
                linha(v, m, de, ate, 0.03 * hg * incha, 255, 230, 160, 0.5f * incha);
            }
        }
        // Brilho interno que cresce com o inchaço.
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.6 * hg * (0.4 + incha),
                255, 200, 120, 0.5f * incha, 0f);
    }

    private static void vaporAgonia(VertexConsumer v, Matrix4f m, float t) {
        // Fourteen dark puffs orbit at 0.5·hg, each at its own hashed height and angular speed.
        float a = TransformCinemaSuperformsVfx.janela(t, 0.6f, 4.78f, 0.5f, 0.1f);
        if (a <= 0) {
            return;
        }
        for (int k = 0; k < 14; k++) {
            double ang = TransformCinemaSuperformsVfx.hash(k, 1) * Math.PI * 2
                    + t * (0.8 + 0.6 * TransformCinemaSuperformsVfx.hash(k, 2));
            puff(v, m, w(Math.cos(ang) * 0.5 * hg,
                            (0.15 + 0.7 * TransformCinemaSuperformsVfx.hash(k, 3)) * hg,
                            Math.sin(ang) * 0.5 * hg),
                    0.14 * hg, new int[]{60, 10, 55}, 0.45f * a);
        }
    }


    // Blocos do Gordo voam, orbitam o Super e se juntam no corpo dele.

    private static double[] bloco(int k, float t) {
        // Phases: fly out from the first body (from 4.78), blend into an orbit round the second
        // over 5.18–6.78, tighten over 10.5–12.1, settle onto the second body over 12.33–12.83.
        float e = t - 4.78f;
        net.minecraft.world.phys.Vec3 d = dir(k, 1, 2, 3, 0.45);
        // origem: no corpo do Gordo
        double f0 = 0.4 + 0.6 * TransformCinemaSuperformsVfx.hash(k, 4);
        double ox = d.f_82479_ * 0.30 * hg * f0;
        double oy = 0.45 * hg + d.f_82480_ * 0.42 * hg * f0;
        double oz = d.f_82481_ * 0.30 * hg * f0;
        // Eased throw: 1 − exp(−2.2e) gives 89 % of the final distance after one second.
        double voa = hg * (0.9 + 0.6 * TransformCinemaSuperformsVfx.hash(k, 5)) * (1 - Math.exp(-e * 2.2));
        double vx = ox + d.f_82479_ * voa;
        double vy = oy + d.f_82480_ * voa;
        double vz = oz + d.f_82481_ * voa;
        // forma alvo: órbita em volta do Super, que se estreita ao fechar
        float fecha = suave((t - 11.7f + 1.2f) / 1.6f);
        double ang = TransformCinemaSuperformsVfx.hash(k, 6) * Math.PI * 2
                + (2.2 + 1.5 * TransformCinemaSuperformsVfx.hash(k, 7)) * e * (1 + 0.8 * fecha);
        double raio = 1.35f * hs * (0.55 + 0.45 * TransformCinemaSuperformsVfx.hash(k, 8)) * (1 - 0.5 * fecha);
        double alt = 0.62f * hs + (TransformCinemaSuperformsVfx.hash(k, 9) - 0.5) * 1.6 * hs * (1 - 0.5 * fecha)
                + 0.12 * hs * Math.sin(e * 2 + k);
        double gx = Math.cos(ang) * raio, gz = Math.sin(ang) * raio;
        float b = suave((t - 5.1800003f) / 1.6f);
        double px = vx + (gx - vx) * b;
        double py = vy + (alt - vy) * b;
        double pz = vz + (gz - vz) * b;
        // junta: o bloco assenta no corpo do Super
        float junta = suave((t - 12.33f) / 0.5f);
        double cx = (TransformCinemaSuperformsVfx.hash(k, 10) - 0.5) * 0.35 * hs;
        double cy = (0.12 + 0.78 * TransformCinemaSuperformsVfx.hash(k, 11)) * hs;
        double cz = (TransformCinemaSuperformsVfx.hash(k, 12) - 0.5) * 0.2 * hs;
        px += (cx - px) * junta;
        py += (cy - py) * junta;
        pz += (cz - pz) * junta;
        // tamanho: passa da escala do Gordo à do Super e encolhe ao juntar
        double tam = (0.045 * hg * (1 - b) + 0.065 * hs * b)
                * (0.6 + 0.8 * TransformCinemaSuperformsVfx.hash(k, 13)) * (1 - 0.7 * junta);
        float mix = suave((t - 6.0f) / 5.0f);
        int[] g = PALETA_G[k % 3];
        int[] s = PALETA_S[k % 3];
        var p = w(px, py, pz);
        // Layout: world x, y, z, size, then the blended r, g, b as doubles.
        return new double[]{p.f_82479_, p.f_82480_, p.f_82481_, tam,
                g[0] + (s[0] - g[0]) * mix, g[1] + (s[1] - g[1]) * mix, g[2] + (s[2] - g[2]) * mix};
    }

    private static void blocos(VertexConsumer v, Matrix4f m, float t, boolean solido) {
        if (t < 4.78f || t >= 12.83f) {
            return;
        }
        for (int k = 0; k < BLOCOS; k++) {
            double[] b = bloco(k, t);
            net.minecraft.world.phys.Vec3 p = new net.minecraft.world.phys.Vec3(b[0], b[1], b[2]);
            // blocos perto da câmera encolhem até sumir
            double perto = net.minecraft.util.Mth.m_14008_((p.m_82554_(lente) - 1.0) / 1.5, 0, 1);
            if (perto <= 0) {
                continue;
            }
            double tam = b[3] * perto;
            if (solido) {
                TransformCinemaSuperformsVfx.cubo(v, m, p, tam,
                        t * (2 + 3 * TransformCinemaSuperformsVfx.hash(k, 14)) + k,
                        (int) b[4], (int) b[5], (int) b[6]);
            } else if (k % 6 == 0) {
                // só um em cada seis blocos ganha brilho
                TransformCinemaSuperformsVfx.brilho(v, m, lente, p, tam * 2.2, 255, 90, 120, 0.35f, 0f);
            }
        }
    }


    // Brilho dos olhos do Super, acompanhando a transformação.

    private static void olhosSuper(VertexConsumer v, Matrix4f m, float t) {
        // Eye alpha follows channel 3 of the OLHOS_SUPER motion.
        float a = TransformCinemaSsj2Motion.sample(JanembaCinemaPlanos.OLHOS_SUPER, t, 3);
        if (a <= 0.01f) {
            return;
        }
        float[] e = linhaFk(JanembaCinemaPlanos.FK_OLHOS_SUPER, t);
        if (e == null) {
            return;
        }
        // Three SUPER_TRANSF channels are added to both eyes' table offsets before scaling by hs.
        double td = TransformCinemaSsj2Motion.sample(JanembaCinemaPlanos.SUPER_TRANSF, t, 1);
        double tc = TransformCinemaSsj2Motion.sample(JanembaCinemaPlanos.SUPER_TRANSF, t, 2);
        double tf = TransformCinemaSsj2Motion.sample(JanembaCinemaPlanos.SUPER_TRANSF, t, 3);
        for (int i = 0; i <= 3; i += 3) {
            TransformCinemaSuperformsVfx.brilho(v, m, lente,
                    w((td + e[i]) * hs, (tc + e[i + 1]) * hs, (tf + e[i + 2]) * hs),
                    0.03 * hs, 255, 220, 90, 0.8f * a, 0f);
        }
    }

    private static float[] linhaFk(float[][] tab, float t) {
        // Rows are [time, six values]; times outside the first and last rows return null.
        if (tab.length == 0 || t < tab[0][0] || t > tab[tab.length - 1][0]) {
            return null;
        }
        // Segment index treats the rows as 0.05 apart, clamped to the last segment; u is the
        // fraction within it, so with rows at 1.00, 1.05, 1.10, 1.15, t = 1.12 gives i = 2 and u ≈
        // 0.4.
        int i = Math.min(tab.length - 2, Math.max(0,
                (int) ((t - tab[0][0]) / 0.05f)));
        float u = net.minecraft.util.Mth.m_14036_((t - tab[i][0]) / Math.max(1e-4f, tab[i + 1][0] - tab[i][0]), 0, 1);
        float[] out = new float[6];
        for (int c = 0; c < 6; c++) {
            out[c] = net.minecraft.util.Mth.m_14179_(u, tab[i][c + 1], tab[i + 1][c + 1]);
        }
        return out;
    }
}
