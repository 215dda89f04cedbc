/*
 * Keeps a short list of world-space hit effects and redraws them every frame from a render-stage
 * event. The effects are bursts, dark marks on walls and ground with flying stones, dust rings,
 * rising streaks, glints and light spheres. Public factory methods build an Efeito stamped with
 * the creation time from ReacoesClient.agora() and append it to the shared EFEITOS list, which
 * holds at most 32. desenhar drops expired entries and then fills two triangle batches. The first
 * uses alpha blending for dark and translucent layers, the second additive blending for bright
 * ones, and finally restores the render state it changed. Every shape reaches the buffer through
 * vert.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Efeitos visuais dos golpes, desenhados no mundo com vertex buffer:
 * estouros, marcas no solo e na parede com pedras, poeira, risquinhos,
 * brilhos e esferas de luz.
 */
public final class ReacoesEfeitos {
    private ReacoesEfeitos() {}

    /**
     * The type picks the lifetime in vida() and which drawing helpers run in each of the two
     * passes.
     */
    private enum Tipo { ESTOURO, PAREDE, CRATERA, POEIRA, SUMICO, BRILHO, ESFERA }

    /**
     * Per-effect data fixed at creation; the random crack and stone layout is generated once here,
     * so every frame draws the same shape.
     */
    private static final class Efeito {
        final Tipo tipo;
        final Vec3 c;
        final float nx, nz;
        final float t0;
        final boolean grande;
        final float r, g, b;
        final float escala;
        final float[] ang;       // raios da cratera / fissuras da marca
        /**
         * Length of each crack, one per entry of ang.
         */
        final float[] comp;
        /**
         * One row per stone: {vx, vy, vz, size, initial spin}; left empty for types without
         * stones.
         */
        final float[][] pedras;
        Efeito(Tipo tipo, Vec3 c, float nx, float nz, boolean grande, int cor, float escala) {
            this.tipo = tipo; this.c = c; this.nx = nx; this.nz = nz;
            this.grande = grande; this.escala = escala;
            this.t0 = ReacoesClient.agora();
            // Unpacks 0xRRGGBB into 0..1 channels and ignores any top byte; 0xFFF2CC gives r=1,
            // g≈0.949, b=0.8.
            this.r = (cor >> 16 & 0xFF) / 255f; this.g = (cor >> 8 & 0xFF) / 255f; this.b = (cor & 0xFF) / 255f;
            // The seed mixes position with creation time in milliseconds, so two effects at
            // different points or moments get different layouts.
            java.util.Random rnd = new java.util.Random(
                    Double.doubleToLongBits(c.f_82479_ * 31 + c.f_82481_ * 17 + c.f_82480_)
                    ^ (long)(t0 * 1000));
            // Craters get 14 cracks and every other type 12, although only marca reads them.
            int n = tipo == Tipo.CRATERA ? 14 : 12;
            ang = new float[n]; comp = new float[n];
            for (int i = 0; i < n; i++) {
                // Angle i sits in the i-th of n equal slots, pushed forward by up to 0.35 slot;
                // n=12, i=3, rnd=0.5 gives 2π·3.175/12 ≈ 1.662 rad, and the slots keep their
                // order.
                ang[i] = (float)(Math.PI * 2 * (i + 0.35 * rnd.nextFloat()) / n);
                // Crater cracks span 1.6–3.0 and wall cracks 0.9–1.9, before marca scales them by
                // the opening factor.
                comp[i] = tipo == Tipo.CRATERA ? 1.6f + 1.4f * rnd.nextFloat()
                                               : 0.9f + 1.0f * rnd.nextFloat();
            }
            // Craters throw 16 stones, walls 12, and all other types none, which lets desenhar
            // skip pedras by checking the length.
            int np = tipo == Tipo.CRATERA ? 16 : (tipo == Tipo.PAREDE ? 12 : 0);
            pedras = new float[np][];
            for (int i = 0; i < np; i++) {
                float vx, vz, vy;
                if (tipo == Tipo.PAREDE) {
                    // pedras saltam no sentido da normal, espalhadas para os lados
                    float lado = (rnd.nextFloat() - 0.5f) * 3.0f;
                    // The outward speed along the normal is drawn separately for x and z (1.5–3.5
                    // each), and the sideways push along the tangent (-nz, nx) lies in [-1.5,
                    // 1.5].
                    vx = nx * (1.5f + 2.0f * rnd.nextFloat()) - nz * lado;
                    vz = nz * (1.5f + 2.0f * rnd.nextFloat()) + nx * lado;
                    vy = 1.5f + 2.5f * rnd.nextFloat();
                } else {
                    // Crater stones take a random horizontal heading at speed 1.2–3.6 and jump
                    // upward at 3–6.5, higher than wall stones.
                    double a = rnd.nextFloat() * Math.PI * 2;
                    float h = 1.2f + 2.4f * rnd.nextFloat();
                    vx = (float)Math.cos(a) * h; vz = (float)Math.sin(a) * h;
                    vy = 3.0f + 3.5f * rnd.nextFloat();
                }
                // Stone size is 0.08–0.20 and its starting spin is 0–6 rad.
                pedras[i] = new float[]{vx, vy, vz, 0.08f + 0.12f * rnd.nextFloat(),
                                        rnd.nextFloat() * 6};
            }
        }
        /**
         * Lifetime in seconds. Streaks last 0.7·escala (0.7 or 0.49), glint 0.26, sphere 0.45,
         * burst 0.18 large or 0.12 small, dust 0.9·escala, and wall and crater marks 8; dust from
         * parede (escala 0.8) lives 0.72 s.
         */
        float vida() {
            if (tipo == Tipo.SUMICO) return SUMICO_VIDA * escala;
            if (tipo == Tipo.BRILHO) return BRILHO_VIDA;
            if (tipo == Tipo.ESFERA) return ESFERA_VIDA;
            return tipo == Tipo.ESTOURO ? (grande ? 0.18f : 0.12f)
                 : tipo == Tipo.POEIRA ? 0.9f * escala : 8f;
        }
    }

    /**
     * Kept in insertion order, oldest first; add relies on this order to evict, and desenhar is
     * the only place that prunes by age.
     */
    private static final List<Efeito> EFEITOS = new ArrayList<>();
    /**
     * Upper bound on live effects.
     */
    private static final int MAX = 32;
    private static final float MARCA = 8f;    // segundos a marca fica no solo
    private static final float SOME = 2f;

    private static final float BRILHO_VIDA = 0.26f;   // segundos do brilho
    private static final float ESFERA_VIDA = 0.45f;   // segundos da esfera
    private static final float SUMICO_VIDA = 0.7f;    // segundos dos risquinhos (bem leve)
    private static final int SUMICO_LINHAS = 18;      // quantidade de risquinhos
    /**
     * Bursts carry a fixed warm colour, but estouroDesenho uses its own literal colours; grande
     * sets both the size and the lifetime.
     */
    public static void estouro(Vec3 p, boolean grande) {
        add(new Efeito(Tipo.ESTOURO, p, 0, 0, grande, 0xFFF2CC, 1f));
    }

    /** Marca escura na superfície da parede, com pedras saltando e poeira. */
    public static void parede(Vec3 p, float nx, float nz, int cor) {
        // The mark is moved onto the actual block face found by superficie instead of staying at
        // the raw hit point.
        Vec3 sup = superficie(p, nx, nz);
        add(new Efeito(Tipo.PAREDE, sup, nx, nz, true, cor, 1f));
        // pó um pouco para fora da parede e abaixo do impacto
        poeira(sup.m_82520_(nx * 0.3, -0.4, nz * 0.3), cor, 0.8f);
    }

    /** A marca do golpe de chão: rachaduras e pedras presas ao solo (XZ),
     *  com um anel de poeira em volta. */
    public static void cratera(Vec3 p, int cor) { cratera(p, cor, 1f); }
    /**
     * escala below 0.3 is raised to 0.3 for both mark and dust; escala 0.1 gives a mark radius of
     * 1.7·0.3 = 0.51 and dust escala 0.39, which lives 0.351 s.
     */
    public static void cratera(Vec3 p, int cor, float escala) {
        // levemente acima do chão; impacto menor → escala menor (mínimo 0.3)
        add(new Efeito(Tipo.CRATERA, p.m_82520_(0, 0.02, 0), 0, 0, true, cor,
                       Math.max(0.3f, escala)));
        // The dust uses the unlifted point p, not the point raised by 0.02.
        poeira(p, cor, 1.3f * Math.max(0.3f, escala));
    }

    /** Poeira que se espalha a partir de um ponto. */
    public static void poeira(Vec3 p, int cor, float escala) {
        // escala scales the ring radius, the puff size and the lifetime; grande has no effect for
        // dust.
        add(new Efeito(Tipo.POEIRA, p, 0, 0, false, cor, escala));
    }

    /** Risquinhos que sobem pelo corpo a partir dos pés — o "sumiço".
     *  saida=true usa escala cheia; false, escala 0.7. */
    public static void sumico(Vec3 pes, boolean saida) {
        // The 0.7 scale on entry shortens the lifetime to 0.49 s and shrinks streak height, radius
        // and width.
        add(new Efeito(Tipo.SUMICO, pes, 0, 0, saida, 0x9EDCFF, saida ? 1f : 0.7f));
    }

    /** Brilho: estrela de feixes brancos que gira e some. */
    public static void brilho(Vec3 p) {
        add(new Efeito(Tipo.BRILHO, p, 0, 0, true, 0xFFFFFF, 1f));
    }

    /** Esfera: clarão branco que infla e desbota rápido. */
    public static void esfera(Vec3 p) {
        add(new Efeito(Tipo.ESFERA, p, 0, 0, true, 0xFFFFFF, 1f));
    }

    /**
     * Drops every pending effect at once.
     */
    public static void limpar() { EFEITOS.clear(); }

    private static void add(Efeito e) {
        // A full list evicts from the front, so adding a 33rd effect removes the oldest one.
        EFEITOS.add(e);
        while (EFEITOS.size() > MAX) EFEITOS.remove(0);
    }

    /** Recua contra a normal até achar um bloco com colisão e devolve o
     *  ponto logo à frente dele. */
    private static Vec3 superficie(Vec3 p, float nx, float nz) {
        // With no loaded level the point is returned unchanged.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return p;
        // Samples 25 points 0.05 apart against the normal, from p itself out to 1.2 blocks behind;
        // a point already inside a solid block returns right away, pushed 0.03 outward.
        for (int i = 0; i <= 24; i++) {
            Vec3 q = p.m_82520_(-nx * i * 0.05, 0, -nz * i * 0.05);
            BlockPos bp = BlockPos.m_274446_(q);
            if (!mc.f_91073_.m_8055_(bp).m_60812_(mc.f_91073_, bp).m_83281_())
                return q.m_82520_(nx * 0.03, 0, nz * 0.03);
        }
        // Fallback when nothing collides within range: 0.3 behind the hit point.
        return p.m_82520_(-nx * 0.3, 0, -nz * 0.3);
    }

    @SubscribeEvent
    public static void desenhar(RenderLevelStageEvent e) {
        // The event fires once per render stage; without this filter the effects would be drawn
        // several times per frame.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Returns before touching any render state when there is nothing to draw.
        if (EFEITOS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float t = ReacoesClient.agora();
        // Expired effects leave the list only here, so they linger until the next rendered frame.
        // The list can be empty after pruning, hence the second check.
        EFEITOS.removeIf(ef -> (t - ef.t0) > ef.vida());
        if (EFEITOS.isEmpty()) return;

        Camera camera = e.getCamera();
        // The camera position and its left and up vectors are what every billboard shape is built
        // from.
        Vec3 cam = camera.m_90583_();
        org.joml.Vector3f esq = camera.m_252775_();
        org.joml.Vector3f cima = camera.m_253028_();

        // The shader and vertex format must match what vert writes: one position and one colour
        // per vertex.
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // Depth writes are off so overlapping translucent shapes do not hide each other. Culling
        // is off because the triangles are emitted with mixed winding and must show from both
        // sides.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        PoseStack pose = e.getPoseStack();
        // This push is balanced by the pop in finally, even if drawing throws.
        pose.m_85836_();
        try {
            // Shifting by minus the camera lets every helper pass plain world coordinates; m
            // carries this offset into vert.
            pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
            org.joml.Matrix4f m = pose.m_85850_().m_252922_();
            Tesselator tess = Tesselator.m_85913_();
            BufferBuilder buf = tess.m_85915_();

            // Fase 1 — ALFA: marcas no solo + camada translúcida dos efeitos.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                                   GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            // Triangle batch: every helper emits vertices in groups of three.
            buf.m_166779_(com.mojang.blaze3d.vertex.VertexFormat.Mode.TRIANGLES,
                          DefaultVertexFormat.f_85815_);
            for (Efeito ef : EFEITOS) {
                float dt = t - ef.t0;
                switch (ef.tipo) {
                    // The wall mark lies in the plane of the horizontal tangent (-nz, 0, nx) and
                    // world up, with radius 1 and crack width 0.06.
                    case PAREDE -> marca(buf, m, ef, dt,
                            new float[]{-ef.nz, 0, ef.nx}, new float[]{0, 1, 0}, 1.0f, 0.06f);
                    // Ground marks lie flat in XZ, with a radius of 1.7·escala.
                    case CRATERA -> marca(buf, m, ef, dt,
                            new float[]{1, 0, 0}, new float[]{0, 0, 1}, 1.7f * ef.escala, 0.07f);
                    case POEIRA -> poeiraAnel(buf, m, ef, dt, esq, cima);
                    case SUMICO -> risquinhos(buf, m, ef, dt, cam, true);    // risquinhos escuros
                    default -> {}
                }
                // Stones are drawn only during their first 1.4 s, the span over which pedras fades
                // them out.
                if (ef.pedras.length > 0 && dt < 1.4f) pedras(buf, m, ef, dt);
            }
            // The batch is drawn here, before the blend function changes, so these triangles use
            // alpha blending.
            tess.m_85914_();

            // Fase 2 — ADITIVO: estouros, risquinhos claros, brilhos e esferas.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                                   GlStateManager.DestFactor.ONE);
            // The second batch uses additive blending (source alpha, one), so these colours
            // brighten what lies behind them.
            buf.m_166779_(com.mojang.blaze3d.vertex.VertexFormat.Mode.TRIANGLES,
                          DefaultVertexFormat.f_85815_);
            // Streak effects show up in both passes; each call draws only its own half.
            for (Efeito ef : EFEITOS) {
                if (ef.tipo == Tipo.ESTOURO) estouroDesenho(buf, m, ef, t - ef.t0, esq, cima);
                else if (ef.tipo == Tipo.SUMICO) risquinhos(buf, m, ef, t - ef.t0, cam, false); // risquinhos claros
                else if (ef.tipo == Tipo.BRILHO) brilhoDesenho(buf, m, ef, t - ef.t0, esq, cima);
                else if (ef.tipo == Tipo.ESFERA) esferaDesenho(buf, m, ef, t - ef.t0, esq, cima);
            }
            tess.m_85914_();
        } catch (Throwable ignored) {
        } finally {
            // Undoes each change made above: pose, culling, depth writes and blending.
            pose.m_85849_();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    /** Marca escura no plano (u, v) com rachaduras irradiando do centro;
     *  desbota entre 6 e 8 segundos. */
    private static void marca(BufferBuilder buf, org.joml.Matrix4f m, Efeito ef, float dt,
                              float[] u, float[] v, float raio, float larg) {
        // abre eases from 0 to 1 over the first 0.08 s. al stays at 1 until 6 s, then falls
        // linearly to 0 at 8 s; at dt=7, al=0.5.
        float abre = suave(dt / 0.08f);
        float al = dt > 6f ? Math.max(0, (8f - dt) / 2f) : 1f;
        // A darkened tint of the effect colour for the outer disc.
        float rr = ef.r * 0.22f, gg = ef.g * 0.18f, bb = ef.b * 0.16f;
        disco(buf, m, ef.c, u, v, raio * abre, rr, gg, bb, 0.55f * al);
        // The inner disc, at half the radius, is nearly black and stronger in alpha.
        disco(buf, m, ef.c, u, v, raio * 0.5f * abre, 0.03f, 0.025f, 0.02f, 0.7f * al); // reentrância funda
        // rachaduras irradiando do centro
        for (int i = 0; i < ef.ang.length; i++) {
            // Each crack runs from 0.35·raio to a bend at 0.55·comp, then turns 0.35 rad for
            // another 0.45·comp, and the second segment is thinner.
            float ca = (float)Math.cos(ef.ang[i]), sa = (float)Math.sin(ef.ang[i]);
            float comp = ef.comp[i] * abre;
            // Unit direction inside the (u, v) plane, as long as u and v are perpendicular unit
            // vectors, which both callers pass.
            float[] d = {u[0] * ca + v[0] * sa, u[1] * ca + v[1] * sa, u[2] * ca + v[2] * sa};
            float ca2 = (float)Math.cos(ef.ang[i] + 0.35f), sa2 = (float)Math.sin(ef.ang[i] + 0.35f);
            float[] d2 = {u[0] * ca2 + v[0] * sa2, u[1] * ca2 + v[1] * sa2, u[2] * ca2 + v[2] * sa2};
            Vec3 a = ef.c.m_82520_(d[0] * raio * 0.35f, d[1] * raio * 0.35f, d[2] * raio * 0.35f);
            Vec3 meio = ef.c.m_82520_(d[0] * comp * 0.55f, d[1] * comp * 0.55f, d[2] * comp * 0.55f);
            Vec3 fim = meio.m_82520_(d2[0] * comp * 0.45f, d2[1] * comp * 0.45f, d2[2] * comp * 0.45f);
            fita(buf, m, a, meio, u, v, larg, 0.03f, 0.02f, 0.015f, 0.85f * al);
            fita(buf, m, meio, fim, u, v, larg * 0.6f, 0.03f, 0.02f, 0.015f, 0.75f * al);
        }
    }

    private static void disco(BufferBuilder buf, org.joml.Matrix4f m, Vec3 c,
                              float[] u, float[] v, float raio, float r, float g, float b, float a) {
        // Near-zero radius or alpha emits nothing.
        if (raio <= 0.01f || a <= 0.01f) return;
        // 24 wedge triangles: the centre has full alpha and the rim 0.4 of it, so the disc softens
        // outward.
        int n = 24;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            vert(buf, m, c.f_82479_, c.f_82480_, c.f_82481_, r, g, b, a);
            vert(buf, m, c.f_82479_ + (u[0] * Math.cos(a0) + v[0] * Math.sin(a0)) * raio,
                         c.f_82480_ + (u[1] * Math.cos(a0) + v[1] * Math.sin(a0)) * raio,
                         c.f_82481_ + (u[2] * Math.cos(a0) + v[2] * Math.sin(a0)) * raio, r, g, b, a * 0.4f);
            vert(buf, m, c.f_82479_ + (u[0] * Math.cos(a1) + v[0] * Math.sin(a1)) * raio,
                         c.f_82480_ + (u[1] * Math.cos(a1) + v[1] * Math.sin(a1)) * raio,
                         c.f_82481_ + (u[2] * Math.cos(a1) + v[2] * Math.sin(a1)) * raio, r, g, b, a * 0.4f);
        }
    }

    private static void fita(BufferBuilder buf, org.joml.Matrix4f m, Vec3 a, Vec3 b,
                             float[] u, float[] v, float larg, float r, float g, float bl, float al) {
        // Zero-length segments are skipped so the side vector is never normalized from zero.
        Vec3 d = b.m_82546_(a);
        double len = d.m_82553_();
        if (len < 1e-4) return;
        // Plane normal u×v; for the crater's u=(1,0,0), v=(0,0,1) it is (0,-1,0).
        Vec3 n = new Vec3(u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2],
                          u[0] * v[1] - u[1] * v[0]);
        // The side offset is perpendicular to both the segment and the plane normal, so the ribbon
        // lies flat in the plane with half-width larg.
        Vec3 s = d.m_82537_(n).m_82541_().m_82490_(larg);
        // At the far end the ribbon narrows to 30% width and its alpha drops to 0.4, giving a
        // tapered crack; the quad is split into triangles p0-p1-p3 and p0-p3-p2.
        Vec3 p0 = a.m_82549_(s), p1 = a.m_82546_(s), p2 = b.m_82549_(s.m_82490_(0.3)), p3 = b.m_82546_(s.m_82490_(0.3));
        vert(buf, m, p0.f_82479_, p0.f_82480_, p0.f_82481_, r, g, bl, al);
        vert(buf, m, p1.f_82479_, p1.f_82480_, p1.f_82481_, r, g, bl, al);
        vert(buf, m, p3.f_82479_, p3.f_82480_, p3.f_82481_, r, g, bl, al * 0.4f);
        vert(buf, m, p0.f_82479_, p0.f_82480_, p0.f_82481_, r, g, bl, al);
        vert(buf, m, p3.f_82479_, p3.f_82480_, p3.f_82481_, r, g, bl, al * 0.4f);
        vert(buf, m, p2.f_82479_, p2.f_82480_, p2.f_82481_, r, g, bl, al * 0.4f);
    }

    /** Pedras: cubinhos que voam em parábola, giram e somem. */
    private static void pedras(BufferBuilder buf, org.joml.Matrix4f m, Efeito ef, float dt) {
        // Full alpha until 1.0 s, then linear to 0 at 1.4 s; at dt=1.2, al=0.5.
        float al = dt > 1.0f ? Math.max(0, (1.4f - dt) / 0.4f) : 1f;
        for (float[] p : ef.pedras) {
            double x = ef.c.f_82479_ + p[0] * dt;
            // Ballistic height with gravity 9.8 (half of it is 4.9); a crater stone with vy=3
            // comes back to its start height after about 0.61 s.
            double y = ef.c.f_82480_ + p[1] * dt - 4.9 * dt * dt;
            double z = ef.c.f_82481_ + p[2] * dt;
            // Crater stones vanish once they fall back to the ground, while wall stones may drop
            // 2.5 blocks below the impact.
            if (y < ef.c.f_82480_ - (ef.tipo == Tipo.PAREDE ? 2.5 : 0.05)) continue;
            // The spin grows 7 rad per second from each stone's random start.
            cubo(buf, m, x, y, z, p[3], p[4] + dt * 7f, ef.r * 0.75f, ef.g * 0.7f, ef.b * 0.65f, al);
        }
    }

    /** Cubo pequeno rodando — cada face com o próprio sombreado para virar massa. */
    private static void cubo(BufferBuilder buf, org.joml.Matrix4f m, double cx, double cy, double cz,
                             float tam, float giro, float r, float g, float b, float a) {
        // Corner k is numbered ix·4+iy·2+iz, reading -1 as 0 and 1 as 1. The corners turn about
        // the vertical by giro, then tilt using the same angle with half-strength sine terms.
        float h = tam / 2f;
        double c = Math.cos(giro), s = Math.sin(giro);
        double[][] v = new double[8][];
        int k = 0;
        for (int ix = -1; ix <= 1; ix += 2)
            for (int iy = -1; iy <= 1; iy += 2)
                for (int iz = -1; iz <= 1; iz += 2) {
                    double x = ix * h, y = iy * h, z = iz * h;
                    double x2 = x * c - z * s, z2 = x * s + z * c;
                    double y2 = y * c - x2 * s * 0.5, x3 = x2 * c + y * s * 0.5; // leve rolagem
                    v[k++] = new double[]{cx + x3, cy + y2, cz + z2};
                }
        // faces: índices dos vértices (lógica x*4 + y*2 + z)
        int[][] faces = {{0,1,3,2},{4,6,7,5},{0,4,5,1},{2,3,7,6},{0,2,6,4},{1,5,7,3}};
        // One fixed shade per face, in the order of faces, so the tumbling cube shows edges
        // without any lighting.
        float[] luz = {0.75f, 0.75f, 0.6f, 1f, 0.85f, 0.85f};
        // Each face is split into triangles (0,1,2) and (0,2,3) of its listed corners.
        for (int f = 0; f < 6; f++) {
            int[] q = faces[f];
            float l = luz[f];
            vert(buf, m, v[q[0]][0], v[q[0]][1], v[q[0]][2], r * l, g * l, b * l, a);
            vert(buf, m, v[q[1]][0], v[q[1]][1], v[q[1]][2], r * l, g * l, b * l, a);
            vert(buf, m, v[q[2]][0], v[q[2]][1], v[q[2]][2], r * l, g * l, b * l, a);
            vert(buf, m, v[q[0]][0], v[q[0]][1], v[q[0]][2], r * l, g * l, b * l, a);
            vert(buf, m, v[q[2]][0], v[q[2]][1], v[q[2]][2], r * l, g * l, b * l, a);
            vert(buf, m, v[q[3]][0], v[q[3]][1], v[q[3]][2], r * l, g * l, b * l, a);
        }
    }

    /** Poeira de impacto: anel de nuvens que se abre em volta do ponto,
     *  sobe um pouco e desbota. */
    private static void poeiraAnel(BufferBuilder buf, org.joml.Matrix4f m, Efeito ef, float dt,
                                   org.joml.Vector3f esq, org.joml.Vector3f cima) {
        // u runs from 0 to 1 over the dust's lifetime, and alpha falls linearly from 0.5.
        float vida = ef.vida();
        float u = dt / vida;
        float al = 0.5f * (1 - u);
        if (al <= 0.01f) return;
        // The colour is pushed toward a pale tone and capped at 1; black dust (0x000000) becomes
        // (0.35, 0.30, 0.25).
        float rr = Math.min(1f, ef.r * 0.6f + 0.35f);
        float gg = Math.min(1f, ef.g * 0.6f + 0.3f);
        float bb = Math.min(1f, ef.b * 0.6f + 0.25f);
        // Ten puffs on a circle whose radius eases from 0.5 to 2.7 times escala, reaching full
        // size at 90% of life, while they rise from 0.25 to 0.55 and grow from 0.35 to 0.85 times
        // escala.
        int n = 10;
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            double raio = (0.5 + 2.2 * suave(u / 0.9f)) * ef.escala;
            Vec3 c = ef.c.m_82520_(Math.cos(a) * raio, 0.25 + 0.3 * u, Math.sin(a) * raio);
            float tam = (0.35f + 0.5f * u) * ef.escala;
            nuvem(buf, m, c, tam, esq, cima, rr, gg, bb, al);
        }
    }

    /** Disco voltado para a câmera, opaco no centro e transparente na borda. */
    private static void nuvem(BufferBuilder buf, org.joml.Matrix4f m, Vec3 c, float raio,
                              org.joml.Vector3f esq, org.joml.Vector3f cima, float r, float g, float b, float a) {
        // Ten wedges in the camera's left/up plane: the centre has alpha a and the rim 0, so the
        // edge fades out.
        int n = 10;
        for (int i = 0; i < n; i++) {
            double a0 = 2 * Math.PI * i / n, a1 = 2 * Math.PI * (i + 1) / n;
            vert(buf, m, c.f_82479_, c.f_82480_, c.f_82481_, r, g, b, a);
            vert(buf, m, c.f_82479_ + (esq.x() * Math.cos(a0) + cima.x() * Math.sin(a0)) * raio,
                         c.f_82480_ + (esq.y() * Math.cos(a0) + cima.y() * Math.sin(a0)) * raio,
                         c.f_82481_ + (esq.z() * Math.cos(a0) + cima.z() * Math.sin(a0)) * raio, r, g, b, 0f);
            vert(buf, m, c.f_82479_ + (esq.x() * Math.cos(a1) + cima.x() * Math.sin(a1)) * raio,
                         c.f_82480_ + (esq.y() * Math.cos(a1) + cima.y() * Math.sin(a1)) * raio,
                         c.f_82481_ + (esq.z() * Math.cos(a1) + cima.z() * Math.sin(a1)) * raio, r, g, b, 0f);
        }
    }

    /** Estouro da arma: faíscas olhando pra câmera + flash. */
    private static void estouroDesenho(BufferBuilder buf, org.joml.Matrix4f m, Efeito ef, float dt,
                                       org.joml.Vector3f esq, org.joml.Vector3f cima) {
        // Past the lifetime nothing is drawn; the flash disc grows from 1 to 1.8 times its base
        // radius.
        float u = dt / ef.vida();
        if (u >= 1f) return;
        float raio = (ef.grande ? 0.55f : 0.3f) * (1f + 0.8f * u);
        nuvem(buf, m, ef.c, raio, esq, cima, 1f, 0.95f, 0.8f, 0.85f * (1 - u));
        int n = ef.grande ? 12 : 7;
        float comp = (ef.grande ? 0.95f : 0.55f) * (0.7f + 0.6f * u);
        float larg = ef.grande ? 0.07f : 0.04f;
        for (int i = 0; i < n; i++) {
            // Fixed jitter per spark of 0, 1/6 or 1/3 slot from (i·7) mod 3; i=1 gives 7 mod 3 =
            // 1, which is +1/6 slot.
            double a = Math.PI * 2 * (i + 0.5 * ((i * 7) % 3) / 3.0) / n;
            double dx = esq.x() * Math.cos(a) + cima.x() * Math.sin(a);
            double dy = esq.y() * Math.cos(a) + cima.y() * Math.sin(a);
            double dz = esq.z() * Math.cos(a) + cima.z() * Math.sin(a);
            // p is the left/up direction turned 90° from the spark direction d, and gives the
            // spark base its width.
            double px = -esq.x() * Math.sin(a) + cima.x() * Math.cos(a);
            double py = -esq.y() * Math.sin(a) + cima.y() * Math.cos(a);
            double pz = -esq.z() * Math.sin(a) + cima.z() * Math.cos(a);
            // Each spark is one triangle: a base of width 2·larg at 0.4·raio from the centre and a
            // fully transparent tip comp further out.
            double bx = ef.c.f_82479_ + dx * raio * 0.4, by = ef.c.f_82480_ + dy * raio * 0.4, bz = ef.c.f_82481_ + dz * raio * 0.4;
            float al = 0.9f * (1 - u);
            vert(buf, m, bx + px * larg, by + py * larg, bz + pz * larg, 1f, 0.92f, 0.6f, al);
            vert(buf, m, bx - px * larg, by - py * larg, bz - pz * larg, 1f, 0.92f, 0.6f, al);
            vert(buf, m, ef.c.f_82479_ + dx * (raio * 0.4 + comp), ef.c.f_82480_ + dy * (raio * 0.4 + comp),
                 ef.c.f_82481_ + dz * (raio * 0.4 + comp), 1f, 0.9f, 0.55f, 0f);
        }
    }

    /** Brilho: núcleo branco com uma estrela de 8 feixes voltada para a câmera,
     *  que abre rápido, gira devagar e encolhe até sumir. */
    private static void brilhoDesenho(BufferBuilder buf, org.joml.Matrix4f m, Efeito ef, float dt,
                                      org.joml.Vector3f esq, org.joml.Vector3f cima) {
        float u = dt / BRILHO_VIDA;
        if (u >= 1f) return;
        // nasce rápido, segura e começa a sumir a partir de 30% da vida.
        float abre = suave(dt / 0.05f);
        float fecha = 1f - suave((u - 0.3f) / 0.7f);
        float tam = 0.62f * abre * fecha;             // encolhe ao sumir, não infla
        if (tam <= 0.01f) return;
        // rotação lenta ao longo da vida
        float giro = 0.6f * u;
        // The core shrinks with the star but keeps a minimum radius of 0.02 until the final check.
        nuvem(buf, m, ef.c, 0.12f * abre * fecha + 0.02f, esq, cima, 1f, 1f, 1f, 0.95f * fecha);
        // 8 feixes saindo do mesmo centro, alternando longos e curtos
        for (int i = 0; i < 8; i++) {
            // Even indices give long beams at full length and odd ones short beams at 0.45, spaced
            // 45° apart.
            boolean longa = (i & 1) == 0;
            double a = giro + i * (Math.PI / 4);
            double dx = esq.x() * Math.cos(a) + cima.x() * Math.sin(a);
            double dy = esq.y() * Math.cos(a) + cima.y() * Math.sin(a);
            double dz = esq.z() * Math.cos(a) + cima.z() * Math.sin(a);
            double px = -esq.x() * Math.sin(a) + cima.x() * Math.cos(a);
            double py = -esq.y() * Math.sin(a) + cima.y() * Math.cos(a);
            double pz = -esq.z() * Math.sin(a) + cima.z() * Math.cos(a);
            double comp = tam * (longa ? 1.0 : 0.45);
            double larg = tam * (longa ? 0.07 : 0.05);
            float r = 1f, g = longa ? 0.97f : 0.9f, b = longa ? 0.88f : 0.70f;
            float al = 0.95f * fecha;
            vert(buf, m, ef.c.f_82479_ + px * larg, ef.c.f_82480_ + py * larg, ef.c.f_82481_ + pz * larg, r, g, b, al);
            vert(buf, m, ef.c.f_82479_ - px * larg, ef.c.f_82480_ - py * larg, ef.c.f_82481_ - pz * larg, r, g, b, al);
            vert(buf, m, ef.c.f_82479_ + dx * comp, ef.c.f_82480_ + dy * comp, ef.c.f_82481_ + dz * comp, r, g, b, 0f);
        }
    }

    /** Esfera: explode em luz branca que infla e some (aditivo). */
    private static void esferaDesenho(BufferBuilder buf, org.joml.Matrix4f m, Efeito ef, float dt,
                                      org.joml.Vector3f esq, org.joml.Vector3f cima) {
        float u = dt / ESFERA_VIDA;
        if (u >= 1f) return;
        // The radius eases out from 0.4 to 2.6 while alpha falls with the square of the time left;
        // at u=0.5, raio=2.05 and al=0.25.
        float raio = 0.4f + 2.2f * (1f - (1f - u) * (1f - u));    // infla rápido
        float al = (1f - u) * (1f - u);                            // desbota
        nuvem(buf, m, ef.c, raio, esq, cima, 1f, 1f, 1f, 0.55f * al);     // nuvem branca
        nuvem(buf, m, ef.c, raio * 0.45f, esq, cima, 1f, 0.98f, 0.92f, 0.8f * al);
        // anel-onda: só a borda do disco brilha, o meio fica transparente.
        int n = 40;
        // Ring half-width grows from 0.08 to 0.14 over the lifetime.
        float larg = 0.08f + 0.06f * u;                  // espessura do anel
        for (int i = 0; i < n; i++) {
            double a0 = 2 * Math.PI * i / n, a1 = 2 * Math.PI * (i + 1) / n;
            double c0 = Math.cos(a0), s0 = Math.sin(a0), c1 = Math.cos(a1), s1 = Math.sin(a1);
            // quad do anel no plano (esq, cima), raio interno/externo
            double[] p0 = ponto(ef.c, esq, cima, c0, s0, raio - larg);
            double[] p1 = ponto(ef.c, esq, cima, c0, s0, raio + larg);
            double[] p2 = ponto(ef.c, esq, cima, c1, s1, raio + larg);
            double[] p3 = ponto(ef.c, esq, cima, c1, s1, raio - larg);
            vert(buf, m, p0[0], p0[1], p0[2], 1f, 1f, 1f, 0.7f * al);
            vert(buf, m, p1[0], p1[1], p1[2], 0.85f, 0.93f, 1f, 0f);     // borda externa esvanece
            vert(buf, m, p2[0], p2[1], p2[2], 0.85f, 0.93f, 1f, 0f);
            vert(buf, m, p0[0], p0[1], p0[2], 1f, 1f, 1f, 0.7f * al);
            vert(buf, m, p2[0], p2[1], p2[2], 0.85f, 0.93f, 1f, 0f);
            vert(buf, m, p3[0], p3[1], p3[2], 1f, 1f, 1f, 0.7f * al);
        }
    }
    /**
     * A point at angle (co, se) and radius r around c, in the camera's left/up plane.
     */
    private static double[] ponto(Vec3 c, org.joml.Vector3f esq, org.joml.Vector3f cima, double co, double se, double r) {
        return new double[]{c.f_82479_ + (esq.x() * co + cima.x() * se) * r,
                            c.f_82480_ + (esq.y() * co + cima.y() * se) * r,
                            c.f_82481_ + (esq.z() * co + cima.z() * se) * r};
    }

    /** Risquinhos verticais que sobem pelo corpo — o "sumiço". `escuros`
     *  escolhe a metade desenhada: escuros na passada alfa, claros na
     *  aditiva, que também mostra um clarão em cruz no começo. */
    private static void risquinhos(BufferBuilder buf, org.joml.Matrix4f m, Efeito ef, float dt,
                                   Vec3 cam, boolean escuros) {
        // Past the lifetime nothing is drawn in either pass.
        float age = dt / ef.vida();
        if (age >= 1f) return;
        // The fade (1-age)^1.3 drops a little faster than linear early on.
        float fade = (float) Math.pow(1f - age, 1.3);
        float k = ef.escala;
        // The whole group climbs 0.9·k over its life.
        float subida = age * 0.9f * k;
        // Reseeded on every call from position and t0, so each of the 18 streaks keeps the same
        // values in every frame and in both passes.
        java.util.Random r = new java.util.Random(Double.doubleToLongBits(
                ef.c.f_82479_ * 13 + ef.c.f_82481_ * 7 + ef.c.f_82480_) ^ (long)(ef.t0 * 1000));
        for (int i = 0; i < SUMICO_LINHAS; i++) {
            double ang = r.nextDouble() * Math.PI * 2;
            double rad = (0.12 + r.nextDouble() * 0.45) * k;
            float h = (0.7f + r.nextFloat() * 1.6f) * k;
            float y0 = r.nextFloat() * 0.5f * k + subida;
            // About 60% of streaks are dark. The skip below comes after all five random draws, so
            // both passes stay on the same random sequence.
            boolean escura = r.nextFloat() < 0.6f;
            if (escura != escuros) continue;                 // esta metade fica na outra passada
            double x = ef.c.f_82479_ + Math.cos(ang) * rad;
            double z = ef.c.f_82481_ + Math.sin(ang) * rad;
            double ya = ef.c.f_82480_ + y0;
            // The top shortens by up to 35% by the end of life.
            double yb = ya + h * (1f - age * 0.35f);          // encurta um tantinho conforme sobe
            // quad vertical de frente pra câmera
            double sx = -(z - cam.f_82481_), sz = x - cam.f_82479_;
            double sl = Math.sqrt(sx * sx + sz * sz);
            // Skips a streak when the camera stands exactly on its vertical line, where no side
            // direction exists.
            if (sl < 1e-4) continue;
            double larg = (escura ? 0.035 : 0.025) * k;
            sx = sx / sl * larg; sz = sz / sl * larg;
            float rr = escura ? 0.05f : 0.62f, gg = escura ? 0.05f : 0.86f, bb = escura ? 0.09f : 1.0f;
            float al = (escura ? 0.62f : 0.75f) * fade;
            vert(buf, m, x - sx, ya, z - sz, rr, gg, bb, al);
            vert(buf, m, x + sx, ya, z + sz, rr, gg, bb, al);
            vert(buf, m, x + sx, yb, z + sz, rr, gg, bb, al);
            vert(buf, m, x - sx, ya, z - sz, rr, gg, bb, al);
            vert(buf, m, x + sx, yb, z + sz, rr, gg, bb, al);
            vert(buf, m, x - sx, yb, z - sz, rr, gg, bb, al);
        }
        // clarão em cruz (dois planos verticais) no início da passada clara
        if (!escuros && age < 0.35f) {
            float fa = (0.35f - age) / 0.35f * 0.35f;
            // Two upright quads, one along X and one along Z, each 0.84·k wide and 1.9·k tall from
            // the feet up.
            double fw = 0.42 * k, fh = 1.9 * k;
            double x = ef.c.f_82479_, y = ef.c.f_82480_, z = ef.c.f_82481_;
            vert(buf, m, x - fw, y, z, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x + fw, y, z, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x + fw, y + fh, z, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x - fw, y, z, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x + fw, y + fh, z, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x - fw, y + fh, z, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x, y, z - fw, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x, y, z + fw, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x, y + fh, z + fw, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x, y, z - fw, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x, y + fh, z + fw, 0.75f, 0.92f, 1.0f, fa);
            vert(buf, m, x, y + fh, z - fw, 0.75f, 0.92f, 1.0f, fa);
        }
    }

    private static void vert(BufferBuilder buf, org.joml.Matrix4f m, double x, double y, double z,
                             float r, float g, float b, float a) {
        // The position goes through m, the camera-shifted pose. Alpha is clamped to 0..1 so
        // callers may pass values out of range, but the colour channels are not clamped.
        buf.m_252986_(m, (float) x, (float) y, (float) z)
           .m_85950_(r, g, b, Math.max(0, Math.min(1, a))).m_5752_();
    }

    private static float suave(float x) {
        // Smoothstep on input clamped to 0..1: 0 gives 0, 0.25 gives 0.156, 0.5 gives 0.5 and 1
        // gives 1.
        x = Math.max(0, Math.min(1, x));
        return x * x * (3 - 2 * x);
    }
}
