/*
 * Draws the client-side invasion effects once per frame, after translucent blocks: glowing ground
 * rifts, the dome shell with its hex lattice and damage cracks, short strike trails, and shards
 * falling after the dome bursts. onRender reads the HUD snapshot and the strike list from
 * ClientInvasao, sets shared blend and depth state, then calls each helper in a fixed order; each
 * helper switches the blend function for its own batch. The hex lattice and crack paths are built
 * on first use and cached in static fields. estourar creates the shards, and cacos moves them in
 * place each frame using the time step measured in onRender; both lock the shared CACOS list.
 */
package com.brarato.yggdrasilremake.client.zenkai.invasao;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.gecko.IrisShadowPassCheck;
import com.brarato.yggdrasilremake.common.zenkai.net.InvasaoHudS2C;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/**
 * Desenha a invasão no mundo: o domo (casca com fresnel + rede de hexâgonos +
 * rachas pelo HP), as fendas no chão, os rastros dos golpes e os cacos do
 * estouro.
 */
public final class InvasaoRender {

    private InvasaoRender() {}

    /** Raio de cada hexâgono em UV (sobre o disco projetado da esfera). */
    private static final double HEX = 0.075;

    /** Rede de hexâgonos do tampão: cada um = {6 cantos uv + centro no índice 6}
     *  em raio 1, encolhidos um pouco pra deixar folga entre eles. */
    private static List<double[][]> hexes;

    /**
     * Builds a pointy-top hex grid on a 33x33 offset lattice. Columns are HEX*sqrt(3) ≈ 0.130
     * apart, rows are 1.5*HEX = 0.1125 apart, and odd rows shift half a column. Corners sit at
     * 0.93*HEX from the centre to leave gaps between hexes. The result is cached on first call and
     * returned as is afterwards.
     */
    private static List<double[][]> hexes() {
        if (hexes != null) return hexes;
        List<double[][]> out = new ArrayList<>();
        double dx = HEX * Math.sqrt(3), dy = HEX * 1.5;
        for (int linha = -16; linha <= 16; linha++) {
            for (int col = -16; col <= 16; col++) {
                // Java % gives -1 for negative odd rows, so the != 0 test still shifts them like
                // positive odd rows.
                double u = col * dx + (linha % 2 != 0 ? dx / 2 : 0);
                double v = linha * dy;
                double[][] h = new double[7][];
                boolean ok = true;
                for (int k = 0; k < 6; k++) {                 // pointy-top
                    double a = Math.PI / 6 + k * Math.PI / 3;
                    double cu = u + Math.cos(a) * HEX * 0.93, cv = v + Math.sin(a) * HEX * 0.93;
                    // Any corner whose squared radius is above 0.985 (radius ≈ 0.992) drops the
                    // whole hex. This keeps every kept corner inside the unit disc that naEsfera
                    // lifts onto the sphere.
                    if (cu * cu + cv * cv > 0.985) ok = false;
                    h[k] = new double[] {cu, cv};
                }
                if (!ok) continue;
                h[6] = new double[] {u, v};
                out.add(h);
            }
        }
        hexes = out;
        return out;
    }

    /** Rachas fixas (semente 7): caminhadas aleatórias sobre o hemisfério
     *  superior da esfera de raio 1, 9 pontos cada. */
    private static List<double[][]> rachas;

    /**
     * The fixed seed 7 yields the same 14 crack paths on every run. Each path starts at a polar
     * angle in [0.25, 1.30) and a random azimuth, then takes 0.08 rad steps along a heading that
     * wanders by up to ±0.55 rad per step.
     */
    private static List<double[][]> rachas() {
        if (rachas != null) return rachas;
        java.util.Random rnd = new java.util.Random(7);
        List<double[][]> out = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            double th = 0.25 + rnd.nextDouble() * 1.05, ph = rnd.nextDouble() * Math.PI * 2;
            double rumo = rnd.nextDouble() * Math.PI * 2;
            double[][] pts = new double[9][];
            for (int k = 0; k < pts.length; k++) {
                // The point is stored before stepping, so pts[0] is the start and the ninth step
                // is computed but never stored.
                pts[k] = new double[] {Math.sin(th) * Math.cos(ph), Math.cos(th), Math.sin(th) * Math.sin(ph)};
                rumo += (rnd.nextDouble() - 0.5) * 1.1;
                // Clamping the polar angle to [0.05, 1.45] keeps every point on the upper
                // hemisphere, above the dome's base and just off the pole.
                th = Math.max(0.05, Math.min(1.45, th + Math.cos(rumo) * 0.08));
                // The azimuth step is divided by sin(th), with a floor of 0.2, so steps near the
                // pole cover roughly the same arc length as steps near the base.
                ph += Math.sin(rumo) * 0.08 / Math.max(0.2, Math.sin(th));
            }
            out.add(pts);
        }
        rachas = out;
        return out;
    }

    /** Projeta UV do disco p/ ponto na esfera unit (hemisfério +y). */
    private static double[] naEsfera(double u, double v) {
        // The max(0, …) guard avoids NaN from rounding at the disc edge. Hex corners stay within
        // squared radius 0.985, so their height is at least sqrt(0.015) ≈ 0.12.
        double y = Math.sqrt(Math.max(0, 1 - u * u - v * v));
        return new double[] {u, y, v};
    }

    // ── Estouro do domo: cacos que voam do cap da esfera ──────
    private record Caco(double[] p, double[] v, double[] eixo, float tam, float r, float g, float b) {}
    /**
     * Filled by estourar and advanced and cleared by cacos; every access locks on the list itself.
     */
    private static final List<Caco> CACOS = new ArrayList<>();
    /**
     * nanoTime of the previous render call, used to derive the shard time step.
     */
    private static long ultimoQuadro = System.nanoTime();

    /**
     * Replaces any existing shards with 160 new ones placed on the dome at the current HUD centre
     * and radius. The polar angle goes up to 1.5 rad, so shards come only from the upper cap.
     * Outward speed is 6–20; the vertical part is scaled by 0.6 and then given a +4 upward kick.
     * Each shard gets a random axis with components in [-0.5, 0.5) to orient its triangle, a size
     * of 0.6–2.2, and a pale blue tint.
     */
    static void estourar() {
        InvasaoHudS2C s = ClientInvasao.hud();
        java.util.Random rnd = new java.util.Random();
        synchronized (CACOS) {
            CACOS.clear();
            for (int i = 0; i < 160; i++) {                    // só cap superior
                double th = rnd.nextDouble() * 1.5, ph = rnd.nextDouble() * Math.PI * 2;
                double[] n = {Math.sin(th) * Math.cos(ph), Math.cos(th), Math.sin(th) * Math.sin(ph)};
                double vel = 6 + rnd.nextDouble() * 14;
                CACOS.add(new Caco(
                        new double[] {s.cx + n[0] * s.raio, s.cy + n[1] * s.raio, s.cz + n[2] * s.raio},
                        new double[] {n[0] * vel, n[1] * vel * 0.6 + 4, n[2] * vel},
                        new double[] {rnd.nextDouble() - 0.5, rnd.nextDouble() - 0.5, rnd.nextDouble() - 0.5},
                        (float) (0.6 + rnd.nextDouble() * 1.6), 0.60f, 0.86f, 1f));
            }
        }
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Draws only at this stage, so the effects blend over translucent terrain. The frame is
        // also skipped whenever IrisShadowPassCheck reports a shadow pass.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (IrisShadowPassCheck.isShadowPass()) return;
        long agoraNs = System.nanoTime();
        // The time step is measured before the active check, so ultimoQuadro keeps moving while no
        // invasion runs. It is capped at 0.1 s; for example, a 2 s hitch still advances shards by
        // only 0.1 s.
        float dt = Math.min(0.1f, (agoraNs - ultimoQuadro) / 1e9f);
        ultimoQuadro = agoraNs;
        if (!ClientInvasao.ativo()) return;

        InvasaoHudS2C s = ClientInvasao.hud();
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Offsets the pose by the negated camera position, so every vertex below can be given in
        // world coordinates.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();
        long agora = System.currentTimeMillis();
        // Takes the milliseconds modulo one million, so t cycles from 0 to 1000 s and stays small
        // enough for float precision in the sine phases.
        float t = (agora % 1_000_000) / 1000f;

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        // Depth writes are off so the transparent layers don't hide each other. The depth test
        // stays on so terrain still hides them.
        RenderSystem.depthMask(false);
        RenderSystem.enableDepthTest();
        fendas(m, s, t, cam);
        // estouroEm < 0 means the dome has not burst.
        if (ClientInvasao.estouroEm < 0) domo(m, s, t, cam, agora);  // depois do estouro só restam os cacos
        rastros(m, agora);
        cacos(m, dt);
        // Restores line width, depth writes, culling and blending so later rendering starts from
        // the usual state.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    // ── Domo: casca + rede de hexâgonos + rachas ──────────────────
    /** Cor na vitória (4s) → pelo HP (azul→âmbar→vermelho). */
    private static float[] corDomo(InvasaoHudS2C s, long agora, float t) {
        // Pulses gold for 4000 ms after vitoriaEm. p swings between 0.6 and 1.0 at 8 rad/s.
        if (ClientInvasao.vitoriaEm > 0 && agora - ClientInvasao.vitoriaEm < 4000L) {
            float p = 0.8f + 0.2f * (float) Math.sin(t * 8f);
            return new float[] {1f * p, 0.85f * p, 0.30f * p};   // dourado pulsando
        }
        // A non-positive domoMax counts as full health, which avoids a division by zero. The
        // colour is blue when f > 0.6, amber when 0.3 < f ≤ 0.6, and red when f ≤ 0.3.
        double f = s.domoMax <= 0 ? 1 : s.domoHp / s.domoMax;
        if (f > 0.6) return new float[] {0.47f, 0.86f, 1f};
        if (f > 0.3) return new float[] {1f, 0.82f, 0.35f};
        return new float[] {1f, 0.31f, 0.27f};
    }

    /**
     * Draws two batches. First the shell quads, with normal alpha blending. Then one additive line
     * batch holding the hex edges, the base ring and the cracks. It also prunes strikes older than
     * one second from the shared list.
     */
    private static void domo(Matrix4f m, InvasaoHudS2C s, float t, Vec3 cam, long agora) {
        float[] c = corDomo(s, agora, t);
        double cx = s.cx, cy = s.cy, cz = s.cz, R = s.raio;
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder b = tess.m_85915_();

        // CASCA: alpha pelo fresnel (fraca de frente, mais forte na borda). SRC_ALPHA/1-SRC.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Polar angles run only from 0 to π/2, so the 12 bands by 40 slices (480 quads) cover just
        // the upper hemisphere.
        int LAT = 12, LON = 40;
        for (int i = 0; i < LAT; i++) {
            double t0 = (Math.PI / 2) * i / LAT, t1 = (Math.PI / 2) * (i + 1) / LAT;
            for (int j = 0; j < LON; j++) {
                double p0 = 2 * Math.PI * j / LON, p1 = 2 * Math.PI * (j + 1) / LON;
                // The four corners go around each cell, which the QUADS mode needs. Culling is
                // off, so winding direction does not matter.
                casca(b, m, c, cx, cy, cz, R, t0, p0, cam);
                casca(b, m, c, cx, cy, cz, R, t0, p1, cam);
                casca(b, m, c, cx, cy, cz, R, t1, p1, cam);
                casca(b, m, c, cx, cy, cz, R, t1, p0, cam);
            }
        }
        // The shell batch is drawn before the blend function changes to additive.
        tess.m_85914_();
        // Ondas de impacto: golpes do último segundo viram direção + idade.
        List<ClientInvasao.Golpe> gs;
        synchronized (ClientInvasao.GOLPES) {
            // Pruning here also bounds the list that rastros copies later in the same frame.
            ClientInvasao.GOLPES.removeIf(golpe -> agora - golpe.t() > 1000);
            gs = new ArrayList<>(ClientInvasao.GOLPES);
        }
        List<double[]> ondas = new ArrayList<>();
        for (ClientInvasao.Golpe g : gs) {
            double hx = g.bx() - cx, hy = g.by() - cy, hz = g.bz() - cz;
            double l = Math.sqrt(hx * hx + hy * hy + hz * hz);
            // A strike landing at the dome centre has no direction, so it makes no wave.
            if (l < 0.01) continue;
            // o[3] is the age in seconds, between 0 and 1 after the pruning above.
            ondas.add(new double[] {hx / l, hy / l, hz / l, (agora - g.t()) / 1000.0}); // {dir.xyz, idadeS}
        }

        // REDE DE HEXÂGONOS (aditiva): fresnel + onda de impacto que percorre
        // a rede a partir do ponto batido + leve pulso por hexâgono.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.lineWidth(2.0f);
        // In DEBUG_LINES mode, every pair of vertices forms one segment, so each edge below emits
        // exactly two vertices.
        b.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        for (double[][] h : hexes()) {
            for (int k = 0; k < 6; k++) {
                // (k + 1) % 6 links corner 5 back to corner 0 to close the hexagon. The centre
                // h[6] is passed only as the pulse phase.
                double[] a = h[k], z = h[(k + 1) % 6];
                linhaHex(b, m, c, cx, cy, cz, R, naEsfera(a[0], a[1]), cam, ondas, t, h[6]);
                linhaHex(b, m, c, cx, cy, cz, R, naEsfera(z[0], z[1]), cam, ondas, t, h[6]);
            }
        }

        // Anel perto da base do domo.
        for (int j = 0; j < 64; j++) {
            // 64 segments of radius R at 1.05 blocks above the dome centre, at a fixed alpha of
            // 0.9.
            double p0 = 2 * Math.PI * j / 64, p1 = 2 * Math.PI * (j + 1) / 64;
            b.m_252986_(m, (float) (cx + Math.cos(p0) * R), (float) cy + 1.05f, (float) (cz + Math.sin(p0) * R))
                    .m_85950_(c[0], c[1], c[2], 0.9f).m_5752_();
            b.m_252986_(m, (float) (cx + Math.cos(p1) * R), (float) cy + 1.05f, (float) (cz + Math.sin(p1) * R))
                    .m_85950_(c[0], c[1], c[2], 0.9f).m_5752_();
        }

        // RACHAS: cada uma aparece a cada 6.5% de HP perdido e cresce com o dano.
        double pct = s.domoMax <= 0 ? 100 : 100.0 * s.domoHp / s.domoMax;
        List<double[][]> rs = rachas();
        for (int i = 0; i < rs.size(); i++) {
            // Crack i unlocks when HP% falls to 100 - 6.5(i+1): crack 0 appears at 93.5%, and the
            // last (i = 13) at 9%.
            double lim = 100 - (i + 1) * 6.5;
            if (pct > lim) continue;
            double[][] pts = rs.get(i);
            // A crack gains one point per 3% of HP below its threshold, starting at one point,
            // which draws nothing. For example, crack 0 at 80% gets n = 1 + 13.5/3 = 5 points, so
            // 4 segments; all 9 points appear 24% below the threshold.
            int n = (int) Math.min(pts.length, 1 + (lim - pct) / 3.0);
            for (int k = 0; k + 1 < n; k++) {
                double[] a = pts[k], z = pts[k + 1];
                // Scaling to 1.004R places cracks just outside the shell surface.
                double rr = R * 1.004;
                b.m_252986_(m, (float) (cx + a[0] * rr), (float) (cy + a[1] * rr), (float) (cz + a[2] * rr))
                        .m_85950_(1.0f, 1.0f, 1.0f, 0.95f).m_5752_();
                b.m_252986_(m, (float) (cx + z[0] * rr), (float) (cy + z[1] * rr), (float) (cz + z[2] * rr))
                        .m_85950_(1.0f, 1.0f, 1.0f, 0.95f).m_5752_();
            }
        }
        // Draws the hex edges, the ring and the cracks in one call.
        tess.m_85914_();    // flush
    }

    /** Vértice da casca: alpha pelo fresnel → frente quase invisível. */
    private static void casca(BufferBuilder b, Matrix4f m, float[] c, double cx, double cy, double cz,
                              double R, double th, double ph, Vec3 cam) {
        // Converts polar angle th and azimuth ph into a unit normal. Alpha runs from 0.05 when
        // seen face-on to 0.31 at the silhouette.
        double nx = Math.sin(th) * Math.cos(ph), ny = Math.cos(th), nz = Math.sin(th) * Math.sin(ph);
        double px = cx + nx * R, py = cy + ny * R, pz = cz + nz * R;
        double fr = fresnel(nx, ny, nz, px, py, pz, cam);
        b.m_252986_(m, (float) px, (float) py, (float) pz)
                .m_85950_(c[0], c[1], c[2], (float) (0.05 + 0.26 * fr)).m_5752_();
    }

    // ── Helpers compartilhados ─────────────────────────────────────────────
    /** 0 de frente → 1 de borda (1 também com a câmera no ponto). */
    private static double fresnel(double nx, double ny, double nz, double px, double py, double pz, Vec3 cam) {
        // Returns 1 minus the absolute cosine between the normal and the view ray. Looking
        // straight along the normal gives 0; a grazing view gives about 1. A camera closer than
        // 0.001 returns 1, which avoids dividing by zero.
        double dx = px - cam.f_82479_, dy = py - cam.f_82480_, dz = pz - cam.f_82481_;
        double l = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (l < 0.001) return 1;
        // The absolute value gives the same falloff when the camera is inside the dome.
        return 1 - Math.abs((nx * dx + ny * dy + nz * dz) / l);
    }

    /** Vértice de linha de hexâgono: alpha pelo fresnel + pulso por hexâgono +
     *  brilho das ondas de impacto, que também clareiam a cor até o branco. */
    private static void linhaHex(BufferBuilder b, Matrix4f m, float[] c, double cx, double cy, double cz,
                                 double R, double[] n, Vec3 cam, List<double[]> ondas, float t,
                                 double[] centroHex) {
        // n is already a unit-sphere point from naEsfera, so it serves as both normal and
        // direction.
        double px = cx + n[0] * R, py = cy + n[1] * R, pz = cz + n[2] * R;
        double fr = fresnel(n[0], n[1], n[2], px, py, pz, cam);
        double brilho = 0;
        for (double[] o : ondas) {
            double dot = n[0] * o[0] + n[1] * o[1] + n[2] * o[2];
            // The dot product is clamped into acos's domain to absorb rounding just beyond ±1.
            double ang = Math.acos(Math.max(-1, Math.min(1, dot)));
            double frente = o[3] * 1.4;
            // The wave front moves out from the hit direction at 1.4 rad/s, lights a band of ±1/9
            // rad, and fades out by 0.9 s. For example, at age 0.5 s the front is at 0.7 rad; a
            // vertex at 0.75 rad gets (1 - 0.45) * (1 - 0.556) ≈ 0.24.
            brilho += Math.max(0, 1 - Math.abs(ang - frente) * 9) * Math.max(0, 1 - o[3] / 0.9);
        }
        // Overlapping waves add up, capped at 1.
        brilho = Math.min(1, brilho);
        // The pulse phase comes from the hex centre, so neighbouring hexes flicker out of step.
        // The sum can exceed 1, so alpha is capped when the vertex is emitted.
        double a = 0.10 + 0.50 * fr + 0.05 * Math.sin(t * 2f + centroHex[0] * 9 + centroHex[1] * 7)
                + brilho * 0.9;
        // w blends each colour channel toward 1, reaching pure white at full brightness.
        float w = (float) brilho;                    // onda fulgura até o branco
        b.m_252986_(m, (float) px, (float) py, (float) pz)
                .m_85950_(c[0] + (1 - c[0]) * w, c[1] + (1 - c[1]) * w, c[2] + (1 - c[2]) * w,
                        (float) Math.min(1, a)).m_5752_();
    }

    /** Fendas no chão: núcleo+chamas aditivos, brasas subindo e fissuras escuras. */
    private static void fendas(Matrix4f m, InvasaoHudS2C s, float t, Vec3 cam) {
        // Each rift entry is read as {x, y, z}. An empty list skips all three batches.
        if (s.fendas.isEmpty()) return;
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder b = tess.m_85915_();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE); // additive

        // Núcleo (branco-quente) + chamas (laranja) + anel que some pra fora.
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        for (double[] f : s.fendas) {
            // The phase is offset by x so rifts pulse out of sync; pulso ranges from 0.2 to 1.0.
            float pulso = 0.6f + 0.4f * (float) Math.sin(t * 3f + f[0] * 0.1);
            float y = (float) f[1] + 0.03f;
            int SEG = 20;
            for (int k = 0; k < SEG; k++) {
                double a0 = 2 * Math.PI * k / SEG, a1 = 2 * Math.PI * (k + 1) / SEG;
                // Each of the 20 sectors gets a fan triangle fading from white-hot at the centre
                // to orange at radius 1.6. An anel trapezoid then fades from that orange to alpha
                // 0 at radius 4.2.
                tri(b, m, f[0], y, f[2], 0, a0, a1, 1.6, 1f, 0.9f, 0.6f, 0.9f * pulso,    1f, 0.25f, 0.1f, 0.85f * pulso);
                anel(b, m, f[0], y, f[2], a0, a1, 1.6, 4.2,    1f, 0.25f, 0.1f, 0.85f * pulso, 0.4f, 0f, 0f, 0f); // núcleo→chama, chama→transparente
            }
        }
        tess.m_85914_();

        // Brasas subindo: dois quads cruzados por brasa, sumindo com a altura.
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (double[] f : s.fendas) {
            for (int j = 0; j < 7; j++) {
                // The double modulo keeps fase in [0, 1) even when the sum is negative. Seven
                // embers are offset by j/7 each, and a full cycle takes 1/0.6 ≈ 1.67 s.
                double fase = ((t * 0.6 + j / 7.0 + f[0] * 0.013) % 1.0 + 1.0) % 1.0;     // 0→1 ciclando
                double ang = j * 2.4 + f[2] * 0.1;
                // Over one cycle, an ember's distance from the rift centre grows from 0.54 to 1.26
                // blocks while it rises 6 blocks.
                double x = f[0] + Math.cos(ang) * 1.8 * (0.3 + fase * 0.4), z = f[2] + Math.sin(ang) * 1.8 * (0.3 + fase * 0.4), y = f[1] + fase * 6.0;
                // Alpha and the green channel both fall with height, so embers turn redder as they
                // fade.
                float a = (float) (1.0 - fase);
                float tam = 0.09f;
                float g = (float) (0.5 + 0.4 * (1f - fase));
                // Two crossed quads, one along x and one along z, each 0.18 wide and 0.18 tall, so
                // an ember shows from most viewing angles.
                b.m_252986_(m, (float) (x - tam), (float) y, (float) z).m_85950_(1f, g, 0.2f, a).m_5752_();
                b.m_252986_(m, (float) (x + tam), (float) y, (float) z).m_85950_(1f, g, 0.2f, a).m_5752_();
                b.m_252986_(m, (float) (x + tam), (float) (y + tam * 2), (float) z).m_85950_(1f, g, 0.2f, a).m_5752_();
                b.m_252986_(m, (float) (x - tam), (float) (y + tam * 2), (float) z).m_85950_(1f, g, 0.2f, a).m_5752_();
                b.m_252986_(m, (float) x, (float) y, (float) (z - tam)).m_85950_(1f, g, 0.2f, a).m_5752_();
                b.m_252986_(m, (float) x, (float) y, (float) (z + tam)).m_85950_(1f, g, 0.2f, a).m_5752_();
                b.m_252986_(m, (float) x, (float) (y + tam * 2), (float) (z + tam)).m_85950_(1f, g, 0.2f, a).m_5752_();
                b.m_252986_(m, (float) x, (float) (y + tam * 2), (float) (z - tam)).m_85950_(1f, g, 0.2f, a).m_5752_();
            }
        }
        tess.m_85914_();

        // Fissuras escuras irradiando do centro.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        // Dark cracks use normal alpha blending, so they darken what lies behind instead of adding
        // light.
        RenderSystem.lineWidth(3.0f);
        b.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        for (double[] f : s.fendas) {
            float y = (float) f[1] + 0.05f;
            // Seven cracks are spaced 2π/7 apart, rotated by 0.3 rad.
            for (int k = 0; k < 7; k++) {
                double a = k / 7.0 * Math.PI * 2.0 + 0.3;
                // fissura com cotovelo (polilinha de 3 pontos, não reta)
                double[][] p = {{Math.cos(a) * 0.4, Math.sin(a) * 0.4},
                        {Math.cos(a + 0.2) * 2.2, Math.sin(a + 0.2) * 2.2},
                        {Math.cos(a - 0.1) * 3.6, Math.sin(a - 0.1) * 3.6}};
                // Two segments per crack, joining points at radius 0.4, then 2.2, then 3.6.
                for (int q = 0; q < 2; q++) {
                    b.m_252986_(m, (float) (f[0] + p[q][0]), y, (float) (f[2] + p[q][1])).m_85950_(0.12f, 0f, 0f, 0.9f).m_5752_();
                    b.m_252986_(m, (float) (f[0] + p[q+1][0]), y, (float) (f[2] + p[q+1][1])).m_85950_(0.12f, 0f, 0f, 0.9f).m_5752_();
                }
            }
        }
        tess.m_85914_();
    }

    /**
     * Emits one triangle from the centre, in the inner colour, to two rim points at radius r1, in
     * the outer colour, so the colour fades across the sector.
     */
    private static void tri(BufferBuilder b, Matrix4f m, double cx, float y, double cz, double r0,
                            double a0, double a1, double r1, float ri, float gi, float bi, float ai,
                            float ro, float go, float bo, float ao) {
        b.m_252986_(m, (float) cx, y, (float) cz).m_85950_(ri, gi, bi, ai).m_5752_();
        b.m_252986_(m, (float) (cx + Math.cos(a0) * r1), y, (float) (cz + Math.sin(a0) * r1)).m_85950_(ro, go, bo, ao).m_5752_();
        b.m_252986_(m, (float) (cx + Math.cos(a1) * r1), y, (float) (cz + Math.sin(a1) * r1)).m_85950_(ro, go, bo, ao).m_5752_();
    }

    /**
     * Emits two triangles covering the band between radii r0 and r1 over the angle a0..a1.
     * Inner-radius vertices take the inner colour and outer-radius vertices the outer colour.
     */
    private static void anel(BufferBuilder b, Matrix4f m, double cx, float y, double cz, double a0, double a1,
                             double r0, double r1, float ri, float gi, float bi, float ai, float ro, float go, float bo, float ao) {
        float x00 = (float) (cx + Math.cos(a0) * r0), z00 = (float) (cz + Math.sin(a0) * r0);
        float x01 = (float) (cx + Math.cos(a1) * r0), z01 = (float) (cz + Math.sin(a1) * r0);
        float x10 = (float) (cx + Math.cos(a0) * r1), z10 = (float) (cz + Math.sin(a0) * r1);
        float x11 = (float) (cx + Math.cos(a1) * r1), z11 = (float) (cz + Math.sin(a1) * r1);
        b.m_252986_(m, x00, y, z00).m_85950_(ri, gi, bi, ai).m_5752_();
        b.m_252986_(m, x10, y, z10).m_85950_(ro, go, bo, ao).m_5752_();
        b.m_252986_(m, x11, y, z11).m_85950_(ro, go, bo, ao).m_5752_();
        b.m_252986_(m, x00, y, z00).m_85950_(ri, gi, bi, ai).m_5752_();
        b.m_252986_(m, x11, y, z11).m_85950_(ro, go, bo, ao).m_5752_();
        b.m_252986_(m, x01, y, z01).m_85950_(ri, gi, bi, ai).m_5752_();
    }

    /** Linhas de luz de cada golpe (origem→alvo), só com 4+ blocos de
     *  comprimento. Desbotam em 0.3s. */
    private static void rastros(Matrix4f m, long agora) {
        // Copies the strike list under its lock, then draws without holding the lock.
        List<ClientInvasao.Golpe> gs;
        synchronized (ClientInvasao.GOLPES) { gs = new ArrayList<>(ClientInvasao.GOLPES); }
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder b = tess.m_85915_();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE); // additive
        RenderSystem.lineWidth(4.0f);
        b.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        for (ClientInvasao.Golpe g : gs) {
            double idade = (agora - g.t()) / 1000.0;
            double dx = g.bx() - g.ax(), dy = g.by() - g.ay(), dz = g.bz() - g.az();
            // Skips strikes older than 0.3 s and those whose squared length is under 16, i.e.
            // shorter than 4 blocks.
            if (idade > 0.3 || dx * dx + dy * dy + dz * dz < 16) continue;
            // Alpha falls from 1 to 0 over 0.3 s. The origin end is redder and at 40% of that
            // alpha, so the line brightens toward the target.
            float a = (float) (1.0 - idade / 0.3);
            b.m_252986_(m, (float) g.ax(), (float) g.ay(), (float) g.az()).m_85950_(1f, 0.55f, 0.2f, a * 0.4f).m_5752_();
            b.m_252986_(m, (float) g.bx(), (float) g.by(), (float) g.bz()).m_85950_(1f, 0.9f, 0.6f, a).m_5752_();
        }
        tess.m_85914_();
    }

    /** Cacos da esfera caindo com gravidade e sumindo em 2.5s (estourar). */
    private static void cacos(Matrix4f m, float dt) {
        // estouroEm is read once, so the checks and the fade below all use the same burst time.
        long desde = ClientInvasao.estouroEm;
        synchronized (CACOS) {
            if (CACOS.isEmpty()) return;
            // Shards are cleared once the burst is reset to a negative value or is more than 2500
            // ms old. estourar's shards therefore survive only while estouroEm holds a recent
            // burst time.
            if (desde < 0 || System.currentTimeMillis() - desde > 2500) {
                CACOS.clear();
                return;
            }
            // Linear fade: for example, 1250 ms after the burst, a = 0.5.
            float a = 1f - (System.currentTimeMillis() - desde) / 2500f;
            Tesselator tess = Tesselator.m_85913_();
            BufferBuilder b = tess.m_85915_();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
            for (Caco c : CACOS) {
                // Gravity of 18 blocks/s² changes the velocity first, then the position advances
                // by the new velocity. Both arrays are modified in place inside the record.
                c.v()[1] -= 18 * dt;
                for (int i = 0; i < 3; i++) c.p()[i] += c.v()[i] * dt;
                double[] e = c.eixo();
                float s = c.tam();
                double px = c.p()[0], py = c.p()[1], pz = c.p()[2];
                // The two ends of the triangle lie along ±axis times size. The third vertex swaps
                // and negates axis components, sits 0.4*size higher, and is white at full alpha.
                b.m_252986_(m, (float) (px + e[0] * s), (float) (py + e[1] * s), (float) (pz + e[2] * s))
                        .m_85950_(c.r(), c.g(), c.b(), 0.7f * a).m_5752_();
                b.m_252986_(m, (float) (px - e[2] * s), (float) (py + s * 0.4), (float) (pz + e[0] * s))
                        .m_85950_(1f, 1f, 1f, a).m_5752_();
                b.m_252986_(m, (float) (px - e[0] * s), (float) (py - e[1] * s), (float) (pz - e[2] * s))
                        .m_85950_(c.r(), c.g(), c.b(), 0.7f * a).m_5752_();
            }
            // Draws while still holding the lock, so estourar cannot replace the list mid-batch.
            tess.m_85914_();
        }
    }
}
