/*
 * Builds the Daima/Shenlong cinematic effects for one frame into a Lote, which is then sent to the
 * renderer in a single pass. The entry point quadro calls each fx method in turn, passing the
 * cinematic time t in seconds, the frame state and the body scale vis. Each fx method turns
 * windows of t into fade factors through suave and soco, and places figures in local space that
 * Lote.w maps to world space. Lote keeps vertices in three growing layers (solid, alpha,
 * additive), and desenhar must run after every fx call of the frame so that each layer goes out to
 * its RenderType.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

// Efeitos da cinematica Daima / Shenlong: cintilos de poeira, esferas (acesas,
// impacto, rastro e juncao), feixe de luz, relampagos, olhos do dragao, aura
// verde no peito, rugido e olhos do Shenlong. Tudo e' acumulado num Lote e
// desenhado de uma vez.
final class TransformCinemaDaimaShenlongFx {
    /**
     * Private constructor: the class only holds static helpers and the nested Lote.
     */
    private TransformCinemaDaimaShenlongFx() {}

    // ------------------------------------------------------------------
    // Paleta (r,g,b).

    static final float[] OURO = {1.00f, 0.78f, 0.25f};
    /**
     * Colours are {r, g, b} arrays that Lote copies into each vertex, so every array must have at
     * least three entries.
     */
    static final float[] OURO_CLARO = {1.00f, 0.95f, 0.66f};  // nucleo dourado
    static final float[] LARANJA = {1.00f, 0.55f, 0.16f};     // esfera acesa
    static final float[] BRANCO = {1.00f, 1.00f, 1.00f};
    static final float[] VERDE = {0.18f, 0.91f, 0.48f};       // aura do Shenlong
    static final float[] VERDE_CLARO = {0.62f, 1.00f, 0.72f};
    static final float[] VERMELHO_OLHO = {1.00f, 0.12f, 0.08f};
    static final float[] CIANO_RAIO = {0.72f, 0.82f, 1.00f};  // relampagos

    /**
     * Dust and wind tints for the dust rings and wind streaks, which are mostly blended by alpha
     * rather than added.
     */
    private static final float[] POEIRA_FEIXE = {0.95f, 0.88f, 0.80f};
    private static final float[] POEIRA_MERGULHO = {0.90f, 0.90f, 0.92f};
    private static final float[] POEIRA_RUGIDO = {0.85f, 0.90f, 0.86f};
    private static final float[] POEIRA_PEDRAS = {0.80f, 0.82f, 0.85f};
    private static final float[] VENTO = {0.90f, 0.95f, 1.00f};
    private static final float[] MIOLO_OLHO = {1.00f, 0.78f, 0.70f};

    // Instantes (s) dos relampagos; a posicao de cada um sai pseudoaleatoria do proprio instante.
    private static final double[] RELAMPAGOS = {9.62, 11.12, 12.62, 16.12, 17.12, 18.36};

    /**
     * Calls the effects in a fixed order, so later calls append their vertices after earlier ones
     * within each layer; the Shenlong stage starts only at t >= 20.14, and the spirit eyes are
     * drawn only when their array is present and estado.espirito > 0.01.
     */
    static void quadro(Lote lote, double t, TransformCinemaDaimaShenlongEstado.Quadro estado, double vis,
                       double[][] olhosDragao, double[][] olhosEspirito) {
        fxPoeiraTarde(lote, t);     // cintilos dourados no ar (so' no comeco)
        fxEsferas(lote, t, estado); // as esferas (individuais e juntas)
        fxFeixe(lote, t, estado);   // pilar de luz + flash + poeira da base
        fxRelampagos(lote, t);
        fxDragao(lote, estado, olhosDragao);
        fxVao(lote, t, vis);
        fxPeito(lote, t, vis);      // aura verde no peito / mergulho
        if (t >= 20.139999389648438) {
            fxShenlong(lote, t, vis);
        }
        if (olhosEspirito != null && estado.espirito > 0.01) {
            for (double[] o : olhosEspirito) lote.brilho(lote.w(o), 0.30, VERMELHO_OLHO, 0.5 * estado.espirito);
        }
    }

    // Amostra linear de uma tabela a 20 quadros por segundo, a partir de t0.
    private static float[] amostra(float[][] tab, double t0, double t) {
        // Edge cases: an empty table gives an empty array, which callers check for, and a single
        // row is copied so the caller can never alter the table itself.
        if (tab.length == 0) return new float[0];
        if (tab.length == 1) return tab[0].clone();
        // Time before t0 clamps to row 0; at 20 rows per second, t - t0 = 0.33 gives x = 6.6, i =
        // 6 and u = 0.6, a mix of rows 6 and 7.
        double x = Math.max(0, (t - t0) * 20.0);
        // The index is clamped to length - 2 and u to 1, so a time past the end holds the last row
        // instead of reading out of bounds.
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = (float) Math.min(1, x - i);
        float[] a = tab[i], b = tab[i + 1];
        float[] r = new float[a.length];
        for (int k = 0; k < a.length; k++) r[k] = a[k] + (b[k] - a[k]) * u;
        return r;
    }

    // Ponto 'qual' do corpo, escalado por vis / 16.
    private static double[] corpo(double t, double vis, int qual) {
        // Reads row 1 of PONTOS_DAIMA as packed x, y, z triplets; point qual sits at 3 * qual, and
        // every value is scaled by vis / 16, so vis = 16 keeps the table units.
        float[] p = amostra(TransformCinemaSuperformsPlanos.PONTOS_DAIMA[1], 0, t);
        double k = vis / 16.0;
        // When the sampled row is too short for point qual, the fallback is a point on the axis at
        // height 1.2 * vis.
        if (p.length < 3 * qual + 3) return new double[]{0, 1.2 * vis, 0};
        return new double[]{p[3 * qual] * k, p[3 * qual + 1] * k, p[3 * qual + 2] * k};
    }

    private static double[] pes(double t, double vis) {
        // Same sampling as corpo, applied to the first triplet of DSH_RAIZ; a row shorter than 3
        // gives the origin.
        float[] p = amostra(TransformCinemaSuperformsPlanos.DSH_RAIZ, 0, t);
        double k = vis / 16.0;
        return p.length < 3 ? new double[3] : new double[]{p[0] * k, p[1] * k, p[2] * k};
    }

    /**
     * Average position of the spheres, built by adding each coordinate divided by the count; an
     * empty array skips the loop and gives the origin.
     */
    private static double[] media(double[][] esferas) {
        double[] m = new double[3];
        for (double[] e : esferas) {
            m[0] += e[0] / esferas.length;
            m[1] += e[1] / esferas.length;
            m[2] += e[2] / esferas.length;
        }
        return m;
    }

    // 36 cintilos dourados subindo no ar, que somem quando o feixe nasce.
    static void fxPoeiraTarde(Lote lote, double t) {
        // k starts at 1 and fades out over the 0.4 s after the beam time 8.12, and the method
        // returns once k falls to 0.01 or below.
        double k = 1.0 - suave((t - 8.119999885559082) / 0.4);
        if (k <= 0.01) return;
        for (int i = 0; i < 36; i++) {
            // Each particle loops its own height fraction u through [0, 1) at a speed and phase
            // taken from hh, and sin(PI * u) fades it in at the bottom and out at the top.
            double u = (t * (0.05 + 0.05 * hh(i, 11)) + hh(i, 12)) % 1.0;
            double x = (hh(i, 13) - 0.5) * 14, z = (hh(i, 14) - 0.5) * 14;
            double y = 0.30 + u * 3.5;
            lote.brilho(lote.w(x + Math.sin(t * 0.7 + i) * 0.4, y, z),
                    0.03 + 0.03 * hh(i, 15), OURO_CLARO, 0.35 * k * Math.sin(Math.PI * u));
        }
    }

    // ---- 1) Esferas ----
    static void fxEsferas(Lote lote, double t, TransformCinemaDaimaShenlongEstado.Quadro estado) {
        double[][] ests = estado.esferas;
        for (int kk = 0; kk < ests.length; kk++) {
            double[] e = ests[kk];
            // Sphere row layout used here: 0 to 2 hold the local position, 4 the lit amount, 5 the
            // stone amount and 6 the trail amount.
            double x = e[0], y = e[1], z = e[2], acesa = e[4], pedra = e[5], rastro = e[6];
            Vec3 cw = lote.w(x, y, z);

            // esfera acesa: halo laranja + nucleo dourado, pulsando
            if (acesa > 0.01 && pedra < 0.9) {
                double pul = 0.85 + 0.15 * Math.sin(t * 5.3 + kk);
                lote.brilho(cw, 0.70 * pul, LARANJA, 0.55 * acesa);
                lote.brilho(cw, 0.28, OURO_CLARO, 0.55 * acesa);
            }

            // impacto da chegada (estrela + anel no chao + faixa vertical)
            double g = soco(t, TransformCinemaSuperformsPlanos.DSH_ESFERAS[kk], 0.55);
            if (g > 0.01) {
                estrela(lote, cw, 0.25 + 0.35 * g, OURO_CLARO, g);
                // The ground ring grows from radius 0.3 toward 1.9 as g fades, while its width and
                // alpha shrink with g.
                lote.anel(lote.w(x, 0.03, z), lote.w(0, 1, 0),
                        0.3 + 1.6 * (1 - g), 0.07 + 0.10 * g, OURO, 0.7 * g);
                lote.faixa(cw, cw.m_82549_(lote.w(0, 2.2 * g + 0.5, 0)),
                        0.06 + 0.12 * g, 0, OURO_CLARO, 0.8 * g, OURO_CLARO, 0);
            }

            // rastro de voo: posicoes passadas da esfera
            if (rastro > 0.01) {
                // The trail is this frame's position followed by up to ten past positions 1/24 s
                // apart, taken from TransformCinemaDaimaShenlongEstado.esferas at each earlier
                // time.
                List<Vec3> pts = new ArrayList<>(11);
                pts.add(cw);
                for (int j = 1; j <= 10; j++) {
                    double tj = t - j / 24.0;
                    // Sampling stops at times before 22.12, so at t = 22.20 only j = 1 (22.158) is
                    // kept; a single point draws no polyline, only the glow and star.
                    if (tj < 22.1200008392334) break;
                    double[] ej = TransformCinemaDaimaShenlongEstado.esferas(tj)[kk];
                    pts.add(lote.w(ej[0], ej[1], ej[2]));
                }
                if (pts.size() > 1) {
                    polilinha(lote, pts, 0.32, OURO, 0.85 * rastro, 0.35);
                }
                lote.brilho(cw, 0.90, OURO, 0.45 * rastro);
                estrela(lote, cw, 0.22, OURO_CLARO, 0.9 * rastro);
            }
        }

        // brilho que cresce no alto antes de pd, depois flash + anel + estrela
        double pd = 22.1200008392334;
        // The block is active from 0.95 s before to 0.6 s after pd; the growth term applies before
        // pd and the soco flash around and after it.
        if (pd - 0.95 <= t && t < pd + 0.6) {
            Vec3 cw = lote.w(0.0, 3.9, 0.0);
            double cresce = t < pd ? suave((t - pd + 0.6) / 0.6) : 0;
            if (cresce > 0.01) {
                lote.brilho(cw, 0.4 + 1.1 * cresce, OURO, 0.5 * cresce);
                lote.brilho(cw, 0.2 + 0.4 * cresce, BRANCO, 0.6 * cresce);
            }
            double g = soco(t, pd, 0.55);
            if (g > 0.01) {
                // A large 14-sided flash with no lens fade, unlike the default brilho, so it stays
                // visible even when the camera is close.
                lote.brilho(cw, 1.0 + 5.0 * g, OURO_CLARO, 0.75 * g, 14, Lote.ADITIVO, false);
                lote.anel(cw, lote.w(0, 1, 0), 0.5 + 7.0 * (1 - g), 0.20 + 0.20 * g, OURO_CLARO, 0.7 * g);
                estrela(lote, cw, 0.30 + 0.9 * g, BRANCO, g);
            }
        }

        // as esferas se juntam num orb de ouro com um enxame de riscos ao redor,
        // da chegada da setima ate pouco depois do feixe
        double e7 = TransformCinemaSuperformsPlanos.DSH_ESFERAS[6];
        // Join window: jun rises from the seventh sphere's arrival e7 to the beam time fe, then
        // falls over the 1.2 s that start 0.9 s after fe; both factors come from suave.
        double fe = 8.119999885559082;
        double jun = suave((t - e7) / (fe - e7)) * (1 - suave((t - fe - 0.9) / 1.2));
        if (jun > 0.01) {
            // The joined orb sits at the average of the sphere positions, so it follows them as
            // they gather.
            Vec3 cw = lote.w(media(ests));
            double pul = 1.0 + 0.12 * Math.sin(t * 9.0);
            lote.brilho(cw, (1.2 + 1.6 * jun) * pul, LARANJA, 0.5 * jun);
            lote.brilho(cw, (0.5 + 0.7 * jun) * pul, OURO_CLARO, 0.8 * jun);
            for (int i = 0; i < 10; i++) {
                // Ten streaks spread evenly in azimuth and turning at 0.7 rad/s; each runs from
                // 0.4 to about 1.4 + 1.2 * jun units from the orb, with a per-streak wobble.
                double az = TAU * i / 10 + t * 0.7;
                Vec3 d = lote.w(Math.cos(az), 0.35 * Math.sin(t * 2.0 + i), Math.sin(az));
                lote.risco(cw.m_82549_(d.m_82490_(0.4)),
                        cw.m_82549_(d.m_82490_(1.4 + 1.2 * jun + 0.4 * Math.sin(t * 6.0 + i))),
                        0.06, OURO, 0.45 * jun);
            }
        }
    }

    // ---- 2) Feixe de luz subindo da media das esferas ----
    static void fxFeixe(Lote lote, double t, TransformCinemaDaimaShenlongEstado.Quadro estado) {
        // estado.feixe is the beam strength; it scales the widths and alphas of every layer below,
        // so the beam grows from a thin line.
        double fe = estado.feixe;
        if (fe > 0.01) {
            double[] base = media(estado.esferas);
            // The beam runs from the sphere average to 90 units straight up in local space.
            Vec3 b = lote.w(base), topo = lote.w(base[0], base[1] + 90, base[2]);
            // Three tapered strips share the same ends: a wide dim halo, a gold body and a narrow
            // white core, each wider at the top.
            lote.faixa(b, topo, 1.4 * fe, 3.4 * fe, OURO, 0.30 * fe, OURO, 0.12 * fe);
            lote.faixa(b, topo, 0.7 * fe, 1.8 * fe, OURO_CLARO, 0.55 * fe, OURO_CLARO, 0.30 * fe);
            lote.faixa(b, topo, 0.22 * fe, 0.6 * fe, BRANCO, 0.9 * fe, BRANCO, 0.5 * fe);
            lote.brilho(b, 2.2 * fe, OURO, 0.5 * fe);
        }
        // flash do nascimento do feixe
        double g = soco(t, 8.119999885559082, 0.5);
        if (g > 0.01) {
            lote.brilho(lote.w(media(estado.esferas)), 6.0 * g, OURO_CLARO, 0.8 * g, 14, Lote.ADITIVO, false);
            // The birth flash also throws a ground ring at the local origin that grows to about
            // 9.8 units as g fades.
            lote.anel(lote.w(0, 0.05, 0), lote.w(0, 1, 0), 0.8 + 9.0 * (1 - g), 0.25, OURO_CLARO, 0.6 * g);
        }
        // poeira varrida em anel a partir da base
        poeiraAnel(lote, t, 8.119999885559082, 8.0, 1.2, POEIRA_FEIXE, 0.8, 31);
    }

    // ---- 3) Relampagos: raios ramificados caindo do alto, piscando ----
    static void fxRelampagos(Lote lote, double t) {
        for (double m : RELAMPAGOS) {
            double i = t - m;
            // Each bolt is visible only during the 0.30 s after its listed instant; times outside
            // that window skip it.
            if (!(0 <= i && i < 0.30)) continue;
            // The alpha fades linearly over the window and dims to 0.35 on every third 1/30 s
            // step: at i = 0.05 the step is 1, which gives 0.35 * (1 - 0.05 / 0.30) ≈ 0.29.
            double a = (1.0 - i / 0.30) * (((int) (i * 30.0) % 3) != 1 ? 1.0 : 0.35);
            // The seed is the instant in hundredths, so each bolt has a fixed azimuth, distance
            // and tilt that repeat on every replay.
            int sm = (int) (m * 100);
            double az = TAU * hh(sm, 3), dist = 34 + 30 * hh(sm, 4);
            double tx = Math.cos(az) * dist, ty = 46, tz = Math.sin(az) * dist;
            // The bolt starts at height 46 and points about 50 units down with a small sideways
            // offset; it is normalized here and its length passed as comp.
            Vec3 d = lote.w((hh(sm, 5) - 0.5) * 12, -50, (hh(sm, 6) - 0.5) * 12);
            double comp = d.m_82553_();
            // Every bolt uses 12 segments with jitter at 0.12 of its length; raioGalho may add a
            // branch under a seed derived from sm.
            raioGalho(lote, lote.w(tx, ty, tz), d.m_82490_(1.0 / comp),
                    comp, 0.5, CIANO_RAIO, a, sm, 12, 0.12);
        }
    }

    // ---- 4) Olhos do dragao + luz do feixe sobre ele ----
    static void fxDragao(Lote lote, TransformCinemaDaimaShenlongEstado.Quadro estado, double[][] olhos) {
        // Each dragon eye gets a red halo and a small white core; a null array draws no eyes.
        if (olhos != null) for (double[] o : olhos) {
            Vec3 cw = lote.w(o);
            lote.brilho(cw, 0.55, VERMELHO_OLHO, 0.65);
            lote.brilho(cw, 0.16, BRANCO, 0.7);
        }
        // luz do feixe banha o dragao
        double s = estado.s, nasce = 1.371353030204773;
        // The beam light falls on the dragon only while estado.s lies between nasce - 8 and nasce
        // + 76 and the beam strength is above 0.01.
        if (nasce - 8.0 < s && s < nasce + 70.0 + 6.0 && estado.feixe > 0.01) {
            lote.brilho(lote.w(media(estado.esferas)), 2.6, OURO_CLARO, 0.55 * estado.feixe);
        }
    }

    // ---- 5) Brilho verde num ponto do corpo ----
    static void fxVao(Lote lote, double t, double vis) {
        // k rises over 0.6 s starting at 15.0 and falls over 0.2 s starting at 16.02, so the glow
        // covers about 15.0 to 16.22 s.
        double k = suave((t - 14.300000190734863 - 0.7) / 0.6)
                * (1 - suave((t - 16.1200008392334 + 0.1) / 0.2));
        if (k <= 0.01) return;
        // Point 2 of the body table, scaled by vis, anchors the glow; it flickers by ±0.05 in
        // radius at 8 rad/s.
        Vec3 md = lote.w(corpo(t, vis, 2));
        lote.brilho(md, 0.35 + 0.05 * Math.sin(t * 8.0), VERDE_CLARO, 0.55 * k);
        lote.brilho(md, 0.10, BRANCO, 0.6 * k);
    }

    // ---- 6) Aura verde crescendo no peito + vento e poeira do mergulho ----
    static void fxPeito(Lote lote, double t, double vis) {
        double pe = 18.360000610351562, tr = 20.139999389648438, mg = 16.1200008392334;
        // Nothing is drawn before the dive mg or from tr onward; from tr the Shenlong stage takes
        // over.
        if (t < mg || t >= tr) return;
        Vec3 peito = lote.w(corpo(t, vis, 0));
        // The growth starts 0.3 s before pe and reaches full at tr, so the aura builds through the
        // whole stretch up to the transformation.
        double cresce = suave((t - pe + 0.3) / (tr - pe + 0.3));

        // aura verde cresce e pulsa, com riscos convergindo para o peito
        if (t >= pe - 0.25) {
            double g = soco(t, pe, 0.6);
            // The radius grows with the square of cresce, so it stays small early on and swells
            // near tr; the soco pulse at pe adds a burst on top.
            lote.brilho(peito, 0.7 + 2.2 * cresce * cresce + 1.6 * g, VERDE_CLARO, 0.4 + 0.45 * cresce);
            lote.brilho(peito, 0.3 + 0.8 * cresce * cresce + 0.9 * g, BRANCO, 0.55 + 0.4 * g);
            for (int i = 0; i < 16; i++) {
                // Each of the 16 streaks loops u at 1.7 cycles/s; its outer end moves in from 4.9
                // to 0.4 units as u goes from 0 to 1.
                double u = (t * 1.7 + hh(i, 61)) % 1.0;
                double az = TAU * hh(i, 62), el = (hh(i, 63) - 0.3) * 1.4;
                Vec3 d = lote.w(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
                double r0 = 4.5 * (1 - u) + 0.4;
                lote.risco(peito.m_82549_(d.m_82490_(r0)),
                        peito.m_82549_(d.m_82490_(Math.max(0.3, r0 - 1.6))),
                        0.07, i % 2 != 0 ? VERDE_CLARO : OURO_CLARO, 0.7 * Math.sin(Math.PI * u) * cresce);
            }
        }

        // mergulho: riscos de vento girando em volta + poeira em anel
        if (!(mg <= t && t < pe + 0.3)) return;
        double k = suave((t - mg) / 0.4) * (1 - suave((t - pe) / 0.3));
        for (int i = 0; i < 10; i++) {
            // Ten streaks circle at 5.5 rad/s with radii near 2.2 ± 0.6; each covers 0.55 rad of
            // arc and climbs 0.15.
            double az = t * 5.5 + TAU * i / 10, r = 2.2 + 0.6 * Math.sin(i * 1.7);
            double y = 0.4 + 1.8 * hh(i, 71);
            lote.risco(lote.w(Math.cos(az) * r, y, Math.sin(az) * r),
                    lote.w(Math.cos(az + 0.55) * r, y + 0.15, Math.sin(az + 0.55) * r), 0.05, VENTO, 0.45 * k);
        }
        // Dust ring with seed 41: it lasts 1 s from the start of the dive.
        poeiraAnel(lote, t, mg, 6.0, 1.0, POEIRA_MERGULHO, 0.7, 41);
    }

    // ---- 7) Shenlong: aura, rugido, poeira e olhos ----
    static void fxShenlong(Lote lote, double t, double vis) {
        double tr = 20.139999389648438, pd = 22.1200008392334, ru = 24.110000610351562,
                oh = 26.110000610351562;
        // Both anchors follow their sampled tables scaled by vis, so the aura, dome and eyes move
        // with the animated body.
        Vec3 peito = lote.w(corpo(t, vis, 0));
        Vec3 pes = lote.w(pes(t, vis));

        // 1) particulas verdes subindo dos pes
        for (int i = 0; i < 14; i++) {
            // Fourteen green particles climb 2.2 units in a spiral around the feet; they are drawn
            // at alpha 0.6 before pd and 0.4 after.
            double u = (t * (0.45 + 0.30 * hh(i, 81)) + hh(i, 82)) % 1.0;
            double az = TAU * hh(i, 83) + u * 2.0, r = 0.30 + 0.6 * hh(i, 84);
            Vec3 p = pes.m_82549_(lote.w(Math.cos(az) * r, u * 2.2, Math.sin(az) * r));
            lote.brilho(p, 0.05 + 0.04 * hh(i, 85), VERDE_CLARO, Math.sin(Math.PI * u) * (t < pd ? 0.6 : 0.4));
        }

        // 2) rugido: cupula de aura se expande dos pes, com brilho no peito e anel no chao
        double g = soco(t, ru, 0.9);
        if (g > 0.01) {
            // With soco lasting 0.9 s, the dome radius grows from 0.8 to 13.8 as g falls; the 0.8
            // power makes it spread faster early on.
            cupula(lote, pes, 0.8 + 13.0 * (1 - Math.pow(g, 0.8)), VERDE_CLARO, 0.55 * g);
            lote.brilho(peito, 2.5 * g, VERDE_CLARO, 0.5 * g);
            lote.anel(pes.m_82549_(lote.w(0, 0.04, 0)), lote.w(0, 1, 0),
                    0.6 + 7.0 * (1 - g), 0.35, VERDE, 0.5 * g);
        }

        // 3) poeira do rugido e das pedras
        poeiraAnel(lote, t, ru, 7.0, 1.3, POEIRA_RUGIDO, 0.75, 91);
        poeiraAnel(lote, t, pd, 5.0, 1.0, POEIRA_PEDRAS, 0.45, 92);

        // 4) olhos vermelhos: acendem no rugido e em oh, depois pulsam
        if (t >= tr + 0.2) {
            double s = vis / 16;
            // acende never goes below 0.35 and rises with the larger of the roar pulse, the oh
            // pulse and a steady 0.55 level that settles in after oh.
            double acende = 0.35 + 0.65 * Math.max(Math.max(soco(t, oh, 1.0), suave((t - oh) / 0.4) * 0.55),
                    soco(t, ru, 0.7));
            double gg = soco(t, oh, 1.1);
            // From oh on, pulsa swings between 0 and 1 with a 1 s period.
            double pulsa = t >= oh ? 0.5 + 0.5 * Math.cos((t - oh) * Math.PI * 2.0) : 0.0;
            float[] o = amostra(TransformCinemaSuperformsPlanos.DSH_OLHOS_B, tr, t);
            // The loop needs six values, one x, y, z triplet per eye; a shorter sample draws no
            // eyes.
            for (int lado = 0; lado < 2 && o.length >= 6; lado++) {
                Vec3 cw = lote.w(o[3 * lado] * s, o[3 * lado + 1] * s, o[3 * lado + 2] * s);
                // puxa o olho um pouco em direcao a lente
                Vec3 v = lote.lente.m_82546_(cw);
                double dv = v.m_82553_();
                // Each eye is moved 0.02 units toward the lens; this step is skipped when the eye
                // sits on the lens, which avoids dividing by zero.
                if (dv > 1e-9) cw = cw.m_82549_(v.m_82490_(0.02 / dv));
                lote.brilho(cw, 0.06 + 0.05 * acende + 0.02 * pulsa, VERMELHO_OLHO, 0.5 * acende + 0.12 * pulsa, 14, Lote.ADITIVO, false);
                lote.brilho(cw, 0.018, BRANCO, 0.4 * acende, 14, Lote.ADITIVO, false);
                if (gg > 0.01) {
                    lote.brilho(cw, 0.06 + 0.18 * gg, VERMELHO_OLHO, 0.8 * gg, 14, Lote.ADITIVO, false);
                    lote.brilho(cw, 0.025 + 0.03 * gg, MIOLO_OLHO, 0.9 * gg, 14, Lote.ADITIVO, false);
                }
            }
        }
    }

    // ==================== primitivas da emissao ========================

    // Polilinha afinando ate a ponta: halo largo + corpo + nucleo branco estreito
    static void polilinha(Lote lote, List<Vec3> pts, double larg, float[] cor, double a, double nucleo) {
        // n is the segment count; fewer than two points or an alpha of 0.003 or less draws
        // nothing.
        int n = pts.size() - 1;
        if (n < 1 || a <= 0.003) return;
        for (int i = 0; i < n; i++) {
            Vec3 q0 = pts.get(i), q1 = pts.get(i + 1);
            // some antes de chegar na camera (nao estoura na cara)
            double dl = Math.min(q0.m_82554_(lote.lente), q1.m_82554_(lote.lente));
            // The fade factor k is 0 at 0.4 units from the lens and 1 at 1.2: a segment 0.8 units
            // away draws at half alpha.
            double k = Math.max(0, Math.min(1, (dl - 0.4) / 0.8));
            if (k <= 0.01) continue;
            // The width tapers linearly from larg at the first point to 0.3 * larg at the last.
            double w0 = larg * (1 - 0.7 * i / n), w1 = larg * (1 - 0.7 * (i + 1) / n);
            // Only the final point drops to 0.4 alpha, which softens the tip.
            double a0 = a * k, a1 = a * k * (i + 1 < n ? 1 : 0.4);
            lote.faixa(q0, q1, w0 * 2.6, w1 * 2.6, cor, a0 * 0.22, cor, a1 * 0.22); // halo
            lote.faixa(q0, q1, w0, w1, cor, a0 * 0.6, cor, a1 * 0.6);               // corpo
            lote.faixa(q0, q1, w0 * nucleo, w1 * nucleo, BRANCO, a0, BRANCO, a1);   // nucleo
        }
    }

    // Raio em ziguezague, com um eventual galho lateral gerado recursivamente
    static void raioGalho(Lote lote, Vec3 origem, Vec3 d, double comp, double larg,
                          float[] cor, double a, int semente, int segs, double abre) {
        // Builds segs + 1 points along d, each jittered by comp * abre; the last point gets half
        // the jitter so the tip stays nearer its target.
        List<Vec3> pts = new ArrayList<>(segs + 1);
        pts.add(origem);
        Vec3 galhoP = null, galhoD = null;
        for (int i = 1; i <= segs; i++) {
            double u = (double) i / segs;
            Vec3 p = origem.m_82549_(d.m_82490_(comp * u)).m_82549_(lote.w(
                    hh(i, semente) - 0.5, hh(i, semente + 1) - 0.5, hh(i, semente + 2) - 0.5).m_82490_(comp * abre * (i < segs ? 1 : 0.5)));
            pts.add(p);
            // One branch can start at the middle point when hh(semente, 5) > 0.35; its direction
            // is d tilted by seeded offsets and then normalized.
            if (i == segs / 2 && hh(semente, 5) > 0.35) {   // eventual galho lateral
                Vec3 dd = d.m_82549_(lote.w(hh(semente, 6) - 0.5, hh(semente, 7) - 0.2, hh(semente, 8) - 0.5));
                double n = dd.m_82553_();
                galhoP = p;
                galhoD = n > 1e-12 ? dd.m_82490_(1 / n) : dd;
            }
        }
        polilinha(lote, pts, larg, cor, a, 0.30);
        // Each level cuts the length, width and alpha and halves segs with a floor of 3, and
        // branching needs segs > 3; from 12 segments the chain is 12, 6, 3, so it always ends.
        if (galhoP != null && segs > 3) {
            raioGalho(lote, galhoP, galhoD, comp * 0.45, larg * 0.6, cor, a * 0.8, semente + 97, Math.max(3, segs / 2), abre);
        }
    }

    // Estrela de 4 pontas voltada a camera
    static void estrela(Lote lote, Vec3 c, double raio, float[] cor, double a) {
        // A round additive glow plus two camera-facing streaks: the horizontal arm spans 2.6 *
        // raio each way and the vertical one 1.7 * raio.
        lote.brilho(c, raio, cor, a, 14, Lote.ADITIVO, false);
        Vec3 d = lote.direita, u = lote.cima;
        lote.risco(c.m_82546_(d.m_82490_(raio * 2.6)), c.m_82549_(d.m_82490_(raio * 2.6)), raio * 0.14, cor, a);
        lote.risco(c.m_82546_(u.m_82490_(raio * 1.7)), c.m_82549_(u.m_82490_(raio * 1.7)), raio * 0.10, cor, a * 0.8);
    }

    // Cupula hemisferica de aura (rugido)
    static void cupula(Lote lote, Vec3 c, double raio, float[] cor, double a) {
        // The hemisphere is a grid of 8 elevation bands from the ground to the pole and 28 azimuth
        // steps; columns 0 and 28 coincide, which closes the seam.
        int aneis = 8, segs = 28;
        if (a <= 0.01 || raio <= 0) return;
        Vec3[][] p = new Vec3[aneis + 1][segs + 1];
        float[][] al = new float[aneis + 1][segs + 1];
        for (int i = 0; i <= aneis; i++) {
            double el = Math.PI / 2 * i / aneis;
            for (int j = 0; j <= segs; j++) {
                double az = TAU * j / segs;
                Vec3 n = lote.w(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
                Vec3 q = c.m_82549_(n.m_82490_(raio));
                Vec3 v = lote.lente.m_82546_(q);
                double dv = v.m_82553_();
                v = dv > 0 ? v.m_82490_(1 / dv) : v;
                // As the comment says, borda is squared into the alpha, so the dome is clearest at
                // its outline and nearly clear where it faces the lens.
                double borda = 1.0 - Math.abs(n.m_82526_(v));  // fade por silhueta
                p[i][j] = q;
                al[i][j] = (float) (a * borda * borda);
            }
        }
        // Each grid cell becomes one additive quad with per-corner alpha, so the fade is blended
        // smoothly across cells.
        for (int i = 0; i < aneis; i++) for (int j = 0; j < segs; j++) {
            lote.quad(Lote.ADITIVO, p[i][j], p[i][j + 1], p[i + 1][j + 1], p[i + 1][j],
                    cor, al[i][j], cor, al[i][j + 1], cor, al[i + 1][j + 1], cor, al[i + 1][j]);
        }
    }

    // Poeira expandindo num anel a partir da origem, durante 'dur' segundos
    // apos 'marca': o raio cresce rapido no comeco e a opacidade cai com (1-u)^1.4.
    static void poeiraAnel(Lote lote, double t, double marca, double raioMax, double dur,
                           float[] cor, double forca, int semente) {
        // 26 puffs are drawn only between marca and marca + dur; outside that window the method
        // returns at once.
        final int n = 26;
        double i = t - marca;
        if (i < 0 || i > dur) return;
        double u = i / dur;
        // At half time (u = 0.5) the radius is 0.6 + 0.782 * raioMax and the alpha 0.379 * forca.
        double r = 0.6 + raioMax * (1 - Math.pow(1 - u, 2.2));
        double a = forca * Math.pow(1 - u, 1.4);
        for (int k = 0; k < n; k++) {
            // The puffs sit at even azimuths with seeded jitter, radii within ±10 percent and
            // heights from 0.25 up; they grow from 0.35 as u rises.
            double az = TAU * (k + hh(k, semente)) / n, rr = r * (0.9 + 0.2 * hh(k, semente + 1));
            Vec3 c = lote.w(Math.cos(az) * rr, 0.25 + 0.3 * hh(k, semente + 2), Math.sin(az) * rr);
            lote.nuvem(c, 0.35 + 0.50 * u + 0.2 * hh(k, semente + 3), cor, a * 0.55);
        }
    }

    /**
     * Seeded hash delegated to TransformCinemaDaimaShenlongMalhas, so the same (i, s) always gives
     * the same value within a run.
     */
    private static double hh(int i, int s) {
        return TransformCinemaDaimaShenlongMalhas.hh(i, s);
    }

    /**
     * Delegates to TransformCinemaDaimaShenlongEstado.suave, the ramp behind every fade in this
     * class.
     */
    private static double suave(double x) {
        return TransformCinemaDaimaShenlongEstado.suave(x);
    }

    /**
     * Delegates to TransformCinemaDaimaShenlongEstado.soco, which the callers use as a pulse
     * strength around marca lasting dur seconds.
     */
    private static double soco(double t, double marca, double dur) {
        return TransformCinemaDaimaShenlongEstado.soco(t, marca, dur);
    }

    private static final double TAU = Math.PI * 2;

    // ==================== mundo -> lente ================================

    // Acumula os vertices (posicao, cor, alfa) em 3 camadas: solido / alfa /
    // aditivo, e desenha cada camada com o seu RenderType.
    static final class Lote {
        /**
         * Layer indexes, used for the per-layer arrays d and n and for the RenderType order in
         * desenhar.
         */
        static final int SOLIDO = 0, ALFA = 1, ADITIVO = 2;
        /**
         * lente is the camera position, direita and cima are the camera's right and up axes for
         * billboards, and ex, ey and ez are the local-to-world basis used by w.
         */
        final Vec3 lente, direita, cima, ex, ey, ez;
        /**
         * Per-layer vertex buffers of 7 floats each (x, y, z, r, g, b, a); the starting sizes only
         * set when vertice first has to double a buffer.
         */
        final float[][] d = {new float[1024], new float[16384], new float[65536]};
        /**
         * Number of floats written per layer, not vertices; desenhar steps through them 7 at a
         * time.
         */
        final int[] n = new int[3];

        Lote(Vec3 lente, Vec3 direita, Vec3 cima, Vec3 ex, Vec3 ey, Vec3 ez) {
            this.lente = lente;
            this.direita = direita;
            this.cima = cima;
            this.ex = ex;
            this.ey = ey;
            this.ez = ez;
        }

        // local -> mundo pela base ex/ey/ez
        Vec3 w(double x, double y, double z) {
            // Maps a local point to x * ex + y * ey + z * ez; no translation is added, so the
            // local origin stays at the world origin.
            return new Vec3(
                    ex.f_82479_ * x + ey.f_82479_ * y + ez.f_82479_ * z,
                    ex.f_82480_ * x + ey.f_82480_ * y + ez.f_82480_ * z,
                    ex.f_82481_ * x + ey.f_82481_ * y + ez.f_82481_ * z);
        }

        Vec3 w(double[] p) {
            return w(p[0], p[1], p[2]);
        }

        private void vertice(int modo, Vec3 p, float[] c, double a) {
            // Doubles the buffer whenever the next 7 floats would not fit, so any number of
            // vertices can be written.
            if (n[modo] + 7 > d[modo].length) d[modo] = Arrays.copyOf(d[modo], d[modo].length * 2);
            float[] b = d[modo];
            int i = n[modo];
            b[i] = (float) p.f_82479_;
            b[i + 1] = (float) p.f_82480_;
            b[i + 2] = (float) p.f_82481_;
            b[i + 3] = c[0];
            b[i + 4] = c[1];
            b[i + 5] = c[2];
            b[i + 6] = (float) a;
            n[modo] = i + 7;
        }

        /**
         * Appends four vertices in order a, b, c, dPonto, with a colour and alpha for each corner.
         */
        void quad(int modo, Vec3 a, Vec3 b, Vec3 c, Vec3 dPonto, float[] corA, double alfaA, float[] corB,
                  double alfaB, float[] corC, double alfaC, float[] corD, double alfaD) {
            vertice(modo, a, corA, alfaA);
            vertice(modo, b, corB, alfaB);
            vertice(modo, c, corC, alfaC);
            vertice(modo, dPonto, corD, alfaD);
        }

        void tri(int modo, Vec3 a, Vec3 b, Vec3 c, float[] corA, double alfaA, float[] corB, double alfaB,
                 float[] corC, double alfaC) {
            // A triangle is stored as a quad whose last vertex repeats c, so every layer holds
            // only quads.
            quad(modo, a, b, c, c, corA, alfaA, corB, alfaB, corC, alfaC, corC, alfaC);
        }

        // disco voltado a lente, opaco no centro e transparente na borda;
        // com lenteFade some quando fica perto demais da lente
        void brilho(Vec3 c, double raio, float[] cor, double a, int nn, int modo, boolean lenteFade) {
            // With lenteFade the alpha is 0 within 0.5 + 0.3 * raio of the lens and full from one
            // unit farther out.
            if (lenteFade) a *= Math.max(0, Math.min(1, (c.m_82554_(lente) - 0.5 - raio * 0.3) / 1.0));
            if (a <= 0.003 || raio <= 0) return;
            Vec3 r = direita.m_82490_(raio), u = cima.m_82490_(raio);
            // The disc is nn wedges in the camera plane, each with alpha a at the centre and 0 on
            // the rim, which gives the soft falloff.
            for (int i = 0; i < nn; i++) {
                double a0 = TAU * i / nn, a1 = TAU * (i + 1) / nn;
                tri(modo, c, c.m_82549_(r.m_82490_(Math.cos(a0))).m_82549_(u.m_82490_(Math.sin(a0))),
                        c.m_82549_(r.m_82490_(Math.cos(a1))).m_82549_(u.m_82490_(Math.sin(a1))),
                        cor, a, cor, 0, cor, 0);
            }
        }

        void brilho(Vec3 c, double raio, float[] cor, double a) {
            // Default glow: 14 wedges, additive, with the lens fade on.
            brilho(c, raio, cor, a, 14, ADITIVO, true);
        }

        void nuvem(Vec3 c, double raio, float[] cor, double a) {
            // Dust puffs use 12 wedges in the alpha layer with the lens fade on.
            brilho(c, raio, cor, a, 12, ALFA, true);   // poeira: alfa, nao brilha
        }

        void faixa(Vec3 p0, Vec3 p1, double l0, double l1, float[] c0, double a0,
                   float[] c1, double a1, int modo) {
            // The strip's side vector comes from the segment and the direction from its middle to
            // the lens, so the strip is turned toward the camera.
            Vec3 dd = p1.m_82546_(p0), meio = p0.m_82549_(p1).m_82490_(0.5);
            Vec3 s = dd.m_82537_(lente.m_82546_(meio));   // billboard
            double nn = s.m_82553_();
            // A strip that points at the lens, or has zero length, has no usable side vector and
            // is skipped.
            if (nn < 1e-6) return;
            s = s.m_82490_(1 / nn);
            // The near end is l0 wide on each side and the far end l1; corners take c0/a0 at p0
            // and c1/a1 at p1.
            quad(modo, p0.m_82549_(s.m_82490_(l0)), p0.m_82546_(s.m_82490_(l0)),
                    p1.m_82546_(s.m_82490_(l1)), p1.m_82549_(s.m_82490_(l1)),
                    c0, a0, c0, a0, c1, a1, c1, a1);
        }

        void faixa(Vec3 p0, Vec3 p1, double l0, double l1, float[] c0, double a0, float[] c1, double a1) {
            faixa(p0, p1, l0, l1, c0, a0, c1, a1, ADITIVO);
        }

        // Risco mais forte no meio e sumindo nas pontas: corpo na propria cor
        // e nucleo branco estreito, ambos aditivos
        void risco(Vec3 p0, Vec3 p1, double larg, float[] cor, double a) {
            Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            // The two halves meet at full alpha in the middle and fade to 0 at the ends, narrowing
            // to 0.2 of the width; the white core is 0.35 of the width at most.
            faixa(p0, meio, larg * 0.2, larg, cor, 0, cor, a);
            faixa(meio, p1, larg, larg * 0.2, cor, a, cor, 0);
            faixa(p0, meio, larg * 0.08, larg * 0.35, BRANCO, 0, BRANCO, a);
            faixa(meio, p1, larg * 0.35, larg * 0.08, BRANCO, a, BRANCO, 0);
        }

        // Anel no plano ortogonal a normal
        void anel(Vec3 c, Vec3 normal, double raio, double larg, float[] cor, double a) {
            // Builds an in-plane basis e1, e2 from the normal and a helper axis; the helper
            // switches to x when the normal is close to y, so it is never nearly parallel to the
            // normal.
            if (a <= 0.003) return;
            int nn = 40;
            Vec3 no = normal.m_82541_();
            Vec3 aux = Math.abs(no.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            Vec3 e1 = no.m_82537_(aux).m_82541_(), e2 = no.m_82537_(e1);
            for (int i = 0; i < nn; i++) {
                double a0 = TAU * i / nn, a1 = TAU * (i + 1) / nn;
                Vec3 d0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
                Vec3 d1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));
                Vec3 pi0 = c.m_82549_(d0.m_82490_(raio - larg)), po0 = c.m_82549_(d0.m_82490_(raio + larg));
                Vec3 pi1 = c.m_82549_(d1.m_82490_(raio - larg)), po1 = c.m_82549_(d1.m_82490_(raio + larg));
                Vec3 m0 = c.m_82549_(d0.m_82490_(raio)), m1 = c.m_82549_(d1.m_82490_(raio));
                // Each of the 40 segments is two quads: the inner band fades from the mid radius
                // in to raio - larg, and the outer band fades out to raio + larg.
                quad(ADITIVO, pi0, m0, m1, pi1, cor, 0, cor, a, cor, a, cor, 0);
                quad(ADITIVO, m0, po0, po1, m1, cor, a, cor, 0, cor, 0, cor, a);
            }
        }

        // Envia cada camada nao vazia ao seu RenderType, com cor e alfa limitados a [0, 1]
        void desenhar(MultiBufferSource.BufferSource buffers, Matrix4f m) {
            // Layer index picks the RenderType: 0 SOLIDO, 1 VEU, 2 LUZ.
            RenderType[] tipos = {TransformCinemaSuperformsVfx.SOLIDO, TransformCinemaSuperformsVfx.VEU,
                    TransformCinemaSuperformsVfx.LUZ};
            for (int modo = 0; modo < 3; modo++) {
                // Empty layers are skipped, so no buffer is requested for them.
                if (n[modo] == 0) continue;
                VertexConsumer vc = buffers.m_6299_(tipos[modo]);
                float[] b = d[modo];
                for (int i = 0; i < n[modo]; i += 7) {
                    // Each vertex is transformed by m, and its colour and alpha are clamped to [0,
                    // 1], because stacked factors such as 0.55 + 0.4 * g can go above 1.
                    vc.m_252986_(m, b[i], b[i + 1], b[i + 2]).m_85950_(
                            Math.min(1, Math.max(0, b[i + 3])), Math.min(1, Math.max(0, b[i + 4])),
                            Math.min(1, Math.max(0, b[i + 5])), Math.min(1, Math.max(0, b[i + 6]))
                    ).m_5752_();
                }
                // Ends this layer's batch before the next layer is requested, so the layers are
                // submitted in solid, alpha, additive order.
                buffers.m_109912_(tipos[modo]);
            }
        }
    }
}
