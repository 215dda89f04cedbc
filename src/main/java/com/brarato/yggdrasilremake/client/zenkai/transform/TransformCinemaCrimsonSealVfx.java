/*
 * Builds and draws the glowing effects of the crimson-seal cinematic on each render-stage event,
 * placed around the actor origin and timed by TransformCinemaArcos.tempoCena. efeitos fills two
 * batches before drawing either: a Lote of coloured, mostly camera-facing geometry and a
 * TransformCinemaCrimsonSealPalco.Malha of textured chain and iron pieces. The scene splits at
 * time 13.26. fxAntes draws the lit ground seal, obelisk runes, dust and embers. fxDepois draws
 * the broken seal, shards, ground cracks, obelisk bursts and the rising rune aura, while fxLua and
 * correntes make the same split inside themselves. Per-element variation comes from
 * TransformCinemaCrimsonSeal.hh called with fixed integer seeds.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Efeitos do selo carmim, desenhados em paralelo ao palco de
 * {@link TransformCinemaCrimsonSealPalco}: lua, selo no chão, obeliscos,
 * correntes, algemas, brasas e aura de runas.
 */
final class TransformCinemaCrimsonSealVfx {

    private TransformCinemaCrimsonSealVfx() {}

    /**
     * Nothing is drawn while the actor has no origin. All geometry built below is expressed
     * relative to that origin, because the pose is translated onto it before the batches are
     * drawn.
     */
    static void efeitos(RenderLevelStageEvent e) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();

        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        Matrix4f vista = pose.m_85850_().m_252922_();
        // The first and second rows of the view matrix, normalized, serve as the camera's right
        // and up axes. Lote uses them to turn glows toward the viewer.
        Vec3 direita = new Vec3(vista.m00(), vista.m10(), vista.m20()).m_82541_();
        Vec3 cima = new Vec3(vista.m01(), vista.m11(), vista.m21()).m_82541_();
        // The (0,1,0) vector is sent through the pose's m_252943_ matrix and passed to emitir as
        // the normal of the textured mesh.
        Vector3f normal = pose.m_85850_().m_252943_().transform(new Vector3f(0, 1, 0));

        // The push is paired with the pop in finally, so an exception thrown by any effect routine
        // still leaves the pose stack balanced for the rest of the frame.
        pose.m_85836_();
        try {
            // Moving the pose by origin minus camera places local zero at the actor. The Lote
            // receives camera minus origin as its lente, which is the camera position in that same
            // local frame, used for billboarding and for culling pieces near the viewer.
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            Lote L = new Lote(camera.m_82546_(origem), direita, cima);

            TransformCinemaCrimsonSealPalco.Malha malha =
                    new TransformCinemaCrimsonSealPalco.Malha();

            // The effect routines only append vertices to L and malha. The split at 13.26 picks
            // between the intact-seal phase and the broken-seal phase, and fxLua and correntes
            // apply the same threshold internally.
            fxLua(L, t);
            correntes(malha, L, t);
            if (t < 13.26f) fxAntes(L, t);
            else fxDepois(L, t);

            MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
            buffers.m_109911_();

            // The textured mesh is submitted only when it holds elements. It uses the actor matrix
            // built from m and the all-ones tint UM, and the Lote's coloured geometry is drawn
            // after it.
            if (malha.n > 0) {
                VertexConsumer vc = buffers.m_6299_(TransformCinemaCrimsonSealPalco.PALCO);
                TransformCinemaCrimsonSealPalco.emitir(vc,
                        TransformCinemaCrimsonSealPalco.matrizDoAtor(m), malha, UM, normal);
                TransformCinemaCrimsonSealPalco.fecharComNevoa(buffers);
            }
            L.desenhar(buffers, m);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Neutral tint of ones passed to emitir for the whole chain and shackle mesh.
     */
    private static final float[] UM = {1f, 1f, 1f};

    // ── Runas e riscos planos ────────────────────────────────────────────

    /** Traços de um glifo: talvez o traço-base e mais dois ou três sorteados. */
    private static List<float[]> glifo(int semente) {
        // Each stroke set in CS_TRACOS is a list of float[4] segments (x0, y0, x1, y1) that the
        // callers centre by subtracting 0.5. The seed decides everything, so the same seed always
        // yields the same glyph. When hh(semente, 1) is below 0.55 the shared base set 0 is
        // included.
        List<float[]> tr = new ArrayList<>();
        if (TransformCinemaCrimsonSeal.hh(semente, 1) < 0.55f)
            Collections.addAll(tr, TransformCinemaSuperformsPlanos.CS_TRACOS[0]);
        // While hh stays below 1, nk is 2 or 3: hh = 0.4 gives 2 + (int) 0.8 = 2, and hh = 0.7
        // gives 2 + (int) 1.4 = 3.
        int nk = 2 + (int) (TransformCinemaCrimsonSeal.hh(semente, 2) * 2f);
        // Multiplying by length minus 1.001 and adding 1 keeps the index in 1..length-1 for hh in
        // [0, 1), so set 0 is never picked here. With five sets, hh = 0.999 gives 1 + (int) 3.995
        // = 4. A set may be picked more than once.
        for (int k = 0; k < nk; k++)
            Collections.addAll(tr, TransformCinemaSuperformsPlanos.CS_TRACOS[1
                    + (int) (TransformCinemaCrimsonSeal.hh(semente, 10 + k)
                    * (TransformCinemaSuperformsPlanos.CS_TRACOS.length - 1.001))]);
        return tr;
    }

    private static void runaNoChao(Lote L, Vec3 centro, double ang, double tam, float[] cor, float a, int semente,
                                   double larg) {
        // With angle 0 pointing along +z, fora is the outward radial direction and lado the
        // tangent. This matches the sin-for-x, cos-for-z convention used by circuloChao, so each
        // rune stands upright relative to the ring it sits on.
        Vec3 fora = new Vec3(Math.sin(ang), 0, Math.cos(ang));
        Vec3 lado = new Vec3(Math.cos(ang), 0, -Math.sin(ang));
        for (float[] s : glifo(semente)) {
            // Stroke coordinates minus 0.5 centre the glyph on centro, and tam scales it to a
            // square of side tam. The points are raised 0.014 above the ground so the strokes sit
            // above the dark grooves at 0.008.
            Vec3 p0 = centro.m_82549_(lado.m_82490_((s[0] - 0.5) * tam)).m_82549_(fora.m_82490_((s[1] - 0.5) * tam));
            Vec3 p1 = centro.m_82549_(lado.m_82490_((s[2] - 0.5) * tam)).m_82549_(fora.m_82490_((s[3] - 0.5) * tam));
            faixaChao(L, TransformCinemaCrimsonSeal.dir(p0.m_82520_(0, 0.014, 0)),
                    TransformCinemaCrimsonSeal.dir(p1.m_82520_(0, 0.014, 0)), larg, cor, a, Lote.ADITIVO);
        }
    }

    /** Risco de largura fixa no plano de normal {@code n}. */
    private static void riscoPlano(Lote L, Vec3 p0, Vec3 p1, Vec3 n, double larg, float[] cor, float a, int modo) {
        // Crossing the segment with the plane normal gives a width direction that lies in the
        // plane and is perpendicular to the stroke. Rescaling it to larg makes the quad 2*larg
        // wide.
        Vec3 s = p1.m_82546_(p0).m_82537_(n);
        double k = s.m_82553_();
        // A zero-length or normal-parallel segment has no width direction and is skipped. Nearly
        // invisible strokes are dropped early so they never reach the vertex arrays.
        if (k < 1e-9 || a <= 0.003f) return;
        s = s.m_82490_(larg / k);
        L.quad(modo, p0.m_82549_(s), p0.m_82546_(s), p1.m_82546_(s), p1.m_82549_(s), cor, a, cor, a, cor, a, cor, a);
    }

    /** Faixa deitada no chão entre dois pontos. */
    private static void faixaChao(Lote L, Vec3 p0, Vec3 p1, double larg, float[] cor, float a, int modo) {
        // Same construction as riscoPlano with TransformCinemaCrimsonSeal.CIMA as the normal, so
        // the strip lies flat. A vertical segment has a zero cross product and is skipped.
        if (a <= 0f) return;
        Vec3 s = p1.m_82546_(p0).m_82537_(TransformCinemaCrimsonSeal.CIMA);
        double n = s.m_82553_();
        if (n < 1e-6) return;
        s = s.m_82490_(larg / n);
        L.quad(modo, p0.m_82549_(s), p0.m_82546_(s), p1.m_82546_(s), p1.m_82549_(s), cor, a, cor, a, cor, a, cor, a);
    }

    // ── A lua: hexagrama e anel, depois o rompimento ─────────────────────

    private static final double[][] HEX_VERT = new double[6][2];
    /**
     * Joining every second vertex gives two triangles, 0-2-4 and 1-3-5, which together form the
     * hexagram.
     */
    private static final int[][] HEX_SEGS = {
            {0, 2}, {2, 4}, {4, 0}, {1, 3}, {3, 5}, {5, 1}
    };

    static {
        // Six vertices at 60-degree steps starting from 90 degrees, on a circle of radius 0.78 in
        // moon-disc units. Vertex 0 sits straight up at (0, 0.78).
        for (int k = 0; k < 6; k++) {
            double a = Math.toRadians(90 + 60 * k);
            HEX_VERT[k][0] = Math.cos(a) * 0.78;
            HEX_VERT[k][1] = Math.sin(a) * 0.78;
        }
    }

    private static void fxLua(Lote L, float t) {
        // luaBase supplies three vectors: d places the moon, and r and u span its disc. The disc
        // centre is offset from the lens along d, so the moon keeps its place relative to the
        // camera rather than the ground.
        Vec3[] b = TransformCinemaCrimsonSealPalco.luaBase();
        Vec3 d = b[0], r = b[1], u = b[2];
        double dist = TransformCinemaCrimsonSealPalco.distLua();
        Vec3 c = L.lente.m_82549_(d.m_82490_(dist));
        // The disc radius follows from the angular size in CS_LUA[2], converted from degrees to
        // radians: 0.625 * dist * tan(angle/2). For dist 100 and 10 degrees, tan(5°) ≈ 0.0875, so
        // Rd ≈ 0.625 * 8.75 ≈ 5.47. Line widths below scale with Rd, so the design keeps its
        // proportions at any distance.
        double Rd = 0.625 * dist * Math.tan(
                Math.toRadians(TransformCinemaSuperformsPlanos.CS_LUA[2] / 2.0));
        // Flipping d makes the drawing plane's normal point back toward the lens.
        Vec3 n = d.m_82490_(-1);
        double wg = 0.03 * Rd;

        // Before the break, a dark alpha-blended hexagram and 36-step ring at 0.9 Rd are always
        // drawn. The lit copy is added on top only when acesoLua gives more than 0.003.
        if (t < 13.26f) {
            float[] escuro = {0.03f, 0.03f, 0.05f};
            for (int[] sg : HEX_SEGS)
                riscoPlano(L, ponto(c, r, u, Rd, HEX_VERT[sg[0]][0], HEX_VERT[sg[0]][1]),
                        ponto(c, r, u, Rd, HEX_VERT[sg[1]][0], HEX_VERT[sg[1]][1]),
                        n, wg, escuro, 0.5f, Lote.ALFA);
            for (int k = 0; k < 36; k++) {
                double a0 = Math.PI * 2 * k / 36, a1 = Math.PI * 2 * (k + 1) / 36;
                riscoPlano(L, ponto(c, r, u, Rd, Math.cos(a0) * 0.9, Math.sin(a0) * 0.9),
                        ponto(c, r, u, Rd, Math.cos(a1) * 0.9, Math.sin(a1) * 0.9),
                        n, wg * 0.8, escuro, 0.5f, Lote.ALFA);
            }
            float ac = TransformCinemaCrimsonSeal.acesoLua(t);
            if (ac <= 0.003f) return;
            // The lit colour moves from RUBI toward QUENTE by up to 60% during the punch that
            // starts at 8.34.
            float[] cor = TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.RUBI,
                    TransformCinemaCrimsonSeal.QUENTE, 0.6f * TransformCinemaCrimsonSeal.soco(t, 8.34f, 0.6f));
            float a1 = Math.min(1f, ac);
            // Each line is drawn twice additively: a thin core at full alpha and a wider halo at
            // 30%, which gives a soft-edged glow without textures.
            for (int[] sg : HEX_SEGS) {
                Vec3 p0 = ponto(c, r, u, Rd, HEX_VERT[sg[0]][0], HEX_VERT[sg[0]][1]);
                Vec3 p1 = ponto(c, r, u, Rd, HEX_VERT[sg[1]][0], HEX_VERT[sg[1]][1]);
                riscoPlano(L, p0, p1, n, wg * 0.8, cor, a1, Lote.ADITIVO);
                riscoPlano(L, p0, p1, n, wg * 2.6, cor, 0.30f * a1, Lote.ADITIVO);
            }
            for (int k = 0; k < 36; k++) {
                double a0 = Math.PI * 2 * k / 36, ak = Math.PI * 2 * (k + 1) / 36;
                Vec3 p0 = ponto(c, r, u, Rd, Math.cos(a0) * 0.9, Math.sin(a0) * 0.9);
                Vec3 p1 = ponto(c, r, u, Rd, Math.cos(ak) * 0.9, Math.sin(ak) * 0.9);
                riscoPlano(L, p0, p1, n, wg * 0.6, cor, 0.8f * a1, Lote.ADITIVO);
                riscoPlano(L, p0, p1, n, wg * 2.0, cor, 0.25f * a1, Lote.ADITIVO);
            }
            // The closing glow spans 1.6 Rd and is drawn without lens fade, since the moon stays
            // at a fixed offset from the lens.
            L.brilho(c, 1.60 * Rd, TransformCinemaCrimsonSeal.CARMIM, 0.22f * ac, 14, Lote.ADITIVO, false);
            return;
        }

        // ── o rompimento: rachaduras saindo do centro da lua ──
        float i = t - 13.26f;
        L.brilho(c, 2.2 * Rd, TransformCinemaCrimsonSeal.QUENTE,
                0.5f * TransformCinemaCrimsonSeal.soco(t, 13.26f, 0.8f), 14, Lote.ADITIVO, false);
        float kr = 1f - TransformCinemaCrimsonSeal.suave((i - 0.4f) / 1.4f);
        if (kr > 0.003f) {
            // Seven cracks leave the centre with jittered angles, each as five joined segments.
            // Segment s ends at radius (0.05 + 0.18*(s+1)) * g, so at g = 1 the last tip reaches
            // 0.95 Rd. g grows over the first 0.25 of the break. Each bend's angle wobbles by up
            // to ±0.25 rad.
            float g = TransformCinemaCrimsonSeal.suave(i / 0.25f);
            // The crack core starts white and turns ruby as the break proceeds, with a wider ruby
            // halo at 40% alpha around it.
            float[] corr = TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.BRANCO,
                    TransformCinemaCrimsonSeal.RUBI, TransformCinemaCrimsonSeal.suave(i / 0.6f));
            for (int j = 0; j < 7; j++) {
                double aj = Math.PI * 2 * (j + 0.5 * TransformCinemaCrimsonSeal.hh(j, 601)) / 7.0;
                double x0 = 0, y0 = 0;
                for (int s = 0; s < 5; s++) {
                    double rr = (0.05 + 0.18 * (s + 1)) * g;
                    double a = aj + (TransformCinemaCrimsonSeal.hh(j * 13 + s, 603) - 0.5) * 0.5;
                    double x1 = Math.cos(a) * rr, y1 = Math.sin(a) * rr;
                    Vec3 p0 = ponto(c, r, u, Rd, x0, y0), p1 = ponto(c, r, u, Rd, x1, y1);
                    riscoPlano(L, p0, p1, n, 0.012 * Rd, corr, kr, Lote.ADITIVO);
                    riscoPlano(L, p0, p1, n, 0.035 * Rd, TransformCinemaCrimsonSeal.RUBI, 0.4f * kr, Lote.ADITIVO);
                    x0 = x1;
                    y0 = y1;
                }
            }
        }
        // ── os segmentos do hexagrama se soltam e voam para fora, esfriando ──
        float fade = 1f - TransformCinemaCrimsonSeal.suave((i - 0.6f) / 1.6f);
        if (fade <= 0.003f) return;
        float[] corf = TransformCinemaCrimsonSeal.rampaCalor(0.45f
                + 0.55f * (1f - TransformCinemaCrimsonSeal.suave(i / 1.2f)));
        // voo eases from 0 toward 1 with time constant 0.9, so the pieces move fast at first and
        // slow down: at i = 0.9, voo ≈ 0.63.
        double voo = 1 - Math.exp(-i / 0.9);
        for (int si = 0; si < HEX_SEGS.length; si++) {
            double ax = HEX_VERT[HEX_SEGS[si][0]][0], ay = HEX_VERT[HEX_SEGS[si][0]][1];
            double bx = HEX_VERT[HEX_SEGS[si][1]][0], by = HEX_VERT[HEX_SEGS[si][1]][1];
            // Each hexagram edge is cut in half, which gives twelve pieces with seeds 0 to 11.
            for (int parte = 0; parte < 2; parte++) {
                int sem = si * 2 + parte;
                double x0 = ax + (bx - ax) * parte / 2.0, y0 = ay + (by - ay) * parte / 2.0;
                double x1 = ax + (bx - ax) * (parte + 1) / 2.0, y1 = ay + (by - ay) * (parte + 1) / 2.0;
                double mx = (x0 + x1) / 2.0, my = (y0 + y1) / 2.0;
                // Each piece is pushed outward along its midpoint's radial direction by 3 to 5.5
                // disc radii times voo. The hexagram edges pass 0.39 from the centre, so dm is
                // never zero.
                double dm = Math.hypot(mx, my);
                double vel = (3.0 + 2.5 * TransformCinemaCrimsonSeal.hh(sem, 611)) * voo;
                double ox = mx + mx / dm * vel, oy = my + my / dm * vel;
                // Each piece also spins about its own midpoint by up to ±2 rad, scaled by voo. The
                // half-vector (hx, hy) is rotated and laid out on both sides of the pushed
                // midpoint.
                double giro = (TransformCinemaCrimsonSeal.hh(sem, 612) - 0.5) * 4.0 * voo;
                double hx = (x1 - x0) / 2.0, hy = (y1 - y0) / 2.0;
                double cg = Math.cos(giro), sg = Math.sin(giro);
                double gx = hx * cg - hy * sg, gy = hx * sg + hy * cg;
                riscoPlano(L, ponto(c, r, u, Rd, ox - gx, oy - gy), ponto(c, r, u, Rd, ox + gx, oy + gy),
                        n, wg * 1.1, corf, fade, Lote.ADITIVO);
                riscoPlano(L, ponto(c, r, u, Rd, ox - gx, oy - gy), ponto(c, r, u, Rd, ox + gx, oy + gy),
                        n, wg * 3.2, corf, 0.30f * fade, Lote.ADITIVO);
            }
        }
    }

    private static Vec3 ponto(Vec3 c, Vec3 r, Vec3 u, double rd, double x, double y) {
        // Maps disc coordinates (x, y), in units of rd, onto the plane spanned by r and u around
        // c.
        return c.m_82549_(r.m_82490_(x * rd)).m_82549_(u.m_82490_(y * rd));
    }

    private static double[] obsAng() {
        // Column 0 of each CS_OBELISCOS row is read as an angle in degrees, using the same angle
        // convention as the ground rings.
        double[] a = new double[TransformCinemaSuperformsPlanos.CS_OBELISCOS.length];
        for (int i = 0; i < a.length; i++)
            a[i] = Math.toRadians(TransformCinemaSuperformsPlanos.CS_OBELISCOS[i][0]);
        return a;
    }

    // ── o selo no chão: sulcos, círculos, raios, estrela, runas e disco ───

    private static void circuloChao(Lote L, double r, double larg, float[] cor, float a, int n, double y) {
        // Draws the circle as n flat chords. Angle 0 points along +z (x = sin, z = cos), and y
        // sets the height above the ground.
        if (a <= 0.003f) return;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            faixaChao(L, TransformCinemaCrimsonSeal.dir(Math.sin(a0) * r, y, Math.cos(a0) * r),
                    TransformCinemaCrimsonSeal.dir(Math.sin(a1) * r, y, Math.cos(a1) * r), larg, cor, a,
                    Lote.ADITIVO);
        }
    }

    /** Sulco escuro gravado no chão, visível mesmo com o selo apagado. */
    private static void sulcoChao(Lote L, double r, double larg, float a) {
        // The 72 dark alpha strips sit at height 0.008, just under the glowing rings at 0.012, so
        // the glow covers them when lit.
        float[] escuro = {0.02f, 0f, 0.01f};
        int n = 72;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            faixaChao(L, TransformCinemaCrimsonSeal.dir(Math.sin(a0) * r, 0.008, Math.cos(a0) * r),
                    TransformCinemaCrimsonSeal.dir(Math.sin(a1) * r, 0.008, Math.cos(a1) * r), larg, escuro, a,
                    Lote.ALFA);
        }
    }

    private static void fxSeloChao(Lote L, float t) {
        float[] sc = TransformCinemaSuperformsPlanos.CS_SELO_CHAO;
        // CS_SELO_CHAO holds the radii of the outer, inner and gold rings and the start and end of
        // the radial lines, followed by the rune count at index 5.
        double fora = sc[0], dentro = sc[1], ouro = sc[2], raio0 = sc[3], raio1 = sc[4];
        double[] angs = obsAng();
        // ── sulcos escuros sob cada anel ──
        double[][] sulcos = {{fora, 0.07}, {dentro, 0.055}, {ouro, 0.10}, {raio0, 0.05}};
        // The grooves are drawn before the brightness check, so the carved pattern shows even
        // while the seal is dark. Each groove is 1.4 times as wide as its ring.
        for (double[] rw : sulcos) sulcoChao(L, rw[0], rw[1] * 1.4, 0.55f);
        float[] ls = TransformCinemaCrimsonSeal.luzDoSelo(t);
        float b = ls[0], quente = ls[1];
        if (b <= 0.003f) return;
        float[] cor = TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.RUBI,
                TransformCinemaCrimsonSeal.QUENTE, quente);
        // ── frente das linhas radiais, avançando entre 2.6 e 3.05 ──
        float fr = t >= 3.05f ? 1f : t >= 2.60f ? TransformCinemaCrimsonSeal.suave((t - 2.60f) / 0.45f) : 0f;
        double rFr = raio0 + (raio1 - raio0) * fr;
        // Before 2.60 the whole seal glows evenly at 32% brightness. After that, rings the front
        // has not reached drop to 30% or 25% until rFr passes their radius.
        boolean antes = t < 2.60f;
        float a = b * (antes ? 0.32f : 1f);
        // ── anéis: os ainda não alcançados pela frente ficam fracos ──
        circuloChao(L, raio0, 0.05, cor, a, 72, 0.012);
        circuloChao(L, ouro, 0.09, cor, a * (rFr >= ouro || antes ? 1f : 0.30f), 72, 0.012);
        // 36 short slanted ticks cross the gold ring from 0.13 inside to 0.13 outside it. The
        // outer end is turned 0.07 rad further around, which gives the slant.
        for (int k = 0; k < 36; k++) {
            double a0 = Math.PI * 2 * k / 36;
            faixaChao(L,
                    TransformCinemaCrimsonSeal.dir(Math.sin(a0) * (ouro - 0.13), 0.013, Math.cos(a0) * (ouro - 0.13)),
                    TransformCinemaCrimsonSeal.dir(Math.sin(a0 + 0.07) * (ouro + 0.13), 0.013,
                            Math.cos(a0 + 0.07) * (ouro + 0.13)),
                    0.018, cor, a * 0.7f, Lote.ADITIVO);
        }
        circuloChao(L, dentro, 0.055, cor, a * (rFr >= dentro || antes ? 1f : 0.25f), 72, 0.012);
        circuloChao(L, fora, 0.07, cor, a * (rFr >= fora || antes ? 1f : 0.25f), 72, 0.012);
        for (double ang : angs) {
            // The radial lines start at raio0 and grow with the front until they reach raio1.
            double r1 = antes ? raio1 : Math.min(rFr, raio1);
            faixaChao(L, TransformCinemaCrimsonSeal.dir(Math.sin(ang) * raio0, 0.012, Math.cos(ang) * raio0),
                    TransformCinemaCrimsonSeal.dir(Math.sin(ang) * r1, 0.012, Math.cos(ang) * r1), 0.045, cor, a,
                    Lote.ADITIVO);
        }
        // ── dois triângulos ligando os obeliscos alternados, em ordem de ângulo ──
        Integer[] ordem = new Integer[angs.length];
        for (int i = 0; i < ordem.length; i++) ordem[i] = i;
        Arrays.sort(ordem, (x, y) -> Double.compare((angs[x] + Math.PI * 2) % (Math.PI * 2),
                (angs[y] + Math.PI * 2) % (Math.PI * 2)));
        int[][] tris = {{ordem[0], ordem[2], ordem[4]}, {ordem[1], ordem[3], ordem[5]}};
        // The star is drawn before the front starts, is hidden while fr is below 0.8, and then
        // returns at 85% brightness.
        float aEstrela = a * (fr >= 0.8f || antes ? 0.85f : 0f);
        for (int[] tr : tris) for (int i = 0; i < 3; i++) {
            double a0 = angs[tr[i]], a1 = angs[tr[(i + 1) % 3]];
            faixaChao(L, TransformCinemaCrimsonSeal.dir(Math.sin(a0) * dentro, 0.012, Math.cos(a0) * dentro),
                    TransformCinemaCrimsonSeal.dir(Math.sin(a1) * dentro, 0.012, Math.cos(a1) * dentro), 0.035, cor,
                    aEstrela, Lote.ADITIVO);
        }
        // ── runas no anel médio, acesas junto com o obelisco mais próximo ──
        double rm = (fora + dentro) / 2.0;
        for (int k = 0; k < (int) sc[5]; k++) {
            double ang = Math.PI * 2 * (k + 0.5) / sc[5];
            int perto = 0;
            double melhor = Double.MAX_VALUE;
            for (int i = 0; i < angs.length; i++) {
                // atan2 of sine and cosine folds each angle difference into [-π, π], so angles on
                // either side of the 0/2π seam compare correctly when looking for the nearest
                // obelisk.
                double dd = Math.abs(Math.atan2(Math.sin(ang - angs[i]), Math.cos(ang - angs[i])));
                if (dd < melhor) {
                    melhor = dd;
                    perto = i;
                }
            }
            // Each rune lights with its nearest obelisk through runaAcesa but never drops below
            // 20% of the seal brightness. Seeds 300 and up keep these glyphs apart from other
            // glyph sets.
            runaNoChao(L, new Vec3(Math.sin(ang) * rm, 0, Math.cos(ang) * rm), ang, 0.34,
                    cor, a * Math.max(0.20f, TransformCinemaCrimsonSeal.runaAcesa(t, perto)), 300 + k, 0.035);
        }
        // A soft central disc of radius 3.9 plus 0.6 times pulso completes the seal, at 20% of the
        // seal brightness.
        discoChao(L, TransformCinemaCrimsonSeal.dir(0, 0.020, 0), 3.9 + 0.6 * TransformCinemaCrimsonSeal.pulso(t),
                TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.CARMIM,
                        TransformCinemaCrimsonSeal.QUENTE, quente * 0.6f), 0.20f * a);
    }

    private static void discoChao(Lote L, Vec3 c, double raio, float[] cor, float a) {
        // A fan of 20 triangles with full alpha at the centre and zero at the rim, so the disc
        // fades out toward its edge.
        if (a <= 0.003f || raio <= 0) return;
        int n = 20;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            L.tri(Lote.ADITIVO, c,
                    c.m_82520_(Math.cos(a0) * raio, 0, Math.sin(a0) * raio),
                    c.m_82520_(Math.cos(a1) * raio, 0, Math.sin(a1) * raio),
                    cor, a, cor, 0f, cor, 0f);
        }
    }

    /** Rachaduras de fogo no chão a partir do rompimento, reacesas em 25.24. */
    private static void fxRachasChao(Lote L, float t) {
        if (t < 13.26f) return;
        // k combines two curves with max: a flash that starts at 1 and fades over 1.6 after the
        // break, and a lingering glow of 0.30 that fades from 2 to 5 seconds after the break down
        // to a floor of 0.05. The punch at 25.24 can bring it back up to 0.9.
        float k = Math.max(0.25f * (1f - TransformCinemaCrimsonSeal.suave((t - 13.26f - 2f) / 3f)) + 0.05f,
                1f - TransformCinemaCrimsonSeal.suave((t - 13.26f) / 1.6f));
        k = Math.max(k, TransformCinemaCrimsonSeal.soco(t, 25.24f, 1.6f) * 0.9f);
        float[] escuro = {0.02f, 0f, 0f};
        float[] cor = TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.RUBI,
                TransformCinemaCrimsonSeal.BRASA, 0.5f * k);
        // 16 cracks at jittered angles, each 3.5 to 8 long, drawn as seven joined segments whose
        // angle wanders by up to ±0.175 rad.
        for (int i = 0; i < 16; i++) {
            double ang = Math.PI * 2 * (i + 0.5 * TransformCinemaCrimsonSeal.hh(i, 501)) / 16.0;
            double rMax = 3.5 + 4.5 * TransformCinemaCrimsonSeal.hh(i, 502);
            // From 25.24 every crack lengthens to as much as 1.6 times over about 0.3.
            if (t >= 25.24f)
                rMax *= 1 + 0.6 * TransformCinemaCrimsonSeal.suave((t - 25.24f) / 0.3f);
            Vec3 p = new Vec3(0, 0.015, 0);
            int n = 7;
            for (int s = 0; s < n; s++) {
                double r = rMax * (s + 1) / n;
                double a = ang + (TransformCinemaCrimsonSeal.hh(i * 13 + s, 503) - 0.5) * 0.35;
                Vec3 q = new Vec3(Math.sin(a) * r, 0.015, Math.cos(a) * r);
                // Width narrows from 0.085 at the centre to about 0.025 at the tip. A dark alpha
                // strip 1.8 times as wide goes under each glowing additive strip.
                double larg = 0.07 * (1 - (double) s / n) + 0.015;
                faixaChao(L, TransformCinemaCrimsonSeal.dir(p), TransformCinemaCrimsonSeal.dir(q), larg * 1.8, escuro,
                        0.7f, Lote.ALFA);
                faixaChao(L, TransformCinemaCrimsonSeal.dir(p), TransformCinemaCrimsonSeal.dir(q), larg, cor, 0.9f * k,
                        Lote.ADITIVO);
                p = q;
            }
        }
    }

    // ── Runas nas faces dos obeliscos ────────────────────────────────────

    /**
     * Cada uma das quatro faces do obelisco recebe dois glifos. Com
     * {@code rachado} acima de zero, fendas de brasa sobem pelas faces.
     */
    private static void runasObelisco(Lote L, float[] o, int idx, float a,
                                      float[] cor, float rachado) {
        if (a <= 0.01f) return;
        // The obelisk row is read as yaw in o[0], position in o[1] and o[2], and height in o[3].
        // The glyphs are centred at 56% of the height. Each face normal comes from the yawed
        // frame, and the face tangent is that normal turned 90 degrees in the horizontal plane.
        double[] M = TransformCinemaCrimsonSealPalco.ry(o[0]);
        Vec3 c = new Vec3(o[1], o[3] * 0.56, o[2]);
        double meia = 0.511999988079071;
        int[][] faces = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
        for (int f = 0; f < 4; f++) {
            Vec3 nl = TransformCinemaCrimsonSealPalco.vezes(M, faces[f][0], 0, faces[f][1]);
            Vec3 tl = TransformCinemaCrimsonSealPalco.vezes(M, -faces[f][1], 0, faces[f][0]);
            Vec3 cf = c.m_82549_(nl.m_82490_(meia));
            Vec3 nw = TransformCinemaCrimsonSeal.dir(nl);
            // Two glyphs sit side by side on each face, 0.21 either side of centre. Each is 0.30
            // wide and 0.36 tall and is seeded by obelisk, face and slot, so every face shows
            // different glyphs.
            for (int g = 0; g < 2; g++) {
                Vec3 cg = cf.m_82549_(tl.m_82490_((g - 0.5) * 0.42));
                for (float[] s : glifo(idx * 17 + f * 5 + g)) {
                    Vec3 p0 = TransformCinemaCrimsonSeal.dir(cg.m_82549_(tl.m_82490_((s[0] - 0.5) * 0.30))
                            .m_82520_(0, (s[1] - 0.5) * 0.36, 0));
                    Vec3 p1 = TransformCinemaCrimsonSeal.dir(cg.m_82549_(tl.m_82490_((s[2] - 0.5) * 0.30))
                            .m_82520_(0, (s[3] - 0.5) * 0.36, 0));
                    riscoPlano(L, p0, p1, nw, 0.022, cor, a, Lote.ADITIVO);
                    riscoPlano(L, p0, p1, nw, 0.055, cor, a * 0.3f, Lote.ADITIVO);
                }
            }
        }
        // ── fendas: uma por face, subindo em sete trechos ──
        if (rachado <= 0.01f) return;
        // Crack alpha reaches full when rachado hits two thirds. The crack's height grows from 20%
        // to 95% of the obelisk height as rachado goes from 0 to 1, starting 0.6 above the ground.
        float ar = Math.min(1f, rachado * 1.5f);
        for (int f = 0; f < 4; f++) {
            Vec3 nl = TransformCinemaCrimsonSealPalco.vezes(M, faces[f][0], 0, faces[f][1]);
            Vec3 tl = TransformCinemaCrimsonSealPalco.vezes(M, -faces[f][1], 0, faces[f][0]);
            // The start point is pushed out 0.462 along the face normal and shifted sideways by up
            // to ±0.25 using hh(idx, f), so each face's crack starts at its own spot.
            Vec3 p = new Vec3(o[1], 0.6, o[2]).m_82549_(nl.m_82490_(0.46199998807907106))
                    .m_82549_(tl.m_82490_((TransformCinemaCrimsonSeal.hh(idx, f) - 0.5) * 0.50));
            double alto = o[3] * (0.2 + 0.75 * rachado);
            for (int s = 0; s < 7; s++) {
                // Each of the seven steps climbs alto/7 and drifts sideways by up to ±0.125, which
                // gives a jagged vertical line.
                Vec3 q = p.m_82520_(0, alto / 7.0, 0)
                        .m_82549_(tl.m_82490_((TransformCinemaCrimsonSeal.hh(idx * 7 + f, s) - 0.5) * 0.25));
                riscoPlano(L, TransformCinemaCrimsonSeal.dir(p), TransformCinemaCrimsonSeal.dir(q),
                        TransformCinemaCrimsonSeal.dir(nl), 0.020, TransformCinemaCrimsonSeal.BRASA, 0.9f * ar,
                        Lote.ADITIVO);
                riscoPlano(L, TransformCinemaCrimsonSeal.dir(p), TransformCinemaCrimsonSeal.dir(q),
                        TransformCinemaCrimsonSeal.dir(nl), 0.060, TransformCinemaCrimsonSeal.RUBI, 0.35f * ar,
                        Lote.ADITIVO);
                p = q;
            }
        }
    }

    // ── As correntes, as brasas que sobem e o ferro das algemas ─────────

    private static final int[] HEROI = {1, 0};
    /**
     * End point of the scripted piece, its spin axis, and the time, converted by tau, at which its
     * flight and spin stop.
     */
    private static final Vec3 HEROI_FIM = new Vec3(1.6, 0.25, 2.2);
    private static final Vec3 HEROI_EIXO = TransformCinemaCrimsonSeal.norm(new Vec3(0.30, 1.0, 0.20));
    private static final float TAU_HEROI = TransformCinemaCrimsonSeal.tau(15.860001f);
    /**
     * Number of points in the chain stub hanging from the B shackle.
     */
    private static final int TOCO_B = 6;

    /**
     * Half-width of each crossed chain quad, and the chain length covered by one texture repeat.
     */
    private static final double MEIA_LARG = 0.105;
    private static final double COMP_TILE = 1.0;

    /** Folga (barriga) da corrente: diminui até a corrente ficar esticada em 12.42. */
    private static float folga(float t, int i) {
        // The sag factor starts at 0.085, which is the value pontosCorrente treats as zero
        // tension. The first punch at 2.6 pulls it down only while t < 3.5, and from then on it is
        // capped by a curve easing toward 0.06 over 1.5.
        float f = 0.085f;
        if (t >= 2.6f) {
            f = 0.085f - 0.07f * (float) Math.sqrt(TransformCinemaCrimsonSeal.soco(t, 2.6f, 0.9f)) * (t < 3.5f ? 1 : 0);
            f = Math.min(f, 0.06f + 0.025f * (1f - TransformCinemaCrimsonSeal.suave((t - 2.6f) / 1.5f)));
        }
        // From 8.86 the cap eases from 0.06 to 0.015 over 1.4. For example, at t = 10.26 the
        // argument is 1, so the sag is 0.015.
        if (t >= 8.86f)
            f = Math.min(f, 0.06f - 0.045f * TransformCinemaCrimsonSeal.suave((t - 8.86f) / 1.4f));
        // From 11.06, chains 4 and 5 go taut over 0.5 while the others only ease to 0.008 over
        // 1.0. At 12.42 every chain is fully straight.
        if (i >= 4 && t >= 11.06f)
            f = Math.min(f, 0.015f - 0.015f * TransformCinemaCrimsonSeal.suave((t - 11.06f) / 0.5f));
        if (t >= 11.06f)
            f = Math.min(f, 0.015f - 0.007f * TransformCinemaCrimsonSeal.suave((t - 11.06f) / 1.0f));
        if (t >= 12.42f) f = 0f;
        return Math.max(0f, f);
    }

    /** Calor ao longo da corrente ({@code u} de 0 na âncora a 1 no obelisco). */
    private static float calorCorrente(float t, float u) {
        // A heat front starts at the anchor at 8.86 and reaches 1.25 along the chain about 3.2
        // later. Points within 0.3 behind the front reach the 0.62 plateau. For example, with the
        // front at 0.625, u = 0.2 gives clamp(1.42) * 0.62 = 0.62, while u = 0.5 gives about 0.26.
        if (t < 8.86f) return 0f;
        float frente = TransformCinemaCrimsonSeal.suave((t - 8.86f) / 3.2000008f) * 1.25f;
        float h = TransformCinemaCrimsonSeal.clamp((frente - u) / 0.3f) * 0.62f;
        // After 12.42 the whole chain rises from 0.62 to full heat 1 over 0.74.
        if (t >= 12.42f)
            h = Math.max(h, 0.62f + 0.38f * TransformCinemaCrimsonSeal.suave((t - 12.42f) / 0.7400001f));
        return h;
    }

    /** Pontos da corrente entre P0 e P1, com barriga, ondas de tranco e tremor. */
    private static List<Vec3> pontosCorrente(float t, int i, Vec3 P0, Vec3 P1) {
        Vec3 d = P1.m_82546_(P0);
        double Lc = d.m_82553_();
        // The chain gets at least 14 segments, with about 0.12 per segment on longer chains. A
        // 3.0-long chain gets (int) 25 = 25 segments, so 26 points.
        int n = Math.max(14, (int) (Lc / 0.12));
        // lado is horizontal and perpendicular to the chain, with +x as a fallback when the chain
        // is nearly vertical. sobe is perpendicular to both, and the two give the axes for the
        // waves and the tremble.
        Vec3 lado = TransformCinemaCrimsonSeal.norm(d.m_82537_(TransformCinemaCrimsonSeal.CIMA));
        if (lado.m_82553_() < 0.5) lado = new Vec3(1, 0, 0);
        Vec3 sobe = TransformCinemaCrimsonSeal.norm(lado.m_82537_(d));
        float fg = folga(t, i);
        // Tension is 0 at the initial sag of 0.085 and 1 when the chain is straight. It scales the
        // tremble.
        double tensao = 1 - fg / 0.085;
        // início, amplitude e velocidade de cada onda
        float[][] ondas = {{2.6f, 0.2f, 5f}, {8.34f, 0.07f, 6f}};
        List<Vec3> pts = new ArrayList<>(n + 1);
        for (int j = 0; j <= n; j++) {
            double u = (double) j / n;
            // The sag is a parabola that is 0 at both ends and fg*Lc at the middle.
            Vec3 p = P0.m_82549_(d.m_82490_(u))
                    .m_82546_(TransformCinemaCrimsonSeal.CIMA.m_82490_(fg * Lc * 4 * u * (1 - u)));
            for (float[] o : ondas) {
                double dt = t - o[0];
                if (dt >= 0 && dt < 1.4) {
                    // The wave phase starts at 1 - u, so each wave leaves the obelisk end and
                    // travels toward the anchor at o[2]/Lc per second, with chains shorter than 1
                    // treated as length 1. The bump peaks where the phase is about 0.1, decays
                    // with exp(-2.6 dt), and stops after 1.4.
                    double fase = 1 - u - dt * o[2] / Math.max(Lc, 1.0);
                    double x = (fase - 0.1) / 0.22;
                    double env = Math.exp(-dt * 2.6) * Math.exp(-x * x * 0.5);
                    p = p.m_82549_(sobe.m_82490_(Math.sin(fase * 14) * 0.6)
                            .m_82549_(lado.m_82490_(Math.cos(fase * 11) * 0.4))
                            .m_82490_(o[1] * env * 4 * u * (1 - u) * 4));
                }
            }
            // The high-frequency tremble grows with tension and gets an extra 0.025 once the chain
            // locks at 12.42. The factor u*(1-u) keeps both endpoints fixed.
            double trem = 0.012 * tensao + (t >= 12.42f ? 0.025 : 0);
            p = p.m_82549_(lado.m_82490_(Math.sin(t * 61.0 + i * 2.1 + u * 9.0) * trem * 4 * u * (1 - u)))
                    .m_82549_(sobe.m_82490_(Math.sin(t * 47.0 + i + u * 7.0) * trem * 2.5 * u * (1 - u)));
            pts.add(p);
        }
        return pts;
    }

    private static boolean pertoDaLente(Vec3 lente, Vec3 x, double raio) {
        // Takes the point through TransformCinemaCrimsonSeal.dir and tests whether it lies within
        // raio of lente. It is used to skip pieces that would fill the screen when the camera
        // passes close.
        return TransformCinemaCrimsonSeal.dir(x).m_82554_(lente) < raio;
    }

    /**
     * Fita de elos em dois planos cruzados; trechos perto da lente são pulados.
     * Devolve a coordenada V ao fim, para emendar a textura.
     */
    private static double fitaCorrente(TransformCinemaCrimsonSealPalco.Malha m, Vec3 lente, List<Vec3> pts,
                                       float[] tinta, double v0) {
        TextureAtlasSprite sp = TransformCinemaCrimsonSealPalco.sprite("chain");
        // V runs continuously along the chain in units of COMP_TILE. A segment skipped near the
        // lens still advances V, so the links beyond it keep their texture position.
        double v = v0;
        for (int j = 0; j < pts.size() - 1; j++) {
            Vec3 p0 = pts.get(j), p1 = pts.get(j + 1);
            Vec3 seg = p1.m_82546_(p0);
            double ls = seg.m_82553_();
            if (ls < 1e-6) continue;
            if (pertoDaLente(lente, p0.m_82549_(p1).m_82490_(0.5), 0.55)) {
                v += ls / COMP_TILE;
                continue;
            }
            // The two quads cross at right angles: one uses the horizontal perpendicular, with +x
            // as a fallback for vertical segments, and the other the perpendicular to both.
            // Together they give the ribbon volume from any side. They take the sprite's U ranges
            // 0–0.1875 and 0.1875–0.375.
            Vec3 w1 = TransformCinemaCrimsonSeal.norm(seg.m_82537_(TransformCinemaCrimsonSeal.CIMA));
            if (w1.m_82553_() < 0.5) w1 = new Vec3(1, 0, 0);
            Vec3 w2 = TransformCinemaCrimsonSeal.norm(seg.m_82537_(w1));
            double v1 = v + ls / COMP_TILE;
            Vec3 a = w1.m_82490_(MEIA_LARG);
            Vec3 b = w2.m_82490_(MEIA_LARG);
            m.quad(sp, p0.m_82546_(a), p0.m_82549_(a), p1.m_82549_(a), p1.m_82546_(a), 0, 0.1875, v, v1,
                    tinta[0], tinta[1], tinta[2]);
            m.quad(sp, p0.m_82546_(b), p0.m_82549_(b), p1.m_82549_(b), p1.m_82546_(b), 0.1875, 0.375, v, v1,
                    tinta[0], tinta[1], tinta[2]);
            v = v1;
        }
        return v;
    }

    /** Algema: anel de dez faces de ferro-bloco em volta do eixo, sombreado por uma luz fixa. */
    private static void algema(TransformCinemaCrimsonSealPalco.Malha m, Vec3 c, Vec3 eixo, double raio, double comp,
                               float[] tinta) {
        // e1 and e2 form a basis around the axis. The helper for the cross product is CIMA, or +x
        // when the axis is within about 25 degrees of vertical, so the cross product never
        // vanishes.
        Vec3 e = TransformCinemaCrimsonSeal.norm(eixo);
        Vec3 e1 = TransformCinemaCrimsonSeal.norm(e.m_82537_(Math.abs(e.f_82480_) < 0.9
                ? TransformCinemaCrimsonSeal.CIMA : new Vec3(1, 0, 0)));
        Vec3 e2 = e.m_82537_(e1);
        Vec3 luzDir = TransformCinemaCrimsonSeal.norm(new Vec3(0.3, 0.9, 0.3));
        Vec3 meio = e.m_82490_(comp / 2);
        TextureAtlasSprite sp = TransformCinemaCrimsonSealPalco.sprite("iron_block");
        int n = 10;
        for (int k = 0; k < n; k++) {
            double a0 = Math.PI * 2 * k / n;
            double a1 = Math.PI * 2 * (k + 1) / n;
            Vec3 d0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
            Vec3 d1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));
            // Each face's brightness runs from 0.55 to 1.0, following how much the face's middle
            // normal points toward the fixed light direction.
            float luz = (float) (0.55 + 0.45 * Math.max(0,
                    d0.m_82549_(d1).m_82490_(0.5).m_82526_(luzDir)));
            // Each of the ten quads spans the length comp centred on c along the axis. V runs from
            // 1 to 0 across the quad, over the first quarter of the sprite's U range.
            m.quad(sp,
                    c.m_82549_(d0.m_82490_(raio)).m_82546_(meio),
                    c.m_82549_(d1.m_82490_(raio)).m_82546_(meio),
                    c.m_82549_(d1.m_82490_(raio)).m_82549_(meio),
                    c.m_82549_(d0.m_82490_(raio)).m_82549_(meio),
                    0, 0.25, 1, 0, tinta[0] * luz, tinta[1] * luz, tinta[2] * luz);
        }
    }

    /** Eixo do braço para as âncoras 0 a 3; as demais não têm algema. */
    private static Vec3 eixoBraco(Vec3[] anc, int i) {
        // Anchors 0 and 2 share the axis from anchor 0 to anchor 2, and anchors 1 and 3 the axis
        // from 1 to 3. A null axis also means the chain starts closer to the anchor and gets no
        // shackle.
        return switch (i) {
            case 0, 2 -> anc[2].m_82546_(anc[0]);
            case 1, 3 -> anc[3].m_82546_(anc[1]);
            default -> null;
        };
    }

    private static Vec3 pontoEmU(List<Vec3> pts, double u) {
        // Interpolates by point index, not by arc length, and clamps u into [0, 1]. With 15 points
        // n = 14, so u = 0.5 gives x = 7 and returns pts[7] exactly. The list needs at least two
        // points.
        int n = pts.size() - 1;
        double x = Math.max(0, Math.min(1, u)) * n;
        int j = Math.min(n - 1, (int) x);
        return pts.get(j).m_82549_(pts.get(j + 1).m_82546_(pts.get(j)).m_82490_(x - j));
    }

    private static void correntes(TransformCinemaCrimsonSealPalco.Malha m, Lote L, float t) {
        Vec3[] anc = TransformCinemaCrimsonSeal.ancoras(t);
        Vec3 lente = L.lente;
        if (t < 13.26f) {
            // ── antes do selo: correntes inteiras, esquentando a partir de 8.86 ──
            float b = TransformCinemaCrimsonSeal.luzDoSelo(t)[0];
            float pu = TransformCinemaCrimsonSeal.pulso(t);
            // Six chains are drawn, so ancoras and CS_OBELISCOS need at least six entries. Each
            // chain runs from a point just off its anchor to the obelisk mount point.
            for (int i = 0; i < 6; i++) {
                Vec3 P1 = TransformCinemaCrimsonSealPalco.obMontagem(TransformCinemaSuperformsPlanos.CS_OBELISCOS[i]);
                Vec3 dirc = TransformCinemaCrimsonSeal.norm(P1.m_82546_(anc[i]));
                Vec3 eixo = eixoBraco(anc, i);
                Vec3 P0 = anc[i].m_82549_(dirc.m_82490_(eixo != null ? 0.16 : 0.06));
                List<Vec3> pts = pontosCorrente(t, i, P0, P1);
                float h0 = calorCorrente(t, 0f);
                // The ribbon's tint mixes from NOITE toward a warm colour by 80% of the heat at
                // the anchor, the hottest point, so the whole chain darkens or warms together.
                fitaCorrente(m, lente, pts, TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.NOITE,
                        new float[]{1f, .7f, .55f}, h0 * 0.8f), 0);
                int np = pts.size();
                // The heat glow is laid segment by segment: a wide halo, a whitened core, and a
                // white overlay that appears once heat passes 0.7. For example, heat 0.9 gives
                // overlay alpha 0.5.
                for (int j = 0; j < np - 1; j++) {
                    float h = calorCorrente(t, (float) j / (np - 1));
                    if (h <= 0.02f) continue;
                    if (pertoDaLente(lente, pts.get(j).m_82549_(pts.get(j + 1)).m_82490_(0.5), 0.60)) continue;
                    float[] cor = TransformCinemaCrimsonSeal.rampaCalor(h);
                    float[] cb = TransformCinemaCrimsonSeal.mistura(cor, TransformCinemaCrimsonSeal.BRANCO, 0.5f);
                    Vec3 pa = TransformCinemaCrimsonSeal.dir(pts.get(j)), pb = TransformCinemaCrimsonSeal.dir(pts.get(j + 1));
                    L.faixa(pa, pb, 0.075 * (0.6 + h), 0.075 * (0.6 + h),
                            cor, 0.5f * h, cor, 0.5f * h);
                    L.faixa(pa, pb, 0.030, 0.030, cb, 0.6f * h, cb, 0.6f * h);
                    if (h > 0.7f) {
                        L.faixa(pa, pb, 0.040, 0.040, TransformCinemaCrimsonSeal.BRANCO, (h - 0.7f) * 2.5f,
                                TransformCinemaCrimsonSeal.BRANCO, (h - 0.7f) * 2.5f);
                    }
                }
                if (t >= 9.16f) {
                    // ── pulsos de brasa correndo pela corrente; mais numerosos
                    // e rápidos a partir de 12.42 ──
                    float kr = t >= 12.42f ? TransformCinemaCrimsonSeal.suave((t - 12.42f) / 0.3f) : 0f;
                    int nP = 3 + (int) (3 * kr);
                    double vel = 0.55 + 1.6 * kr;
                    for (int k = 0; k < nP; k++) {
                        // Each pulse's position repeats every 1/vel seconds. Pulses are spaced
                        // evenly by k/nP and offset per chain. Alpha follows sqrt(sin(πu)), so
                        // pulses fade in and out at the chain ends, and the tail reaches back 0.06
                        // to 0.12 in u.
                        double u = frac(t * vel + (double) k / nP + i * 0.13);
                        Vec3 x = pontoEmU(pts, u);
                        if (pertoDaLente(lente, x, 0.60)) continue;
                        Vec3 xa = pontoEmU(pts, Math.max(0, u - 0.06 - 0.06 * kr));
                        float[] cor = TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.RUBI,
                                TransformCinemaCrimsonSeal.QUENTE, kr);
                        float a = (float) ((0.45 + 0.5 * kr) * Math.sqrt(Math.sin(Math.PI * u)));
                        L.faixa(TransformCinemaCrimsonSeal.dir(xa), TransformCinemaCrimsonSeal.dir(x), 0.020,
                                0.07 + 0.05 * kr, cor, 0f, cor, a);
                        L.brilho(TransformCinemaCrimsonSeal.dir(x), 0.08 + 0.07 * kr, cor, a);
                    }
                }
                if (eixo != null) {
                    // ── algema no braço, aquecendo junto com a corrente ──
                    algema(m, anc[i], eixo, 0.17, 0.13, TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.FERRO,
                            new float[]{1f, .55f, .40f}, h0));
                }
                // The anchor glow sits 0.02 behind the anchor, away from the obelisk, and pulses
                // with pulso.
                Vec3 c = TransformCinemaCrimsonSeal.dir(anc[i].m_82546_(dirc.m_82490_(0.02)));
                L.brilho(c, 0.16 + 0.10 * pu, TransformCinemaCrimsonSeal.RUBI, 0.35f * b + 0.25f * pu);
                L.brilho(c, 0.05, TransformCinemaCrimsonSeal.QUENTE, 0.4f * b);
                if (t >= 8.86f) {
                    // faíscas na âncora, só depois que a corrente esquenta
                    int s = (int) (t * 14);
                    int nk = 2 + (t >= 12.42f ? 2 : 0);
                    for (int k = 0; k < nk; k++) {
                        if (TransformCinemaCrimsonSeal.hh(i * 5 + k, s) <= 0.55f) continue;
                        Vec3 dd = TransformCinemaCrimsonSeal.norm(TransformCinemaCrimsonSeal.dir(
                                TransformCinemaCrimsonSeal.hh(k, s + 1) - 0.5,
                                TransformCinemaCrimsonSeal.hh(k, s + 2) * 0.6,
                                TransformCinemaCrimsonSeal.hh(k, s + 3) - 0.5));
                        L.risco(c, c.m_82549_(dd.m_82490_(0.12 + 0.18 * TransformCinemaCrimsonSeal.hh(k, s + 4))),
                                0.020, TransformCinemaCrimsonSeal.BRASA, 0.9f);
                    }
                }
            }
            return;
        }
        // tt is the post-break time through tau, used for the motion of all falling pieces.
        float tt = TransformCinemaCrimsonSeal.tau(t);
        {
            // ── depois do selo: a corrente se parte nos cortes e os trechos caem esfriando ──
            float fria = TransformCinemaCrimsonSeal.suave((t - 13.26f) / 2.8f);
            float iT = t - 13.26f;
            for (int i = 0; i < 6; i++) {
                float[] ob = TransformCinemaSuperformsPlanos.CS_OBELISCOS[i];
                Vec3 P1 = TransformCinemaCrimsonSealPalco.obMontagem(ob);
                Vec3 dirc = TransformCinemaCrimsonSeal.norm(P1.m_82546_(anc[i]));
                Vec3 eixo = eixoBraco(anc, i);
                Vec3 P0 = anc[i].m_82549_(dirc.m_82490_(eixo != null ? 0.16 : 0.06));
                // The chain shape is taken at 13.259, just before the split, so the broken pieces
                // start from the last intact pose and not from a time-varying one.
                List<Vec3> pts = pontosCorrente(13.259f, i, P0, P1);
                int n = pts.size() - 1;
                // CS_CORTES[i] lists cut fractions along the chain. Pieces lie between consecutive
                // cuts, and whatever lies past the last cut stays as the stub on the obelisk.
                float[] cortes = TransformCinemaSuperformsPlanos.CS_CORTES[i];
                double Lc = P1.m_82546_(P0).m_82553_();
                for (int s = 0; s < cortes.length - 1; s++) {
                    if (i == 0 && s == 0) continue; // o primeiro trecho da corrente 0 não é desenhado
                    // Cut fractions are rounded to point indices. A piece needs at least two
                    // points to form a segment.
                    int j0 = (int) Math.rint((double) cortes[s] * n);
                    int j1 = (int) Math.rint((double) cortes[s + 1] * n);
                    if (j1 - j0 + 1 < 2) continue;
                    List<Vec3> seg = pts.subList(j0, j1 + 1);
                    Vec3 c0 = Vec3.f_82478_;
                    for (Vec3 x : seg) c0 = c0.m_82549_(x);
                    // c0 is the piece's centroid. Every piece moves as a rigid body: its points
                    // are rotated about c0 by R and then moved to pos.
                    c0 = c0.m_82490_(1.0 / seg.size());
                    int sem = i * 10 + s;
                    Vec3 pos;
                    double[] R;
                    if (i == HEROI[0] && s == HEROI[1]) {
                        // o trecho herói voa em arco até HEROI_FIM, girando em torno de HEROI_EIXO
                        double k = Math.min(1f, tt / TAU_HEROI);
                        pos = c0.m_82549_(HEROI_FIM.m_82546_(c0).m_82490_(k))
                                .m_82549_(TransformCinemaCrimsonSeal.CIMA.m_82490_(0.25 * Math.sin(Math.PI * k)));
                        R = TransformCinemaCrimsonSealPalco.rotEixo(HEROI_EIXO, 2.2 * Math.min(tt, TAU_HEROI));
                    } else {
                        Vec3 fora = TransformCinemaCrimsonSeal.norm(new Vec3(c0.f_82479_, 0, c0.f_82481_));
                        Vec3 lado = TransformCinemaCrimsonSeal.CIMA.m_82537_(fora);
                        // The other pieces launch outward at 2.6 to 5.8, upward at 1.8 to 4.4 and
                        // sideways up to ±1.2, under gravity 9.8.
                        Vec3 v0 = fora.m_82490_(2.6 + 3.2 * TransformCinemaCrimsonSeal.hh(sem, 1))
                                .m_82549_(TransformCinemaCrimsonSeal.CIMA.m_82490_(1.8
                                        + 2.6 * TransformCinemaCrimsonSeal.hh(sem, 2)))
                                .m_82549_(lado.m_82490_((TransformCinemaCrimsonSeal.hh(sem, 3) - 0.5) * 2.4));
                        double y0 = c0.f_82480_, vy = v0.f_82480_;
                        // tChao solves y0 + vy*t - 4.9t² = 0.08 for the positive root. For y0 =
                        // 1.08 and vy = 2: (2 + sqrt(4 + 19.6)) / 9.8 ≈ 0.70. Capping the time
                        // there freezes both position and spin on landing.
                        double tChao = (vy + Math.sqrt(vy * vy + 19.6 * Math.max(0, y0 - 0.08))) / 9.8;
                        double ta = Math.min(tt, tChao);
                        pos = c0.m_82549_(v0.m_82490_(ta))
                                .m_82546_(TransformCinemaCrimsonSeal.CIMA.m_82490_(4.9 * ta * ta));
                        R = TransformCinemaCrimsonSealPalco.rotEixo(new Vec3(TransformCinemaCrimsonSeal.hh(sem, 4) - 0.5,
                                        TransformCinemaCrimsonSeal.hh(sem, 5) - 0.5,
                                        TransformCinemaCrimsonSeal.hh(sem, 6) - 0.5),
                                (2.5 + 4.5 * TransformCinemaCrimsonSeal.hh(sem, 7)) * ta);
                    }
                    List<Vec3> segT = new ArrayList<>(seg.size());
                    double ymin = Double.MAX_VALUE;
                    for (Vec3 x : seg) {
                        Vec3 q = pos.m_82549_(TransformCinemaCrimsonSealPalco.vezes(R, x.m_82546_(c0)));
                        segT.add(q);
                        ymin = Math.min(ymin, q.f_82480_);
                    }
                    // If the rotated piece dips below 0.04, the whole piece is lifted by the same
                    // amount, so it rests on the ground without changing shape.
                    if (ymin < 0.04) {
                        for (int k = 0; k < segT.size(); k++)
                            segT.set(k, segT.get(k).m_82520_(0, 0.04 - ymin, 0));
                    }
                    float h = 1f - fria;
                    // Each piece starts its texture at a random V from hh, so the pieces don't
                    // line up in texture. The tint fades from hot to NOITE with fria.
                    fitaCorrente(m, lente, segT, TransformCinemaCrimsonSeal.mistura(new float[]{1f, .82f, .66f},
                            TransformCinemaCrimsonSeal.NOITE, fria), TransformCinemaCrimsonSeal.hh(sem, 8));
                    if (h > 0.03f) {
                        float[] cor = TransformCinemaCrimsonSeal.rampaCalor(0.45f + 0.55f * h);
                        for (int j = 0; j < segT.size() - 1; j++) {
                            if (pertoDaLente(lente, segT.get(j).m_82549_(segT.get(j + 1)).m_82490_(0.5), 0.60))
                                continue;
                            L.faixa(TransformCinemaCrimsonSeal.dir(segT.get(j)),
                                    TransformCinemaCrimsonSeal.dir(segT.get(j + 1)), 0.090, 0.090, cor, 0.5f * h,
                                    cor, 0.5f * h);
                            L.faixa(TransformCinemaCrimsonSeal.dir(segT.get(j)),
                                    TransformCinemaCrimsonSeal.dir(segT.get(j + 1)), 0.035, 0.035,
                                    TransformCinemaCrimsonSeal.BRANCO, 0.55f * h, TransformCinemaCrimsonSeal.BRANCO,
                                    0.55f * h);
                        }
                        for (Vec3 ponta : new Vec3[]{segT.get(0), segT.get(segT.size() - 1)}) {
                            if (pertoDaLente(lente, ponta, 0.60)) continue;
                            L.brilho(TransformCinemaCrimsonSeal.dir(ponta), 0.12 + 0.10 * h,
                                    TransformCinemaCrimsonSeal.BRASA, 0.7f * h);
                        }
                    }
                }
                // ── o toco que fica preso ao obelisco: balança amortecido até pender ──
                double Ls = Lc * (1f - cortes[cortes.length - 1]);
                double ang0 = Math.acos(Math.max(-1, Math.min(1, dirc.f_82480_)));
                // th swings about straight down as a damped oscillation, cos(2.6 tt) * exp(-0.8
                // tt), starting at ang0. The stub's direction leans back toward the anchor side by
                // sin(th) and downward by cos(th).
                double th = tt > 0 ? ang0 * Math.cos(2.6 * tt) * Math.exp(-0.8 * tt) : ang0;
                double phi = 0;
                // phi tilts the stub sideways out of its swing plane, a damped sine of amplitude
                // 0.95 rad starting at 20.62.
                if (i == 2 && t >= 20.62f) {
                    // o toco 2 leva um tranco lateral em 20.62
                    phi = 0.95 * Math.sin(3.4 * (t - 20.62f))
                            * Math.exp(-1.1 * (t - 20.62f));
                }
                Vec3 hor = TransformCinemaCrimsonSeal.norm(new Vec3(-dirc.f_82479_, 0, -dirc.f_82481_));
                Vec3 lat = TransformCinemaCrimsonSeal.CIMA.m_82537_(hor);
                Vec3 dirE = TransformCinemaCrimsonSeal.norm(hor.m_82490_(Math.sin(th) * Math.cos(phi))
                        .m_82549_(lat.m_82490_(Math.sin(phi)))
                        .m_82546_(TransformCinemaCrimsonSeal.CIMA.m_82490_(Math.cos(th) * Math.cos(phi))));
                Vec3 E = P1.m_82549_(dirE.m_82490_(Ls));
                List<Vec3> toco = new ArrayList<>(9);
                // Nine points along the stub with a small sag of 0.05 of its length.
                for (int j = 0; j < 9; j++) {
                    double u = j / 8.0;
                    toco.add(P1.m_82549_(E.m_82546_(P1).m_82490_(u))
                            .m_82546_(TransformCinemaCrimsonSeal.CIMA.m_82490_(0.05 * Ls * 4 * u * (1 - u))));
                }
                // quando o obelisco estoura, o toco é arremessado para fora e cai
                float te = TransformCinemaCrimsonSeal.tEstouro(i);
                // After the obelisk's burst, every stub point is thrown along obFora at 2.5 and up
                // at 2.0 under gravity. The height is clamped per point at 0.04, so the stub
                // flattens on the ground instead of lifting as a rigid body.
                if (t >= te) {
                    double dt = t - te;
                    Vec3 desl = TransformCinemaCrimsonSealPalco.obFora(ob).m_82490_(2.5 * dt)
                            .m_82549_(TransformCinemaCrimsonSeal.CIMA.m_82490_(2.0 * dt - 4.9 * dt * dt));
                    for (int j = 0; j < toco.size(); j++) {
                        Vec3 x = toco.get(j).m_82549_(desl);
                        toco.set(j, new Vec3(x.f_82479_, Math.max(0.04, x.f_82480_), x.f_82481_));
                    }
                }
                fitaCorrente(m, lente, toco,
                        TransformCinemaCrimsonSeal.mistura(new float[]{1f, .75f, .55f},
                                TransformCinemaCrimsonSeal.NOITE, fria), 0);
                Vec3 ponta = toco.get(toco.size() - 1);
                if (1f - fria > 0.05f && !pertoDaLente(lente, ponta, 0.60))
                    L.brilho(TransformCinemaCrimsonSeal.dir(ponta), 0.20, TransformCinemaCrimsonSeal.BRASA,
                            0.7f * (1f - fria));
                // For 1.8 after the break, seven sparks leave each cut point, placed on the frozen
                // shape pts and moving 2.6 tt scaled by a per-spark factor. Their alpha falls
                // linearly to 0.
                if (iT < 1.8f) {
                    // ── faíscas saltando de cada ponto de corte ──
                    for (int s = 1; s < cortes.length; s++) {
                        Vec3 cq = TransformCinemaCrimsonSeal.dir(pontoEmU(pts, cortes[s]));
                        for (int k = 0; k < 7; k++) {
                            Vec3 dd = TransformCinemaCrimsonSeal.norm(TransformCinemaCrimsonSeal.dir(
                                    TransformCinemaCrimsonSeal.hh(k + 9 * s, i + 40) - 0.5,
                                    TransformCinemaCrimsonSeal.hh(k + 9 * s, i + 41) - 0.2,
                                    TransformCinemaCrimsonSeal.hh(k + 9 * s, i + 42) - 0.5));
                            Vec3 a0 = cq.m_82549_(dd.m_82490_(0.15
                                    + 2.6 * tt * (0.5 + TransformCinemaCrimsonSeal.hh(k, i + 43 + s))));
                            if (a0.m_82554_(lente) <= 0.60) continue;
                            L.risco(a0, a0.m_82549_(dd.m_82490_(0.22)), 0.025, TransformCinemaCrimsonSeal.BRASA,
                                    0.9f * (1f - iT / 1.8f));
                        }
                    }
                }
                // Arm shackles other than index 0 shatter during the first 2 tau units, and only
                // anchors with an axis have a shackle. The B shackle is handled separately after
                // the loop.
                if (eixo != null && i != 0 && tt < 2f) {
                    // ── as algemas dos braços se estilhaçam ──
                    estilhacos(m, L, anc[i], eixo, tt, fria, 60 + i, 0.17);
                }
            }
            algemaDoB(m, L, t);
        }
    }

    /** Estilhaços de ferro de uma algema partida, voando em arco balístico. */
    private static void estilhacos(TransformCinemaCrimsonSealPalco.Malha m, Lote L, Vec3 c, Vec3 eixo, double tt,
                                   float fria, int sem, double raio) {
        // Uses the same axis basis as algema, so the seven pieces leave from points on the
        // shackle's rim.
        Vec3 e = TransformCinemaCrimsonSeal.norm(eixo);
        Vec3 e1 = TransformCinemaCrimsonSeal.norm(e.m_82537_(Math.abs(e.f_82480_) < 0.9
                ? TransformCinemaCrimsonSeal.CIMA : new Vec3(1, 0, 0)));
        Vec3 e2 = e.m_82537_(e1);
        TextureAtlasSprite ferro = TransformCinemaCrimsonSealPalco.sprite("iron_block");
        float[] cor = TransformCinemaCrimsonSeal.mistura(new float[]{1f, .60f, .45f},
                TransformCinemaCrimsonSeal.FERRO, fria);
        for (int k = 0; k < 7; k++) {
            double ang = Math.PI * 2 * (k + 0.3 * TransformCinemaCrimsonSeal.hh(k, sem)) / 7.0;
            Vec3 d = e1.m_82490_(Math.cos(ang)).m_82549_(e2.m_82490_(Math.sin(ang)));
            // Each shard moves out radially at 3.2 to 5.6 and up at 1.4 to 3.0 under gravity,
            // spinning at 8 rad per time unit about a random axis. Shards are culled below height
            // 0.05, so they vanish on landing rather than resting.
            Vec3 v = d.m_82490_(3.2 + 2.4 * TransformCinemaCrimsonSeal.hh(k, sem + 1))
                    .m_82549_(TransformCinemaCrimsonSeal.CIMA.m_82490_(1.4
                            + 1.6 * TransformCinemaCrimsonSeal.hh(k, sem + 2)));
            Vec3 pos = c.m_82549_(d.m_82490_(raio)).m_82549_(v.m_82490_(tt))
                    .m_82546_(TransformCinemaCrimsonSeal.CIMA.m_82490_(4.9 * tt * tt));
            if (pos.f_82480_ < 0.05 || pertoDaLente(L.lente, pos, 0.50)) continue;
            double[] giro = TransformCinemaCrimsonSealPalco.rotEixo(new Vec3(
                    TransformCinemaCrimsonSeal.hh(k, sem + 3) - 0.5,
                    TransformCinemaCrimsonSeal.hh(k, sem + 4) - 0.5,
                    TransformCinemaCrimsonSeal.hh(k, sem + 5) - 0.5), 8.0 * tt);
            m.caixa(ferro, pos, 0.10, 0.07, 0.05, giro, cor, false);
            if (1f - fria > 0.05f) {
                L.brilho(TransformCinemaCrimsonSeal.dir(pos), 0.07, TransformCinemaCrimsonSeal.BRASA,
                        0.7f * (1f - fria));
            }
        }
    }

    /** Pontos do toco de corrente que pende da algema do B, inclinado pelo movimento do pulso. */
    private static List<Vec3> tocoAlgemaB(float t) {
        // g is down minus 1.2 times the pulse's movement over the last 0.1, normalized, so the
        // stub trails behind the wrist as it moves.
        Vec3 pulso = TransformCinemaCrimsonSeal.algemaB(t)[0];
        Vec3 antes = TransformCinemaCrimsonSeal.algemaB(t - 0.1f)[0];
        Vec3 g = TransformCinemaCrimsonSeal.norm(TransformCinemaCrimsonSeal.CIMA.m_82490_(-1)
                .m_82546_(pulso.m_82546_(antes).m_82490_(1.2)));
        Vec3 S = pulso.m_82549_(g.m_82490_(0.2));
        List<Vec3> r = new ArrayList<>(TOCO_B);
        // j/5.0 spaces the six points 0.1 apart, from 0.2 below the wrist to 0.7 below it.
        for (int j = 0; j < TOCO_B; j++) r.add(S.m_82549_(g.m_82490_(0.5 * j / 5.0)));
        return r;
    }

    /**
     * Algema do B: inteira e aquecendo até 22.32; então se estilhaça e o toco
     * de corrente cai ao chão.
     */
    private static void algemaDoB(TransformCinemaCrimsonSealPalco.Malha m, Lote L, float t) {
        float tq = 22.32f;
        // Active only from the break until 2 seconds after the shatter at tq = 22.32.
        if (t < 13.26f || t >= tq + 2f) return;
        Vec3 lente = L.lente;
        float fria = TransformCinemaCrimsonSeal.suave((t - 13.26f) / 2.8f);
        // Reheating runs from 21.8 (22.1 - 0.3) and reaches full heat after 0.52, exactly at tq.
        float calor = t >= 21.800001f
                ? TransformCinemaCrimsonSeal.suave((t - 22.1f + 0.3f) / 0.52f) : 0f;
        float[] quenteFerro = {1f, .55f, .40f};
        if (t < tq) {
            Vec3[] ab = TransformCinemaCrimsonSeal.algemaB(t);
            // The tint first cools from a hot colour to FERRO with fria and then reheats toward
            // quenteFerro with calor.
            float[] tinta = TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.mistura(
                    new float[]{1f, .82f, .66f}, TransformCinemaCrimsonSeal.FERRO, fria), quenteFerro, calor);
            algema(m, ab[0], ab[1].m_82546_(ab[0]), 0.20, 0.15, tinta);
            fitaCorrente(m, lente, tocoAlgemaB(t),
                    TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.mistura(
                                    new float[]{1f, .75f, .55f}, TransformCinemaCrimsonSeal.NOITE, fria),
                            quenteFerro, calor), 0);
            if (calor > 0.02f && !pertoDaLente(lente, ab[0], 0.60))
                L.brilho(TransformCinemaCrimsonSeal.dir(ab[0]), 0.20 + 0.15 * calor,
                        TransformCinemaCrimsonSeal.BRASA, 0.6f * calor);
            return;
        }
        // ── a algema estoura: estilhaços, clarão, faíscas e o toco caindo ──
        float dt = t - tq;
        // After the shatter the shackle pose is frozen at tq, and the shards, flash and falling
        // stub all start from it.
        Vec3[] ab = TransformCinemaCrimsonSeal.algemaB(tq);
        Vec3 eixo = ab[1].m_82546_(ab[0]);
        estilhacos(m, L, ab[0], eixo, dt, TransformCinemaCrimsonSeal.suave(dt / 1.2f), 70, 0.20);
        Vec3 pw = TransformCinemaCrimsonSeal.dir(ab[0]);
        if (!pertoDaLente(lente, ab[0], 0.60)) {
            L.brilho(pw, 0.45, TransformCinemaCrimsonSeal.QUENTE, 0.8f * TransformCinemaCrimsonSeal.soco(t, tq, 0.35f));
            L.brilho(pw, 0.25, TransformCinemaCrimsonSeal.RUBI, 0.6f * TransformCinemaCrimsonSeal.soco(t, tq, 0.6f));
        }
        if (dt < 0.9f) {
            for (int j = 0; j < 10; j++) {
                Vec3 dd = TransformCinemaCrimsonSeal.norm(TransformCinemaCrimsonSeal.dir(
                        TransformCinemaCrimsonSeal.hh(j, 701) - 0.5,
                        TransformCinemaCrimsonSeal.hh(j, 702) - 0.3,
                        TransformCinemaCrimsonSeal.hh(j, 703) - 0.5));
                // Ten sparks fly out over 0.7 and fade over 0.9.
                Vec3 a0 = pw.m_82549_(dd.m_82490_(0.10 + 1.1 * TransformCinemaCrimsonSeal.suave(dt / 0.7f)
                        * (0.5 + TransformCinemaCrimsonSeal.hh(j, 704))));
                if (a0.m_82554_(lente) <= 0.60) continue;
                L.risco(a0, a0.m_82549_(dd.m_82490_(0.12)), 0.018, TransformCinemaCrimsonSeal.BRASA,
                        0.9f * (1f - TransformCinemaCrimsonSeal.suave(dt / 0.9f)));
            }
        }
        List<Vec3> toco = new ArrayList<>();
        // The stub drops straight down under gravity from its tq shape, with each point clamped at
        // 0.04.
        for (Vec3 x : tocoAlgemaB(tq)) {
            Vec3 q = x.m_82546_(TransformCinemaCrimsonSeal.CIMA.m_82490_(4.9 * dt * dt));
            toco.add(new Vec3(q.f_82479_, Math.max(0.04, q.f_82480_), q.f_82481_));
        }
        fitaCorrente(m, lente, toco,
                TransformCinemaCrimsonSeal.mistura(quenteFerro, TransformCinemaCrimsonSeal.NOITE,
                        TransformCinemaCrimsonSeal.suave(dt / 1.5f)), 0);
    }

    /** Brasas subindo em espiral a partir de uma base. */
    private static void brasas(Lote L, float t, Vec3 base, int n, double raio, double altura,
                               float[] cor, int semente, float forca) {
        for (int i = 0; i < n; i++) {
            // Each ember cycles with period 1/(0.25 to 0.6) seconds from a per-ember phase offset.
            // u climbs from 0 to altura and also turns the ember 2 rad around the base, which
            // gives the spiral.
            double u = frac(t * (0.25 + 0.35 * TransformCinemaCrimsonSeal.hh(i, semente + 1))
                    + TransformCinemaCrimsonSeal.hh(i, semente + 2));
            double az = Math.PI * 2 * TransformCinemaCrimsonSeal.hh(i, semente + 3) + u * 2;
            double r = raio * (0.3 + 0.7 * TransformCinemaCrimsonSeal.hh(i, semente + 4));
            Vec3 p = base.m_82549_(TransformCinemaCrimsonSeal.dir(Math.cos(az) * r, altura * u, Math.sin(az) * r));
            // Alpha follows sin(πu), so each ember fades in at the base and out at the top before
            // restarting.
            float a = (float) (forca * Math.sin(Math.PI * u) * 0.9);
            L.brilho(p, 0.045 + 0.045 * TransformCinemaCrimsonSeal.hh(i, semente + 5), cor, a);
            L.brilho(p, 0.016, TransformCinemaCrimsonSeal.BRANCO, a * 0.8f);
        }
    }

    /** Onda do selo se expandindo pelo chão: anel, contornos e um círculo de runas. */
    private static void ondaSelo(Lote L, double raio, double larg, float[] cor, float a, int semente) {
        if (a <= 0.01f || raio <= 0) return;
        // A soft band 1.6 larg wide sits under two sharp circles. The outer circle is whitened by
        // 30%, the inner one at 0.88 of the radius is half as wide. Twelve runes ride at 0.94 of
        // the radius.
        L.anel(TransformCinemaCrimsonSeal.dir(0, 0.04, 0), TransformCinemaCrimsonSeal.CIMA, raio, larg * 1.6, cor,
                a * 0.45f, 72);
        circuloChao(L, raio, larg * 0.32, TransformCinemaCrimsonSeal.mistura(cor, TransformCinemaCrimsonSeal.BRANCO,
                0.3f), a, 96, 0.030);
        circuloChao(L, raio * 0.88, larg * 0.16, cor, a * 0.75f, 96, 0.030);
        for (int k = 0; k < 12; k++) {
            double ang = Math.PI * 2 * (k + 0.5) / 12.0;
            double rr = raio * 0.94;
            runaNoChao(L, new Vec3(Math.sin(ang) * rr, 0.016, Math.cos(ang) * rr), ang,
                    larg * 1.9, cor, a * 0.85f, semente + k, Math.max(0.02, larg * 0.2));
        }
    }

    // cacos do selo do chão: posição, tangente, comprimento e semente
    private static final double[][] CACOS;

    static {
        // Each shard row holds position (x, y, z), tangent, length and seed. Rings 0 to 3 of
        // CS_SELO_CHAO get 22, 18, 12 and 8 shards with tangents along the ring, and every obelisk
        // gets four shards spaced along its radial line with radial tangents.
        float[] sc = TransformCinemaSuperformsPlanos.CS_SELO_CHAO;
        List<double[]> l = new ArrayList<>();
        int k = 0;
        double[][] aneis = {{sc[0], 22}, {sc[1], 18}, {sc[2], 12}, {sc[3], 8}};
        for (double[] rn : aneis) {
            for (int j = 0; j < (int) rn[1]; j++) {
                // The running index k gives each shard its own seed and a jittered angle within
                // its slot.
                double a = Math.PI * 2 * (j + TransformCinemaCrimsonSeal.hh(k, 801)) / rn[1];
                l.add(new double[]{Math.sin(a) * rn[0], 0.02, Math.cos(a) * rn[0], Math.cos(a), 0, -Math.sin(a),
                        0.2 + 0.22 * TransformCinemaCrimsonSeal.hh(k, 802), k});
                k++;
            }
        }
        for (float[] o : TransformCinemaSuperformsPlanos.CS_OBELISCOS) {
            double ang = Math.toRadians(o[0]);
            for (int j = 0; j < 4; j++) {
                double r = sc[3] + (sc[4] - sc[3]) * (j + 0.5) / 4.0;
                l.add(new double[]{Math.sin(ang) * r, 0.02, Math.cos(ang) * r, Math.sin(ang), 0, Math.cos(ang),
                        0.28 + 0.15 * TransformCinemaCrimsonSeal.hh(k, 803), k});
                k++;
            }
        }
        CACOS = l.toArray(new double[0][]);
    }

    /** Cacos do selo do chão saltando no rompimento e caindo de volta. */
    private static void cacosDoSelo(Lote L, float t) {
        // Runs only during the 3.2 after the break. Heat fades linearly over 2.8 and drives colour
        // and alpha.
        float i = t - 13.26f;
        if (i < 0 || i > 3.2f) return;
        float tt = TransformCinemaCrimsonSeal.tau(t);
        float h = Math.max(0, 1f - i / 2.8f);
        float[] cor = TransformCinemaCrimsonSeal.rampaCalor(0.35f + 0.65f * h);
        for (double[] cc : CACOS) {
            Vec3 p0 = new Vec3(cc[0], cc[1], cc[2]), tg = new Vec3(cc[3], cc[4], cc[5]);
            int k = (int) cc[7];
            Vec3 fora = TransformCinemaCrimsonSeal.norm(new Vec3(p0.f_82479_, 0, p0.f_82481_));
            // Each shard leaps 2.2 to 5.6 up and 0.8 to 3.2 outward under gravity and is dropped
            // once below 0.02, so shards vanish when they fall back.
            Vec3 v = TransformCinemaCrimsonSeal.CIMA.m_82490_(2.2 + 3.4 * TransformCinemaCrimsonSeal.hh(k, 811))
                    .m_82549_(fora.m_82490_(0.8 + 2.4 * TransformCinemaCrimsonSeal.hh(k, 812)));
            Vec3 pos = p0.m_82549_(v.m_82490_(tt)).m_82546_(TransformCinemaCrimsonSeal.CIMA.m_82490_(4.9 * tt * tt));
            if (pos.f_82480_ < 0.02 || pertoDaLente(L.lente, pos, 0.7)) continue;
            double[] R = TransformCinemaCrimsonSealPalco.rotEixo(new Vec3(TransformCinemaCrimsonSeal.hh(k, 813) - 0.5,
                            TransformCinemaCrimsonSeal.hh(k, 814) - 0.5, TransformCinemaCrimsonSeal.hh(k, 815) - 0.5),
                    (4f + 6f * TransformCinemaCrimsonSeal.hh(k, 816)) * tt);
            // The random rotation turns both the shard's tangent and the up vector, so the flat
            // stroke tumbles as it flies.
            Vec3 d = TransformCinemaCrimsonSealPalco.vezes(R, tg);
            Vec3 nw = TransformCinemaCrimsonSeal.dir(TransformCinemaCrimsonSealPalco.vezes(R,
                    TransformCinemaCrimsonSeal.CIMA));
            Vec3 a0 = TransformCinemaCrimsonSeal.dir(pos.m_82546_(d.m_82490_(cc[6] / 2)));
            Vec3 a1 = TransformCinemaCrimsonSeal.dir(pos.m_82549_(d.m_82490_(cc[6] / 2)));
            riscoPlano(L, a0, a1, nw, 0.050, cor, 0.85f * h, Lote.ADITIVO);
            riscoPlano(L, a0, a1, nw, 0.018, TransformCinemaCrimsonSeal.BRANCO, 0.7f * h * h, Lote.ADITIVO);
            L.brilho(TransformCinemaCrimsonSeal.dir(pos), 0.16, cor, 0.22f * h);
        }
    }

    /** Reflexo vermelho nos olhos, visível só com a lente a menos de 3 blocos. */
    private static void brilhoOlhos(Lote L, float t) {
        for (Vec3 c : TransformCinemaCrimsonSeal.olhos(t)) {
            // Each glow sits 0.015 from the eye toward the lens. Its alpha runs from 0.3 at the
            // eye to 0 at 3 blocks away, and is drawn with no lens fade.
            Vec3 pl = L.lente.m_82546_(c);
            double dl = pl.m_82553_();
            if (dl < 3.0) L.brilho(c.m_82549_(pl.m_82490_(0.015 / dl)), 0.035, TransformCinemaCrimsonSeal.VERMELHO,
                    (float) (0.30 * (1 - dl / 3.0)), 14, Lote.ADITIVO, false);
        }
    }

    // ── Antes do selo ────────────────────────────────────────────────────

    private static void fxAntes(Lote L, float t) {
        fxSeloChao(L, t);
        float[] ls = TransformCinemaCrimsonSeal.luzDoSelo(t);
        float b = ls[0], quente = ls[1];
        float pu = TransformCinemaCrimsonSeal.pulso(t);

        for (int i = 0; i < TransformCinemaSuperformsPlanos.CS_OBELISCOS.length; i++) {
            float[] o = TransformCinemaSuperformsPlanos.CS_OBELISCOS[i];
            // Obelisk rune light follows runaAcesa, boosted up to 1.4 times by pulso. From 12.42
            // it is held at 0.8 or more, rising to 1. The runes are clamped to 1, while the glow
            // uses the unclamped value.
            float a = TransformCinemaCrimsonSeal.runaAcesa(t, i) * (1f + 0.4f * pu);
            if (t >= 12.42f)
                a = Math.max(a, 0.8f + 0.2f * TransformCinemaCrimsonSeal.suave((t - 12.42f) / 0.84000015f));
            float[] cor = TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.RUBI,
                    TransformCinemaCrimsonSeal.QUENTE, quente * 0.7f);
            runasObelisco(L, o, i, Math.min(1f, a), cor, 0f);
            if (a > 0.02f) {
                // The obelisk glow sits 0.5 from the obelisk axis, opposite obFora, at 56% of the
                // height.
                L.brilho(TransformCinemaCrimsonSeal.dir(new Vec3(o[1], o[3] * 0.56, o[2])
                        .m_82546_(TransformCinemaCrimsonSealPalco.obFora(o).m_82490_(0.49999998807907103))), 0.9, cor,
                        0.16f * a);
            }
        }
        Vec3 pes = Vec3.f_82478_;
        // Twelve dust clouds orbit at 0.2 rad per second at radii 1.2 to 4.2.
        for (int j = 0; j < 12; j++) {
            double az = Math.PI * 2 * TransformCinemaCrimsonSeal.hh(j, 251) + 0.2 * t;
            double r = 1.2 + 3.0 * TransformCinemaCrimsonSeal.hh(j, 252);
            L.nuvem(pes.m_82549_(TransformCinemaCrimsonSeal.dir(Math.cos(az) * r,
                            0.18 + 0.25 * TransformCinemaCrimsonSeal.hh(j, 253), Math.sin(az) * r)),
                    0.55 + 0.5 * TransformCinemaCrimsonSeal.hh(j, 254), TransformCinemaCrimsonSeal.POEIRA, 0.13f);
        }
        brasas(L, t, pes, 22, 3.6, 3.2, TransformCinemaCrimsonSeal.RUBI, 5, 0.35f + 0.5f * b);

        // At 2.6 two seal waves expand to radius 7.6 at speeds 1.0 and 1.6. The faster one
        // finishes at i = 0.625 and the slower at i = 1. A ring of dust moves out from 0.8 to 5.0
        // over 0.9 and fades by 1.2.
        float i = t - 2.6f;
        if (i >= 0 && i < 1.2f) {
            // duas ondas e um anel de poeira a partir de 2.6
            float[] velo = {1.0f, 1.6f};
            for (int j = 0; j < 2; j++) {
                float u = i * velo[j];
                if (u < 1.0f)
                    ondaSelo(L, 0.6 + 7.0f * u, 0.16, TransformCinemaCrimsonSeal.ROSA,
                            0.75f * (1 - TransformCinemaCrimsonSeal.suave((u - 0.35f) / 0.65f)), 410 + 20 * j);
            }
            for (int j = 0; j < 16; j++) {
                double az = Math.PI * 2 * j / 16.0 + TransformCinemaCrimsonSeal.hh(j, 121);
                double r = 0.8 + 4.2 * TransformCinemaCrimsonSeal.suave(i / 0.9f);
                L.nuvem(pes.m_82549_(TransformCinemaCrimsonSeal.dir(Math.cos(az) * r,
                                0.3 + 0.3 * TransformCinemaCrimsonSeal.hh(j, 122), Math.sin(az) * r)),
                        0.5 + 1.0 * i, TransformCinemaCrimsonSeal.POEIRA, 0.30f * (1 - i / 1.2f));
            }
        }
        // The eye reflection is drawn from 12.64.
        if (t >= 12.64f) brilhoOlhos(L, t);
    }

    // ── O estouro: runas voando ──────────────────────────────────────────

    /** Glifos arrancados do obelisco {@code n} no estouro, voando e girando. */
    private static void runasDoEstouro(Lote L, float t, int n, float[] o) {
        // Active for 2.4 after this obelisk's burst. Glow and colour fade as h drops over 2.2.
        float i = t - TransformCinemaCrimsonSeal.tEstouro(n);
        if (i < 0 || i > 2.4f) return;
        float h = 1f - TransformCinemaCrimsonSeal.suave(i / 2.2f);
        Vec3 fora = TransformCinemaCrimsonSealPalco.obFora(o);
        float[] cor = TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.RUBI,
                TransformCinemaCrimsonSeal.QUENTE, 0.5f * h);
        for (int k = 0; k < 6; k++) {
            int sem = n * 10 + k;
            Vec3 c0 = new Vec3(o[1], o[3] * 0.56, o[2]);
            // Six glyphs launch from 56% of the height along obFora at 3.5 to 8.5, upward at 2 to
            // 6, and sideways up to ±2. They are culled below 0.1 or near the lens.
            Vec3 v = fora.m_82490_(3.5 + 5.0f * TransformCinemaCrimsonSeal.hh(sem, 851))
                    .m_82549_(TransformCinemaCrimsonSeal.CIMA.m_82490_(2.0
                            + 4.0f * TransformCinemaCrimsonSeal.hh(sem, 852)))
                    .m_82549_(TransformCinemaCrimsonSeal.CIMA.m_82537_(fora)
                            .m_82490_((TransformCinemaCrimsonSeal.hh(sem, 853) - 0.5) * 4.0));
            Vec3 pos = c0.m_82549_(v.m_82490_(i)).m_82546_(TransformCinemaCrimsonSeal.CIMA.m_82490_(4.9 * i * i));
            if (pos.f_82480_ < 0.1 || pertoDaLente(L.lente, pos, 0.80)) continue;
            // The glyph plane's normal is obFora tumbled at 7 rad per second about a random axis.
            // e1 and e2 span the plane, with the same near-vertical fallback as algema.
            Vec3 nrm = TransformCinemaCrimsonSealPalco.vezes(TransformCinemaCrimsonSealPalco.rotEixo(new Vec3(
                    TransformCinemaCrimsonSeal.hh(sem, 854) - 0.5, TransformCinemaCrimsonSeal.hh(sem, 855) - 0.5,
                    TransformCinemaCrimsonSeal.hh(sem, 856) - 0.5), 7f * i), fora);
            Vec3 cw = TransformCinemaCrimsonSeal.dir(pos),
                    nw = TransformCinemaCrimsonSeal.dir(TransformCinemaCrimsonSeal.norm(nrm));
            Vec3 e1 = TransformCinemaCrimsonSeal.norm(nw.m_82537_(Math.abs(nw.f_82480_) < 0.9
                    ? TransformCinemaCrimsonSeal.CIMA : new Vec3(1, 0, 0))), e2 = nw.m_82537_(e1);
            for (float[] s : glifo(sem * 3 + 5)) {
                Vec3 p0 = cw.m_82549_(e1.m_82490_((s[0] - 0.5) * 0.30)).m_82549_(e2.m_82490_((s[1] - 0.5) * 0.36));
                Vec3 p1 = cw.m_82549_(e1.m_82490_((s[2] - 0.5) * 0.30)).m_82549_(e2.m_82490_((s[3] - 0.5) * 0.36));
                riscoPlano(L, p0, p1, nw, 0.025, cor, h, Lote.ADITIVO);
            }
            L.brilho(cw, 0.30, TransformCinemaCrimsonSeal.RUBI, 0.3f * h);
        }
    }

    // ── As runas de contenção: anéis subindo pelo corpo ──────────────────

    /** Três anéis de runas subindo pelo corpo em ciclo, abrindo em 25.24; somem perto da lente. */
    private static void auraRunas(Lote L, float t) {
        // forcaAura gates the whole aura, and faseAneis drives the climb. abre widens the rings up
        // to 2.2 times with the punch at 25.24, and the colour warms with punches at 25.24 and
        // 27.35.
        float fa = TransformCinemaCrimsonSeal.forcaAura(t);
        if (fa <= 0.01f) return;
        double fase = TransformCinemaCrimsonSeal.faseAneis(t);
        double abre = 1.0 + 1.2 * TransformCinemaCrimsonSeal.soco(t, 25.24f, 0.9f);
        float[] cor = TransformCinemaCrimsonSeal.mistura(TransformCinemaCrimsonSeal.RUBI,
                TransformCinemaCrimsonSeal.QUENTE,
                0.45f * TransformCinemaCrimsonSeal.soco(t, 25.24f, 0.9f)
                        + 0.35f * TransformCinemaCrimsonSeal.soco(t, 27.35f, 0.7f));
        Vec3 lente = L.lente;
        double giro = 0.35 * (t - 13.26f);
        for (int j = 0; j < 3; j++) {
            // The three rings are a third of a cycle apart. u is the fractional phase: each ring
            // climbs from 0.08 to 2.33 and narrows from 0.72 to 0.56 times abre, then wraps to the
            // bottom.
            double x = fase + j / 3.0;
            int ciclo = (int) Math.floor(x);
            double u = x - ciclo;
            // The 0.8 power of sin(πu) fades each ring in at the bottom and out at the top,
            // slightly fuller than plain sine.
            float a = (float) (fa * Math.pow(Math.sin(Math.PI * u), 0.8));
            if (a <= 0.01f) continue;
            double y = 0.08 + 2.25 * u;
            double r = (0.72 - 0.16 * u) * abre;
            Vec3 cl = new Vec3(0, y, 0);
            Vec3 cw = TransformCinemaCrimsonSeal.dir(cl);
            Vec3 lr = lente.m_82546_(cw);
            // The distance from the lens to the ring's circle is the hypotenuse of the horizontal
            // offset minus r and the vertical offset. The ring is hidden within 0.3 and fully
            // shown past 1.1.
            float ar = a * TransformCinemaCrimsonSeal.clamp((float) ((Math.hypot(Math.hypot(lr.f_82479_,
                    lr.f_82481_) - r, lr.f_82480_) - 0.3) / 0.8));
            if (ar > 0.003f) {
                L.anel(cw, TransformCinemaCrimsonSeal.CIMA, r, 0.022, cor, 0.8f * ar, 40);
                L.anel(cw, TransformCinemaCrimsonSeal.CIMA, r, 0.07, TransformCinemaCrimsonSeal.CARMIM, 0.22f * ar, 40);
            }
            // Eight glyphs per ring turn at 0.35 rad per second after the break, each ring offset
            // by 0.4 rad. The seed includes ciclo, so each new climb shows new glyphs.
            for (int g = 0; g < 8; g++) {
                double ang = Math.PI * 2 * g / 8.0 + giro + j * 0.4;
                Vec3 fora = new Vec3(Math.sin(ang), 0, Math.cos(ang));
                Vec3 lado = new Vec3(Math.cos(ang), 0, -Math.sin(ang));
                Vec3 cg = cl.m_82549_(fora.m_82490_(r));
                // Each glyph fades by its own distance to the lens, from 0.5 up to 1.6.
                float ag = a * TransformCinemaCrimsonSeal.clamp((float) ((TransformCinemaCrimsonSeal.dir(cg)
                        .m_82554_(lente) - 0.5) / 1.1));
                if (ag <= 0.01f) continue;
                Vec3 nw = TransformCinemaCrimsonSeal.dir(fora);
                for (float[] s : glifo(ciclo * 31 + j * 8 + g + 600)) {
                    Vec3 p0 = TransformCinemaCrimsonSeal.dir(cg.m_82549_(lado.m_82490_((s[0] - 0.5) * 0.2))
                            .m_82520_(0, (s[1] - 0.5) * 0.2, 0));
                    Vec3 p1 = TransformCinemaCrimsonSeal.dir(cg.m_82549_(lado.m_82490_((s[2] - 0.5) * 0.2))
                            .m_82520_(0, (s[3] - 0.5) * 0.2, 0));
                    riscoPlano(L, p0, p1, nw, 0.016, cor, ag, Lote.ADITIVO);
                    riscoPlano(L, p0, p1, nw, 0.045, cor, 0.3f * ag, Lote.ADITIVO);
                }
            }
        }
    }

    // ── Depois do selo ───────────────────────────────────────────────────

    private static void fxDepois(Lote L, float t) {
        Vec3 pes = Vec3.f_82478_;
        fxSeloChao(L, t);
        fxRachasChao(L, t);
        cacosDoSelo(L, t);
        // ── o rompimento: duas ondas e um anel de poeira ──
        float i = t - 13.26f, tt = TransformCinemaCrimsonSeal.tau(t);
        if (i < 2.4f) {
            float[] velo = {1.5f, 2.3f};
            for (int j = 0; j < 2; j++) {
                float u = tt * velo[j];
                if (u < 1.4f)
                    ondaSelo(L, 0.8 + 11.0f * u, 0.24, TransformCinemaCrimsonSeal.ROSA,
                            0.75f * (1 - TransformCinemaCrimsonSeal.suave((u - 0.6f) / 0.8f)), 430 + 20 * j);
            }
            for (int j = 0; j < 20; j++) {
                double az = Math.PI * 2 * j / 20.0 + TransformCinemaCrimsonSeal.hh(j, 131);
                double r = 1.0 + 6.5 * TransformCinemaCrimsonSeal.suave(tt / 1.0f);
                L.nuvem(pes.m_82549_(TransformCinemaCrimsonSeal.dir(Math.cos(az) * r,
                                0.4 + 0.4 * TransformCinemaCrimsonSeal.hh(j, 132), Math.sin(az) * r)),
                        0.7 + 1.4 * tt, TransformCinemaCrimsonSeal.POEIRA, 0.30f * (1 - i / 2.4f));
            }
        }

        for (int n = 0; n < TransformCinemaSuperformsPlanos.CS_OBELISCOS.length; n++) {
            float[] o = TransformCinemaSuperformsPlanos.CS_OBELISCOS[n];
            float te = TransformCinemaCrimsonSeal.tEstouro(n);
            // Obelisks are drawn until their burst time from tEstouro, after which the burst
            // effects below take over.
            if (t >= te) continue; // obelisco já estourado
            // ── runas tremulando; a partir de 23.24 acendem e o obelisco racha até estourar ──
            float a = 0.45f * (1f - TransformCinemaCrimsonSeal.suave(i / 1.2f)) + 0.10f
                    + (TransformCinemaCrimsonSeal.hh(n, (int) (t * 9)) > 0.7f ? 0.08f : 0f);
            float rach = 0f;
            if (t >= 23.24f) {
                // From 23.24 the light rises toward full at the burst time. Cracking starts 0.3
                // later and also reaches full at the burst time.
                float kc = TransformCinemaCrimsonSeal.suave((t - 23.24f) / (te - 23.24f));
                a = Math.max(a, 0.15f + 0.85f * kc);
                rach = TransformCinemaCrimsonSeal.suave((t - 23.24f - 0.30f) / (te - 23.24f - 0.30f));
            }
            runasObelisco(L, o, n, Math.min(1f, a), TransformCinemaCrimsonSeal.RUBI, rach);
            L.brilho(TransformCinemaCrimsonSeal.dir(new Vec3(o[1], o[3] * 0.56, o[2])
                            .m_82546_(TransformCinemaCrimsonSealPalco.obFora(o).m_82490_(0.49999998807907103))),
                    1.0 + 0.6 * rach, TransformCinemaCrimsonSeal.RUBI, 0.15f * a + 0.20f * rach);
        }

        brasas(L, t, pes, 34, 4.5, 4.5, TransformCinemaCrimsonSeal.RUBI, 51, 0.70f);

        // Sixteen dust clouds sweep across x from -24 to 24, odd and even indices in opposite
        // directions, at depths from -10 to 10, fading in and out with sin(πu).
        for (int j = 0; j < 16; j++) {
            double u = frac(t * (0.10 + 0.08 * TransformCinemaCrimsonSeal.hh(j, 111))
                    + TransformCinemaCrimsonSeal.hh(j, 112));
            L.nuvem(TransformCinemaCrimsonSeal.dir((-24.0 + 48.0 * u) * (j % 2 != 0 ? 1 : -1),
                            0.3 + 1.8 * TransformCinemaCrimsonSeal.hh(j, 113),
                            -10f + 20f * TransformCinemaCrimsonSeal.hh(j, 114)),
                    0.9 + 1.2 * TransformCinemaCrimsonSeal.hh(j, 115), TransformCinemaCrimsonSeal.POEIRA,
                    (float) (0.09 * Math.sin(Math.PI * u)));
        }

        for (int n = 0; n < TransformCinemaSuperformsPlanos.CS_OBELISCOS.length; n++) {
            float[] o = TransformCinemaSuperformsPlanos.CS_OBELISCOS[n];
            // For 3 seconds after each burst: flying runes for 2.4, a large ruby flash shrinking
            // over 0.8, a hot core over 0.4, and eight dust puffs spreading to 2.8.
            float j = t - TransformCinemaCrimsonSeal.tEstouro(n);
            if (j < 0 || j >= 3) continue;
            runasDoEstouro(L, t, n, o);
            Vec3 c = TransformCinemaCrimsonSeal.dir(o[1], o[3] * 0.5, o[2]);
            L.brilho(c, 2.2 * (1 - TransformCinemaCrimsonSeal.suave(j / 0.8f)) + 0.5, TransformCinemaCrimsonSeal.RUBI,
                    0.5f * (1 - TransformCinemaCrimsonSeal.suave(j / 1.2f)));
            L.brilho(c, 0.9 * (1 - TransformCinemaCrimsonSeal.suave(j / 0.4f)), TransformCinemaCrimsonSeal.QUENTE,
                    0.6f * (1 - TransformCinemaCrimsonSeal.suave(j / 0.5f)));
            for (int k = 0; k < 8; k++) {
                double az = Math.PI * 2 * TransformCinemaCrimsonSeal.hh(k, n + 140);
                double r = 0.6 + 2.2 * TransformCinemaCrimsonSeal.suave(j / 1.4f);
                L.nuvem(TransformCinemaCrimsonSeal.dir(o[1], 0.5 + 0.6 * TransformCinemaCrimsonSeal.hh(k, n + 141), o[2])
                                .m_82549_(TransformCinemaCrimsonSeal.dir(Math.cos(az) * r, 0.2 * j, Math.sin(az) * r)),
                        0.6 + 1.2 * j, TransformCinemaCrimsonSeal.POEIRA, 0.35f * (1 - j / 3f));
            }
        }

        // a partir de 25.24, mais duas ondas largas do selo
        float jp = t - 25.24f;
        // The two later waves grow at speeds 1.0 and 1.7 while u < 1.3, to radius about 22.7.
        if (jp >= 0 && jp < 3.0f) {
            float[] velo = {1.0f, 1.7f};
            for (int j = 0; j < 2; j++) {
                float u = jp * velo[j];
                if (u < 1.3f)
                    ondaSelo(L, 0.6 + 17.0f * u, 0.34, TransformCinemaCrimsonSeal.ROSA,
                            0.8f * (1 - TransformCinemaCrimsonSeal.suave((u - 0.5f) / 0.8f)), 470 + 20 * j);
            }
        }

        // ── brilho da tatuagem nas costas e no peito ──
        Vec3[] tr = TransformCinemaCrimsonSeal.tronco(t);
        float[][] tat = TransformCinemaCrimsonSeal.tatuagemEm(t);
        float[] fr = tat[0], fo = tat[1];
        double k = TransformCinemaCrimsonSeal.kv(t);
        // tronco and kv give the points and scale. The back glow sits at tr[1] plus half of k
        // times tr[3]. The chest glow sits at tr[0] plus k times (2.25 tr[2] + 1.6 tr[3]).
        Vec3 cCostas = TransformCinemaCrimsonSeal.dir(tr[1].m_82549_(tr[3].m_82490_(0.5 * k)));
        Vec3 cPeito = TransformCinemaCrimsonSeal.dir(tr[0]
                .m_82549_(tr[2].m_82490_(2.25).m_82549_(tr[3].m_82490_(1.6)).m_82490_(k)));
        // Each glow needs its tatuagemEm values above zero. The chest glow also brightens and
        // swells with the punch at 27.35.
        if (fo[0] > 0.02f && fr[0] > 0) L.brilho(cCostas, 0.50, TransformCinemaCrimsonSeal.RUBI,
                0.22f * fo[0] * Math.min(1, fr[0]));
        if (fo[2] > 0.02f && fr[2] > 0) L.brilho(cPeito, 0.35 + 0.25 * TransformCinemaCrimsonSeal.soco(t, 27.35f, 0.6f),
                TransformCinemaCrimsonSeal.RUBI, 0.25f * fo[2] * Math.min(1, fr[2])
                        + 0.4f * TransformCinemaCrimsonSeal.soco(t, 27.35f, 0.6f));
        brilhoOlhos(L, t);
        auraRunas(L, t);
    }

    private static double frac(double x) {
        // Fractional part in [0, 1), also for negative inputs: frac(-0.25) = 0.75. This keeps
        // cycle positions valid if an expression goes negative.
        return x - Math.floor(x);
    }

    /** Lote de vértices coloridos por modo (sólido, alfa, aditivo), emitido de uma vez no fim. */
    static final class Lote {
        /**
         * Mode indices into d and n, and into the three render types in desenhar, in the same
         * order.
         */
        static final int SOLIDO = 0;
        static final int ALFA = 1;
        static final int ADITIVO = 2;
        /**
         * lente is the camera position in the actor-local frame. direita and cima are the camera
         * axes used to face glows toward the viewer.
         */
        final Vec3 lente;
        final Vec3 direita;
        final Vec3 cima;
        // 7 floats por vértice: x, y, z, r, g, b, a
        final float[][] d = {new float[4096], new float[16384], new float[65536]};
        final int[] n = new int[3];

        Lote(Vec3 lente, Vec3 direita, Vec3 cima) {
            this.lente = lente;
            this.direita = direita;
            this.cima = cima;
        }

        private void v(int modo, Vec3 p, float[] c, float a) {
            // Capacity doubles whenever one more vertex would not fit. One doubling is always
            // enough, because each array starts far larger than 7.
            if (n[modo] + 7 > d[modo].length) d[modo] = Arrays.copyOf(d[modo], d[modo].length * 2);
            float[] b = d[modo];
            int i = n[modo];
            b[i] = (float) p.f_82479_;
            b[i + 1] = (float) p.f_82480_;
            b[i + 2] = (float) p.f_82481_;
            b[i + 3] = c[0];
            b[i + 4] = c[1];
            b[i + 5] = c[2];
            b[i + 6] = a;
            n[modo] = i + 7;
        }

        void quad(int modo, Vec3 a, Vec3 b, Vec3 c, Vec3 dd, float[] ca, float aa, float[] cb, float ab,
                  float[] cc, float ac, float[] cd, float ad) {
            v(modo, a, ca, aa);
            v(modo, b, cb, ab);
            v(modo, c, cc, ac);
            v(modo, dd, cd, ad);
        }

        /** Triângulo como quad degenerado (último vértice repetido). */
        void tri(int modo, Vec3 a, Vec3 b, Vec3 c, float[] ca, float aa, float[] cb, float ab, float[] cc, float ac) {
            // The last vertex is repeated to fill the quad.
            quad(modo, a, b, c, c, ca, aa, cb, ab, cc, ac, cc, ac);
        }

        /** Leque voltado para a câmera, opaco no centro e transparente na borda. */
        void brilho(Vec3 c, double raio, float[] cor, float a, int n, int modo, boolean lenteFade) {
            // With lens fade, the glow is hidden when its centre is within 0.5 plus 0.3 radius of
            // the lens, and reaches full alpha one block beyond that.
            if (lenteFade)
                a *= (float) Math.max(0, Math.min(1, (c.m_82554_(lente) - 0.5 - raio * 0.3) / 1.0));
            if (a <= 0.003f || raio <= 0) return;
            // The radius is laid along the camera axes, so the fan always faces the viewer. The
            // centre gets alpha a and the rim 0.
            Vec3 r = direita.m_82490_(raio);
            Vec3 u = cima.m_82490_(raio);
            for (int i = 0; i < n; i++) {
                double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
                tri(modo, c, c.m_82549_(r.m_82490_(Math.cos(a0))).m_82549_(u.m_82490_(Math.sin(a0))),
                        c.m_82549_(r.m_82490_(Math.cos(a1))).m_82549_(u.m_82490_(Math.sin(a1))),
                        cor, a, cor, 0f, cor, 0f);
            }
        }

        /**
         * The default glow uses 14 additive slices with lens fade. nuvem uses 12 alpha-blended
         * slices for dust.
         */
        void brilho(Vec3 c, double raio, float[] cor, float a) {
            brilho(c, raio, cor, a, 14, ADITIVO, true);
        }

        void nuvem(Vec3 c, double raio, float[] cor, float a) {
            brilho(c, raio, cor, a, 12, ALFA, true);
        }

        /** Faixa aditiva entre dois pontos, virada para a lente. */
        void faixa(Vec3 p0, Vec3 p1, double l0, double l1, float[] c0, float a0, float[] c1, float a1) {
            // The width runs perpendicular both to the segment and to the view from its midpoint
            // to the lens, which makes the strip face the camera. l0 and l1 are half-widths at
            // each end. A segment pointing straight at the lens has no width direction and is
            // skipped.
            Vec3 s = p1.m_82546_(p0).m_82537_(lente.m_82546_(p0.m_82549_(p1).m_82490_(0.5)));
            double k = s.m_82553_();
            if (k < 1e-6) return;
            s = s.m_82490_(1.0 / k);
            quad(ADITIVO, p0.m_82549_(s.m_82490_(l0)), p0.m_82546_(s.m_82490_(l0)), p1.m_82546_(s.m_82490_(l1)),
                    p1.m_82549_(s.m_82490_(l1)), c0, a0, c0, a0, c1, a1, c1, a1);
        }

        /** Risco afinado nas pontas, com miolo branco. */
        void risco(Vec3 p0, Vec3 p1, double larg, float[] cor, float a) {
            // Each half tapers from 0.2 of the width at the tip to full width at the middle, with
            // alpha 0 at the tips. A white core uses 0.08 to 0.35 of the width.
            Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            faixa(p0, meio, larg * 0.2, larg, cor, 0f, cor, a);
            faixa(meio, p1, larg, larg * 0.2, cor, a, cor, 0f);
            faixa(p0, meio, larg * 0.08, larg * 0.35, TransformCinemaCrimsonSeal.BRANCO, 0f,
                    TransformCinemaCrimsonSeal.BRANCO, a);
            faixa(meio, p1, larg * 0.35, larg * 0.08, TransformCinemaCrimsonSeal.BRANCO, a,
                    TransformCinemaCrimsonSeal.BRANCO, 0f);
        }

        /** Anel no plano de {@code normal}, mais forte no raio e sumindo para dentro e para fora. */
        void anel(Vec3 c, Vec3 normal, double raio, double larg, float[] cor, float a, int n) {
            Vec3 nn = normal.m_82541_();
            // The helper vector switches to +x when the normal is near vertical, so the in-plane
            // basis never collapses.
            Vec3 aux = Math.abs(nn.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            Vec3 e1 = nn.m_82537_(aux).m_82541_();
            Vec3 e2 = nn.m_82537_(e1);
            for (int i = 0; i < n; i++) {
                double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
                Vec3 d0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
                Vec3 d1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));
                Vec3 pi0 = c.m_82549_(d0.m_82490_(raio - larg));
                Vec3 po0 = c.m_82549_(d0.m_82490_(raio + larg));
                Vec3 pi1 = c.m_82549_(d1.m_82490_(raio - larg));
                Vec3 po1 = c.m_82549_(d1.m_82490_(raio + larg));
                Vec3 m0 = c.m_82549_(d0.m_82490_(raio));
                Vec3 m1 = c.m_82549_(d1.m_82490_(raio));
                // Two quads per step: the inner one fades from 0 at raio - larg to a at raio, and
                // the outer one fades back to 0 at raio + larg.
                quad(ADITIVO, pi0, m0, m1, pi1, cor, 0f, cor, a, cor, a, cor, 0f);
                quad(ADITIVO, m0, po0, po1, m1, cor, a, cor, 0f, cor, 0f, cor, a);
            }
        }

        void desenhar(MultiBufferSource.BufferSource buffers, Matrix4f m) {
            RenderType[] tipos = {TransformCinemaSuperformsVfx.SOLIDO, TransformCinemaSuperformsVfx.VEU,
                    TransformCinemaSuperformsVfx.LUZ};
            // Each non-empty mode goes to its render type in index order: SOLIDO, VEU, then LUZ.
            // Every channel is clamped into 0..1 before submission, since colours and alphas built
            // from sums and boosts may fall outside it.
            for (int modo = 0; modo < 3; modo++) {
                if (n[modo] == 0) continue;
                VertexConsumer vc = buffers.m_6299_(tipos[modo]);
                float[] b = d[modo];
                for (int i = 0; i < n[modo]; i += 7) {
                    vc.m_252986_(m, b[i], b[i + 1], b[i + 2])
                            .m_85950_(Math.min(1f, Math.max(0f, b[i + 3])),
                                    Math.min(1f, Math.max(0f, b[i + 4])),
                                    Math.min(1f, Math.max(0f, b[i + 5])),
                                    Math.min(1f, Math.max(0f, b[i + 6]))).m_5752_();
                }
                buffers.m_109912_(tipos[modo]);
            }
        }
    }
}
