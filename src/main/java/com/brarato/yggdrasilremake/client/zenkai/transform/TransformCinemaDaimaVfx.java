/*
 * Draws procedural cutscene effects for transformation variants numbered 31 to 39, placed around
 * an actor relative to the camera. desenhar sends most variant numbers to companion classes.
 * Otherwise it moves the pose to the actor's origin and calls livre. livre sends 35 to the Crimson
 * Frost sequence, or layers rocks, smoke, cracks, runes and sparks at timings read from a
 * per-variant marks table. Each pass opens one render type, emits its vertices and flushes before
 * the next, always in the order solid, veil, light. Per-element variation comes from hash calls
 * seeded by index and frame, not from a random generator.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Static-only holder: the private constructor blocks instances, and every member is static, so
 * there is no per-instance state to keep in step between calls.
 */
final class TransformCinemaDaimaVfx {
    private TransformCinemaDaimaVfx() {}

    /**
     * RGB triples with 0–255 channels. The vertex helpers read index 0, 1 and 2 as red, green and
     * blue, so every array here must hold exactly three entries.
     */
    private static final int[] CARMIM = {255, 45, 80}, AZUL = {110, 175, 255}, OURO = {255, 205, 95};
    private static final int[] LARANJA = {255, 135, 35}, VERDE = {80, 255, 125}, VERDE_CLARO = {225, 255, 175};
    private static final int[] ROSA = {255, 145, 215}, ROSA_CLARO = {255, 235, 250};
    private static final int[] VIOLETA = {185, 85, 255}, HAKAI = {185, 80, 255}, HAKAI_CLARO = {225, 180, 255};
    private static final int[] RAIO_ROXO = {165, 60, 255};
    private static final int[] KI_CARMIM = {255, 40, 60}, GELO_CLARO = {255, 200, 215};
    private static final int[] LUA = {255, 242, 210}, COR_ESFERA = {255, 225, 170};
    private static final int[] ROSA_FUMACA = {235, 120, 200}, ONIX_FUMACA = {70, 40, 100}, TREVAS_FUMACA = {60, 25, 90};
    private static final int[] ONIX_ESCURO = {26, 20, 36}, ONIX_CLARO = {96, 70, 128};
    private static final int[] GELO_ESCURO = {150, 20, 50}, GELO_CARMIM = {255, 120, 150};
    private static final int[] FERRO_ESCURO = {44, 38, 46}, FERRO_CLARO = {128, 116, 130};
    private static final int[] CRISTAL_ESCURO = {64, 26, 104}, CRISTAL_CLARO = {182, 118, 240};
    private static final int[] ROCHA = {150, 134, 118}, TREVAS = {24, 6, 38};

    /**
     * Per-variant accent colour indexed by v - 31, so row 0 belongs to variant 31 and row 8 to
     * variant 39. livre uses it for the transformation flash and the sparks that follow.
     */
    private static final int[][] COR = {
        {255, 215, 120},  // 31
        {150, 255, 120},  // 32
        {255, 140, 220},  // 33
        {190, 90, 255},   // 34
        {255, 80, 110},   // 35
        {255, 50, 70},    // 36
        {255, 60, 80},    // 37
        {200, 90, 255},   // 38
        {170, 60, 255}    // 39
    };

    /**
     * Normalized light direction used by prisma and face for diffuse shading. A face whose normal
     * points straight along it receives the full 0.45 diffuse term.
     */
    private static final Vec3 SOL = new Vec3(0.35, 0.85, 0.4).m_82541_();
    /**
     * World up. It is the reference for ground-flat strips in riscoNoChao, shard tilt in onix and
     * espinhos, and the side vector that frames the dragon's head.
     */
    private static final Vec3 CIMA_MUNDO = new Vec3(0, 1, 0);

    /**
     * Entry point per frame for a variant number v. Eight numbers return at once after delegating
     * to another class. Any other number falls through to the origin-anchored drawing below, which
     * pushes the pose, translates to the actor and calls livre, with the pop guaranteed by
     * finally.
     */
    static void desenhar(RenderLevelStageEvent e, int v) {
        if (v == 31) { TransformCinemaDaimaPalco.efeitos(e); return; }
        if (v == 37) { TransformCinemaDaimaCarmesim.efeitos(e); return; }
        if (v == 36) { TransformCinemaCrimsonSealVfx.efeitos(e); return; }
        if (v == 34) { TransformCinemaDaimaOnyx.efeitos(e); return; }
        if (v == 33) { TransformCinemaDaimaKuu.efeitos(e); return; }
        if (v == 39) { TransformCinemaDaimaDarkKingVfx.efeitos(e); return; }
        if (v == 32) { TransformCinemaDaimaShenlong.efeitos(e); return; }
        if (v == 38) { TransformCinemaDaimaRuptura.efeitos(e); return; }
        // Without an actor origin there is nothing to anchor the effects to, so the frame draws
        // nothing.
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return;

        Minecraft mc = Minecraft.m_91087_();
        // t is the scene clock that every timing comparison below is made against. s is the
        // actor's visual scale at that moment and multiplies most sizes and distances.
        float t = TransformCinemaArcos.tempoCena();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // The push is paired with the pop in finally, so the shared pose stack stays balanced even
        // if drawing throws partway through.
        pose.m_85836_();
        try {
            // Translating by origin minus camera makes the actor the local zero. Every position
            // built in livre and its helpers is therefore actor-relative, and the matrix taken
            // next bakes in this offset.
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            // lente is the camera in the same actor-relative frame. Distance fades, near-camera
            // culling and camera-facing strips all compare against it.
            Vec3 lente = camera.m_82546_(origem);
            livre(buffers, m, lente, v, t, s);
        } finally { pose.m_85849_(); }
    }

    /**
     * Returns n body points for variant v at time t, interpolated between frames of a keyframe
     * table stored at 20 frames per second. The table row is v - 31, clamped into the table's
     * range. Index 0 is used as the chest by callers.
     */
    private static Vec3[] pontos(int v, float t, float s) {
        float[][] tab = TransformCinemaSuperformsPlanos.PONTOS_DAIMA[
            Math.max(0, Math.min(TransformCinemaSuperformsPlanos.PONTOS_DAIMA.length - 1, v - 31))];
        // Each frame row packs x, y, z triples, so the point count is row length / 3, with a floor
        // of 4. Example: a 15-float row gives 5 points; an empty table still yields 4.
        int n = tab.length > 0 ? Math.max(4, tab[0].length / 3) : 4;
        Vec3[] r = new Vec3[n];
        // With fewer than two frames there is nothing to interpolate between, so every point
        // collapses to one spot 1.2 * s above the actor.
        if (tab.length < 2) {
            for (int k = 0; k < n; k++) r[k] = TransformCinemaSuperformsVfx.ator(0, 1.2 * s, 0);
            return r;
        }
        // Converts seconds to a fractional frame index. Example: t = 1.23 gives x = 24.6, so frame
        // i = 24 blends 60% toward frame 25. i is clamped so i + 1 stays in range, and u is capped
        // at 1 so the last frame holds steady.
        float x = Math.max(0, t * 20);
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1, x - i);
        float[] a = tab[i], b = tab[i + 1];
        // Table units are sixteenths of the visual scale: a coordinate of 16 maps to s in actor
        // space.
        double px = s / 16.0;
        for (int k = 0; k < n; k++) {
            r[k] = TransformCinemaSuperformsVfx.ator(
                (a[k * 3] + (b[k * 3] - a[k * 3]) * u) * px,
                (a[k * 3 + 1] + (b[k * 3 + 1] - a[k * 3 + 1]) * u) * px,
                (a[k * 3 + 2] + (b[k * 3 + 2] - a[k * 3 + 2]) * u) * px);
        }
        return r;
    }

    /** Raios que nascem DO CORPO, saem do tórax e morrem no ar. */
    private static void raiosNoCorpo(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s,
                                     Vec3[] pts, int[] cor, int n, double alcance, double largura, float forca) {
        // Near-zero strength skips all work. The loop below would otherwise emit bolts that are
        // practically invisible.
        if (forca <= 0.01f) return;
        // The bolt pattern changes 12 times per second. Every hash below is seeded with this frame
        // number, so bolts stay fixed within a frame and jump to new shapes on the next.
        int quadro = (int) (t * 12);
        Vec3 peito = pts[0];
        for (int k = 0; k < n; k++) {
            // Hash-based dropout per bolt and frame, so the n requested bolts do not all show at
            // once.
            if (TransformCinemaSuperformsVfx.hash(k + 61, quadro) < 0.30f) continue;
            double az = TransformCinemaSuperformsVfx.hash(k, quadro * 3 + 1) * Math.PI * 2;
            double y = (0.2 + 1.7 * TransformCinemaSuperformsVfx.hash(k, quadro * 3 + 2)) * s;
            // Each bolt starts 0.3 * s from the chest axis and reaches outward a hashed fraction
            // of alcance, between 30% and 100% scaled by s. Example: alcance 0.8, s 1 and hash 0.5
            // give an end radius of 0.3 + 0.52 = 0.82.
            double r0 = 0.3 * s, r1 = r0 + alcance * s * (0.3 + 0.7 * TransformCinemaSuperformsVfx.hash(k, quadro + 11));
            // The end azimuth drifts up to ±0.8 rad from the start, so bolts curl sideways instead
            // of running straight out.
            double az2 = az + (TransformCinemaSuperformsVfx.hash(k, quadro + 5) - 0.5) * 1.6;
            Vec3 de = new Vec3(peito.f_82479_ + Math.cos(az) * r0, y, peito.f_82481_ + Math.sin(az) * r0);
            Vec3 ate = new Vec3(peito.f_82479_ + Math.cos(az2) * r1,
                y + (TransformCinemaSuperformsVfx.hash(k, quadro + 9) - 0.5) * alcance * s,
                peito.f_82481_ + Math.sin(az2) * r1);
            // Each bolt gets a distinct zigzag seed (frame * 7 + index), and strength is capped at
            // 1 before use.
            TransformCinemaGtVfx.zigue(v, m, lente, de, ate, quadro * 7 + k, Math.min(1, forca), cor, largura * s);
        }
    }

    /**
     * Draws one non-delegated variant from its row of the DAIMA_MARCAS timing table. It builds
     * body points and shard lists once, then fills the three render passes in order. Each pass's
     * buffer is flushed before the next render type is requested.
     */
    private static void livre(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente,
                              int v, float t, float s) {
        // Variant 35 has its own fixed-time sequence and returns before any marks-table lookup.
        if (v == 35) {
            crimsonFrost(buffers, m, lente, t);
            return;
        }
        // The marks row holds named instants for this variant: growth start, charge, scream, swap,
        // final time and end, plus three extra marks x1–x3 whose meaning depends on the variant.
        int i = v - 31;
        float[] mk = TransformCinemaSuperformsPlanos.DAIMA_MARCAS[i];
        float cresce = mk[1], carga = mk[2], grito = mk[3], troca = mk[4];
        float tFinal = mk[7], fim = mk[8], x1 = mk[9], x2 = mk[10], x3 = mk[11];
        int[] cor = COR[i];
        // Durante o congelamento, os efeitos seguem o tempo de silêncio.
        float tv = TransformCinemaSuperforms.congelado(t) > 0 ? TransformCinemaSuperforms.silencioDaima() : t;

        // Body points are sampled once here. The chest (index 0) anchors the transformation flash,
        // and the full array is handed to raiosNoCorpo.
        Vec3[] pts = pontos(v, t, s);
        Vec3 peito = pts[0];
        // The onyx shard list is built once because the solid prisms here and brilhoDoOnix in the
        // light pass must draw the same shards. Other variants get an empty immutable list.
        List<Peca> pecasOnix = v == 34 ? onix(t, tv, s, cresce, grito, troca) : List.of();
        // Ice spikes are shared in the same way between the veil prisms and brilhoDosEspinhos.
        // Their timing uses x3 as the crack mark.
        List<Peca> pecasGelo = v == 35 ? espinhos(t, tv, s, carga, x3, grito, troca) : List.of();
        // ── sólidos ───────────────────────────────────────────────────────
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
        // Rocks run from charge until 2.5 s after the swap, following the frozen-aware clock tv.
        // Variants 37 and 32 are excluded.
        if (v != 37 && v != 32 && tv >= carga && t < troca + 2.5f) {
            rochas(vc, m, lente, tv, carga, troca, s);
        }
        // Shenlong's spheres are solid cubes. Their glow is drawn later in the light pass from the
        // same esferasSh positions.
        if (v == 32) esferasSolidas(vc, m, lente, t);
        if (v == 33 && t >= troca && t < troca + 2) {
            gomaVoando(vc, m, lente, t - troca, s);
        }
        // Shards within their width plus 0.4 of the camera are skipped, so a prism never surrounds
        // the viewpoint.
        for (Peca p : pecasOnix) {
            if (p.pe().m_82554_(lente) > p.larg() + 0.4)
                prisma(vc, m, p.pe(), p.eixo(), p.comp(), p.larg(), 4, p.semente(), ONIX_ESCURO, ONIX_CLARO, 1);
        }
        // Flushing solids now lets the translucent veil pass draw over finished opaque geometry.
        buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
        // ── translúcidos ──────────────────────────────────────────────────
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        // Two dust bursts: one lasts 1 s after the scream at 1.1 × scale, and one lasts 1 s after
        // the swap at 1.4 × scale.
        if (t >= grito && t < grito + 1) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - grito, s * 1.1f);
        }
        if (t >= troca && t < troca + 1) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - troca, s * 1.4f);
        }
        // Ground cracks open fully 0.25 s after the scream. Their strength fades over 1.5 s, or
        // follows the soco factor at the swap with duration 1.2, whichever is larger.
        if (t >= grito) {
            TransformCinemaSuperformsVfx.rachaduras(vc, m, Math.min(1, (t - grito) / 0.25f),
                Math.max(Math.max(0, 1 - (t - grito) / 1.5f), soco(t, troca, 1.2f)), v, s);
        }
        // Variant-specific veil layers. Each case emits into the same translucent buffer, so draw
        // order inside a case only matters for overlapping alpha.
        switch (v) {
            case 34 -> fumacaDaTroca(vc, m, lente, t, s, troca, ONIX_FUMACA, 5);
            case 35 -> {
                nevoa(vc, m, lente, t, tv, s, x1, troca);
                for (Peca p : pecasGelo) {
                    Vec3 meio = p.pe().m_82549_(p.eixo().m_82541_().m_82490_(p.comp() * 0.5));
                    prisma(vc, m, p.pe(), p.eixo(), p.comp(), p.larg(), 5, p.semente(),
                        GELO_ESCURO, GELO_CARMIM, 0.78f * p.alfa()
                            * TransformCinemaSuperformsVfx.rente(meio, lente, p.comp() * 0.5));
                }
                vaporFrio(vc, m, lente, t, s, troca);
            }
            case 33 -> {
                casulo(vc, m, lente, t, s, cresce, x2, troca);
                fumacaDaTroca(vc, m, lente, t, s, troca, ROSA_FUMACA, 3);
            }
            case 39 -> {
                chaoEscuro(vc, m, t, s, cresce, troca);
                tentaculos(vc, m, lente, t, tv, s, carga, grito, troca, false);
                fumacaDaTroca(vc, m, lente, t, s, troca, TREVAS_FUMACA, 7);
            }
            default -> { }
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);
        // ── luz ───────────────────────────────────────────────────────────
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // The rune ring window runs from growth start to 0.5 s after the swap, evaluated on tv.
        // Its peak rises with charge progress and spikes at the scream. Shenlong (32) has no rune
        // ring.
        float runas = TransformCinemaSuperformsVfx.janela(tv, cresce, troca + 0.5f, 0.8f, 0.5f);
        if (runas > 0 && v != 32) {
            // Example: 1 s after charge with no scream pulse, suave(0.5) = 0.5 gives a peak of
            // 0.45 + 0.175 = 0.625. The product with the window is capped at 1.
            float pico = (0.45f + 0.35f * suave((tv - carga) / 2)) + 0.4f * soco(t, grito, 1);
            TransformCinemaGtVfx.anelDeRunas(vc, m, tv, 2.4 * s, Math.min(1, runas * pico), CARMIM);
        }
        // Crimson sparks during the charge-to-swap window, in the fixed CARMIM colour. They are
        // replaced after the swap by sparks in the variant's own colour.
        float fagulhas = 0.55f * TransformCinemaSuperformsVfx.janela(tv, carga, troca, 0.5f, 0.05f);
        if (fagulhas > 0 && v != 32) {
            TransformCinemaGtVfx.fagulhas(vc, m, lente, tv, s, fagulhas, CARMIM);
        }
        // Post-swap sparks follow the real clock t, not tv, and run until the variant's final
        // time.
        float depois = 0.45f * TransformCinemaSuperformsVfx.janela(t, troca, tFinal, 0.1f, 1);
        if (depois > 0) TransformCinemaGtVfx.fagulhas(vc, m, lente, t, s, depois, cor);
        // The flash window starts 0.08 s before the swap to match claraoDaTroca's own fade-in
        // range.
        if (t >= troca - 0.08f && t < troca + 0.9f) claraoDaTroca(vc, m, lente, t - troca, peito, s, cor);
        if (t >= troca && t < troca + 0.45f)
            TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.45f, s, v);

        // Light-pass extras per variant. These are additive and are drawn after all translucent
        // geometry has been flushed.
        switch (v) {
            case 34 -> brilhoDoOnix(vc, m, lente, t, s, pecasOnix, cresce, grito, troca);
            case 33 -> {
                rachasDoCasulo(vc, m, lente, t, s, x1, x2, troca);
                // The inner cocoon glow fades in 1 s after growth and is modulated by pulsoKuu.
                // Because of the 0.35 floor it never goes fully dark between pulses.
                float dentro = TransformCinemaSuperformsVfx.janela(t, cresce + 1, troca + 0.05f, 0.6f, 0.05f)
                    * (0.35f + 0.65f * pulsoKuu(t, x2));
                Vec3 c = TransformCinemaSuperformsVfx.ator(0, 1.02 * s, 0);
                if (dentro > 0) TransformCinemaSuperformsVfx.brilho(vc, m, lente, c, 0.9 * s,
                    255, 120, 210, 0.25f * dentro
                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.9 * s), 0);
            }
            case 35 -> {
                brilhoDosEspinhos(vc, m, lente, t, s, pecasGelo, x3, grito);
                estilhacos(vc, m, lente, t, s, carga, x3, grito, troca);
                float gelo = 0.4f * TransformCinemaSuperformsVfx.janela(tv, x1, troca, 1, 0.05f);
                if (gelo > 0) TransformCinemaGtVfx.fagulhas(vc, m, lente, tv, s, gelo, GELO_CLARO);
            }
            case 32 -> {
                esferasLuz(vc, m, lente, t);
                dragao(vc, m, lente, t, peito);
                // onda e clarão de saída
                if (t >= 18.28f && t < 19.26f) {
                    // The exit flash is centred 18.36 s but its window opens at 18.28 s, so it
                    // starts inside claraoDaTroca's 0.08 s pre-roll.
                    claraoDaTroca(vc, m, lente, t - 18.36f, peito, s * 0.6f, VERDE);
                    TransformCinemaSsj4GtVfx.ondas(vc, m, lente, peito, TransformCinemaSuperformsVfx.ator(0, 0, 1),
                        t - 18.36f, 0.7f, 0.35 * s, 1);
                }
                // raios que saem DO CORPO: nascem no tórax, vão até o ar
                float raios = TransformCinemaSuperformsVfx.janela(t, 18.36f, troca, 0.05f, 0.05f)
                    * (0.6f + 0.4f * soco(t, 18.36f, 1));
                // Four green bolts per frame from the chest. Reach is 0.8 and width 0.022, both
                // scaled by s inside raiosNoCorpo.
                if (raios > 0) raiosNoCorpo(vc, m, lente, t, s, pts, VERDE, 4, 0.8, 0.022, raios);
            }
            case 39 -> tentaculos(vc, m, lente, t, tv, s, carga, grito, troca, true);
            default -> { }
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    // ══════════════════════════════════════════════════════════════════════
    //              CRIMSON FROST — CRISTAIS EM PRISMÁTICO
    // ══════════════════════════════════════════════════════════════════════

    private static final int[] CF_CARMIM = {219, 13, 41},
        CF_VIVO = {255, 31, 64},
        CF_ROSA = {255, 107, 148},
        CF_ROSA_CLARO = {255, 199, 219},
        CF_CIANO = {115, 230, 255},
        CF_ARESTA = {199, 240, 255},
        CF_BRANCO = {255, 255, 255},
        CF_NEVE = {219, 230, 255},
        CF_GELO_CLARO = {217, 242, 255},
        CF_VINHO = {107, 5, 26},
        CF_NEVOA = {102, 122, 179},
        CF_ESCURO = {120, 12, 40},
        CF_CLARO = {255, 120, 150},
        CF_VIDRO_ESCURO = {150, 40, 80},
        CF_VIDRO_CLARO = {255, 175, 205},
        CF_LASCA_ESCURO = {190, 220, 245},
        CF_LASCA_CLARO = {255, 240, 248};

    /** Uma gema prismática entre a base e a ponta. */
    private record Cristal(Vec3 base, Vec3 eixo, double h, double r,
                           int semente, float aresta, double larg, int[] corAresta) {}

    /**
     * Holds time still at 19.40 for 0.125 s: every t in [19.40, 19.525) maps to 19.40, and other
     * times pass through unchanged.
     */
    static float paradoCF(float t) {
        return t >= 19.40f && t < 19.525f ? 19.40f : t;
    }

    /**
     * Heartbeat strength: for every mark in CF_LUZES it takes a main pulse and a weaker echo 0.16
     * s later at 55%, keeping the maximum across all marks.
     */
    static float coracaoCF(float t) {
        float c = 0;
        for (float b : TransformCinemaSuperformsPlanos.CF_LUZES)
            c = Math.max(c, Math.max(soco(t, b, 0.30f), 0.55f * soco(t, b + 0.16f, 0.25f)));
        return c;
    }

    /**
     * Growth curve with overshoot. It rises with an ease-out cubic to passa at time dur, then
     * relaxes to 1 over the next 0.14 s. Example with dur 0.14 and passa 1.15: idade 0.07 gives
     * 1.15 × 0.875 = 1.006; idade 0.21 gives 1 + 0.15 × 0.25 = 1.0375; from 0.28 on it is 1.
     * Non-positive age returns 0.
     */
    private static float sobe(float idade, float dur, float passa) {
        if (idade <= 0) return 0;
        if (idade < dur) {
            float u = 1 - idade / dur;
            return passa * (1 - u * u * u);
        }
        float k = Math.max(0, 1 - (idade - dur) / 0.14f);
        return 1 + (passa - 1) * k * k;
    }

    /**
     * Ground point at azimuth az (degrees) and radius r. Azimuth 0 points along +z and 90 along
     * +x, because x uses sin and z uses cos.
     */
    private static Vec3 noChao(double az, double r) {
        double a = Math.toRadians(az);
        return new Vec3(Math.sin(a) * r, 0, Math.cos(a) * r);
    }

    /**
     * Unit axis tilted inc degrees from vertical toward azimuth az, using the same sin/cos
     * convention as noChao. inc = 0 gives straight up.
     */
    private static Vec3 eixoInclinado(double az, double inc) {
        double a = Math.toRadians(az), i = Math.toRadians(inc);
        return new Vec3(Math.sin(a) * Math.sin(i), Math.cos(i), Math.cos(a) * Math.sin(i));
    }

    /**
     * Maps a local offset through the actor transform in ator. Crimson Frost stores its crystals
     * in local coordinates and converts only at draw time.
     */
    private static Vec3 w(Vec3 p) {
        return TransformCinemaSuperformsVfx.ator(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    /**
     * Crimson Frost body points: four points from keyframe table 4 at 20 frames per second, scaled
     * by the fixed factor 0.08125 rather than the actor scale. They are returned un-transformed;
     * callers apply w. Index 0 is the chest, 1 the head, 2 the hand.
     */
    private static Vec3[] pontosCF(float t) {
        float[][] tab = TransformCinemaSuperformsPlanos.PONTOS_DAIMA[4];
        Vec3[] r = new Vec3[4];
        float x = Math.max(0, t * 20);
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1, x - i);
        float[] a = tab[i], b = tab[i + 1];
        for (int k = 0; k < 4; k++)
            r[k] = new Vec3(
                (a[k * 3] + (b[k * 3] - a[k * 3]) * u) * 0.08125f,
                (a[k * 3 + 1] + (b[k * 3 + 1] - a[k * 3 + 1]) * u) * 0.08125f,
                (a[k * 3 + 2] + (b[k * 3 + 2] - a[k * 3 + 2]) * u) * 0.08125f);
        return r;
    }

    private static float hh(int i, int s) { return TransformCinemaDaimaPalco.hh(i, s); }

    /** Ponto na casca do casulo: raio decresce com a altura e fecha no topo. */
    private static Vec3 pontoCasca(double az, double y) {
        // Height is clamped to 3–44. Below 36 the radius shrinks linearly; above it a steeper
        // taper ends at a minimum of 5. Example: y = 20 gives r = 24.3 − 5.8 = 18.5; y = 40 gives
        // 13.9 − 3.96 = 9.94. Everything is then scaled by the same 0.08125 factor.
        y = Math.max(3, Math.min(44, y));
        double r = y < 36 ? 24.3 - 0.29 * y : Math.max(5, 13.9 - 0.99 * (y - 36));
        double a = Math.toRadians(az);
        return new Vec3(Math.sin(a) * r * 0.08125f, y * 0.08125f, Math.cos(a) * r * 0.08125f);
    }

    /**
     * Fills the three output lists with every crystal alive at t. opaco gets ground sprouts, ring
     * spikes, hand claw and walls; vidro gets cocoon glass; claro gets flying fragments. Sizes
     * come from table rows whose fixed column layout the indices q[0]..q[6] assume.
     */
    private static void cristaisCF(float t, Vec3[] pts,
                                   List<Cristal> opaco, List<Cristal> vidro, List<Cristal> claro) {
        // b marks the cocoon break. Many groups below switch on it, so before and after 14.23 s
        // different sets of crystals exist.
        boolean b = t >= 14.23f;
        // Brotos do chão.
        if (t >= 3.15f && t < 6.38f) {
            for (int i = 0; i < TransformCinemaSuperformsPlanos.BROTOS_CF.length; i++) {
                float[] q = TransformCinemaSuperformsPlanos.BROTOS_CF[i];
                // Each sprout grows with overshoot from its own start time q[5]. Its edge
                // brightness is 0.30 plus a pulse at that start.
                float k = sobe(t - q[5], 0.14f, 1.15f);
                if (k > 0.01f) opaco.add(new Cristal(noChao(q[0], q[1] * 0.08125f).m_82520_(0, -0.04, 0),
                    eixoInclinado(q[0], q[4]), q[2] * 0.08125f * k, q[3] * 0.08125f / 2, i,
                    0.30f + 0.5f * soco(t, q[5], 0.4f), 0.010, CF_ARESTA));
            }
        }
        // Espinhos em anéis, cada um com um secundário; afundam quando o degrau correspondente chega.
        if (!b) {
            for (int i = 0; i < TransformCinemaSuperformsPlanos.ESPINHOS_CF.length; i++) {
                float[] q = TransformCinemaSuperformsPlanos.ESPINHOS_CF[i];
                int anel = (int) q[0];
                float idade = t - TransformCinemaSuperformsPlanos.CF_ANEIS[anel];
                // dePe goes from 1 to 0 over 0.35 s once the step for this ring arrives. Steps are
                // read in reverse ring order, so ring 3 pairs with step 0.
                float dePe = 1 - suave((t - TransformCinemaSuperformsPlanos.CF_DEGRAUS[3 - anel]) / 0.35f);
                if (idade <= 0 || dePe <= 0) continue;
                double h = q[3] * 0.08125f * sobe(idade, 0.16f, 1.12f);
                float bate = 0.24f + 0.5f * soco(t, TransformCinemaSuperformsPlanos.CF_ANEIS[anel], 0.45f);
                Vec3 eixo = eixoInclinado(q[1], q[5]);
                // As dePe falls, the base slides back along the axis by h × (1 − dePe), so the
                // spike sinks into the ground without changing shape.
                Vec3 fundo = noChao(q[1], q[2] * 0.08125f).m_82546_(eixo.m_82490_(h * (1 - dePe)))
                    .m_82520_(0, -0.08, 0);
                opaco.add(new Cristal(fundo, eixo, h, q[4] * 0.08125f / 2, i + 100,
                    bate, 0.014, CF_ARESTA));
                // The secondary spike's hash seed comes from the primary's azimuth. The secondary
                // sits 5–11 degrees further round, is half to two thirds as tall, and is tilted 14
                // degrees more.
                int s2 = (int) (q[1] * 10);
                double az2 = q[1] + 5 + 6 * hh(s2, 341);
                double h2 = h * (0.5 + 0.15 * hh(s2, 342));
                Vec3 eixo2 = eixoInclinado(az2, q[5] + 14);
                opaco.add(new Cristal(noChao(az2, q[2] * 0.08125f * 1.05).m_82546_(eixo2.m_82490_(h2 * (1 - dePe)))
                    .m_82520_(0, -0.08, 0), eixo2, h2, q[4] * 0.08125f / 2 * 0.62, i + 400,
                    bate, 0.010, CF_ARESTA));
            }
        }
        if (t >= 9.51f && !b) {
            for (int i = 0; i < TransformCinemaSuperformsPlanos.CASULO_CF.length; i++) {
                float[] q = TransformCinemaSuperformsPlanos.CASULO_CF[i];
                float idade = t - TransformCinemaSuperformsPlanos.CF_DEGRAUS[(int) q[0]];
                if (idade <= 0) continue;
                // Glass brightness is a floor plus the global pulse plus the heartbeat. The edge
                // colour also shifts toward light pink as coracaoCF rises.
                float acesa = 0.10f + 0.08f * TransformCinemaSuperforms.pulso(t) + 0.22f * coracaoCF(t);
                vidro.add(new Cristal(noChao(q[1], q[2] * 0.08125f).m_82520_(0, -0.05, 0),
                    eixoInclinado(q[1], q[5]), q[3] * 0.08125f * sobe(idade, 0.20f, 1.06f),
                    q[4] * 0.08125f / 2, i + 700, acesa, 0.011,
                    mistura(CF_ARESTA, CF_ROSA_CLARO, 0.4f * coracaoCF(t))));
            }
        }
        // After the break, each cocoon crystal splits into four pieces for 2.6 s, placed at
        // quarter-length centres along its axis.
        float i0 = t - 14.23f;
        if (i0 >= 0 && i0 < 2.6f) {
            for (int n = 0; n < TransformCinemaSuperformsPlanos.CASULO_CF.length; n++) {
                for (int pz = 0; pz < 4; pz++) {
                    float[] q = TransformCinemaSuperformsPlanos.CASULO_CF[n];
                    int sm = n * 4 + pz;
                    Vec3 e = eixoInclinado(q[1], q[5]);
                    Vec3 centro = noChao(q[1], q[2] * 0.08125f).m_82549_(
                        e.m_82490_(q[3] * 0.08125f * (pz + 0.5) / 4));
                    // Direction away from a point 1.4 above ground, normalized, lifted by 0.25 and
                    // re-normalized, so fragments fly outward and slightly upward. The 1e-6 guards
                    // against a zero-length vector.
                    Vec3 fora = centro.m_82492_(0, 1.4, 0);
                    fora = fora.m_82490_(1 / (fora.m_82553_() + 1e-6)).m_82520_(0, 0.25, 0).m_82541_();
                    double v0 = 9 + 8 * hh(sm, 151);
                    // Displacement v0(1 − e^(−5.5·i0))/5.5 slows to a limit of v0/5.5 plus a
                    // steady 0.35 per second drift. Example: v0 = 11 and i0 = 0.2 give 2 × 0.667 +
                    // 0.07 ≈ 1.40. Gravity is added only after 0.8 s.
                    double desl = v0 * (1 - Math.exp(-5.5 * i0)) / 5.5 + 0.35 * i0;
                    Vec3 pos = centro.m_82549_(fora.m_82490_(desl))
                        .m_82492_(0, 0.45 * Math.pow(Math.max(0, i0 - 0.8), 2), 0);
                    // Fragments shrink to nothing between 1.8 and 2.6 s. Pieces that are too small
                    // or have fallen below y = −0.2 are dropped.
                    double tam = q[3] * 0.08125f / 4 * (0.4 + 0.25 * hh(sm, 152))
                        * (1 - suave((i0 - 1.8f) / 0.8f));
                    Vec3 ex = eixoInclinado(q[1] + 300 * i0 * (hh(sm, 153) - 0.5),
                        q[5] + 200 * i0 * (hh(sm, 154) - 0.5));
                    if (tam > 0.02 && pos.f_82480_ > -0.2)
                        claro.add(new Cristal(pos.m_82546_(ex.m_82490_(tam / 2)), ex, tam,
                            q[4] * 0.08125f / 2 * (0.22 + 0.15 * hh(sm, 156)), sm + 900,
                            0.45f, 0.008, CF_ARESTA));
                }
            }
        }
        // Garra de cristais na mão: sete gemas antes da quebra, seis depois.
        Vec3 mao = pts[2];
        float k = 0;
        Vec3 eixo0 = null;
        if (!b) {
            // Before the break, the claw grows one third per CF_CROSTA mark, with a 15% floor from
            // 3.25 s. It fades out from 4.95 s over 0.35 s. The axis leans forward toward +z.
            float sai = 1 - suave((t - 4.75f - 0.2f) / 0.35f);
            float c = 0;
            for (float x : TransformCinemaSuperformsPlanos.CF_CROSTA) c += suave((t - x) / 0.12f);
            k = Math.max(c / 3, 0.15f * suave((t - 3.15f - 0.1f) / 0.2f)) * sai * 0.9f;
            eixo0 = new Vec3(0, 0.35, 1).m_82541_();
        } else if (t >= 18.34f && t <= 19.40f) {
            // After the break, between 18.34 and 19.40 s, the claw regrows from 0.35 plus 0.325
            // per CF_CRESCE_MAO mark and points straight up.
            k = 0.35f * suave((t - 18.19f - 0.15f) / 0.25f);
            for (float x : TransformCinemaSuperformsPlanos.CF_CRESCE_MAO)
                k += 0.325f * suave((t - x) / 0.18f);
            eixo0 = new Vec3(0, 1, 0);
        }
        if (k > 0.01f && eixo0 != null) {
            // Claw shape depends on phase: before the break it is 7 gems, slightly smaller and
            // more spread; after, 6 gems, larger and closer to the axis.
            boolean a = !b;
            double grande = a ? 1.7 : 1.8, abre = a ? 1.35 : 1.0;
            int n = a ? 7 : 6;
            Vec3 base = mao.m_82549_(eixo0.m_82490_(a ? 0.02 : 0.12));
            // Picks a helper vector not parallel to the axis so that the two cross products give a
            // valid perpendicular frame e1, e2.
            Vec3 aux = Math.abs(eixo0.f_82481_) < 0.9 ? new Vec3(0, 0, 1) : new Vec3(1, 0, 0);
            Vec3 e1 = eixo0.m_82537_(aux).m_82541_();
            Vec3 e2 = eixo0.m_82537_(e1);
            for (int j = 0; j < n; j++) {
                Vec3 eixo = eixo0;
                if (j > 0) {
                    // Side gems sit on a ring starting at 25 degrees, 60 degrees apart. With 7
                    // gems, j = 1..6 fill all six slots; with 6, one slot stays empty.
                    double g = Math.toRadians(25) + Math.PI * (j - 1) / 3.0;
                    eixo = eixo0.m_82549_(e1.m_82490_(Math.cos(g)).m_82549_(e2.m_82490_(Math.sin(g)))
                        .m_82490_((0.5 + 0.25 * hh(j, 161)) * abre)).m_82541_();
                }
                double alto = (j == 0 ? 0.42 : 0.24 + 0.06 * hh(j, 162)) * k * grande;
                double raio = (j == 0 ? 0.085 : 0.050) * k * grande;
                opaco.add(new Cristal(base.m_82546_(eixo.m_82490_(alto * 0.15)), eixo,
                    alto, raio, 60 * j + 17, 0.40f, 0.006, CF_ARESTA));
            }
        }
        // Muralhas em ondas.
        for (int i = 0; i < TransformCinemaSuperformsPlanos.MURALHA_CF.length; i++) {
            float[] q = TransformCinemaSuperformsPlanos.MURALHA_CF[i];
            // Each wall crystal rises q[6] seconds after its wave mark, and brightens with a pulse
            // at that same moment.
            float idade = t - TransformCinemaSuperformsPlanos.CF_MURALHAS[(int) q[0]] - q[6];
            if (idade <= 0) continue;
            float bate = soco(t, TransformCinemaSuperformsPlanos.CF_MURALHAS[(int) q[0]] + q[6], 0.6f);
            opaco.add(new Cristal(noChao(q[1], q[2] * 0.08125f).m_82520_(0, -0.30, 0),
                eixoInclinado(q[1], q[5]), q[3] * 0.08125f * sobe(idade, 0.22f, 1.08f),
                q[4] * 0.08125f / 2, i + 1300, 0.22f + 0.5f * bate, 0.040, CF_ARESTA));
        }
        // Lascas disparadas da mão após o instante parado.
        float ie = t - 19.525f;
        // 22 shards shoot from the frozen hand position (sampled at 19.40) for 1.2 s. They spread
        // over ±75 degrees of azimuth and a range of elevations.
        if (b && ie >= 0 && ie < 1.2f) {
            Vec3 o = pontosCF(19.40f)[2].m_82520_(0, 0.15, 0);
            for (int j = 0; j < 22; j++) {
                double az = Math.toRadians(-75 + 150 * hh(j, 241));
                double el = -0.2 + 1.0 * hh(j, 242);
                Vec3 d = new Vec3(Math.cos(el) * Math.sin(az), Math.sin(el), Math.cos(el) * Math.cos(az));
                double v0 = 4 + 6 * hh(j, 243);
                // Same decelerating launch as the cocoon fragments: the distance approaches
                // v0/4.5, between 0.9 and 2.2 units. Gravity starts at 0.4 s and shards shrink
                // away between 0.8 and 1.2 s.
                Vec3 pos = o.m_82549_(d.m_82490_(v0 * (1 - Math.exp(-4.5 * ie)) / 4.5))
                    .m_82492_(0, 0.5 * Math.pow(Math.max(0, ie - 0.4), 2), 0);
                double tam = (0.07 + 0.08 * hh(j, 244)) * (1 - suave((ie - 0.8f) / 0.4f));
                Vec3 ex = eixoInclinado(Math.toDegrees(az) + 500 * ie * (hh(j, 245) - 0.5),
                    60 + 400 * ie * (hh(j, 246) - 0.5));
                if (tam > 0.01)
                    claro.add(new Cristal(pos.m_82546_(ex.m_82490_(tam / 2)), ex, tam, tam * 0.36,
                        j + 1700, 0.55f, 0.006, CF_ARESTA));
            }
        }
    }

    /** Gema hexagonal; não é desenhada quando a lente está perto demais. */
    private static void cristalCF(VertexConsumer vc, Matrix4f m, Vec3 lente, Cristal c,
                                  int[] escuro, int[] claro, float alfa) {
        // Base and axis are converted to world space here; the crystal record holds local
        // coordinates.
        Vec3 pe = w(c.base());
        Vec3 e = w(c.eixo()).m_82541_();
        Vec3 meio = pe.m_82549_(e.m_82490_(c.h() * 0.5));
        // Skips a gem when the camera is within half its height plus its radius plus 0.3 of its
        // middle, so the viewpoint never ends up inside a prism.
        if (meio.m_82554_(lente) < c.h() * 0.5 + c.r() + 0.3) return;
        prisma(vc, m, pe, e, c.h(), c.r(), 6, c.semente(), escuro, claro, alfa);
    }

    /** Fendas brilhantes nas arestas do prisma hexagonal. */
    private static void arestasCF(VertexConsumer vc, Matrix4f m, Vec3 lente, Cristal c, float a) {
        // Invisible or zero-height crystals produce no edge glints.
        if (a <= 0.01f || c.h() <= 0.001) return;
        Vec3 pe = w(c.base());
        Vec3 e = w(c.eixo()).m_82541_();
        Vec3[] uw = base(e);
        Vec3 ombro = pe.m_82549_(e.m_82490_(c.h() * 0.78));
        Vec3 ponta = pe.m_82549_(e.m_82490_(c.h()));
        // Uses the same seed and 343 salt as prisma, so the glints line up with the hexagon's real
        // edges.
        double giro = TransformCinemaSuperformsVfx.hash(c.semente(), 343) * Math.PI;
        for (int i = 0; i < 6; i++) {
            double ang = giro + Math.PI * 2 * i / 6;
            Vec3 b0 = no(pe, uw[0], uw[1], c.r(), ang);
            Vec3 o0 = no(ombro, uw[0], uw[1], c.r() * 0.9, ang);
            // Per-edge camera fade: zero within 1 unit and full at 3.5. Example: at 2.25 units, k
            // = 0.5. This keeps glints from flaring right in front of the camera.
            float k = (float) Mth.m_14008_((Math.min(b0.m_82554_(lente), o0.m_82554_(lente)) - 1) / 2.5, 0, 1);
            if (k <= 0.01f) continue;
            linhaVirada(vc, m, lente, b0, o0, c.larg(), c.corAresta(), a * 0.8f * k);
            linhaVirada(vc, m, lente, o0, ponta, c.larg() * 0.7, CF_BRANCO, a * k);
        }
    }

    /** Fio de vidro com centro branco. */
    private static void polilinhaCF(VertexConsumer vc, Matrix4f m, Vec3 lente,
                                    List<Vec3> pts, double larg, int[] cor, float a) {
        // Draws each segment three times: a wide soft halo at 2.6× width and 25% alpha, the core
        // at 65%, and a white centre at 0.4× width. The width tapers to 40% by the last segment.
        int n = pts.size() - 1;
        for (int i = 0; i < n; i++) {
            Vec3 q0 = pts.get(i), q1 = pts.get(i + 1);
            // Segments fade out within 0.6 units of the camera and are full from 1.8 units.
            float k = (float) Mth.m_14008_((Math.min(q0.m_82554_(lente), q1.m_82554_(lente)) - 0.6) / 1.2, 0, 1);
            if (k <= 0.01f) continue;
            double w0 = larg * (1 - 0.6 * i / n);
            linhaVirada(vc, m, lente, q0, q1, w0 * 2.6, cor, a * k * 0.25f);
            linhaVirada(vc, m, lente, q0, q1, w0, cor, a * k * 0.65f);
            linhaVirada(vc, m, lente, q0, q1, w0 * 0.4, CF_BRANCO, a * k);
        }
    }

    private static void riscoNoChao(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b,
                                    double larg, int[] cor, float alfa) {
        // The side direction is the segment direction crossed with world up, so the strip lies
        // flat on the ground instead of facing the camera. Segments that are vertical or
        // zero-length are skipped.
        Vec3 d = w(b.m_82546_(a)).m_82537_(CIMA_MUNDO);
        if (d.m_82556_() < 1e-12 || alfa <= 0.005f) return;
        TransformCinemaSuperformsVfx.faixa(vc, m, w(a), w(b), d.m_82541_(), larg, cor[0], cor[1], cor[2], alfa);
    }

    private static void anelNoChao(VertexConsumer vc, Matrix4f m, Vec3 c, double raio,
                                   double larg, int[] cor, float a) {
        // Two rings share one edge radius: one fades outward to raio + larg, the other inward
        // toward raio − larg (floored at 0). Together they form a band that is brightest on the
        // circle.
        if (a <= 0.005f || raio <= 0) return;
        Vec3 u = TransformCinemaSuperformsVfx.ator(1, 0, 0);
        Vec3 wv = TransformCinemaSuperformsVfx.ator(0, 0, 1);
        Vec3 cw = w(c);
        aro(vc, m, cw, u, wv, raio, raio + larg, cor, a);
        aro(vc, m, cw, u, wv, raio, Math.max(0, raio - larg), cor, a);
    }

    private static void crimsonFrost(MultiBufferSource.BufferSource buffers, Matrix4f m,
                                     Vec3 lente, float tReal) {
        // Crimson Frost runs on fixed absolute times rather than a marks table. t is frozen for
        // 0.125 s at 19.40, and tReal is still needed to detect that frozen window.
        float t = paradoCF(tReal);
        boolean b = t >= 14.23f;
        Vec3[] pts = pontosCF(t);
        Vec3 peito = pts[0], cab = pts[1], mao = pts[2];
        float pul = TransformCinemaSuperforms.pulso(t);
        float coracao = coracaoCF(t);
        // Crystals are built once and split by material. Opaque ones go to the solid pass, glass
        // and fragments to the veil pass, and all three lists are reused for edge glints in the
        // light pass.
        List<Cristal> opaco = new ArrayList<>(), vidro = new ArrayList<>(), claro = new ArrayList<>();
        cristaisCF(t, pts, opaco, vidro, claro);

        // Sólidos: o clarão de 19,40 clareia os cristais opacos.
        float flash = 0.35f * soco(t, 19.40f, 0.2f);
        // The flash at 19.40 blends the opaque crystals' dark and light tones up to 35% toward
        // white, decided per frame before any crystal is drawn.
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
        for (Cristal c : opaco) {
            cristalCF(vc, m, lente, c,
                flash > 0.01f ? mistura(CF_ESCURO, CF_BRANCO, flash) : CF_ESCURO,
                flash > 0.01f ? mistura(CF_CLARO, CF_BRANCO, flash) : CF_CLARO, 1);
        }
        // Solids are flushed before translucent crystals so that glass blends over finished opaque
        // geometry.
        buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        // The glass darkens toward wine in the last moments before the break, and partly between
        // 10.70 and 13.85.
        float escuro = !b && t >= 13.85f ? suave((t - 13.85f - 0.10f) / 0.15f) : 0;
        int[] vEscuro = mistura(CF_VIDRO_ESCURO, CF_VINHO,
            Math.max(escuro, 0.45f * TransformCinemaSuperformsVfx.janela(t, 10.70f, 13.85f, 0.2f, 0.2f)));
        int[] vClaro = mistura(CF_VIDRO_CLARO, CF_BRANCO, 0.5f * coracao);
        for (Cristal c : vidro) cristalCF(vc, m, lente, c, vEscuro, vClaro, 0.30f + 0.10f * escuro);
        for (Cristal c : claro) cristalCF(vc, m, lente, c, CF_LASCA_ESCURO, CF_LASCA_CLARO, 0.78f);

        // Névoa baixa, empurrada para fora nas duas ondas.
        float empurra = b ? suave((t - 14.23f) / 0.5f) * (1 - suave((t - 14.23f - 1) / 2))
            : suave((t - 8.30f) / 1.4f) * (1 - suave((t - 9.51f - 1.5f) / 2));
        // 34 low mist puffs. Odd and even indices rotate in opposite directions at 0.05 rad/s.
        // During each push wave the radius grows up to 2.6× while alpha drops to 30%.
        for (int i = 0; i < 34; i++) {
            double az = Math.PI * 2 * hh(i, 251) + 0.05 * t * (i % 2 != 0 ? 1 : -1);
            double r = (1.5 + 13 * hh(i, 252)) * (1 + 1.6 * empurra);
            Vec3 p = w(new Vec3(Math.sin(az) * r, 0.25 + 0.45 * hh(i, 253), Math.cos(az) * r));
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, p, 1.3 + 1.6 * hh(i, 254),
                CF_NEVOA[0], CF_NEVOA[1], CF_NEVOA[2], 0.13f * (1 - 0.7f * empurra)
                * TransformCinemaSuperformsVfx.rente(p, lente, 1.5), 0);
        }
        veiasCF(vc, m, t, true);
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        veiasCF(vc, m, t, false);
        for (Cristal c : opaco) arestasCF(vc, m, lente, c, c.aresta());
        for (Cristal c : vidro) arestasCF(vc, m, lente, c, c.aresta());
        for (Cristal c : claro) arestasCF(vc, m, lente, c, c.aresta());
        // Partículas finas de gelo: movimento determinístico, sem aleatório global.
        for (int i = 0; i < 170; i++) {
            // Falling ice particle: u cycles 0–1 at a hashed rate and y = 9(1 − u) falls from 9 to
            // 0, then wraps. The second modulo keeps u non-negative, because Java's % keeps the
            // sign of the dividend.
            double u = (t * (0.08 + 0.07 * hh(i, 901)) + hh(i, 902)) % 1;
            u = (u + 1) % 1;
            Vec3 p = w(new Vec3((hh(i, 903) - 0.5) * 18 + 0.6 * Math.sin(t * 0.7 + i),
                9 * (1 - u), (hh(i, 904) - 0.5) * 18 + 0.6 * Math.cos(t * 0.6 + i * 1.3)));
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, p, 0.028 + 0.02 * hh(i, 905),
                255, 255, 255, 0.75f * TransformCinemaSuperformsVfx.rente(p, lente, 0.2), 0);
        }

        // Onda de 8,30: anéis no chão e casca de gelo.
        float io = t - 8.30f;
        if (io >= 0 && io < 2.2f) {
            // The ground ring expands toward radius 11.5 with easing: 1 s in, r = 0.5 + 11 × 0.593
            // ≈ 7.0. An ice shell grows alongside it and fades within 0.8 s.
            double r = 0.5 + 11 * (1 - Math.exp(-0.9 * io));
            float a = 1 - suave((io - 0.6f) / 1.5f);
            anelNoChao(vc, m, new Vec3(0, 0.06, 0), r, 0.30, CF_CIANO, 0.7f * a);
            anelNoChao(vc, m, new Vec3(0, 0.05, 0), r * 0.97, 0.9, CF_CARMIM, 0.35f * a);
            casca(vc, m, lente, Vec3.f_82478_, 0.4 + 4.5 * (1 - Math.exp(-3.5 * io)),
                t, 0.4f * (1 - suave(io / 0.8f)), CF_GELO_CLARO, 0);
        }

        // Casulo: coração atrás do peito e rachaduras na casca.
        if (t >= 9.51f && !b) {
            // Cocoon heart glow. Brightness adds a step at 10.70, the heartbeat and a pulse per
            // crack mark.
            float k = suave((t - 9.51f - 0.3f) / 0.9f);
            float luz = 0.45f + 0.25f * suave((t - 10.70f) / 0.4f) + 1.1f * coracao;
            for (float r : TransformCinemaSuperformsPlanos.CF_RACHAS)
                luz += 0.6f * soco(t, r, 0.3f);
            Vec3 pw = w(peito);
            // The glow sits 0.6 units past the chest along the line from the camera, so it reads
            // as light behind the body.
            Vec3 atras = pw.m_82549_(pw.m_82546_(lente).m_82541_().m_82490_(0.6));
            int[] cor = mistura(CF_VINHO, CF_VIVO, Math.min(1, 0.3f + 0.7f * coracao));
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, atras, 1.3 + 0.6 * coracao,
                cor[0], cor[1], cor[2], 0.55f * k * luz
                    * TransformCinemaSuperformsVfx.rente(atras, lente, 1.3), 0);
            int[] miolo = mistura(CF_ROSA_CLARO, CF_BRANCO, coracao);
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, atras, 0.60 + 0.35 * coracao,
                miolo[0], miolo[1], miolo[2], (0.18f + 0.60f * coracao) * k
                    * TransformCinemaSuperformsVfx.rente(atras, lente, 0.6), 0);
            if (t >= TransformCinemaSuperformsPlanos.CF_LUZES[0]) {
                for (int j = 0; j < 9; j++) {
                    double az = 2 * Math.PI * (j + 0.3 * hh(j, 181)) / 9 + 0.2 * t;
                    double el = -0.2 + 0.9 * hh(j, 182);
                    Vec3 d = TransformCinemaSuperformsVfx.ator(Math.cos(el) * Math.sin(az),
                        Math.sin(el), Math.cos(el) * Math.cos(az));
                    linhaVirada(vc, m, lente, atras, atras.m_82549_(d.m_82490_(2.6 + 2 * hh(j, 183))),
                        0.12, mistura(CF_ROSA, CF_BRANCO, coracao), (0.08f + 0.30f * coracao) * k);
                }
            }
            for (int kr = 0; kr < TransformCinemaSuperformsPlanos.RACHADURAS_CF.length; kr++) {
                float rb = TransformCinemaSuperformsPlanos.CF_RACHAS[kr];
                float idade = t - rb;
                if (idade < 0) continue;
                float[] q = TransformCinemaSuperformsPlanos.RACHADURAS_CF[kr];
                float cresce = suave(idade / 0.12f);
                float acesa = 0.60f + 0.40f * soco(t, rb, 0.35f)
                    + 0.30f * suave((t - 13.85f) / 0.37999916f);
                List<Vec3> lin = new ArrayList<>();
                double az = q[0], y = q[1];
                int lado = kr % 2 != 0 ? 1 : -1;
                // Crack paths have 19 precomputed vertices, of which only the first nmax (2 to 19)
                // are drawn as the crack grows. All vertices are still walked, so branch starts
                // stay stable while growing.
                int nmax = Math.max(2, Math.round(18 * cresce) + 1);
                double[] azs = new double[19], ys = new double[19];
                for (int s = 0; s <= 18; s++) {
                    // Cracks that start below height 20 climb and those above descend; odd and
                    // even cracks drift to opposite sides by 4 degrees per step.
                    if (s < nmax) lin.add(w(pontoCasca(az, y)));
                    azs[s] = az;
                    ys[s] = y;
                    az += (hh(kr * 31 + s, 171) - 0.5) * 22 + 4 * lado;
                    y += q[2] / 18f * (0.5 + hh(kr * 31 + s, 172))
                        * (q[1] < 20 ? 1 : -1) * 0.85;
                }
                polilinhaCF(vc, m, lente, lin, 0.030, CF_VIVO, acesa);
                // Três ramos secundários.
                for (int g = 0; g < 3; g++) {
                    // Branches start at vertices 3, 8 and 13, and only once the main crack has
                    // grown past that point.
                    int s0 = 3 + 5 * g;
                    if (s0 >= nmax - 1) continue;
                    double a2 = azs[s0], y2 = ys[s0];
                    List<Vec3> gp = new ArrayList<>();
                    gp.add(lin.get(s0));
                    int sinal = hh(kr * 5 + g, 175) > 0.5f ? 1 : -1;
                    for (int s = 0; s < 5; s++) {
                        a2 += (8 + 10 * hh(kr * 7 + g * 3 + s, 173)) * sinal;
                        y2 += (hh(kr * 7 + g * 3 + s, 174) - 0.5) * 5;
                        gp.add(w(pontoCasca(a2, y2)));
                    }
                    polilinhaCF(vc, m, lente, gp, 0.020, CF_VIVO, acesa * 0.75f);
                }
                Vec3 p0 = lin.get(0);
                TransformCinemaSuperformsVfx.brilho(vc, m, lente, p0,
                    0.30 + 0.60 * soco(t, rb, 0.3f), CF_ROSA_CLARO[0], CF_ROSA_CLARO[1],
                    CF_ROSA_CLARO[2], 0.80f * soco(t, rb, 0.35f)
                    * TransformCinemaSuperformsVfx.rente(p0, lente, 0.3), 0);
            }
        }

        // Quebra do casulo: dois anéis e estilhaços de luz.
        float it = t - 14.23f;
        // Two expanding ground rings after the break, the second moving 1.6× faster. Each stops
        // once its own progress u reaches 1.4.
        if (it >= 0 && it < 3.0f) {
            for (int j = 0; j < 2; j++) {
                float u = it * (j == 0 ? 1 : 1.6f);
                if (u >= 1.4f) continue;
                anelNoChao(vc, m, new Vec3(0, 0.06, 0), 0.6 + 14 * u, 0.30,
                    j == 0 ? CF_VIVO : CF_CIANO, 0.75f * (1 - suave((u - 0.5f) / 0.9f)));
            }
            Vec3 pw = w(peito);
            for (int j = 0; j < 36; j++) {
                double az = Math.PI * 2 * hh(j, 191);
                double el = -0.15 + 1.25 * hh(j, 192);
                double v0 = 6 + 9 * hh(j, 193);
                Vec3 d = TransformCinemaSuperformsVfx.ator(Math.cos(el) * Math.sin(az),
                    Math.sin(el), Math.cos(el) * Math.cos(az));
                // Light shards from the chest decelerate toward v0/4 while drifting 0.3/s outward.
                // They fall after 1 s and fade between 1.6 and 2.8 s.
                Vec3 p = pw.m_82549_(d.m_82490_(v0 * (1 - Math.exp(-4 * it)) / 4 + 0.3 * it))
                    .m_82492_(0, 0.3 * Math.pow(Math.max(0, it - 1), 2), 0);
                float a = (1 - suave((it - 1.6f) / 1.2f)) * (0.6f + 0.4f * (float) Math.sin(t * 20 + j));
                int[] cor = j % 3 != 0 ? CF_CIANO : CF_BRANCO;
                TransformCinemaSuperformsVfx.brilho(vc, m, lente, p, 0.05 + 0.04 * hh(j, 194),
                    cor[0], cor[1], cor[2], a * TransformCinemaSuperformsVfx.rente(p, lente, 0.1), 0);
            }
        }
        // The hand glow shows while the claw exists: before the break during 3.15–5.30, and after
        // it during 18.34–19.40. Only the earlier phase adds the crust-mark flashes.
        if ((!b && t >= 3.15f && t < 5.30f) || (b && t >= 18.34f && t <= 19.40f)) {
            Vec3 c = w(mao.m_82520_(0, 0.2, 0));
            float k = b ? 0.5f : 0.7f;
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, c, 0.25 + 0.15 * pul,
                CF_VIVO[0], CF_VIVO[1], CF_VIVO[2], 0.4f * k * TransformCinemaSuperformsVfx.rente(c, lente, 0.3), 0);
            if (!b) for (float x : TransformCinemaSuperformsPlanos.CF_CROSTA) {
                TransformCinemaSuperformsVfx.brilho(vc, m, lente, c, 0.75,
                    CF_VIVO[0], CF_VIVO[1], CF_VIVO[2], 0.7f * soco(t, x, 0.3f)
                        * TransformCinemaSuperformsVfx.rente(c, lente, 0.75), 0);
                TransformCinemaSuperformsVfx.brilho(vc, m, lente, c, 0.22,
                    255, 255, 255, 0.85f * soco(t, x, 0.15f)
                        * TransformCinemaSuperformsVfx.rente(c, lente, 0.22), 0);
            }
        }
        // Uses tReal, because t is held at 19.40 across this whole window and could not tell the
        // frozen moment apart.
        if (b && tReal >= 19.40f && tReal < 19.525f) {
            Vec3 c = w(pontosCF(19.40f)[2].m_82520_(0, 0.15, 0));
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, c, 0.45, 255, 255, 255,
                0.7f * TransformCinemaSuperformsVfx.rente(c, lente, 0.45), 0);
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, c, 0.9, CF_VIVO[0], CF_VIVO[1],
                CF_VIVO[2], 0.5f * TransformCinemaSuperformsVfx.rente(c, lente, 0.9), 0);
        }
        float ie = t - 19.525f;
        if (b && ie >= 0 && ie < 1.0f) {
            Vec3 c = w(pontosCF(19.40f)[2]);
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, c, 0.5 + 1.4 * ie,
                CF_VIVO[0], CF_VIVO[1], CF_VIVO[2], 0.6f * (1 - suave(ie / 0.5f))
                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.5), 0);
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, c, 0.35, 255, 255, 255,
                0.85f * (1 - suave(ie / 0.25f)) * TransformCinemaSuperformsVfx.rente(c, lente, 0.35), 0);
        }

        // Each wall crystal glows for at most 1.4 s after its own wave time, and bigger crystals
        // (higher q[3]) get a slightly larger halo.
        for (float[] q : TransformCinemaSuperformsPlanos.MURALHA_CF) {
            float onda = TransformCinemaSuperformsPlanos.CF_MURALHAS[(int) q[0]] + q[6];
            float idade = t - onda;
            if (idade <= 0 || idade > 1.4f) continue;
            float bate = soco(t, onda, 0.6f);
            Vec3 base = noChao(q[1], q[2] * 0.08125f);
            if (bate > 0.02f) {
                Vec3 c = w(base.m_82549_(eixoInclinado(q[1], q[5]).m_82490_(q[3] * 0.08125f * 0.5)));
                TransformCinemaSuperformsVfx.brilho(vc, m, lente, c, 1.2 + 0.02 * q[3],
                    CF_VIVO[0], CF_VIVO[1], CF_VIVO[2], 0.30f * bate
                        * TransformCinemaSuperformsVfx.rente(c, lente, 1.2), 0);
            }
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Veias no chão; cada marca de CF_VEIAS estende o alcance. */
    private static void veiasCF(VertexConsumer vc, Matrix4f m, float t, boolean escuro) {
        // Veins exist only from the first CF_VEIAS mark until the break.
        if (t < TransformCinemaSuperformsPlanos.CF_VEIAS[0] || t >= 14.23f) return;
        // Veins dim to 40% over 1 s once the cocoon starts at 9.51 s.
        float ir = 1 - 0.6f * suave((t - 9.51f) / 1.0f);
        float a = 0;
        // Reach grows one step per mark passed, each eased over 0.3 s. Example with four marks,
        // 0.15 s after the second: (1 + 0.5)/4 = 0.375 of full length.
        for (int k = 0; k < TransformCinemaSuperformsPlanos.CF_VEIAS.length; k++)
            if (t >= TransformCinemaSuperformsPlanos.CF_VEIAS[k]) {
                a = Math.max(a, (k + suave((t - TransformCinemaSuperformsPlanos.CF_VEIAS[k]) / 0.3f))
                    / TransformCinemaSuperformsPlanos.CF_VEIAS.length);
            }
        a = Math.min(1, a);
        // 11 veins spread round the centre with jittered azimuths. Each is an 8-segment polyline
        // with full length between 6 and 11 units, times the reach.
        for (int i = 0; i < 11; i++) {
            double az = 2 * Math.PI * (i + 0.35 * hh(i, 211)) / 11;
            double comp = (6 + 5 * hh(i, 212)) * a;
            Vec3[] p = new Vec3[9];
            p[0] = new Vec3(0, 0.02, 0);
            for (int s = 1; s < 9; s++) {
                double u = s / 8.0;
                double ang = az + 0.35 * (hh(i * 9 + s, 213) - 0.5);
                p[s] = new Vec3(Math.sin(ang) * comp * u, 0.02, Math.cos(ang) * comp * u);
            }
            // The dark pass (veil) draws wide carmine strips; the light pass draws thin pink cores
            // whose last two segments are lighter. Calling this method twice, once per pass, gives
            // the layered look.
            for (int s = 0; s < 8; s++) {
                if (escuro) riscoNoChao(vc, m, p[s], p[s + 1], 0.10, CF_CARMIM, 0.7f * ir);
                else riscoNoChao(vc, m, p[s], p[s + 1], 0.030, s >= 6 ? CF_ROSA_CLARO : CF_ROSA, 0.75f * ir);
                // Some veins fork at vertex 4, branching 0.8 rad to one side for 35% of the vein
                // length.
                if (s == 4 && hh(i, 214) > 0.30f) {
                    double ang = az + (hh(i, 215) > 0.5f ? 0.8 : -0.8);
                    Vec3 p2 = p[s].m_82520_(Math.sin(ang) * comp * 0.35, 0, Math.cos(ang) * comp * 0.35);
                    if (escuro) riscoNoChao(vc, m, p[s], p2, 0.06, CF_CARMIM, 0.6f * ir);
                    else riscoNoChao(vc, m, p[s], p2, 0.020, CF_ROSA, 0.6f * ir);
                }
            }
        }
    }

    private static void claraoDaTroca(VertexConsumer v, Matrix4f m, Vec3 lente, float idade,
                                      Vec3 centro, float s, int[] cor) {
        // Alpha fades in over 0.08 s before the mark and out quadratically over 0.9 s after it.
        // Example at idade 0.45: a = 1 × 0.5² = 0.25, and r = s(0.4 + 1.8 × 0.933) ≈ 2.08s.
        if (idade < -0.08f || idade > 0.9f) return;
        float entra = Mth.m_14036_((idade + 0.08f) / 0.08f, 0, 1);
        float sai = idade <= 0 ? 1 : Math.max(0, 1 - idade / 0.9f);
        float a = entra * sai * sai;
        double r = s * (0.4 + 1.8 * (1 - Math.exp(-Math.max(0, idade) * 6)));
        TransformCinemaSuperformsVfx.brilho(v, m, lente, centro, r * 1.8, cor[0], cor[1], cor[2],
            0.35f * a * TransformCinemaSuperformsVfx.rente(centro, lente, r), 0);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, centro, r,
            Math.min(255, cor[0] + 60), Math.min(255, cor[1] + 60), Math.min(255, cor[2] + 60),
            0.7f * a * TransformCinemaSuperformsVfx.rente(centro, lente, r * 0.6), 0);
    }

    /** Pedras que sobem na carga e são lançadas para fora na troca. */
    private static void rochas(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float carga,
                               float troca, float s) {
        // 22 rocks on a spiral of angles, with hashed radius and size. Each starts rising after
        // charge plus a stagger of up to 0.4 s and reaches full height 3 s later.
        for (int i = 0; i < 22; i++) {
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, 3);
            double raio = (1.4 + 2.2 * TransformCinemaSuperformsVfx.hash(i, 5)) * s;
            double tam = (0.06 + 0.12 * TransformCinemaSuperformsVfx.hash(i, 7)) * s;
            double sobe = Math.min(1, Math.max(0, (t - carga - 0.4 * TransformCinemaSuperformsVfx.hash(i, 9)) / 3.0))
                * (0.6 + 1.6 * TransformCinemaSuperformsVfx.hash(i, 11)) * s;
            Vec3 c = new Vec3(Math.cos(ang) * raio, 0.05 + sobe + Math.sin(t * 2 + i) * 0.06, Math.sin(ang) * raio);
            float giro = t * (0.4f + TransformCinemaSuperformsVfx.hash(i, 13)) + i;
            // After the swap, rocks fly radially at 6–12 units/s on y += 3u − 6u². The height
            // peaks 0.375 above the start at u = 0.25, and y is clamped at the rock's own size so
            // it rests on the ground.
            if (t >= troca) {
                double u = t - troca;
                double fora = u * (6 + 6 * TransformCinemaSuperformsVfx.hash(i, 15));
                c = new Vec3(Math.cos(ang) * (raio + fora), Math.max(tam, 0.05 + sobe + u * 3 - u * u * 6),
                    Math.sin(ang) * (raio + fora));
                giro += (float) u * 8;
            }
            // Rocks within their size plus 0.8 of the camera are not drawn.
            if (c.m_82554_(lente) > tam + 0.8) TransformCinemaSuperformsVfx.cubo(v, m, c, tam, giro, 78, 72, 66);
        }
    }

    /**
     * Smoke column at chest height for 2.25 s around the swap. Its radius eases from 0.8s to 1.9s
     * while its alpha fades from 0.5 to 0.
     */
    private static void fumacaDaTroca(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s,
                                      float troca, int[] cor, int semente) {
        float idade = t - troca;
        if (idade < -0.05f || idade > 2.2f) return;
        TransformCinemaSuperformsVfx.fumaca(v, m, lente, t, TransformCinemaSuperformsVfx.ator(0, 0.95 * s, 0),
            (0.8 + 1.1 * suave(idade / 1.2f)) * s, 0.5f * (1 - suave(idade / 2.2f)), cor, 16, semente);
    }

    // ══════════════════════════════════════════════════════════════════════
    //                             SHENLONG
    // ══════════════════════════════════════════════════════════════════════

    private static final int[] SH_OURO = {255, 199, 64}, SH_OURO_CLARO = {255, 242, 168};
    private static final int[] SH_LARANJA = {255, 140, 41}, SH_BRANCO = {255, 255, 255};
    private static final int[] SH_VERMELHO = {255, 31, 20};
    /**
     * Shenlong ring geometry. Spheres start on a ring of radius SH_ANEL, gather to the agglomerate
     * height, then move to waist, high and top positions. SH_ESFERA_ALTO is the sphere height,
     * halved for resting height.
     */
    private static final float SH_ANEL = 2.6f;
    private static final float SH_AGLO_Y = 3.6f, SH_AGLO_R = 0.8f;
    private static final float SH_FLUTUA = 0.85f;
    private static final float SH_CINTURA_R = 1.6f, SH_CINTURA_Y = 0.6f;
    private static final float SH_ALTO_R = 3.1f, SH_ALTO_Y = 5.6f;
    private static final float SH_TOPO_R = 0.95f, SH_TOPO_Y = 3.9f;
    private static final float SH_DESCE0 = 10.5f, SH_DESCE1 = 12.4f;
    private static final float SH_ESFERA_ALTO = 0.56953126f;

    /** Rotação acumulada do anel de esferas. */
    private static double giroAnel(float t) {
        // Accumulated ring angle. Speed is 2 rad/s during 8.12–10.5, then eases down to 0.35 rad/s
        // by 12.4. The middle term's slope is 0.35 + 1.65(1 − 2u/3.8), which matches both
        // neighbours, so the speed never jumps. A final acceleration starts at 21.17.
        double a = 2.0 * Mth.m_14036_(t - 8.12f, 0, 2.38f);
        double u = Mth.m_14036_(t - 10.5f, 0, 1.8999996f);
        a += 0.35 * u + 1.65 * (u - u * u / 3.799999237060547);
        a += 0.35 * Math.max(t - 12.4f, 0);
        double w = Mth.m_14036_(t - 21.17f, 0, 0.95f);
        return a + 1.6 * w * w / 0.95;
    }

    /** Por esfera: x, y, z, giro, acesa, pedra, rastro. */
    private static double[][] esferasSh(float t) {
        // Computes all seven spheres for time t as {x, y, z, spin degrees, lit, stone, trail}.
        // esferasSolidas and esferasLuz both call it, so solids and glows agree.
        double[][] out = new double[7][];
        float e7 = TransformCinemaSuperformsPlanos.DSH_ESFERAS[6];
        float junta = suave((t - e7) / (8.12f - e7 - 0.04f));
        float desce = suave((t - 10.5f) / 1.8999996f);
        float alto = suave((t - 16.12f - 0.1f) / 1.1f);
        float ergue = suave((t - 21.17f) / 0.9f);
        double giro0 = giroAnel(t);
        double giroPd = giroAnel(22.12f);
        for (int k = 0; k < 7; k++) {
            // Seven evenly spaced slots starting at 90 degrees.
            double a = Math.toRadians(90.0 + k * 360.0 / 7.0);
            float ek = TransformCinemaSuperformsPlanos.DSH_ESFERAS[k];
            double acesa = suave((t - ek + 0.04f) / 0.16f) * (1 - 0.55 * desce);
            // Resting height is half the sphere size, so the cube sits on the ground before
            // floating up to SH_FLUTUA.
            double yChao = SH_ESFERA_ALTO / 2.0;
            float sob = suave((t - ek) / 0.7f);
            double y = yChao + (SH_FLUTUA - yChao) * sob;
            // Each stage blends position toward its target with its own eased factor, applied in
            // order. Gathering takes the radius from 2.6 down to 0.8 (2.6 − 1.8).
            double r = SH_ANEL + -1.8f * junta;
            y += (SH_AGLO_Y - y) * junta;
            r += (SH_CINTURA_R - r) * desce;
            y += (SH_CINTURA_Y - y) * desce;
            r += (SH_ALTO_R - r) * alto;
            y += (SH_ALTO_Y - y) * alto;
            r += (SH_TOPO_R - r) * ergue;
            y += (SH_TOPO_Y - y) * ergue;
            y += (0.06 * sob + 0.04 * junta) * Math.sin(t * 2.6 + k * 1.7);
            double ang = a + 1.2 * junta + giro0;
            double x = Math.cos(ang) * r, z = Math.sin(ang) * r;
            // Spin grows at 25 degrees/s after each sphere lights. During the final rise it adds
            // 140 × ergue degrees per second from 21.17.
            double giro = 20.0 * k + 25.0 * Math.max(0, t - ek) + 140.0 * ergue * Math.max(0.0, t - 22.12f + 0.95);
            double pedra = suave((t - 20.14f + 0.25f) / 0.5f);
            double rastro = 0;
            // Final dispersal: spheres fly outward and upward on quadratic paths. Example at u =
            // 0.5: d = 0.95 + 4.5 + 7.5 = 12.95. The per-index 0.015 s offset staggers them
            // slightly.
            if (t >= 22.12f) {
                // dispersão final: as esferas sobem e se afastam
                double angd = a + 1.2 + giroPd;
                double u = t - 22.12f + 0.015 * k;
                double d = SH_TOPO_R + 9 * u + 30 * u * u;
                x = Math.cos(angd) * d;
                z = Math.sin(angd) * d;
                y = SH_TOPO_Y + 6 * u + 13 * u * u;
                // The trail fades in over 0.12 s and out between 1.5 and 2.0 s, and doubles as the
                // lit value during dispersal.
                rastro = suave((float) (u / 0.12)) * (1 - suave((float) ((u - 1.5) / 0.5)));
                acesa = rastro;
            } else if (t >= 19.89f) {
                acesa *= 1 - suave((t - 20.14f + 0.25f) / 0.5f);
            }
            out[k] = new double[]{x, y, z, giro, acesa, pedra, rastro};
        }
        return out;
    }

    private static void esferasSolidas(VertexConsumer v, Matrix4f m, Vec3 lente, float t) {
        for (double[] e : esferasSh(t)) {
            Vec3 c = TransformCinemaSuperformsVfx.ator(e[0], e[1], e[2]);
            if (c.m_82554_(lente) < 0.9) continue;
            float acesa = (float) e[4], pedra = (float) e[5];
            // Colour lerps from lit gold toward stone grey (128, 125, 120) as pedra goes from 0 to
            // 1. Spheres within 0.9 of the camera are skipped.
            int r = Math.round(Mth.m_14179_(pedra, Math.min(255, 215 + 40 * acesa), 128));
            int g = Math.round(Mth.m_14179_(pedra, 112 + 55 * acesa, 125));
            int b = Math.round(Mth.m_14179_(pedra, 28 + 30 * acesa, 120));
            TransformCinemaSuperformsVfx.cubo(v, m, c, 0.3, (float) Math.toRadians(e[3]), r, g, b);
        }
    }

    /** Intensidade do feixe vertical quando as esferas se juntam. */
    private static float feixe(float t) {
        // The beam ramps up over 0.06 s around 8.12 and fades out over 1.2 s from 10.4.
        if (t < 8.099999f) return 0;
        return Math.min(1, (t - 8.12f + 0.02f) / 0.06f) * (1 - suave((t - 10.4f) / 1.2f));
    }

    private static void esferasLuz(VertexConsumer v, Matrix4f m, Vec3 lente, float t) {
        double[][] es = esferasSh(t);
        // During dispersal the previous position is sampled 0.35 s back, but no earlier than
        // 22.12, so each trail starts at the dispersal point.
        double[][] antes = t >= 22.12f ? esferasSh(Math.max(22.12f, t - 0.35f)) : null;
        Vec3 meio = Vec3.f_82478_;
        for (int k = 0; k < 7; k++) {
            double[] e = es[k];
            Vec3 c = TransformCinemaSuperformsVfx.ator(e[0], e[1], e[2]);
            // meio accumulates the average of the seven sphere centres; the gather glow and the
            // beam are anchored there.
            meio = meio.m_82549_(c.m_82490_(1.0 / 7));
            float acesa = (float) e[4], pedra = (float) e[5];
            if (acesa > 0.01f && pedra < 0.9f) {
                float pul = 0.85f + 0.15f * (float) Math.sin(t * 5.3 + k);
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.7 * pul,
                    SH_LARANJA[0], SH_LARANJA[1], SH_LARANJA[2],
                    0.55f * acesa * TransformCinemaSuperformsVfx.rente(c, lente, 0.7), 0);
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.28,
                    SH_OURO_CLARO[0], SH_OURO_CLARO[1], SH_OURO_CLARO[2],
                    0.55f * acesa * TransformCinemaSuperformsVfx.rente(c, lente, 0.3), 0);
            }
            float g = soco(t, TransformCinemaSuperformsPlanos.DSH_ESFERAS[k], 0.55f);
            if (g > 0.01f) {
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.4 + 0.8 * g,
                    SH_OURO_CLARO[0], SH_OURO_CLARO[1], SH_OURO_CLARO[2],
                    0.7f * g * TransformCinemaSuperformsVfx.rente(c, lente, 0.6), 0);
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.12 + 0.2 * g,
                    SH_VERMELHO[0], SH_VERMELHO[1], SH_VERMELHO[2],
                    0.8f * g * TransformCinemaSuperformsVfx.rente(c, lente, 0.3), 0);
            }
            // Trails are drawn only after 22.12, when antes exists, as two strips from the old to
            // the new position plus a head glow.
            if (antes != null && e[6] > 0.01) {
                Vec3 a = TransformCinemaSuperformsVfx.ator(antes[k][0], antes[k][1], antes[k][2]);
                float al = (float) e[6] * TransformCinemaSuperformsVfx.rente(c, lente, 0.5);
                linhaVirada(v, m, lente, a, c, 0.2, SH_OURO, 0.3f * al);
                linhaVirada(v, m, lente, a, c, 0.06, SH_OURO_CLARO, 0.85f * al);
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.5,
                    SH_OURO[0], SH_OURO[1], SH_OURO[2], 0.45f * al, 0);
            }
        }
        // The gather glow runs from the last sphere lighting to 8.12 and fades out over 1.2 s
        // starting 0.9 s later.
        float jun = suave((t - TransformCinemaSuperformsPlanos.DSH_ESFERAS[6])
            / (8.12f - TransformCinemaSuperformsPlanos.DSH_ESFERAS[6])) * (1 - suave((t - 8.12f - 0.9f) / 1.2f));
        if (jun > 0.01f) {
            float pul = 1 + 0.12f * (float) Math.sin(t * 9);
            TransformCinemaSuperformsVfx.brilho(v, m, lente, meio, (1.2 + 1.6 * jun) * pul,
                SH_LARANJA[0], SH_LARANJA[1], SH_LARANJA[2],
                0.5f * jun * TransformCinemaSuperformsVfx.rente(meio, lente, 1.5), 0);
            TransformCinemaSuperformsVfx.brilho(v, m, lente, meio, (0.5 + 0.7 * jun) * pul,
                SH_OURO_CLARO[0], SH_OURO_CLARO[1], SH_OURO_CLARO[2],
                0.8f * jun * TransformCinemaSuperformsVfx.rente(meio, lente, 0.8), 0);
        }
        float fe = feixe(t);
        if (fe > 0.01f) {
            // The beam is a camera-facing column 90 units tall, drawn in three nested widths with
            // the brightest, white core innermost.
            Vec3 topo = meio.m_82520_(0, 90, 0);
            linhaVirada(v, m, lente, meio, topo, 2.4 * fe, SH_OURO, 0.3f * fe);
            linhaVirada(v, m, lente, meio, topo, 1.2 * fe, SH_OURO_CLARO, 0.55f * fe);
            linhaVirada(v, m, lente, meio, topo, 0.4 * fe, SH_BRANCO, 0.9f * fe);
            TransformCinemaSuperformsVfx.brilho(v, m, lente, meio, 2.2 * fe, SH_OURO[0], SH_OURO[1], SH_OURO[2],
                0.5f * fe * TransformCinemaSuperformsVfx.rente(meio, lente, 2.0), 0);
        }
        float gf = soco(t, 8.12f, 0.5f);
        if (gf > 0.01f) {
            TransformCinemaSuperformsVfx.brilho(v, m, lente, meio, 6 * gf,
                SH_OURO_CLARO[0], SH_OURO_CLARO[1], SH_OURO_CLARO[2],
                0.8f * gf * TransformCinemaSuperformsVfx.rente(meio, lente, 3.0), 0);
        }
        float gp = soco(t, 22.12f, 0.55f);
        if (gp > 0.01f) {
            Vec3 c = TransformCinemaSuperformsVfx.ator(0, SH_TOPO_Y, 0);
            TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 1 + 5 * gp,
                SH_OURO_CLARO[0], SH_OURO_CLARO[1], SH_OURO_CLARO[2],
                0.75f * gp * TransformCinemaSuperformsVfx.rente(c, lente, 2.0), 0);
        }
    }

    /** Posição da cabeça do dragão ao longo do caminho, interpolada por tick. */
    private static float sCabeca(float t) {
        // Interpolates the head's path distance from a 20-frames-per-second table, using the same
        // frame-index math as pontos.
        float[][] tab = TransformCinemaSuperformsPlanos.DSH_CABECA;
        float x = Math.max(0, t * 20);
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1, x - i);
        return tab[i][0] + (tab[i + 1][0] - tab[i][0]) * u;
    }

    private static Vec3 noCaminho(double sd) {
        float[][] c = TransformCinemaSuperformsPlanos.DSH_CAMINHO;
        // Path distance is clamped to just below the last index so that i + 1 always exists.
        // Example: sd = 3.25 blends point 3 toward point 4 by 0.25.
        double x = Mth.m_14008_(sd, 0, c.length - 1.001);
        int i = (int) x;
        double u = x - i;
        return TransformCinemaSuperformsVfx.ator(
            c[i][0] + (c[i + 1][0] - c[i][0]) * u,
            c[i][1] + (c[i + 1][1] - c[i][1]) * u,
            c[i][2] + (c[i + 1][2] - c[i][2]) * u);
    }

    private static void dragao(VertexConsumer v, Matrix4f m, Vec3 lente, float t, Vec3 peito) {
        float sc = sCabeca(t);
        // The dragon is hidden before 8.02 s and when the head's path distance is outside the
        // drawable range.
        if (t < 8.0199995f || sc < 0.37135005f || sc > 220.7756f) return;
        // corpo: faixas ao longo do caminho, afinando para a cauda
        int n = 72;
        Vec3 ant = null;
        for (int i = 0; i <= n; i++) {
            // The body trails the head over 64.85 path units in 72 segments. Samples outside the
            // valid path range break the strip by clearing ant, so no segment bridges a gap.
            double sd = sc - 64.8516f * i / n;
            if (sd < 1.37135f || sd > 155.924f) {
                ant = null;
                continue;
            }
            Vec3 p = noCaminho(sd);
            if (ant != null) {
                float f = (float) i / n;
                // The width tapers from head to tail by 75% and thins further near both ends of
                // the path, with a floor of 12% of that width.
                double fino = Mth.m_14008_((155.924f - sd) / 5, 0, 1) * Mth.m_14008_((sd - 1.37135f) / 2.5, 0, 1);
                double larg = (1 - 0.75 * f) * (0.12 + 0.88 * fino);
                float al = TransformCinemaSuperformsVfx.rente(p, lente, larg * 2);
                linhaVirada(v, m, lente, ant, p, larg * 2, VERDE, 0.3f * al);
                linhaVirada(v, m, lente, ant, p, larg * 0.8, VERDE_CLARO, 0.75f * al);
                linhaVirada(v, m, lente, ant, p, larg * 0.2, SH_OURO_CLARO, 0.35f * al);
                if (i % 4 == 0) TransformCinemaSuperformsVfx.brilho(v, m, lente, p, larg * 2.6,
                    120, 255, 140, 0.1f * al, 0);
            }
            ant = p;
        }
        if (sc > 155.924f) return;
        // cabeça: no fim do caminho ela encolhe e se aproxima do peito
        double k = Mth.m_14008_((155.924f - sc) / 3.0, 0.15, 1.0);
        Vec3 pescoco = noCaminho(sc);
        Vec3 cabeca = noCaminho(sc + 1.5 * k);
        // In the last stretch the head is pulled toward the chest by 1 − k. Example: sc = 155.024
        // gives k = 0.3, so the head moves 70% of the way to the chest.
        if (sc > 154.324f) cabeca = cabeca.m_82549_(peito.m_82546_(cabeca).m_82490_(1 - k));
        // The forward direction comes from path points ahead of the head. It falls back to head
        // minus neck, and the method gives up if both are degenerate.
        Vec3 frente = noCaminho(sc + 2.2).m_82546_(noCaminho(sc + 0.8));
        if (frente.m_82556_() < 1e-8) frente = cabeca.m_82546_(pescoco);
        if (frente.m_82556_() < 1e-8) return;
        frente = frente.m_82541_();
        // Builds a frame around the forward direction using world up. A vertical heading falls
        // back to the x axis to avoid a zero cross product.
        Vec3 lado = frente.m_82537_(CIMA_MUNDO);
        lado = lado.m_82556_() < 1e-8 ? new Vec3(1, 0, 0) : lado.m_82541_();
        Vec3 cima = lado.m_82537_(frente).m_82541_();
        float al = Mth.m_14036_((t - 8.12f) / 0.25f, 0, 1)
            * TransformCinemaSuperformsVfx.rente(cabeca, lente, 1.2 * k);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, cabeca, 1.7 * k, 120, 255, 140, 0.4f * al, 0);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, cabeca.m_82549_(frente.m_82490_(0.4 * k)), 0.7 * k,
            230, 255, 190, 0.75f * al, 0);
        // Runs once per side (−1 and +1): an eye glow, then a whisker of 6 segments sweeping back
        // and out, waving with time and thinning toward the tip.
        for (int lad = -1; lad <= 1; lad += 2) {
            Vec3 olho = cabeca.m_82549_(lado.m_82490_(0.42 * lad * k)).m_82549_(cima.m_82490_(0.3 * k))
                .m_82549_(frente.m_82490_(0.25 * k));
            TransformCinemaSuperformsVfx.brilho(v, m, lente, olho, 0.35 * k,
                SH_VERMELHO[0], SH_VERMELHO[1], SH_VERMELHO[2], 0.7f * al, 0);
            TransformCinemaSuperformsVfx.brilho(v, m, lente, olho, 0.1 * k, 255, 220, 210, 0.9f * al, 0);
            // bigode ondulando para trás
            Vec3 a0 = cabeca.m_82549_(frente.m_82490_(0.7 * k)).m_82549_(lado.m_82490_(0.3 * lad * k));
            Vec3 b0 = a0;
            for (int j = 1; j <= 6; j++) {
                double f = j / 6.0;
                Vec3 b = a0.m_82546_(frente.m_82490_(3.6 * k * f))
                    .m_82549_(lado.m_82490_(lad * (0.5 + 1.1 * f) * k))
                    .m_82549_(cima.m_82490_(Math.sin(t * 5 + f * 4 + lad) * 0.35 * k * f));
                linhaVirada(v, m, lente, b0, b, 0.06 * k, VERDE_CLARO, 0.7f * al * (float) (1 - f * 0.7));
                b0 = b;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //                               ONYX
    // ══════════════════════════════════════════════════════════════════════

    private record Peca(Vec3 pe, Vec3 eixo, double comp, double larg, float alfa, int semente) {}

    /**
     * Builds up to 32 onyx shards in a ring, growing between cresce and grito. They are thrown
     * outward after the swap and the list is empty outside [cresce, troca + 1.6].
     */
    private static List<Peca> onix(float t, float tv, float s, float cresce,
                                   float grito, float troca) {
        List<Peca> r = new ArrayList<>();
        if (t < cresce || t > troca + 1.6f) return r;
        // Growth eases over the cresce-to-grito span (at least 0.5 s), with a 12% overshoot after
        // the scream.
        float g = suave((tv - cresce) / Math.max(0.5f, grito - cresce))
            * (1 + 0.12f * suave((tv - grito) / 0.3f));
        // Scream jitter reseeds 30 times per second.
        int quadro = (int) (t * 30);
        for (int i = 0; i < 32; i++) {
            double az = Math.PI * 2 * i / 32.0 + (TransformCinemaSuperformsVfx.hash(i, 421) - 0.5) * 0.15;
            // Shards within ±60 degrees of azimuth 0 count as front. IEEEremainder wraps the angle
            // to [−π, π] before the test.
            boolean frente = Math.abs(Math.IEEEremainder(az, Math.PI * 2)) < Math.PI / 3;
            double r0 = (0.62 + 0.18 * TransformCinemaSuperformsVfx.hash(i, 423)) * s;
            double comp = (1.25 + 0.85 * TransformCinemaSuperformsVfx.hash(i, 425)) * s
                * (frente ? 0.70 : 1);
            double larg = (0.11 + 0.07 * TransformCinemaSuperformsVfx.hash(i, 427)) * s;
            double inclina = 0.32 + 0.25 * TransformCinemaSuperformsVfx.hash(i, 429);
            Vec3 radial = TransformCinemaSuperformsVfx.ator(Math.sin(az), 0, Math.cos(az));
            Vec3 pe = radial.m_82490_(r0).m_82520_(0, -0.05 * s, 0);
            // The axis leans away from the body: up by cos(inclina), minus the radial direction by
            // sin(inclina).
            Vec3 eixo = CIMA_MUNDO.m_82490_(Math.cos(inclina)).m_82546_(radial.m_82490_(Math.sin(inclina)));
            double alto = comp * Mth.m_14008_(g * (1.10 - 0.25 * TransformCinemaSuperformsVfx.hash(i, 431)), 0, 1);
            // Front shards are capped so their vertical reach, alto × cos(inclina), never exceeds
            // 0.59s.
            if (frente) alto = Math.min(alto, 0.59 * s / Math.cos(inclina));
            if (tv >= grito && t < troca) {
                pe = pe.m_82520_((TransformCinemaSuperformsVfx.hash(i, quadro) - 0.5) * 0.03 * s, 0,
                    (TransformCinemaSuperformsVfx.hash(i + 7, quadro) - 0.5) * 0.03 * s);
            }
            // After the swap, shards fly outward and fall under −4.9u². Each tumbles about its
            // tangent via gira and is dropped once its base drops below −0.4.
            if (t >= troca) {
                double u = t - troca;
                pe = pe.m_82549_(radial.m_82490_((3 + 3 * TransformCinemaSuperformsVfx.hash(i, 433)) * s * u))
                    .m_82520_(0, 2.2 * TransformCinemaSuperformsVfx.hash(i, 435) * s * u - 4.9 * u * u, 0);
                Vec3 tang = radial.m_82537_(CIMA_MUNDO);
                if (tang.m_82556_() > 1e-8)
                    eixo = gira(eixo, tang.m_82541_(), u * (4 + 6 * TransformCinemaSuperformsVfx.hash(i, 437)));
                if (pe.f_82480_ < -0.4) continue;
            }
            // Shards shorter than 2% of scale are skipped, so early growth produces nothing
            // visible.
            if (alto < 0.02 * s) continue;
            r.add(new Peca(pe, eixo, alto, larg, 1, i + 400));
        }
        return r;
    }

    private static void brilhoDoOnix(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                                     float s, List<Peca> pecas, float cresce, float grito, float troca) {
        // The glow fades in over 0.6 s after growth and out over 0.35 s after the swap. It pulses
        // slowly, or with the scream pulse when that is stronger.
        if (pecas.isEmpty() || t > troca + 0.35f) return;
        float a = Mth.m_14036_((t - cresce) / 0.6f, 0, 1) * (t < troca ? 1 : Math.max(0, 1 - (t - troca) / 0.35f))
            * (0.5f + 0.5f * Math.max(soco(t, grito, 0.9f), 0.5f + 0.5f * (float) Math.sin(t * 2.6)));
        for (Peca p : pecas) {
            TransformCinemaSuperformsVfx.brilho(v, m, lente, p.pe().m_82520_(0, 0.05 * s, 0),
                p.larg() * 2.6, 150, 70, 255, 0.22f * a
                    * TransformCinemaSuperformsVfx.rente(p.pe(), lente, p.larg() * 2), 0);
            arestas(v, m, lente, p, 4, new int[]{200, 140, 255}, 0.5f * a, 0.012 * s);
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //                       GELO SAI DA CASCA
    // ══════════════════════════════════════════════════════════════════════

    private static List<Peca> espinhos(float t, float tv, float s, float carga, float racha,
                                       float grito, float troca) {
        // Up to 20 ice spikes spread over an arc of azimuths. They grow in three weighted stages
        // (0.55 + 0.20 + 0.25 = 1) at charge, crack and scream, and fade over 0.3 s after the
        // swap.
        List<Peca> r = new ArrayList<>();
        if (tv < carga || t > troca + 0.3f) return r;
        float g = 0.55f * suave((tv - carga) / Math.max(0.4f, racha - carga))
            + 0.20f * suave((tv - racha) / 0.3f) + 0.25f * suave((tv - grito) / 0.25f);
        float alfa = t < troca ? 1 : Math.max(0, 1 - (t - troca) / 0.3f);
        for (int i = 0; i < 20; i++) {
            double az = 2.4707963267948965
                + 4.483185307179586 * (i + 0.6 * TransformCinemaSuperformsVfx.hash(i, 451)) / 20;
            double raio = (1.15 + 1.4 * TransformCinemaSuperformsVfx.hash(i, 453)) * s;
            Vec3 radial = TransformCinemaSuperformsVfx.ator(Math.cos(az), 0, Math.sin(az));
            double inclina = 0.20 + 0.30 * TransformCinemaSuperformsVfx.hash(i, 455);
            // Spikes lean outward from the body, unlike onyx shards, which lean inward.
            Vec3 eixo = CIMA_MUNDO.m_82490_(Math.cos(inclina)).m_82549_(radial.m_82490_(Math.sin(inclina)));
            double comp = (0.90 + 1.5 * TransformCinemaSuperformsVfx.hash(i, 457)) * s
                * Mth.m_14008_(g * (1.15 - 0.3 * TransformCinemaSuperformsVfx.hash(i, 459)), 0, 1);
            // Spikes shorter than 2% of scale are dropped.
            if (comp < 0.02 * s) continue;
            r.add(new Peca(radial.m_82490_(raio).m_82520_(0, -0.08 * s, 0), eixo, comp,
                (0.10 + 0.10 * TransformCinemaSuperformsVfx.hash(i, 461)) * s, alfa, i + 450));
        }
        return r;
    }

    private static void brilhoDosEspinhos(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                                          float s, List<Peca> pecas, float racha, float grito) {
        // The glint pulses at the crack and the scream marks, with a floor of 0.6.
        float pulsa = 0.6f + 0.4f * Math.max(soco(t, racha, 0.8f), soco(t, grito, 0.8f));
        for (Peca p : pecas) {
            Vec3 ponta = p.pe().m_82549_(p.eixo().m_82541_().m_82490_(p.comp()));
            float al = p.alfa() * pulsa * TransformCinemaSuperformsVfx.rente(ponta, lente, 0.3);
            arestas(v, m, lente, p, 5, GELO_CLARO, 0.6f * al, 0.010 * s);
            TransformCinemaSsj4GtVfx.estrela(v, m, lente, ponta, 0.05 * s, 255, 160, 185, 0.6f * al);
        }
    }

    /** Duas fendas brilhantes percorrendo um cristal do pé até a ponta. */
    private static void arestas(VertexConsumer v, Matrix4f m, Vec3 lente, Peca p, int n,
                                int[] cor, float alfa, double largura) {
        // Draws two edge glints. The second sits n/2 vertices round, using integer division, so
        // with 5 sides it lands on vertex 2 rather than exactly opposite. The angle offset matches
        // prisma's, so glints follow real edges.
        if (alfa <= 0.005f) return;
        Vec3 e = p.eixo().m_82541_();
        Vec3[] uw = base(e);
        double giro = TransformCinemaSuperformsVfx.hash(p.semente(), 343) * Math.PI;
        Vec3 ombro = p.pe().m_82549_(e.m_82490_(p.comp() * 0.78));
        Vec3 ponta = p.pe().m_82549_(e.m_82490_(p.comp()));
        for (int k = 0; k < 2; k++) {
            double ang = giro + Math.PI * 2 * k * (n / 2) / n;
            Vec3 b = no(p.pe(), uw[0], uw[1], p.larg(), ang);
            Vec3 o = no(ombro, uw[0], uw[1], p.larg() * 0.9, ang);
            linhaVirada(v, m, lente, b, o, largura, cor, alfa);
            linhaVirada(v, m, lente, o, ponta, largura, cor, alfa);
        }
    }

    private static void nevoa(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float tv,
                              float s, float ini, float troca) {
        // Mist is visible from ini until 2.5 s after the swap, with 1.2 s fade-in and 1.5 s
        // fade-out.
        float a = TransformCinemaSuperformsVfx.janela(t, ini, troca + 2.5f, 1.2f, 1.5f);
        if (a <= 0) return;
        for (int i = 0; i < 26; i++) {
            double az = Math.PI * 2 * TransformCinemaSuperformsVfx.hash(i, 441)
                + tv * (0.08 + 0.06 * TransformCinemaSuperformsVfx.hash(i, 443));
            double r = (1.2 + 2.6 * TransformCinemaSuperformsVfx.hash(i, 445)) * s;
            Vec3 c = new Vec3(Math.cos(az) * r, (0.12 + 0.30 * TransformCinemaSuperformsVfx.hash(i, 447)) * s,
                Math.sin(az) * r);
            double tam = (0.70 + 0.60 * TransformCinemaSuperformsVfx.hash(i, 449)) * s;
            TransformCinemaSuperformsVfx.nuvem(v, m, lente, c, tam, 235, 215, 225,
                0.20f * a * TransformCinemaSuperformsVfx.rente(c, lente, tam));
        }
    }

    private static void estilhacos(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                                   float s, float carga, float racha, float grito, float troca) {
        // Shards exist for 0.9 s after the swap.
        float idade = t - troca;
        if (idade < 0 || idade > 0.9f) return;
        // Rebuilds the spikes as they stood just before the swap, so fragments start where the
        // fully grown spikes were.
        List<Peca> peças = espinhos(troca - 0.01f, troca - 0.01f, s, carga, racha, grito, troca);
        for (Peca p : peças) {
            Vec3 e = p.eixo().m_82541_();
            for (int k = 0; k < 3; k++) {
                int h = p.semente() * 7 + k;
                Vec3 de = p.pe().m_82549_(e.m_82490_(
                    p.comp() * (0.20 + 0.70 * TransformCinemaSuperformsVfx.hash(h, 463))));
                Vec3 dir = new Vec3(TransformCinemaSuperformsVfx.hash(h, 465) - 0.5,
                    0.8 * TransformCinemaSuperformsVfx.hash(h, 467),
                    TransformCinemaSuperformsVfx.hash(h, 469) - 0.5).m_82541_();
                // Each fragment flies at 1.5–3.5 × s along a hashed upward-biased direction with
                // gravity −2.5·idade². Alpha falls linearly to 0 at 0.9 s.
                Vec3 c = de.m_82549_(dir.m_82490_((1.5 + 2.0f * TransformCinemaSuperformsVfx.hash(h, 471)) * s * idade))
                    .m_82520_(0, -2.5 * idade * idade, 0);
                TransformCinemaSsj4GtVfx.estrela(v, m, lente, c,
                    (0.05 + 0.04 * TransformCinemaSuperformsVfx.hash(h, 473)) * s,
                    255, 170, 190, (1 - idade / 0.9f) * TransformCinemaSuperformsVfx.rente(c, lente, 0.2));
            }
        }
    }

    private static void vaporFrio(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                                  float s, float troca) {
        float idade = t - troca;
        if (idade < 0 || idade > 6) return;
        // Ramps in over 0.4 s and out linearly by 6 s.
        float a = Math.min(1, idade / 0.4f) * Math.max(0, 1 - idade / 6);
        for (int i = 0; i < 18; i++) {
            // Each puff loops through a 0–1 cycle: it descends from 1.5s toward 0.2s height while
            // drifting outward, and sin(π·cycle) fades it in and out every loop.
            double ciclo = (idade * (0.25 + 0.15 * TransformCinemaSuperformsVfx.hash(i, 481))
                + TransformCinemaSuperformsVfx.hash(i, 483)) % 1;
            double az = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, 485);
            double r = (0.25 + 0.30 * TransformCinemaSuperformsVfx.hash(i, 487) + ciclo * 0.9) * s;
            Vec3 c = new Vec3(Math.cos(az) * r,
                (1.50 - 1.30 * ciclo) * s * (0.7 + 0.5 * TransformCinemaSuperformsVfx.hash(i, 489)),
                Math.sin(az) * r);
            double tam = (0.20 + 0.35 * ciclo) * s;
            TransformCinemaSuperformsVfx.nuvem(v, m, lente, c, tam, 240, 225, 235,
                (float) (Math.sin(ciclo * Math.PI) * 0.22 * a) * TransformCinemaSuperformsVfx.rente(c, lente, tam));
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //                          KUU
    // ══════════════════════════════════════════════════════════════════════

    private static final double KUU_RX = 0.80, KUU_RY = 1.25, KUU_CY = 1.02;

    /**
     * sin² pulse with a period of 2/3 s, starting at vao. A negative vao means no pulse mark,
     * which returns 0.
     */
    private static float pulsoKuu(float t, float vao) {
        if (vao < 0 || t < vao) return 0;
        double x = Math.sin(Math.PI * 1.5 * (t - vao));
        return (float) (x * x);
    }
    private static double incharKuu(float t, float vao) {
        return 1 + 0.04 * pulsoKuu(t, vao) + 0.02 * Math.sin(t * 2.3);
    }

    /**
     * Point on the cocoon ellipsoid at elevation el and azimuth az, centred KUU_CY × s above
     * ground. inchar scales both radii for the swelling.
     */
    private static Vec3 pontoDoCasulo(double el, double az, float s, double inchar) {
        double rx = KUU_RX * s * inchar, ry = KUU_RY * s * inchar;
        return new Vec3(Math.cos(el) * Math.cos(az) * rx,
            KUU_CY * s + Math.sin(el) * ry, Math.cos(el) * Math.sin(az) * rx);
    }

    private static void casulo(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                               float s, float cresce, float vao, float troca) {
        // The cocoon closes over 1.3 s after growth and vanishes 0.02 s after the swap.
        float fecha = suave((t - cresce) / 1.3f);
        if (fecha <= 0 || t >= troca + 0.02f) return;
        double inchar = incharKuu(t, vao);
        double rx = KUU_RX * s * inchar, ry = KUU_RY * s * inchar;
        // Fecha de baixo para cima.
        double topo = -Math.PI / 2 + Math.PI * fecha;
        // 28 × 18 grid. Latitude bands stop at topo, and the last band is clipped to it, so the
        // shell closes from the bottom upward. Example: fecha 0.5 gives topo 0, the lower half
        // only.
        int na = 28, nl = 18;
        for (int i = 0; i < na; i++) {
            for (int j = 0; j < nl; j++) {
                double e0 = -Math.PI / 2 + Math.PI * j / nl;
                if (e0 >= topo) break;
                double e1 = Math.min(-Math.PI / 2 + Math.PI * (j + 1) / nl, topo);
                double a0 = Math.PI * 2 * i / na, a1 = Math.PI * 2 * (i + 1) / na;
                Vec3[] q = {
                    pontoDoCasulo(e0, a0, s, inchar), pontoDoCasulo(e0, a1, s, inchar),
                    pontoDoCasulo(e1, a1, s, inchar), pontoDoCasulo(e1, a0, s, inchar)};
                for (Vec3 p : q) {
                    // The ellipsoid gradient is used as the normal. Its alpha is 20% face-on
                    // rising to full at grazing angles, via (1 − |n·view|)², so the rim reads
                    // brightest.
                    Vec3 n = new Vec3(p.f_82479_ / (rx * rx), (p.f_82480_ - KUU_CY * s) / (ry * ry), p.f_82481_ / (rx * rx));
                    Vec3 olhar = p.m_82546_(lente);
                    float aresta = olhar.m_82556_() < 1e-8 || n.m_82556_() < 1e-12
                        ? 0 : (float) Math.pow(1 - Math.abs(n.m_82541_().m_82526_(olhar.m_82541_())), 2);
                    TransformCinemaSuperformsVfx.vert(v, m, p, ROSA[0], ROSA[1], ROSA[2],
                        0.68f * (0.20f + 0.80f * aresta)
                        * TransformCinemaSuperformsVfx.rente(p, lente, 0.3));
                }
            }
        }
    }

    private static void rachasDoCasulo(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                                       float s, float racha, float vao, float troca) {
        // Cracks need a crack mark (racha ≥ 0) and stop 0.02 s after the swap.
        if (racha < 0 || t < racha || t >= troca + 0.02f) return;
        // Cracks sit 1.2% outside the shell so they are not hidden by the cocoon surface.
        double inchar = incharKuu(t, vao) * 1.012;
        float cresce = suave((t - racha) / 0.6f);
        float brilho = 0.55f + 0.45f * pulsoKuu(t, vao);
        for (int i = 0; i < 9; i++) {
            // Once the pulse mark has passed, every crack is fully open. Before that, each opens
            // in a staggered way as cresce grows.
            float abre = vao >= 0 && t >= vao ? 1 : Mth.m_14036_(
                cresce * 1.4f - 0.4f * TransformCinemaSuperformsVfx.hash(i, 401), 0, 1);
            double el = -0.2 + 1.2 * TransformCinemaSuperformsVfx.hash(i, 403);
            double az = TransformCinemaSuperformsVfx.hash(i, 405) * Math.PI * 2;
            Vec3 ant = pontoDoCasulo(el, az, s, inchar);
            for (int k = 1; k <= 7; k++) {
                // Reveals up to 7 segments per crack in proportion to abre.
                if (k > abre * 7) break;
                el += (TransformCinemaSuperformsVfx.hash(i * 11 + k, 407) - 0.45) * 0.35;
                az += (TransformCinemaSuperformsVfx.hash(i * 11 + k, 409) - 0.5) * 0.5;
                Vec3 p = pontoDoCasulo(el, az, s, inchar);
                float al = brilho * TransformCinemaSuperformsVfx.rente(p, lente, 0.2);
                linhaVirada(v, m, lente, ant, p, 0.035 * s, ROSA, 0.5f * al);
                linhaVirada(v, m, lente, ant, p, 0.012 * s, ROSA_CLARO, 0.9f * al);
                ant = p;
            }
        }
    }

    /**
     * Goo pieces launch from the shell along its own surface direction, 2.5–5.5 units/s times
     * scale, under gravity. They shrink during the last 0.4 s of a 2 s window and are skipped
     * below y = 0.03 or near the camera.
     */
    private static void gomaVoando(VertexConsumer v, Matrix4f m, Vec3 lente, float idade, float s) {
        for (int i = 0; i < 26; i++) {
            double el = (TransformCinemaSuperformsVfx.hash(i, 411) - 0.3) * 1.8;
            double az = TransformCinemaSuperformsVfx.hash(i, 413) * Math.PI * 2;
            Vec3 dir = new Vec3(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
            double vel = (2.5 + 3 * TransformCinemaSuperformsVfx.hash(i, 415)) * s;
            Vec3 c = pontoDoCasulo(el, az, s, 1).m_82549_(dir.m_82490_(vel * idade))
                .m_82520_(0, -4.9 * idade * idade, 0);
            if (c.f_82480_ < 0.03) continue;
            double tam = (0.05 + 0.07 * TransformCinemaSuperformsVfx.hash(i, 417)) * s
                * Math.min(1, (2 - idade) / 0.4);
            if (tam <= 0.005 || c.m_82554_(lente) < tam + 0.4) continue;
            TransformCinemaSuperformsVfx.cubo(v, m, c, tam, idade * 7 + i, 240, 130, 200);
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //                          REI DAS TREVAS
    // ══════════════════════════════════════════════════════════════════════

    private static void chaoEscuro(VertexConsumer v, Matrix4f m, float t, float s, float ini, float troca) {
        // The dark floor shows from ini until 1.5 s after the swap, its radius easing from 1.2s to
        // 3s over 3 s. Two discs are drawn, the smaller with an extra parameter.
        float a = TransformCinemaSuperformsVfx.janela(t, ini, troca + 1.5f, 1.2f, 1.2f);
        if (a <= 0) return;
        double r = (1.2 + 1.8 * suave((t - ini) / 3)) * s;
        TransformCinemaHakaishinVfx.disco(v, m, new Vec3(0, 0.035, 0), new Vec3(1, 0, 0),
            new Vec3(0, 0, 1), r, 18, 4, 28, 0.62f * a, 0);
        TransformCinemaHakaishinVfx.disco(v, m, new Vec3(0, 0.036, 0), new Vec3(1, 0, 0),
            new Vec3(0, 0, 1), r * 0.55, 10, 2, 16, 0.5f * a, 0.2f * a);
    }

    /** Tentáculos espirais; a passada escura e a de luz usam o mesmo traçado. */
    private static void tentaculos(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float tv,
                                   float s, float carga, float grito, float troca, boolean luz) {
        // Ten spiral tentacles grow from charge over 2.5 s, with a boost at the scream. After the
        // swap they spread outward 1.5× and fade within 0.5 s.
        if (tv < carga || t > troca + 0.5f) return;
        float g = suave((tv - carga) / 2.5f) * (0.8f + 0.2f * suave((tv - grito) / 0.3f));
        float sai = t < troca ? 0 : (t - troca) / 0.5f;
        float a = Math.max(0, 1 - sai);
        for (int i = 0; i < 10; i++) {
            double az0 = i * Math.PI * 2 / 10 + TransformCinemaSuperformsVfx.hash(i, 541) * 0.4;
            double r0 = (1.3 + TransformCinemaSuperformsVfx.hash(i, 543)) * s * (1 + 1.5 * sai);
            double alto = (1.4 + 1.6 * TransformCinemaSuperformsVfx.hash(i, 545)) * s * g;
            if (alto < 0.03 * s) continue;
            Vec3 ant = null;
            for (int k = 0; k <= 12; k++) {
                double f = k / 12.0;
                double az = az0 + f * (1.4 + 0.6 * TransformCinemaSuperformsVfx.hash(i, 547))
                    + tv * (0.15 + 0.09 * TransformCinemaSuperformsVfx.hash(i, 549))
                    + Math.sin(tv * 2.1 + i + f * 3) * 0.15;
                // Each tentacle spirals in to 45% of its base radius while rising over 13
                // vertices.
                double r = r0 * (1 - 0.55 * f);
                Vec3 p = new Vec3(Math.cos(az) * r, f * alto, Math.sin(az) * r);
                if (ant != null) {
                    double larg = (0.14 * (1 - f) + 0.02) * s;
                    float al = a * TransformCinemaSuperformsVfx.rente(p, lente, 0.3);
                    if (!luz) linhaVirada(v, m, lente, ant, p, larg, TREVAS, 0.85f * al);
                    else linhaVirada(v, m, lente, ant, p, larg * 1.6, VIOLETA, 0.14f * al);
                }
                ant = p;
            }
        }
    }

    /** Raio que desce do céu em zigue-zague até o chão. */
    private static void raioDoCeuCor(VertexConsumer v, Matrix4f m, Vec3 lente, float semente,
                                     float forca, boolean nele, int[] cor) {
        // The seed times 100 picks the hash stream. nele places the strike 0.3 from the centre;
        // otherwise it lands 3–8 units away.
        int sid = (int) (semente * 100);
        double longe = nele ? 0.3 : 3 + 5 * TransformCinemaSuperformsVfx.hash(sid, 7);
        double ang = TransformCinemaSuperformsVfx.hash(sid, 8) * Math.PI * 2;
        Vec3 fim = new Vec3(Math.cos(ang) * longe, 0, Math.sin(ang) * longe);
        Vec3 anterior = fim.m_82520_((TransformCinemaSuperformsVfx.hash(sid, 1) - 0.5) * 10, 40,
            (TransformCinemaSuperformsVfx.hash(sid, 2) - 0.5) * 10);
        int passos = 14;
        for (int k = 1; k <= passos; k++) {
            double u = (double) k / passos;
            // Each step covers 1/(steps left) of the remaining distance, so the 14th step lands
            // exactly at the end. Example: step 1 moves 1/14, step 13 moves 1/2.
            Vec3 alvo = anterior.m_82549_(fim.m_82546_(anterior).m_82490_(1.0 / (passos - k + 1)));
            // Sideways jitter of up to ±1.2 shrinks to 40% near the ground, and the final vertex
            // is pinned to the end point.
            Vec3 p = k == passos ? fim
                : alvo.m_82520_((TransformCinemaSuperformsVfx.hash(sid + k, 5) - 0.5) * 2.4 * (1 - u * 0.6), 0,
                    (TransformCinemaSuperformsVfx.hash(sid + k, 6) - 0.5) * 2.4 * (1 - u * 0.6));
            Vec3 lado = p.m_82546_(anterior).m_82537_(anterior.m_82549_(p).m_82490_(0.5).m_82546_(lente));
            if (lado.m_82556_() > 1e-12) {
                lado = lado.m_82541_();
                TransformCinemaSuperformsVfx.faixa(v, m, anterior, p, lado, 0.4, cor[0], cor[1], cor[2], 0.35f * forca);
                TransformCinemaSuperformsVfx.faixa(v, m, anterior, p, lado, 0.08, 245, 225, 255, forca);
            }
            anterior = p;
        }
        Vec3 chao = fim.m_82520_(0, 0.5, 0);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, chao, nele ? 3.5 : 2.0, cor[0], cor[1], cor[2],
            0.55f * forca * TransformCinemaSuperformsVfx.rente(chao, lente, 2.0), 0);
    }

    /** Coroa de pontas violeta sobre a cabeça. */
    private static void coroa(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, Vec3 cabeca,
                              float carga, float chifres, float troca) {
        // The crown shows from charge until 1.2 s after the horn mark, or until 0.4 s after the
        // swap if there is no horn mark (negative chifres).
        float a = TransformCinemaSuperformsVfx.janela(t, carga, chifres >= 0 ? chifres + 1.2f : troca + 0.4f, 1, 0.6f);
        if (a <= 0) return;
        float clarao = chifres >= 0 ? soco(t, chifres, 0.9f) : 0;
        float pulsa = 0.75f + 0.25f * (float) Math.sin(t * 4.3);
        Vec3 c = cabeca.m_82520_(0, 0.42 * s, 0);
        double r = (0.2 + 0.05 * clarao) * s;
        double cresce = suave((t - carga) / 1.2f);
        for (int i = 0; i < 7; i++) {
            double az = i * Math.PI * 2 / 7 + t * 0.3;
            Vec3 radial = new Vec3(Math.cos(az), 0, Math.sin(az));
            Vec3 pe = c.m_82549_(radial.m_82490_(r));
            // Seven spikes rotate slowly, grow over 1.2 s and lengthen at the horn flash. Each is
            // a quad whose two tip vertices are the same point.
            double h = (0.32 + 0.14 * TransformCinemaSuperformsVfx.hash(i, 551) + 0.25 * clarao) * s * cresce;
            if (h < 0.01 * s) continue;
            Vec3 ponta = pe.m_82549_(radial.m_82490_(h * 0.35)).m_82520_(0, h, 0);
            float al = Math.min(1, a * pulsa * (1 + 0.8f * clarao) * pertoDaLente(pe, lente, 0.2 * s));
            Vec3 lado = ponta.m_82546_(pe).m_82537_(pe.m_82549_(ponta).m_82490_(0.5).m_82546_(lente));
            if (lado.m_82556_() < 1e-12) continue;
            lado = lado.m_82541_().m_82490_(0.05 * s);
            TransformCinemaSuperformsVfx.quad(v, m, pe.m_82546_(lado), pe.m_82549_(lado), ponta, ponta,
                VIOLETA[0], VIOLETA[1], VIOLETA[2], 0.5f * al);
            TransformCinemaSuperformsVfx.quad(v, m, pe.m_82546_(lado.m_82490_(0.35)),
                pe.m_82549_(lado.m_82490_(0.35)), ponta, ponta, 240, 210, 255, 0.7f * al);
        }
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.5 * s, 150, 60, 255,
            Math.min(1, 0.15f * a * (1 + clarao)) * pertoDaLente(c, lente, 0.3 * s), 0);
    }

    private static float soco(float t, float marca, float dur) {
        return TransformCinemaSuperforms.soco(t, marca, dur);
    }

    /**
     * Smoothstep on [0, 1]: the input is clamped and 3x² − 2x³ is returned. Example: 0.5 gives
     * 0.5; 0.25 gives 0.156.
     */
    private static float suave(float x) {
        x = Mth.m_14036_(x, 0, 1);
        return x * x * (3 - 2 * x);
    }

    /**
     * Fade near the camera: 0 within raio and 1 from 3·raio + 0.05. Example: raio 0.1 gives 0 at
     * 0.1 and 1 at 0.35.
     */
    private static float pertoDaLente(Vec3 c, Vec3 lente, double raio) {
        return (float) Mth.m_14008_((c.m_82554_(lente) - raio) / (2 * raio + 0.05), 0, 1);
    }

    /**
     * Point at angle ang on a circle of radius r around c in the plane spanned by u and w.
     */
    private static Vec3 no(Vec3 c, Vec3 u, Vec3 w, double r, double ang) {
        return c.m_82549_(u.m_82490_(r * Math.cos(ang))).m_82549_(w.m_82490_(r * Math.sin(ang)));
    }

    /**
     * Two unit vectors perpendicular to n, for prisms and glints. It crosses with world up unless
     * n is nearly vertical, then with x, so the cross product never collapses.
     */
    private static Vec3[] base(Vec3 n) {
        Vec3 d = n.m_82541_();
        Vec3 u = d.m_82537_(Math.abs(d.f_82480_) < 0.95 ? CIMA_MUNDO : new Vec3(1, 0, 0)).m_82541_();
        return new Vec3[]{u, d.m_82537_(u).m_82541_()};
    }

    /**
     * Rodrigues rotation of p by ang around eixo; eixo must be unit length.
     */
    private static Vec3 gira(Vec3 p, Vec3 eixo, double ang) {
        double c = Math.cos(ang), sn = Math.sin(ang);
        return p.m_82490_(c).m_82549_(eixo.m_82537_(p).m_82490_(sn))
            .m_82549_(eixo.m_82490_(eixo.m_82526_(p) * (1 - c)));
    }

    /**
     * Per-channel linear blend with rounding. Example: black to white at 0.5 gives 128 per
     * channel, because Math.round rounds 127.5 up.
     */
    private static int[] mistura(int[] a, int[] b, float u) {
        return new int[]{
            Math.round(a[0] + (b[0] - a[0]) * u),
            Math.round(a[1] + (b[1] - a[1]) * u),
            Math.round(a[2] + (b[2] - a[2]) * u)};
    }

    /**
     * Scales a colour by a light factor. Example: {255, 45, 80} at 0.6 gives {153, 27, 48}.
     */
    private static int[] tom(int[] c, float luz) {
        return new int[]{Math.round(c[0] * luz), Math.round(c[1] * luz), Math.round(c[2] * luz)};
    }

    private static void vtx(VertexConsumer v, Matrix4f m, Vec3 p, int[] c, float a) {
        TransformCinemaSuperformsVfx.vert(v, m, p, c[0], c[1], c[2], a);
    }

    /**
     * Camera-facing strip from a to b: the side vector is the segment crossed with the view
     * direction to its midpoint. Segments seen end-on give a near-zero side and are skipped.
     */
    private static void linhaVirada(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 a, Vec3 b,
                                    double largura, int[] cor, float alfa) {
        if (alfa <= 0.005f) return;
        Vec3 lado = b.m_82546_(a).m_82537_(a.m_82549_(b).m_82490_(0.5).m_82546_(lente));
        if (lado.m_82556_() < 1e-14) return;
        TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado.m_82541_(), largura,
            cor[0], cor[1], cor[2], alfa);
    }

    /**
     * Ring of 32 quads between radii r0 and r1. The inner edge uses alpha a and the outer edge 0,
     * so the ring fades toward r1.
     */
    private static void aro(VertexConsumer v, Matrix4f m, Vec3 c, Vec3 u, Vec3 w,
                            double r0, double r1, int[] cor, float a) {
        if (a <= 0.005f) return;
        int n = 32;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            vtx(v, m, no(c, u, w, r0, a0), cor, a);
            vtx(v, m, no(c, u, w, r0, a1), cor, a);
            vtx(v, m, no(c, u, w, r1, a1), cor, 0);
            vtx(v, m, no(c, u, w, r1, a0), cor, 0);
        }
    }

    /**
     * Shaded quad. The normal comes from the diagonals and is flipped to face away from centro.
     * Light is 0.45 + 0.45 × sun + 0.1 × upward. A degenerate quad uses a flat 0.6.
     */
    private static void face(VertexConsumer v, Matrix4f m, Vec3 centro, Vec3 a, Vec3 b,
                             Vec3 c, Vec3 d, int[] cor, float alfa) {
        Vec3 n = c.m_82546_(a).m_82537_(d.m_82546_(b));
        float luz = 0.6f;
        if (n.m_82556_() > 1e-16) {
            n = n.m_82541_();
            if (n.m_82526_(a.m_82549_(c).m_82490_(0.5).m_82546_(centro)) < 0) n = n.m_82490_(-1);
            luz = (float) (0.45 + 0.45 * Math.max(0, n.m_82526_(SOL)) + 0.1 * (n.f_82480_ * 0.5 + 0.5));
        }
        int[] k = tom(cor, luz);
        TransformCinemaSuperformsVfx.quad(v, m, a, b, c, d, k[0], k[1], k[2], alfa);
    }

    /** Prisma de n faces com ponta, iluminado por SOL. */
    private static void prisma(VertexConsumer v, Matrix4f m, Vec3 pe, Vec3 eixo, double comp,
                               double w, int n, int semente, int[] escuro, int[] claro, float alfa) {
        // Prisma: n-sided prism. The sides run from the base to the shoulder at 78% of the length,
        // where the radius narrows to 90%. A pyramid cap then runs to the tip, drawn with a
        // repeated tip vertex because each face is emitted as four vertices.
        if (comp <= 0.0001 || alfa <= 0.005f) return;
        Vec3 e = eixo.m_82541_();
        Vec3[] uw = base(e);
        Vec3 ombro = pe.m_82549_(e.m_82490_(comp * 0.78));
        Vec3 ponta = pe.m_82549_(e.m_82490_(comp));
        // A hashed starting rotation stops prisms from lining up; arestas and arestasCF use the
        // same seed and salt.
        double giro = TransformCinemaSuperformsVfx.hash(semente, 343) * Math.PI;
        int[] meio = mistura(escuro, claro, 0.75f);
        for (int i = 0; i < n; i++) {
            double a0 = giro + Math.PI * 2 * i / n;
            double a1 = giro + Math.PI * 2 * (i + 1) / n;
            Vec3 b0 = no(pe, uw[0], uw[1], w, a0), b1 = no(pe, uw[0], uw[1], w, a1);
            Vec3 o0 = no(ombro, uw[0], uw[1], w * 0.9, a0), o1 = no(ombro, uw[0], uw[1], w * 0.9, a1);
            Vec3 normal = no(Vec3.f_82478_, uw[0], uw[1], 1, (a0 + a1) / 2);
            Vec3 nPonta = normal.m_82549_(e.m_82490_(0.6)).m_82541_();
            // Side light ranges from 0.40 to 1.0: a 0.40 base, 0.45 from the sun and 0.15 for
            // upward-facing sides. The cap normal is tilted 0.6 toward the axis so tips shade
            // differently.
            float luz = (float) (0.40 + 0.45 * Math.max(0, normal.m_82526_(SOL)) + 0.15 * (normal.f_82480_ * 0.5 + 0.5));
            float luzPonta = (float) (0.45 + 0.45 * Math.max(0, nPonta.m_82526_(SOL)) + 0.10 * (nPonta.f_82480_ * 0.5 + 0.5));
            // Sides go from the dark colour at the base to a 75% mix at the shoulder. The cap goes
            // from that mix to the light colour at the tip.
            int[] cb = tom(escuro, luz), co = tom(meio, luz), cp = tom(claro, luzPonta), cpo = tom(meio, luzPonta);
            // lateral (pé → ombro) e ponta (ombro → ponta, quad degenerado)
            vtx(v, m, b0, cb, alfa); vtx(v, m, b1, cb, alfa); vtx(v, m, o1, co, alfa); vtx(v, m, o0, co, alfa);
            vtx(v, m, o0, cpo, alfa); vtx(v, m, o1, cpo, alfa); vtx(v, m, ponta, cp, alfa); vtx(v, m, ponta, cp, alfa);
        }
    }

    /** Casca esférica com ondulação senoidal; mais opaca nas bordas. */
    private static void casca(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c, double r,
                              float t, float forca, int[] cor, double ondula) {
        // Sphere shell on a 30 × 16 grid with its radius rippled by a moving sine. Vertices below
        // ground get zero alpha, and alpha rises from 12% face-on to full at grazing angles.
        if (forca <= 0.005f) return;
        int na = 30, nl = 16;
        Vec3[][] p = new Vec3[na + 1][nl + 1];
        float[][] al = new float[na + 1][nl + 1];
        for (int i = 0; i <= na; i++) {
            for (int j = 0; j <= nl; j++) {
                double az = Math.PI * 2 * i / na;
                double el = -Math.PI / 2 + Math.PI * j / nl;
                double rr = r * (1 + ondula * Math.sin(3 * az + 2 * el + t * 4) * Math.cos(el));
                Vec3 n = new Vec3(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
                Vec3 q = c.m_82549_(n.m_82490_(rr));
                Vec3 olhar = q.m_82546_(lente);
                float aresta = olhar.m_82556_() < 1e-8 ? 0
                    : (float) Math.pow(1 - Math.abs(n.m_82526_(olhar.m_82541_())), 2);
                p[i][j] = q;
                // Alpha is computed per vertex, so each quad blends smoothly across the ground
                // cut-off and across the rim falloff.
                al[i][j] = q.f_82480_ < 0 ? 0
                    : forca * (0.12f + 0.88f * aresta) * TransformCinemaSuperformsVfx.rente(q, lente, 0.4);
            }
        }
        for (int i = 0; i < na; i++) for (int j = 0; j < nl; j++) {
            vtx(v, m, p[i][j], cor, al[i][j]);
            vtx(v, m, p[i + 1][j], cor, al[i + 1][j]);
            vtx(v, m, p[i + 1][j + 1], cor, al[i + 1][j + 1]);
            vtx(v, m, p[i][j + 1], cor, al[i][j + 1]);
        }
    }
}
