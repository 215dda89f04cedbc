/*
 * Builds, every render frame, the procedural effects of a timed cutscene around a scene origin: a
 * goo cocoon with bulges, veins, cracks, strands and drips; its burst into shards, smoke and dust;
 * gel eyelids and red eye flashes; a green orb with lightning and a comet trail; a rain of beams
 * that leave craters and throw clods; and a landing impact. desenhar reads the scene time once
 * into a Quadro, builds a Lote holding the camera axes and the lens position relative to the
 * origin, and calls the fx methods in a fixed order. Each of them appends position-plus-RGBA
 * vertices, four per primitive, into one of the Lote's three arrays. The clods alone go into a
 * separate Malha, which is drawn as soon as fxChuva returns. The Lote is flushed last under the
 * origin-translated pose, and every shape is rebuilt from t, so nothing carries over between
 * frames.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Efeitos da cena do Kuu: casulo de goma, estouro, pálpebras, olhar, orbe, chuva e pouso.
 *
 * Todas as peças acumulam vértices em um único {@link Lote} de três modos (sólido, véu e luz),
 * desenhado no fim do quadro.
 */
final class TransformCinemaDaimaKuuFx {

    /**
     * Holds only static members; the private constructor keeps it from being instantiated.
     */
    private TransformCinemaDaimaKuuFx() {
    }

    /**
     * Colours are RGB triples; esc scales them, and any channel pushed outside 0..1 is clamped
     * only when Lote.desenhar writes the vertex.
     */
    private static final float[] BRANCO = {1f, 1f, 1f};
    private static final float[] ROSA_CLARO = {1f, .82f, .93f};

    private static final float[] VERDE_KI = {.49f, .83f, .13f};
    private static final float[] VERDE_CLARO = {.94f, 1f, .84f};
    private static final float[] VERDE_LUZ = {.55f, 1f, .30f};

    /** Vermelho dos olhos do Kuu. */
    private static final float[] VERMELHO_OLHO = {1f, .10f, .14f};
    private static final float[] POEIRA = {.55f, .50f, .42f};

    private static final float[] GOMA_LUZ = {1f, .66f, .88f};
    private static final float[] GOMA_MEIO = {.86f, .36f, .66f};
    private static final float[] GOMA_FUNDA = {.50f, .12f, .34f};
    private static final float[] VERDE_GOMA_LUZ = {.92f, 1f, .58f};
    private static final float[] VERDE_GOMA_MEIO = {.55f, .80f, .20f};
    private static final float[] VERDE_GOMA_FUNDA = {.20f, .40f, .05f};
    private static final float[] CACO_VERDE = {.64f, .86f, .22f};
    private static final float[] CACO_ROSA = {1f, .50f, .80f};
    private static final float[] FIO_BASE = {1f, .55f, .82f};
    private static final float[] FIO_FUNDO = {.56f, .14f, .40f};
    private static final float[] FIO_MEIO = {.88f, .38f, .68f};
    private static final float[] FIO_LUZ = {1f, .88f, .96f};
    private static final float[] FUMACA = {.30f, .28f, .26f};
    private static final float[] QUEIMADO = {.12f, .10f, .08f};
    private static final float[] BEIRA_CRATERA = {.16f, .11f, .07f};
    private static final float[] RACHA = {.75f, 1f, .50f};
    private static final float[] POCA = {.86f, .40f, .70f};
    private static final float[] POCA_CLARA = {1f, .66f, .88f};

    /**
     * Helper axes for building perpendicular bases: code crosses a direction with UP unless that
     * direction is nearly vertical, and then with X, so the cross product never collapses to zero.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);
    private static final Vec3 X = new Vec3(1, 0, 0);

    /**
     * Membrane resolution: 44 azimuth steps around and 26 latitude bands from pole to pole;
     * membrana allocates a 27 by 45 vertex grid whose extra column repeats the seam.
     */
    private static final int SEG_TH = 44;
    private static final int SEG_PH = 26;

    /** Texturas dos torrões que voam na chuva. */
    private static final String[] TORROES = {"dirt", "grass_block_top", "coarse_dirt", "dirt"};

    /**
     * Maps a point from scene-data coordinates to origin-relative render coordinates by negating
     * x, which mirrors the data's handedness; points read from the data tables pass through here,
     * and all three axes keep their scale.
     */
    private static Vec3 W(double px, double py, double pz) {
        return new Vec3(-px, py, pz);
    }

    /**
     * Same x negation as W, kept for directions and offsets; an offset added to a W point must
     * also go through DIR, or it would land on the mirrored side.
     */
    private static Vec3 DIR(double px, double py, double pz) {
        return new Vec3(-px, py, pz);
    }

    /** Dados de um quadro da cena, amostrados no instante t. */
    static final class Quadro {
        /**
         * Scene time in seconds, shared by every fx method for this frame so all effects sample
         * the same instant.
         */
        final float t;
        final float amb;
        /**
         * True from 10.47 s, when the cocoon is gone: casulo and corpoA are then null and corpoB
         * is set, so callers must check this before reading either side.
         */
        final boolean depois;
        /**
         * Scale from data units to render units, escalaVisual(t) divided by 16; every W call on
         * table data multiplies by it.
         */
        final double k;
        /**
         * Flat xyz triples of the scene points; ponto(i) reads entries 3i to 3i+2.
         */
        final float[] pontos;
        final float[] casulo;
        final float[] corpoA;
        final float[] corpoB;
        /**
         * Non-null only while depois holds and 13.60 ≤ t < 17.00; fxOrbe tests for null instead of
         * repeating the window.
         */
        final float[] orbe;

        /**
         * Samples every data track once for time t. The cocoon tracks and the B-body track are
         * mutually exclusive through the 10.47 s switch, and amb adds 0.6 times the sky brightness
         * to a floor of 0.4.
         */
        Quadro(float t) {
            this.t = t;
            depois = t >= 10.47f;
            k = TransformCinemaArcosActor.escalaVisual(t) / 16.0;
            amb = 0.4f + 0.6f * TransformCinemaDaimaKuuPalco.ceu(t).brilho;
            pontos = TransformCinemaDaimaKuuDados.amostra(
                    TransformCinemaDaimaKuuDados.PONTOS, 0f, t);
            casulo = depois ? null
                    : TransformCinemaDaimaKuuDados.amostra(TransformCinemaDaimaKuuDados.CASULO, 0f, t);
            corpoA = depois ? null
                    : TransformCinemaDaimaKuuDados.amostra(TransformCinemaDaimaKuuDados.CORPO_A, 0f, t);
            // The B-body track is sampled with 10.47 as its second argument, the same moment at
            // which depois turns true.
            corpoB = depois
                    ? TransformCinemaDaimaKuuDados.amostra(TransformCinemaDaimaKuuDados.CORPO_B,
                    10.47f, t)
                    : null;
            orbe = depois && t >= 13.60f && t < 17.00f
                    ? TransformCinemaDaimaKuuDados.amostra(TransformCinemaDaimaKuuDados.ORBE, 13.60f, t)
                    : null;
        }

        /**
         * Point i of the scene in render coordinates; i indexes triples, so i = 2 reads entries 6,
         * 7 and 8.
         */
        Vec3 ponto(int i) {
            return W(pontos[3 * i] * k, pontos[3 * i + 1] * k, pontos[3 * i + 2] * k);
        }

        /**
         * Feet position from columns 21 to 23 of the B-body sample; only valid once depois holds,
         * since corpoB is null before that.
         */
        Vec3 pes() {
            return W(corpoB[21] * k, corpoB[22] * k, corpoB[23] * k);
        }

        /**
         * Reads the triple of the B-body sample that starts at column col, so deB(15) uses columns
         * 15 to 17; callers pass multiples of 3 such as 0, 3, 15 and 18.
         */
        Vec3 deB(int col) {
            return W(corpoB[col] * k, corpoB[col + 1] * k, corpoB[col + 2] * k);
        }
    }

    // =========================================================================
    //  PIPELINE em três malhas
    // =========================================================================

    static void desenhar(RenderLevelStageEvent e) {
        // Nothing is drawn while the actor has no origin; the scene time is read only after this
        // check.
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return;

        Minecraft mc = Minecraft.m_91087_();
        // A single time value for the whole frame keeps every effect in step.
        final float t = TransformCinemaArcos.tempoCena();
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        Matrix4f vista = pose.m_85850_().m_252922_();
        // The camera axes in world space are the rows of the view rotation: the first row is
        // right, the second is up, and the negated third is forward. Billboards, rings and the key
        // light are all built from these three vectors.
        Vec3 direita = new Vec3(vista.m00(), vista.m10(), vista.m20()).m_82541_();
        Vec3 cima = new Vec3(vista.m01(), vista.m11(), vista.m21()).m_82541_();
        Vec3 frente = new Vec3(-vista.m02(), -vista.m12(), -vista.m22()).m_82541_();

        // The push comes before the translation, so the finally block restores the pose stack even
        // if an effect throws.
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            // Translating by origin minus camera lets every vertex be written relative to the
            // origin, which keeps the coordinates small.
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();

            // The lens is the camera expressed in the same origin-relative frame, so distance
            // tests against L.lente match the vertex positions.
            final Lote L = new Lote(camera.m_82546_(origem), direita, cima, frente);
            final Quadro q = new Quadro(t);
            // The cocoon exists only before the burst; fxCasulo reads q.casulo and q.corpoA, which
            // are null after 10.47 s. Each later call returns early or draws nothing outside its
            // own time window.
            if (!q.depois) fxCasulo(L, q);
            fxEstouro(L, q);
            fxPalpebras(L, q);
            fxOlharFinal(L, q);
            fxOrbe(L, q);

            // fxChuva returns null until the first impact; the clod boxes are drawn right away
            // with the same matrix, outside the Lote.
            TransformCinemaDaimaKuuPalco.Malha torroes = fxChuva(L, q);
            if (torroes != null) TransformCinemaDaimaKuuPalco.torroes(e, m, torroes, t);

            fxPouso(L, q);

            // The three vertex arrays are sent only here, after every effect has appended to them,
            // using the frame's buffer source and the translated matrix.
            L.desenhar(mc.m_91269_().m_110104_(), m);
        } finally {
            // Restores the pose pushed above.
            pose.m_85849_();
        }
    }

    // =========================================================================
    //  MORFOLOGIA — elipsoide do casulo deformado por bojos. Membrana, veias,
    //  rachas e fios usam a mesma superfície.
    // =========================================================================
    /** Deformação da casca no instante t: elipsoide com bojos. */
    static final class Casulo {
        /**
         * Frame time, reused by formaGoma so the lumps keep moving.
         */
        final float t;
        /**
         * Centre of the shell in render coordinates, tremor offset included.
         */
        final Vec3 c;
        /**
         * Semi-axes of the base ellipsoid, scaled by q.k and by the inflation cas[3].
         */
        final double rx;
        final double ry;
        final double rz;
        /**
         * The cocoon sample this shell was built from; membrana reads entries 1, 2 and 4 of it.
         */
        final float[] cas;
        /** {ux, uy, uz, amplitude, envelope} de cada bojo. */
        final double[][] bojos = new double[4][];

        /**
         * Builds the shell for one frame: a shaking centre, three radii and four time-driven
         * bulges. Entry 0 of the sample is the centre height in data units and entry 3 is the
         * inflation.
         */
        Casulo(Quadro q, float[] cas) {
            t = q.t;
            this.cas = cas;
            // Shake strength is the largest of three soco pulses and one late term. The pulses sit
            // at 7.58, 8.45 and 8.91 s, the last two weakened to 0.7 and 0.8. The late term starts
            // at 9.60 s, and its argument reaches 1 at 10.47 s.
            float forca = Math.max(
                    Math.max(TransformCinemaDaimaKuu.soco(t, 7.58f, 0.9f),
                            TransformCinemaDaimaKuu.soco(t, 8.45f, 0.4f) * 0.7f),
                    Math.max(TransformCinemaDaimaKuu.soco(t, 8.91f, 0.4f) * 0.8f,
                            t >= 9.60f ? 0.9f * TransformCinemaDaimaKuu.suave((t - 9.60f) / 0.8699999f) : 0f));
            // The tremor mixes sines of unrelated frequencies so the jitter does not look
            // periodic; scaled by 0.03·forca, its x part is at most 1.5 × 0.03 = 0.045 when forca
            // is 1.
            Vec3 treme = new Vec3(
                    Math.sin(t * 71f) + 0.5 * Math.sin(t * 37f + 1f),
                    0.4 * Math.sin(t * 53f + 2f),
                    Math.sin(t * 61f + 3f)).m_82490_(0.03 * forca);
            // The centre sits 2.5 data units forward of the origin at height cas[0], both times
            // q.k, before the tremor is added.
            c = W(0, cas[0] * q.k, 2.5 * q.k).m_82549_(treme);
            double inc = cas[3];
            // The y radius is 1.2 times the x and z radii, so the base shape is taller than it is
            // wide.
            rx = 12.5 * q.k * inc;
            ry = 15.0 * q.k * inc;
            rz = 12.5 * q.k * inc;
            // Times at which the four bulges peak; bulge i takes its direction and amplitude from
            // BOJOS_DEF[i].
            float[] marcas = {5.79f, 6.06f, 6.48f, 6.93f};
            for (int i = 0; i < 4; i++) {
                float[] d = TransformCinemaDaimaKuuDados.BOJOS_DEF[i];
                // Row layout: direction x, y, z, then amplitude in render units, then the envelope
                // weight for this t. ponto and esticado skip rows whose weight is 0.001 or less.
                bojos[i] = new double[]{d[0], d[1], d[2], d[3] * q.k, bojo(t, marcas[i])};
            }
        }

        /** Envelope do bojo: sobe rápido e desce suave. */
        private static double bojo(float t, float marca) {
            // Zero outside the window from 0.08 s before the mark to 1.1 s after it. Inside, a
            // rise is multiplied by a fall. The rise's argument goes from 0 to 1 between 0.08 s
            // before and 0.06 s after the mark. The fall's argument does the same between 0.45 and
            // 1.05 s after it.
            float i = t - marca;
            if (i < -0.08f || i > 1.1f) return 0;
            return TransformCinemaDaimaKuu.suave((i + 0.08f) / 0.14f)
                    * (1f - TransformCinemaDaimaKuu.suave((i - 0.45f) / 0.60f));
        }

        /** Ponto no mundo para a direção (dx,dy,dz): bojos + goma; extra = inchaço relativo. */
        Vec3 ponto(double dx, double dy, double dz, double extra) {
            // Sums the bulge pushes along this direction. Each bulge falls off with exp(-(1 -
            // cos)/0.05), where cos is the dot of this direction with the bulge axis. The factor
            // is 1 on the axis, about 0.37 at cos 0.95 and about 0.135 at cos 0.9, so each bulge
            // stays local.
            double desl = 0;
            for (double[] b : bojos) {
                if (b[4] <= 0.001) continue;
                desl += b[3] * b[4] * Math.exp(-(1.0 - (dx * b[0] + dy * b[1] + dz * b[2])) / 0.05);
            }
            double[] f = formaGoma(dx, dy, dz, t);
            // Base radius times the goo shape factor times (1 + extra), then the bulge push is
            // added along the direction itself. The direction is expected to be unit length, since
            // its components scale both terms.
            double lx = dx * rx * f[0] * (1.0 + extra) + dx * desl;
            double ly = dy * ry * f[1] * (1.0 + extra) + dy * desl;
            // z reuses the horizontal factor f[0], so the goo shape stays symmetric between x and
            // z.
            double lz = dz * rz * f[0] * (1.0 + extra) + dz * desl;
            // The local offset goes through DIR, so the shell is mirrored like every other
            // table-derived point.
            return c.m_82549_(DIR(lx, ly, lz));
        }

        /**
         * Same as the four-argument form, taking the direction from the first three entries of n.
         */
        Vec3 ponto(double[] n, double extra) {
            return ponto(n[0], n[1], n[2], extra);
        }

        /** Quanto a casca está esticada pelos bojos na direção (0..1). */
        double esticado(double dx, double dy, double dz) {
            // Uses the same falloff as ponto but weights only by the envelopes, ignoring the
            // amplitudes; membrana multiplies alpha by 1 - 0.55 times this value.
            double s = 0;
            for (double[] b : bojos) {
                if (b[4] <= 0.001) continue;
                s += b[4] * Math.exp(-(1.0 - (dx * b[0] + dy * b[1] + dz * b[2])) / 0.05);
            }
            // Capped at 1, so overlapping bulges never thin the alpha by more than 55%.
            return Math.min(1, s);
        }
    }

    /**
     * Forma da goma no instante t: calombos que se movem e a base mais larga e caída.
     * Devolve os fatores {horizontal, vertical}.
     */
    private static double[] formaGoma(double dx, double dy, double dz, float t) {
        // Azimuth and elevation of the direction; dy is clamped to -1..1 first, so rounding just
        // past 1 cannot make asin return NaN.
        double th = Math.atan2(dz, dx);
        double ph = Math.asin(Math.max(-1, Math.min(1, dy)));
        // Moving lumps: two wave products whose phases shift with t, with a combined magnitude of
        // at most 0.07 + 0.035 = 0.105.
        double calombo = 0.07 * Math.sin(2.1 * th + 1.7 * ph + 0.5 * t)
                * Math.cos(1.3 * th - 2.2 * ph - 0.3 * t)
                + 0.035 * Math.sin(4.3 * th - 3.1 * ph + 0.9 * t);
        // Only the lower half sags. At the bottom (dy = -1) the horizontal factor is 1.09 and the
        // vertical 1.20; at the top they are 0.97 and 1.0, before the lump term.
        double baixo = Math.max(0, -dy);
        double cima = Math.max(0, dy);
        // Returns two factors, horizontal then vertical; ponto applies the first to x and z and
        // the second to y.
        return new double[]{
                (1 + 0.09 * baixo - 0.03 * cima) * (1 + calombo),
                (1 + 0.20 * Math.pow(baixo, 1.5)) * (1 + calombo),
        };
    }

    /** Craquelê determinístico da casca em (dx,dy,dz): 1 = coberta, 0 = aberta. */
    private static float cobre(double dx, double dy, double dz, float fecha) {
        // The crack pattern depends on the angles alone, so the same direction always opens at the
        // same fecha.
        double th = Math.atan2(dz, dx);
        double ph = Math.asin(Math.max(-1, Math.min(1, dy)));
        // Raw noise lies between 0.05 and 0.95 (0.5 ± 0.25 ± 0.2).
        double ruido = 0.5
                + 0.25 * Math.sin(3.0 * th + 2.0 * ph + 1.3) * Math.cos(2.0 * th - 3.0 * ph)
                + 0.20 * Math.sin(5.0 * th - 4.0 * ph + 0.7);
        // Remapped to 0.08..0.80, plus up to 0.18 × 1 × 1.3 on the front upper side (positive z, y
        // above -0.3). That side therefore has the highest noise and is the last region to close.
        ruido = 0.08 + 0.72 * Math.max(0, Math.min(1, ruido))
                + 0.18 * Math.max(0, dz) * Math.max(0, dy + 0.3);
        // The threshold grows with fecha up to 1.06, above the noise bound of 0.80 + 0.234 =
        // 1.034, so at fecha = 1 every direction has a positive argument. Wherever the noise
        // exceeds the threshold, the argument is negative and the shell stays open there.
        double limiar = fecha * 1.06;
        return TransformCinemaDaimaKuu.suave((float) ((limiar - ruido) / 0.10));
    }

    /** Direção única da luz chave — esquerda-alto, relativa à câmera. */
    private static Vec3 luzChave(Lote L) {
        // Light from the camera's left and above, tipped toward the lens by the negated forward
        // term, so faces turned to the viewer receive most of it; it is recomputed from the Lote
        // axes on each call.
        return L.direita.m_82490_(-0.45).m_82549_(L.cima.m_82490_(0.85))
                .m_82546_(L.frente.m_82490_(0.35)).m_82541_();
    }

    // =========================================================================
    //  CASULO NA GOMA — até o estouro.
    // =========================================================================
    /** Casulo de goma antes do estouro: poça, fios, membrana, veias, rachas e gota. */
    private static void fxCasulo(Lote L, Quadro q) {
        // Draws the whole pre-burst cocoon and is only called while q.casulo is set. cas[4] is the
        // inner glow, cas[5] the crack progress and cas[6] the vein progress.
        final float t = q.t;
        final float amb = q.amb;
        Casulo cg = new Casulo(q, q.casulo);
        float[] cas = q.casulo;
        // brilho scales the inner glow, the ground halo and the veins; values above 0.6 also add a
        // white core below.
        final float brilho = cas[4];

        // Poça no chão sob o casulo.
        final Vec3 chaoC = W(0, 0.02, 2.5 * q.k);
        // The pool radius follows keyframes from 2.93 s to 10.47 s, going from 0 to 0.48 render
        // units.
        float poca = TransformCinemaDaimaKuu.curvaSuave(t, new float[][]{
                {2.9299998f, 0f}, {3.83f, 0.16f}, {9.00f, 0.36f}, {10.47f, 0.48f},
        });
        // The pool is four stacked discs: a dark base with a soft rim, two lighter highlights
        // offset sideways, and a faint additive green wash. Each disc sits a few thousandths
        // higher than the last, so no two share one plane.
        if (poca > 0.01f) {
            // Pool colours keep at least half their brightness even when amb is low.
            float ambP = 0.5f + 0.5f * amb;
            disco(L, chaoC, poca, esc(POCA, ambP), 0.82f, Lote.ALFA, 5, 0.55f);
            disco(L, chaoC.m_82549_(DIR(-0.06, 0.004, 0.05)), poca * 0.45,
                    esc(POCA_CLARA, ambP), 0.60f, Lote.ALFA, 9, 0f);
            disco(L, chaoC.m_82549_(DIR(-0.10, 0.008, 0.08)), poca * 0.14,
                    BRANCO, 0.35f * amb + 0.10f, Lote.ALFA, 13, 0f);
            disco(L, chaoC.m_82520_(0, 0.01, 0), poca * 0.80, VERDE_LUZ, 0.10f * brilho,
                    Lote.ADITIVO, 17, 0f);
        }

        // Green ground halo under the cocoon, radius 1.6 plus 0.9 per unit of brilho, drawn even
        // while the pool is too small to show.
        discoChao(L, chaoC.m_82520_(0, 0.01, 0), 1.6 + 0.9 * brilho, VERDE_LUZ, 0.30f * brilho);

        // Fios até as âncoras e até o chão.
        fios(L, q, cg);
        // The ground strands receive the pool height, so their ends land on it.
        fiosChao(L, t, cg, chaoC.f_82480_, amb);

        // The membrane is appended after the strands. The veins and cracks that follow use the
        // same Casulo, so they lie on the deformed surface.
        membrana(L, q, cg);
        // Hanging drops cycle only between 3.33 and 8.66 s; the big drip below takes over from
        // 8.51 s.
        if (t > 3.33f && t < 8.66f) gotasPenduradas(L, t, cg);

        // Veias do Ki e rachas de verde desenhadas na mesma superfície deformada.
        float bate = TransformCinemaDaimaKuu.pulso(t, TransformCinemaDaimaKuuDados.CORACAO, 0.25f);
        // Veins grow in order: vein i needs cas[6] to be 0.024·i higher to reach the same
        // fraction, because its fraction is cas[6]·1.25 - 0.03i.
        if (cas[6] > 0) {
            for (int i = 0; i < TransformCinemaDaimaKuuDados.VEIAS_DEF.length; i++) {
                float fr = Math.max(0f, Math.min(1f, cas[6] * 1.25f - 0.03f * i));
                // Vein brightness pulses with the heartbeat term and is dimmed to 60% when brilho
                // is 0.
                linhaEsfera(L, cg, TransformCinemaDaimaKuuDados.VEIAS_DEF[i], fr, 0.012, VERDE_KI,
                        (0.45f + 0.35f * bate) * (0.6f + 0.4f * brilho), 0.012, 0.35, VERDE_LUZ);
            }
        }
        float r = cas[5];
        // Cracks appear in two waves. The first four use r·2 and are full at r = 0.5; the rest use
        // (r - 0.5)·2 and start only then. For r = 0.75, the first four are at 1 and the others at
        // 0.5.
        if (r > 0) {
            for (int i = 0; i < TransformCinemaDaimaKuuDados.RACHAS_DEF.length; i++) {
                float fr = Math.max(0f, Math.min(1f, i < 4 ? r * 2f : (r - 0.5f) * 2f));
                if (fr <= 0) continue;
                float[] pts = TransformCinemaDaimaKuuDados.RACHAS_DEF[i];
                // Crack width grows by 0.9 per unit of r above 1, so progress past 1 fattens
                // existing cracks instead of lengthening them.
                linhaEsfera(L, cg, pts, fr, 0.026 * (1 + 0.9 * Math.max(0, r - 1.0f)),
                        RACHA, 1f, 0.016, 0.5, BRANCO);
                // Middle control point of the crack (pts holds xyz triples, so 7 points give m =
                // 3); the light rays start there, pushed 2% outward.
                int m = (pts.length / 3) / 2;
                raiosDeLuz(L, cg.c, cg.ponto(pts[3 * m], pts[3 * m + 1], pts[3 * m + 2], 0.02),
                        fr, r, i);
            }
        }

        // Brilho interno do casulo.
        double maior = Math.max(cg.rx, Math.max(cg.ry, cg.rz));
        // The inner glow is sized from the largest semi-axis; both layers are faded near the lens
        // by rente.
        if (brilho > 0.02f) {
            L.brilho(cg.c, 0.95 * maior, VERDE_LUZ,
                    0.30f * Math.min(1f, brilho) * rente(L, cg.c, 0.9, 0.4));
            // The white core appears only above brilho 0.6 and grows from zero there.
            if (brilho > 0.6f) L.brilho(cg.c, 0.5 * maior * brilho, BRANCO,
                    0.40f * (brilho - 0.6f) * rente(L, cg.c, 0.5, 0.4));
        }

        // Gota que pinga do fundo da casca e cai na poça.
        Vec3 fundo = cg.ponto(0, -1, 0, 0);
        // Bottom of the shell with no inflation; the drip hangs from this point and falls from it.
        float forma = TransformCinemaDaimaKuu.suave((t - 8.51f) / 0.45f);
        float[] gotaC = esc(FIO_MEIO, 0.55f + 0.45f * amb);
        // The drip runs from 8.51 to 9.34 s. It grows while hanging until 8.96 s, then falls for
        // 0.38 s, so it reaches the pool exactly when the splash starts at 9.34 s.
        if (t >= 8.51f && t < 9.34f) {
            if (t < 8.96f) {
                // Gota crescendo pendurada no fundo.
                double comp = 0.05 + 0.16 * forma;
                // The hanging length is 0.05 plus up to 0.16 render units; the neck thins as forma
                // rises, while the two ends keep their widths.
                Vec3 pend = fundo.m_82492_(0, comp, 0);
                fioGoma(L, new Vec3[]{fundo, fundo.m_82492_(0, comp * 0.5, 0), pend},
                        new double[]{0.030, 0.012 + 0.008 * (1 - forma), 0.020},
                        amb, 1f, 0);
                // The drop body sits 0.02 below the end of the neck and widens with forma.
                gota(L, pend.m_82492_(0, 0.02, 0), 0.035 + 0.018 * forma, UP, 1.15, gotaC);
            } else {
                // Gota solta caindo até a poça; o fio que sobra volta para a casca.
                float i = (t - 8.96f) / 0.3800001f;
                // Fall progress i goes from 0 to 1 over 0.38 s, and the drop moves by i², so it
                // starts slowly and accelerates; at i = 0.5 it has covered a quarter of the way.
                Vec3 p = fundo.m_82549_(chaoC.m_82546_(fundo).m_82490_(i * i));
                // The leftover thread snaps back as volta's argument goes from 0 to 1 within 0.12
                // s, and its alpha is 1 - volta.
                float volta = TransformCinemaDaimaKuu.suave((t - 8.96f) / 0.12f);
                if (volta < 1) fioGoma(L, new Vec3[]{fundo, fundo.m_82492_(0, 0.21 * (1 - volta), 0)},
                        new double[]{0.026, 0.006}, amb, 1f - volta, 0);
                // A short tail above the falling drop, lengthening from 0.07 to 0.27 as it falls.
                fioGoma(L, new Vec3[]{p.m_82520_(0, 0.07 + 0.20 * i, 0), p.m_82520_(0, 0.03, 0)},
                        new double[]{0.004, 0.020}, amb, 0.9f, 0);
                // The stretch along the vertical axis grows from 1.5 to 2.7 as the drop speeds up.
                gota(L, p, 0.04, UP, 1.5 + 1.2 * i, gotaC);
            }
        }

        // Respingo da gota na poça: coroa, ondas e gotículas.
        float i = t - 9.34f;
        // The splash lasts 1.2 s after 9.34 s; the crown is drawn only in its first 0.45 s.
        if (i >= 0 && i < 1.20f) {
            if (i < 0.45f) {
                // The crown height rises at the start and falls after 0.20 s, and the whole crown
                // fades after 0.25 s.
                float sobe = TransformCinemaDaimaKuu.suave(i / 0.16f)
                        * (1 - TransformCinemaDaimaKuu.suave((i - 0.20f) / 0.25f));
                double raio = 0.05 + 0.22 * TransformCinemaDaimaKuu.suave(i / 0.30f);
                int nc = 18;
                float some = 1 - TransformCinemaDaimaKuu.suave((i - 0.25f) / 0.20f);
                float[] corC = esc(FIO_LUZ, 0.6f + 0.4f * amb);
                float[] corB = esc(FIO_MEIO, amb);
                for (int j = 0; j < nc; j++) {
                    double a0 = 2 * Math.PI * j / nc;
                    double a1 = 2 * Math.PI * (j + 1) / nc;
                    // Per-segment height jitter; the next segment's value uses (j + 1) % nc, so
                    // the last segment joins the first without a step.
                    double h0 = 0.16 * sobe * (0.8 + 0.4 * TransformCinemaDaimaKuu.hh(j, 7));
                    double h1 = 0.16 * sobe * (0.8 + 0.4 * TransformCinemaDaimaKuu.hh((j + 1) % nc, 7));
                    // Each crown segment is a quad. Its base is at 80% of the radius, just above
                    // the ground, and darker. Its top is at the full radius, lifted by its height,
                    // and lighter.
                    Vec3 b0 = chaoC.m_82549_(DIR(Math.cos(a0) * raio * .8, 0.01, Math.sin(a0) * raio * .8));
                    Vec3 b1 = chaoC.m_82549_(DIR(Math.cos(a1) * raio * .8, 0.01, Math.sin(a1) * raio * .8));
                    Vec3 t0 = chaoC.m_82549_(DIR(Math.cos(a0) * raio, 0.01 + h0, Math.sin(a0) * raio));
                    Vec3 t1 = chaoC.m_82549_(DIR(Math.cos(a1) * raio, 0.01 + h1, Math.sin(a1) * raio));
                    L.quad(Lote.ALFA, b0, b1, t1, t0, corB, 0.85f * some, corB, 0.85f * some,
                            corC, 0.75f * some, corC, 0.75f * some);
                }
            }
            // Three ripples, starting 0, 0.12 and 0.26 s after impact, each thinner than the one
            // before.
            float[][] ondas = {{0.00f, 0.035f}, {0.12f, 0.025f}, {0.26f, 0.018f}};
            for (float[] o : ondas) {
                // A ripple is skipped until its delay has passed.
                float u = i - o[0];
                if (u <= 0) continue;
                L.anel(chaoC.m_82520_(0, 0.03, 0), UP, 0.08 + 1.0 * TransformCinemaDaimaKuu.suave(u / 0.85f),
                        o[1], ROSA_CLARO, 0.75f * (1 - TransformCinemaDaimaKuu.suave(u / 0.95f)));
            }
            // Twelve droplets thrown in a ring, one every 30° before the per-index offset.
            for (int j = 0; j < 12; j++) {
                double az = 2 * Math.PI * j / 12 + TransformCinemaDaimaKuu.hh(j, 8);
                double vel = 1.0 + 0.7 * TransformCinemaDaimaKuu.hh(j, 9);
                // Height follows 0.10 + v·i - 11·i², which is half of a gravity of 22. Droplets
                // with negative height have landed and are skipped. With v = 1.4, the height
                // returns to zero after about 0.18 s.
                double yy = 0.10 + (1.4 + 0.6 * TransformCinemaDaimaKuu.hh(j, 10)) * i - 11 * i * i;
                if (yy < 0) continue;
                Vec3 pg = chaoC.m_82549_(DIR(Math.cos(az) * vel * i * 0.5, yy, Math.sin(az) * vel * i * 0.5));
                // The drop's axis is its velocity, whose vertical part 1.4 - 22·i turns downward
                // after about 0.064 s.
                gota(L, pg, 0.016, DIR(Math.cos(az) * 0.3, 1.4 - 22 * i, Math.sin(az) * 0.3), 1.4, gotaC);
            }
        }

    }

    // =========================================================================
    //  MEMBRANA — a retícula inteira da casca, sombreada pela luz chave.
    // =========================================================================
    /**
     * A goma como membrana: sombreamento por iluminação (lambert + borda + especular),
     * escurecida pelo ambiente do céu. A tinta verde sobe de baixo conforme a casca esverdeia
     * e o craquelê abre a casca conforme ela fecha.
     */
    private static void membrana(Lote L, Quadro q, Casulo cg) {
        // cas[1] drives the crack closure, cas[2] the green paint and cas[4] the back-face glow.
        final float t = q.t;
        final float amb = q.amb;
        final float fecha = cg.cas[1];
        final float verde = cg.cas[2];
        final float brilho = cg.cas[4];
        // Nothing is drawn until the shell starts to close.
        if (fecha <= 0.01f) return;

        final Vec3 luz = luzChave(L);
        // FASE 1 — uma retícula (a malha final, com bojos).
        final int nj = SEG_TH + 1;
        // The grid has 45 columns; column 44 repeats column 0 at 2π, so the last quads close the
        // ring.
        final int ni = SEG_PH + 1;
        Vec3[] P = new Vec3[ni * nj];
        double[][] N0 = new double[ni * nj][];
        for (int i = 0; i < ni; i++) {
            // Latitude runs from -π/2 at row 0 to π/2 at row 26, so rows 0 and 26 are the poles.
            double ph = -Math.PI / 2 + Math.PI * i / SEG_PH;
            for (int j = 0; j < nj; j++) {
                double th = 2 * Math.PI * j / SEG_TH;
                double[] n = {Math.cos(ph) * Math.cos(th), Math.sin(ph), Math.cos(ph) * Math.sin(th)};
                // A small travelling ripple passed as extra, inflating the shell by at most 1.4%.
                double onda = 0.014 * Math.sin(3 * th + 2 * ph + t * 2.3)
                        * Math.sin(2 * th - 3 * ph + t * 1.9);
                // P holds the deformed positions and N0 the undeformed unit directions. The later
                // passes use N0 for noise, colour height and stretch, so those stay fixed on the
                // surface while it moves.
                P[i * nj + j] = cg.ponto(n, onda);
                N0[i * nj + j] = n;
            }
        }
        // FASE 2 — cor, alfa e especular por vértice.
        int nv = ni * nj;
        // Per-vertex results kept for the third pass: colour, alpha, facing sign, specular,
        // coverage and rim.
        float[] cr = new float[nv * 3];
        float[] al = new float[nv];
        float[] fac = new float[nv];
        float[] spec = new float[nv];
        float[] cob = new float[nv];
        float[] bor = new float[nv];
        for (int i = 0; i < ni; i++) {
            double ph = -Math.PI / 2 + Math.PI * i / SEG_PH;
            for (int j = 0; j < nj; j++) {
                double th = 2 * Math.PI * j / SEG_TH;
                int id = i * nj + j;
                double[] n = N0[id];
                Vec3 p = P[id];

                // Normal pela diferença dos vizinhos; nos polos, a da elipse.
                Vec3 elipse = DIR(n[0] / cg.rx, n[1] / cg.ry, n[2] / cg.rz);
                Vec3 nw;
                // Interior rows take the normal from central differences of the deformed grid.
                // Neighbour columns wrap modulo 44, so column 0 uses column 43 and column 44 uses
                // column 1. Pole rows, whose neighbours collapse, use the ellipsoid gradient.
                if (i > 0 && i < SEG_PH) {
                    Vec3 dth = P[i * nj + (j + 1) % SEG_TH].m_82546_(
                            P[i * nj + ((j - 1) % SEG_TH + SEG_TH) % SEG_TH]);
                    Vec3 dph = P[(i + 1) * nj + j].m_82546_(P[(i - 1) * nj + j]);
                    nw = dph.m_82537_(dth);
                } else nw = elipse;
                double nn = nw.m_82553_();
                // A zero cross product falls back to the ellipsoid gradient instead of dividing by
                // zero.
                nw = nn < 1e-9 ? elipse : nw.m_82490_(1.0 / nn);
                // The normal is flipped if it points toward the centre, so lighting always uses
                // the outward side whatever the cross-product order.
                if (nw.m_82526_(p.m_82546_(cg.c)) < 0) nw = nw.m_82490_(-1);
                nw = nw.m_82541_();

                // Unit vector from the vertex to the lens; dist is kept for the near-lens fade.
                Vec3 v = L.lente.m_82546_(p);
                double dist = v.m_82553_();
                v = v.m_82490_(1.0 / dist);
                // f is 1 where the surface faces the lens and 0 at the silhouette; borda turns
                // that into a rim weight.
                double f = Math.abs(nw.m_82526_(v));
                double borda = Math.pow(1 - f, 1.3);

                // Tinta verde subindo de baixo conforme 'verde' cresce.
                float kv = TransformCinemaDaimaKuu.suave((float) ((verde * 1.5 - (n[1] + 1) / 2) / 0.30));
                // (n[1] + 1)/2 is the vertex height, from 0 at the bottom to 1 at the top. Green
                // climbs to about verde·1.5: with verde = 0.4, the argument is positive below
                // height 0.6 and reaches 1 at height 0.3.
                float[] luzC = TransformCinemaDaimaKuu.mistura(GOMA_LUZ, VERDE_GOMA_LUZ, kv);
                float[] meio = TransformCinemaDaimaKuu.mistura(GOMA_MEIO, VERDE_GOMA_MEIO, kv);
                float[] funda = TransformCinemaDaimaKuu.mistura(GOMA_FUNDA, VERDE_GOMA_FUNDA, kv);
                // Lambert term against the key light, clamped at zero for faces turned away.
                double lamb = Math.max(0, nw.m_82526_(luz));
                double manchas = 0.90 + 0.10 * Math.sin(7 * th + 3 * ph + 1.7)
                        * Math.cos(5 * ph - 2 * th + 0.4);
                double ceu = 0.8 + 0.2 * Math.max(0, n[1]);
                for (int c = 0; c < 3; c++) {
                    // Diffuse colour goes from the deep tone toward the mid tone, never less than
                    // 30% of the way.
                    double x = funda[c] + (meio[c] - funda[c]) * (0.3 + 0.7 * lamb);
                    // The highlight colour mixes in only near direct light, since lamb^6 is 0.53
                    // at lamb 0.9 and 0.26 at 0.8.
                    x += (luzC[c] - x) * (0.55 * Math.pow(lamb, 6));
                    // Rim darkening of up to 38% at the silhouette.
                    x *= (1 - 0.38 * borda);
                    // The colour is scaled by the sky brightness, by a brighter top (1.0 at the
                    // top, 0.8 at and below the equator) and by fixed blotches. A green inner glow
                    // is then added, strongest where the surface faces the lens.
                    x = x * amb * ceu * manchas + VERDE_LUZ[c] * brilho * 0.12 * f * f;
                    cr[id * 3 + c] = (float) Math.max(0, Math.min(1, x));
                }

                // Alfa: cobertura do craquelê com menisco na borda; some perto da lente e onde estica.
                float cb = cobre(n[0], n[1], n[2], fecha);
                // cb is 1 where the shell is closed and 0 where it is open; menisco peaks at 1
                // when cb is 0.5, which thickens the edges of each opening.
                double menisco = 4 * cb * (1 - cb);
                // Alpha is capped at 0.98 and faded to 0 within 0.25 of the lens, reaching full
                // strength at 0.75.
                double a = Math.min(0.98, cb * (0.88 + 0.10 * Math.pow(1 - f, 1.5)) + 0.22 * menisco)
                        * Math.max(0, Math.min(1, (dist - 0.25) / 0.5));
                // Areas stretched over a bulge become up to 55% more transparent.
                a *= (1 - 0.55 * cg.esticado(n[0], n[1], n[2]));
                // Blinn half vector between the light and the view, used for the specular term.
                Vec3 h = luz.m_82549_(v);
                double s = Math.max(0, nw.m_82526_(h.m_82541_()));
                al[id] = (float) a;
                fac[id] = (float) nw.m_82526_(v);
                // A sharp highlight (power 24) plus a broad sheen (power 5), present only where
                // the shell is covered and dimmed to as little as 60% in low ambient light.
                spec[id] = (float) ((Math.pow(s, 24) * 0.42 + Math.pow(s, 5) * 0.05)
                        * cb * (0.6 + 0.4 * amb));
                cob[id] = cb;
                bor[id] = (float) borda;
            }
        }
        // FASE 3 — casca em véu; especular na face da frente e brilho interno na de trás, aditivos.
        float g = 0.55f * Math.min(1, brilho);
        // Back-face glow strength, at most 0.55 once brilho reaches 1.
        float[] brilhoMolhado = {1f, 0.97f, 0.99f};
        // One quad per grid cell, 26 bands by 44 columns, with the seam column used for the last
        // quad.
        for (int i = 0; i < SEG_PH; i++) for (int j = 0; j < SEG_TH; j++) {
            int[] q4 = {i * nj + j, i * nj + j + 1, (i + 1) * nj + j + 1, (i + 1) * nj + j};
            // Cells whose four corners are all nearly transparent are skipped entirely, additive
            // layers included, which keeps open cracks empty.
            if (Math.max(Math.max(al[q4[0]], al[q4[1]]), Math.max(al[q4[2]], al[q4[3]])) <= 0.005f) continue;
            // A cell counts as front-facing when the facing signs of its corners sum to a positive
            // value.
            boolean fr = fac[q4[0]] + fac[q4[1]] + fac[q4[2]] + fac[q4[3]] > 0;

            // The veil quad uses per-vertex colour and alpha, in the same fixed corner order as
            // the two additive layers below.
            for (int id : q4) L.v(Lote.ALFA, P[id], cr[id * 3], cr[id * 3 + 1],
                    cr[id * 3 + 2], al[id]);
            // The wet specular is drawn only on front cells, and only when some corner passes
            // 0.01.
            if (fr && Math.max(Math.max(spec[q4[0]], spec[q4[1]]),
                    Math.max(spec[q4[2]], spec[q4[3]])) > 0.01f) {
                for (int id : q4) L.v(Lote.ADITIVO, P[id], brilhoMolhado[0], brilhoMolhado[1],
                        brilhoMolhado[2], Math.min(1f, spec[id]));
            }
            // Back cells seen through the veil get the inner green glow instead, weakened where
            // coverage is low and near the rim.
            if (!fr && g > 0.01f) {
                for (int id : q4) L.v(Lote.ADITIVO, P[id], VERDE_LUZ[0], VERDE_LUZ[1],
                        VERDE_LUZ[2], g * cob[id] * (1 - 0.60f * bor[id]));
            }
        }
    }

    /** Uma linha luminosa sobre a casca deformada, crescendo até a fração 'frac'. */
    private static void linhaEsfera(Lote L, Casulo cg, float[] pts, float frac, double larg,
                                    float[] cor, float a, double extra, double nucleo, float[] miolo) {
        // Control points are xyz triples of directions, giving n segments.
        int n = pts.length / 3 - 1;
        // Nothing is drawn at zero progress or near-zero alpha.
        if (frac <= 0 || a <= 0.003f) return;
        // Animada: avança até 'frac' da sequência (fração de ponto do último trecho).
        double tot = frac * n;
        // tot is the number of segments covered; the loop adds whole points up to tot and then one
        // interpolated end point.
        List<Vec3> P = new ArrayList<>();
        List<Double> wl = new ArrayList<>();
        for (int i = 0; i <= n; i++) {
            // Example: 5 points with frac 0.6 give tot 2.4. Points 0 to 2 are added; at i = 3 the
            // end is placed 0.4 of the way from point 2 to point 3, and the loop stops.
            if (i > tot) {
                double u = tot - (i - 1);
                double dx = pts[3 * i - 3] + (pts[3 * i] - pts[3 * i - 3]) * u;
                double dy = pts[3 * i - 2] + (pts[3 * i + 1] - pts[3 * i - 2]) * u;
                double dz = pts[3 * i - 1] + (pts[3 * i + 2] - pts[3 * i - 1]) * u;
                // The blended direction is renormalised, so the tip lands on the shell surface
                // rather than inside it.
                double dn = Math.sqrt(dx * dx + dy * dy + dz * dz);
                P.add(cg.ponto(dx / dn, dy / dn, dz / dn, extra));
                // The moving tip gets half the width it would have at that position, so a growing
                // line ends in a point.
                wl.add(larg * (1 - 0.6 * tot / n) * 0.5);
                break;
            }
            P.add(cg.ponto(pts[3 * i], pts[3 * i + 1], pts[3 * i + 2], extra));
            // The width tapers linearly to 40% at the last point.
            wl.add(larg * (1 - 0.6 * i / n));
        }
        // With frac above 0 and at least two control points, the loop yields at least two points,
        // so this return only stops a table with a single point.
        if (P.size() < 2) return;
        Vec3[] pa = P.toArray(new Vec3[0]);
        double[] w = new double[pa.length];
        double[] w2 = new double[pa.length];
        double[] w3 = new double[pa.length];
        for (int i = 0; i < pa.length; i++) {
            w[i] = wl.get(i);
            // Three additive strips on the same path: a halo 2.6 times as wide at 22% alpha, the
            // body at 75%, and a core in the miolo colour at full alpha whose width is nucleo
            // times the body's.
            w2[i] = w[i] * 2.6;
            w3[i] = w[i] * nucleo;
        }
        fita(L, pa, w2, cores(cor, a * 0.22f, pa.length), Lote.ADITIVO, null);
        fita(L, pa, w, cores(cor, a * 0.75f, pa.length), Lote.ADITIVO, null);
        fita(L, pa, w3, cores(miolo, a, pa.length), Lote.ADITIVO, null);
    }

    // =========================================================================
    //  FIOS de goma entre a casca, as âncoras e o chão.
    // =========================================================================
    /** Ponto parametrizado de um fio sobre a casca. */
    private static double[] fioEm(float[] fio, double s) {
        // The fio row is read here as entry 2 for the start azimuth, entry 3 for the turns around
        // the shell, and entries 4 and 5 for the start and end elevation. As s goes from 0 to 1 it
        // walks the spiral, and the result is a unit direction.
        double th = fio[2] + 2 * Math.PI * fio[3] * s;
        double ph = fio[4] + (fio[5] - fio[4]) * s;
        return new double[]{Math.cos(ph) * Math.cos(th), Math.sin(ph), Math.cos(ph) * Math.sin(th)};
    }

    /** Ponto de âncora do fio: um dos pontos da cena ou o corpo A. */
    private static Vec3 ancora(Quadro q, int a) {
        // Anchor codes 0, 1, 2 and 4 select scene points 0, 2, 3 and 1. Any other code uses the
        // first triple of corpoA, which is set only before 10.47 s, the same window in which fios
        // is called.
        return switch (a) {
            case 0 -> q.ponto(0);
            case 1 -> q.ponto(2);
            case 2 -> q.ponto(3);
            case 4 -> q.ponto(1);
            default -> W(q.corpoA[0] * q.k, q.corpoA[1] * q.k, q.corpoA[2] * q.k);
        };
    }

    /**
     * Fio de goma em três camadas: fundo escuro, meio deslocado para cima e brilhos claros
     * espaçados ao longo do fio.
     */
    private static void fioGoma(Lote L, Vec3[] pts, double[] largs, float amb, float a, int semente) {
        // Needs at least two points and visible alpha; largs must have one entry per point.
        int n = pts.length;
        if (n < 2 || a <= 0.003f) return;
        Vec3[] d1 = new Vec3[n];
        Vec3[] d2 = new Vec3[n];
        double[] l1 = new double[n];
        double[] l2 = new double[n];
        float[][] luz = new float[n][];
        for (int i = 0; i < n; i++) {
            // A unit vector toward the lens at each point; nudging the upper layers 0.004 and
            // 0.008 along it keeps them in front of the base strip.
            Vec3 pl = L.lente.m_82546_(pts[i]);
            Vec3 perto = pl.m_82490_(1.0 / Math.max(1e-6, pl.m_82553_()));
            // The middle layer is lifted by 12% of the width and the highlight by 40%, both along
            // screen up, so the light reads as coming from above.
            d1[i] = perto.m_82490_(0.004).m_82549_(L.cima.m_82490_(largs[i] * 0.12));
            d2[i] = perto.m_82490_(0.008).m_82549_(L.cima.m_82490_(largs[i] * 0.40));
            l1[i] = largs[i] * 0.56;
            l2[i] = largs[i] * 0.17;
            // Highlight alpha follows sin² of a per-point phase, clamped at zero, so only some
            // stretches of the strand glint; semente shifts where they fall.
            double s = Math.max(0, Math.sin(i * 1.3 + semente));
            luz[i] = new float[]{FIO_LUZ[0], FIO_LUZ[1], FIO_LUZ[2],
                    (float) (0.70 * a * s * s * (0.5 + 0.5 * amb))};
        }
        // Layers are appended in order within the veil batch: the dark base at full width, the
        // middle at 56% and the highlight at 17%.
        fita(L, pts, largs, cores(esc(FIO_FUNDO, amb), 0.92f * a, n), Lote.ALFA, null);
        fita(L, pts, l1, cores(esc(FIO_MEIO, amb), 0.90f * a, n), Lote.ALFA, d1);
        fita(L, pts, l2, luz, Lote.ALFA, d2);
    }

    /**
     * List overload for callers that build points incrementally; it copies the widths into an
     * array.
     */
    private static void fioGoma(Lote L, List<Vec3> pts, List<Double> largs, float amb, float a, int semente) {
        double[] l = new double[largs.size()];
        for (int i = 0; i < l.length; i++) l[i] = largs.get(i);
        fioGoma(L, pts.toArray(new Vec3[0]), l, amb, a, semente);
    }

    /**
     * Strands from the anchors to the shell. Each FIOS_DEF row is read as entry 0 for the start
     * time, entry 1 for the anchor code, entries 2 to 5 for the spiral path of fioEm, and entry 6
     * for the base width.
     */
    private static void fios(Lote L, Quadro q, Casulo cg) {
        final float t = q.t;
        final float amb = q.amb;
        // Afinam a partir de 3,33 s.
        float afina = 1f - 0.45f * TransformCinemaDaimaKuu.suave((t - 3.33f) / 0.5f);
        // afina thins every strand by up to 45%; its argument reaches 1 at 3.83 s.
        float[] meio = esc(FIO_MEIO, amb);
        for (int kf = 0; kf < TransformCinemaDaimaKuuDados.FIOS_DEF.length; kf++) {
            float[] fio = TransformCinemaDaimaKuuDados.FIOS_DEF[kf];
            // g is the strand's growth; its argument reaches 1 0.62 s after the strand's start
            // time.
            float g = TransformCinemaDaimaKuu.suave((t - fio[0]) / 0.62f);
            if (g <= 0.005f) continue;
            // Width in render units, built from the table width, the frame scale and the thinning.
            double w = fio[6] * q.k * 0.36 * afina;
            Vec3 a0 = ancora(q, Math.round(fio[1]));
            // The shell end sits 5% inside the surface, so the strand appears to sink into the
            // goo.
            Vec3 s0 = cg.ponto(fioEm(fio, 0), -0.05);

            // Curva bezier âncora→casulo, com um inchaço em 'uc'.
            Vec3 fora = s0.m_82546_(cg.c).m_82541_();
            // Quadratic Bézier control point: the midpoint, pushed 0.16 outward from the shell and
            // dropped 0.07, which gives a sagging arc.
            Vec3 ctrl = a0.m_82549_(s0).m_82490_(0.5).m_82549_(fora.m_82490_(0.16))
                    .m_82492_(0, 0.07, 0);
            // The first 28% of growth draws the arc; the rest spreads the strand over the shell.
            // For g = 0.5, arco is 1 and esp is 0.22/0.72 ≈ 0.31, which gives round(24·0.31) = 7
            // shell points.
            float arco = Math.min(1f, g / 0.28f);
            float esp = Math.max(0f, (g - 0.28f) / 0.72f);
            List<Vec3> pts = new ArrayList<>();
            List<Double> largs = new ArrayList<>();
            // Centre of a swelling along the arc, set per strand index.
            double uc = 0.30 + 0.35 * TransformCinemaDaimaKuu.hh(kf, 31);
            for (int i = 0; i < 10; i++) {
                double u = arco * i / 9.0;
                // Standard quadratic Bézier evaluated at 10 samples up to arco, so a partial arc
                // stops short of the shell.
                pts.add(a0.m_82490_((1 - u) * (1 - u))
                        .m_82549_(ctrl.m_82490_(2 * (1 - u) * u))
                        .m_82549_(s0.m_82490_(u * u)));
                // Width profile: 2.04 times w at the anchor from the cubic term, 0.84 times w at
                // the far end, plus a narrow swelling of 0.8 around uc.
                largs.add(w * (0.34 + 1.70 * Math.pow(1 - u, 3)
                        + 0.5 * u * u * u
                        + 0.8 * Math.exp(-Math.pow((u - uc) / 0.07, 2))));
            }
            // Depois do arco, o fio se espalha sobre a casca.
            if (esp > 0) {
                // Between 2 and 24 extra points, their count proportional to esp.
                int nEsp = Math.max(2, Math.round(24f * esp));
                for (int i = 1; i <= nEsp; i++) {
                    double s = esp * i / (double) nEsp;
                    // Shell points lie 5% inside the surface with a small wave, and their widths
                    // wobble between 0.5 and 0.95 of w.
                    pts.add(cg.ponto(fioEm(fio, s), -0.05 + 0.025 * Math.sin(i * 0.8 + kf)));
                    double sn = Math.sin(i * 0.7 + kf);
                    largs.add(w * (0.5 + 0.45 * sn * sn));
                }
            }
            // Enquanto cresce, a ponta fica mais fina.
            if (g < 0.999f) largs.set(largs.size() - 1, largs.get(largs.size() - 1) * 0.5);

            // kf is passed as the seed, so each strand's highlights fall in different places.
            fioGoma(L, pts, largs, amb, 1f, kf);
            // Raiz e ponta engrossam e escondem a junção da fita.
            esfera(L, a0, w * 2.3, meio, 1f, Lote.SOLIDO, 8, 5, 1.0);
            // The root blob at the anchor is always drawn; the tip blob is drawn only while the
            // strand grows and is stretched 1.3 times vertically.
            if (g < 0.999f) esfera(L, pts.get(pts.size() - 1), w * 1.5, meio, 1f,
                    Lote.SOLIDO, 8, 5, 1.3);
        }
    }

    /**
     * Fios do fundo da casca até o chão, crescendo a partir de cerca de 3,1 s. Depois de
     * crescidos, uma bolinha de goma escorre por cada fio.
     */
    private static void fiosChao(Lote L, float t, Casulo cg, double chaoY, float amb) {
        // The growth argument is 0 at 3.13 s and 1 at 3.93 s; below 0.01, nothing is drawn.
        float cresce = TransformCinemaDaimaKuu.suave((t - 3.33f + 0.2f) / 0.8f);
        if (cresce <= 0.01f) return;
        float[] meio = esc(FIO_MEIO, amb);
        for (int i = 0; i < 3; i++) {
            // Three strands 120° apart, rotated by 1.1 rad plus a per-strand term.
            double az = 1.1 + 2 * Math.PI * i / 3 + 0.5 * TransformCinemaDaimaKuu.hh(i, 141);
            // The start direction is straight down, tilted outward by rr before normalising, and
            // sits 2% inside the shell.
            double rr = 0.25 + 0.2 * TransformCinemaDaimaKuu.hh(i, 142);
            double nx = Math.cos(az) * rr;
            double ny = -1.0;
            double nz = Math.sin(az) * rr;
            double nn = Math.sqrt(nx * nx + ny * ny + nz * nz);
            Vec3 topo = cg.ponto(nx / nn, ny / nn, nz / nn, -0.02);
            // Alvo no chão, um pouco para fora do ponto de partida.
            Vec3 fora = DIR(Math.cos(az), 0, Math.sin(az));
            // The ground end lies directly below the start, 0.01 above the pool height, pushed
            // outward along the same azimuth.
            Vec3 chao = new Vec3(topo.f_82479_, chaoY + 0.01, topo.f_82481_)
                    .m_82549_(fora.m_82490_(0.12 + 0.20 * TransformCinemaDaimaKuu.hh(i, 143)));
            // Sem altura bastante, não há fio.
            if (topo.f_82480_ - chao.f_82480_ <= 0.05) continue;
            // Balanço por seno no eixo perpendicular.
            Vec3 balanco = DIR(Math.cos(az + 1.6), 0, Math.sin(az + 1.6))
                    .m_82490_(0.05 * Math.sin(t * 1.7 + i * 2.1));
            // The offset combines a sideways sway of up to 0.05 with a fixed outward bow of 0.04;
            // it is applied with weight sin(πu), so both ends stay pinned.
            Vec3 desvio = balanco.m_82549_(fora.m_82490_(0.04));
            // 13 points along the strand.
            int m = 12;
            Vec3[] pts = new Vec3[m + 1];
            double[] largs = new double[m + 1];
            for (int j = 0; j <= m; j++) {
                double u = cresce * j / (double) m;
                // Points are spread only up to cresce of the full length, so the strand descends
                // as it grows.
                pts[j] = topo.m_82549_(chao.m_82546_(topo).m_82490_(u))
                        .m_82549_(desvio.m_82490_(Math.sin(Math.PI * u)));
                // The width is 2.02 times 0.016 at the top, 1.52 times at the ground and about
                // 0.54 times at mid-length, where the thread is thinnest.
                largs[j] = 0.016 * (0.42 + 1.6 * Math.pow(1 - u, 4) + 1.1 * Math.pow(u, 6));
            }
            fioGoma(L, pts, largs, amb, 0.95f, i + 3);
            // While the strand grows, a blob marks its descending tip; once it is fully grown, a
            // bead slides from the top to the ground instead.
            if (cresce < 0.999f) {
                esfera(L, pts[m], 0.020, meio, 1f, Lote.SOLIDO, 7, 5, 1.4);
            } else {
                // Bolinha escorrendo pelo fio.
                double f = TransformCinemaDaimaKuu.frac((t + 1.3 * TransformCinemaDaimaKuu.hh(i, 144))
                        / (1.1 + 0.4 * TransformCinemaDaimaKuu.hh(i, 145)));
                // The bead follows the same sway path as the strand at fraction f, so it stays on
                // the thread.
                esfera(L, topo.m_82549_(chao.m_82546_(topo).m_82490_(f))
                                .m_82549_(desvio.m_82490_(Math.sin(Math.PI * f))),
                        0.018, meio, 1f, Lote.SOLIDO, 7, 5, 1.5);
            }
        }
    }

    /** Gotas rosa penduradas no fundo da casca, que crescem e caem em ciclos. */
    private static void gotasPenduradas(Lote L, float t, Casulo cg) {
        // Fall gravity in render units per second squared, the same value the other drip effects
        // use.
        double g = 22.5;
        double[][] gotas = { // nx, nz, período, atraso
                {0.28, 0.12, 1.35, 0.10}, {-0.22, -0.18, 1.60, 0.70}, {0.05, 0.30, 1.15, 0.35},
        };
        for (double[] gt : gotas) {
            // Each drop hangs from the shell point in direction (nx, -1, nz) normalised, 1% inside
            // the surface.
            double nn = Math.sqrt(gt[0] * gt[0] + 1 + gt[1] * gt[1]);
            Vec3 base = cg.ponto(gt[0] / nn, -1.0 / nn, gt[1] / nn, -0.01);
            // u counts periods since 3.33 s plus the drop's delay; before that the drop is
            // skipped. ciclo is the whole part and f the fraction within the current cycle.
            double u = (t - 3.33f - gt[3]) / gt[2];
            if (u < 0) continue;
            int ciclo = (int) u;
            double f = u - ciclo;
            // The drop grows during the first 80% of each cycle; its argument reaches 1 at f =
            // 0.8.
            float cresce = TransformCinemaDaimaKuu.suave((float) (f / 0.80));
            double comp = 0.05 + 0.13 * cresce;
            double r = 0.022 + 0.006 * cresce;
            // The neck sphere is centred partway down, its vertical stretch set so its height
            // spans about the length comp; the body sphere sits at the end.
            esfera(L, base.m_82492_(0, comp * 0.45, 0), r * 0.8, FIO_BASE, 1f,
                    Lote.SOLIDO, 8, 5, comp / (2 * r * 0.8) + 0.3);
            esfera(L, base.m_82492_(0, comp, 0), r * 1.25, FIO_BASE, 1f, Lote.SOLIDO, 8, 5, 1.15);
            // Seconds since this cycle began; the drop released at the end of the previous cycle
            // falls during the first second of the new one.
            double cai = f * gt[2];
            // Skipped on the first cycle, when nothing has been released yet.
            if (ciclo > 0 && cai < 1.0) {
                // The drop falls from 0.18 below the base by g·cai²/2, so after 0.2 s it is 0.18 +
                // 0.45 = 0.63 below. Drops at or below height 0.03 are not drawn.
                Vec3 p = base.m_82492_(0, 0.18 + 0.5 * g * cai * cai, 0);
                if (p.f_82480_ > 0.03) gota(L, p, 0.030, UP, 1.5 + 1.5 * Math.min(1, cai * 3), FIO_BASE);
            }
        }
    }

    /** Raios de luz saindo de uma racha: feixes radiais que crescem com a fenda. */
    private static void raiosDeLuz(Lote L, Vec3 c, Vec3 alvo, float frac, float forca, int semente) {
        // The rays leave along the direction from the shell centre through the crack point.
        Vec3 fora = alvo.m_82546_(c).m_82541_();
        // Builds two unit axes perpendicular to that direction.
        Vec3 aux = Math.abs(fora.f_82480_) < 0.9 ? UP : X;
        Vec3 t1 = fora.m_82537_(aux).m_82541_();
        Vec3 t2 = fora.m_82537_(t1);
        // All rays of one crack share one near-lens fade, computed at the crack point.
        float rf = rente(L, alvo, 0.6, 0.4);
        for (int r = 0; r < 3; r++) {
            // Each ray tilts sideways along both axes by amounts keyed to the crack index and ray
            // number, then is renormalised.
            Vec3 d = fora
                    .m_82549_(t1.m_82490_((TransformCinemaDaimaKuu.hh(semente, 50 + r) - 0.5) * 0.5))
                    .m_82549_(t2.m_82490_((TransformCinemaDaimaKuu.hh(semente, 60 + r) - 0.5) * 0.5))
                    .m_82541_();
            // The length is 1.3 at zero progress and 3.9 at full progress, lengthened by 60% per
            // unit of force above 1, and scaled by a per-ray factor.
            double comp = (1.3 + 2.6 * frac) * (1.0 + 0.6 * Math.max(0, forca - 1.0f))
                    * (0.7 + 0.5 * TransformCinemaDaimaKuu.hh(semente, 70 + r));
            // Alpha also flickers by up to 20% with a sine keyed to the crack and the ray.
            float a = (float) (0.20 * frac * rf * (0.8 + 0.2 * Math.sin(semente * 3.1 + r)));
            // An outer green beam, 0.04 wide at the crack and 0.07 per unit of length wide at the
            // tip, plus a brighter inner beam that reaches 65% as far.
            feixe(L, alvo, alvo.m_82549_(d.m_82490_(comp)), 0.04, 0.07 * comp, VERDE_LUZ, a, 0f);
            feixe(L, alvo, alvo.m_82549_(d.m_82490_(comp * 0.65)), 0.015, 0.025 * comp, VERDE_CLARO, a * 1.3f, 0f);
        }
    }

    // =========================================================================
    //  LASCAS — pedaços da casca voando: leques de triângulos curvos que giram
    //  e tombam; verde por fora, rosa por dentro.
    // =========================================================================
    private static void lasca(Lote L, Vec3 c, Vec3 fora, double tam, double giro,
                              double tomba, int semente, float amb) {
        // Builds a unit frame (nn, e1, e2) around the shard's outward direction.
        Vec3 nn = fora.m_82541_();
        Vec3 aux = Math.abs(nn.f_82480_) < 0.9 ? UP : X;
        Vec3 e1 = nn.m_82537_(aux).m_82541_();
        Vec3 e2 = nn.m_82537_(e1);
        // Dupla rotação: tomba em torno de e2 e gira em torno da normal.
        double ct = Math.cos(tomba);
        // The tumble rotates the normal and e1 together about e2.
        double st = Math.sin(tomba);
        Vec3 n2 = nn.m_82490_(ct).m_82549_(e1.m_82490_(st));
        Vec3 e1b = e1.m_82490_(ct).m_82546_(nn.m_82490_(st));
        nn = n2;
        // The spin then rotates the in-plane axes about the new normal; the tumble leaves e2
        // unchanged, so it is used directly.
        double cg = Math.cos(giro);
        double sg = Math.sin(giro);
        Vec3 e1c = e1b.m_82490_(cg).m_82549_(e2.m_82490_(sg));
        Vec3 e2c = e2.m_82490_(cg).m_82546_(e1b.m_82490_(sg));
        // Seven rim points, fanned into seven triangles around the centre.
        int m = 7;
        Vec3[] borda = new Vec3[m];
        for (int i = 0; i < m; i++) {
            // Rim angle and radius vary per point, so each shard has its own outline.
            double ang = 2 * Math.PI * i / m + 0.55 * (TransformCinemaDaimaKuu.hh(semente, i) - 0.5);
            double r = tam * (0.55 + 0.55 * TransformCinemaDaimaKuu.hh(semente, 10 + i));
            // Borda irregular e achatada, curvada para dentro.
            borda[i] = c.m_82549_(e1c.m_82490_(Math.cos(ang) * r)
                    .m_82549_(e2c.m_82490_(Math.sin(ang) * 0.75 * r)))
                    .m_82546_(nn.m_82490_(r * r / tam * 0.35));
        }
        // Face de fora ou de dentro, conforme o lado visto pela lente.
        Vec3 v = L.lente.m_82546_(c);
        // Whichever face points at the lens is shaded: the outer side in green, the inner side in
        // pink.
        v = v.m_82490_(1.0 / Math.max(1e-6, v.m_82553_()));
        boolean deFora = nn.m_82526_(v) > 0;
        Vec3 face = deFora ? nn : nn.m_82490_(-1);
        // Shade runs from 0.55 to 1 with the key light on the visible face; rim vertices get 72%
        // of the centre's brightness.
        float kl = (float) (0.55 + 0.45 * Math.max(0, face.m_82526_(luzChave(L))));
        float[] base = deFora ? CACO_VERDE : CACO_ROSA;
        float[] miolo = esc(base, kl * (0.55f + 0.45f * amb));
        float[] beira = esc(base, kl * 0.72f * (0.55f + 0.45f * amb));
        // Triangles are fanned from the centre; (i + 1) % m closes the last one onto the first rim
        // point.
        for (int i = 0; i < m; i++) {
            L.tri(Lote.SOLIDO, c, borda[i], borda[(i + 1) % m], miolo, 1f, beira, 1f, beira, 1f);
        }
    }

    // =========================================================================
    //  ESTOURO — onda de choque, cacos, fumaça, poeira e gotas.
    // =========================================================================
    /**
     * Estouro do casulo (10,47 s a 13,97 s): cacos voando e pousando, anéis de choque, fumaça,
     * poeira e gotas de goma pingando do corpo.
     */
    private static void fxEstouro(Lote L, Quadro q) {
        final float t = q.t;
        float i = t - 10.47f;
        // The burst window is 3.5 s long, starting at 10.47 s.
        if (i < 0 || i > 3.5f) return;
        // Cocoon sample frozen at 251/24 ≈ 10.458 s, just before the burst, so the shards start
        // where the cocoon last stood.
        float[] cas = TransformCinemaDaimaKuuDados.amostra(TransformCinemaDaimaKuuDados.CASULO, 0f,
                (float) (Math.round(251.04f) / 24.0));
        // A fixed scale used instead of q.k, so the burst geometry does not depend on
        // escalaVisual.
        double k = 0.05859375;
        // Burst centre in render units: the cocoon's last centre height, 2.5 units forward of the
        // origin.
        Vec3 c = W(0, cas[0] * k, 2.5 * k);
        float amb = q.amb;

        // CACOS — saem em velocidade, desaceleram, caem e repousam no chão.
        for (int n = 0; n < TransformCinemaDaimaKuuDados.CACOS.length; n++) {
            // CACOS rows are read here as azimuth, elevation, launch range, size and starting spin
            // angle.
            float[] caco = TransformCinemaDaimaKuuDados.CACOS[n];
            double az = caco[0];
            double el = caco[1];
            double dx = Math.cos(el) * Math.cos(az);
            double dy = Math.sin(el);
            double dz = Math.cos(el) * Math.sin(az);
            // The range approaches half of entry 2; at i = 0.5 it is (1 - e^-1)/2 ≈ 0.32 of it.
            double s = caco[2] * (1 - Math.exp(-2 * i)) / 2.0; // alcance amortecido
            double px = dx * s;
            // The height drops by 180·i² data units, 45 units after half a second.
            double py = cas[0] + dy * s - 180 * i * i; // queda em arco
            double pz = 2.5 + dz * s;
            // A shard is on the ground once its height falls to 0.3 of its size; it is then held
            // at 0.15 of its size.
            boolean chao = py <= caco[3] * 0.3; // toca o chão: repousam ali
            if (chao) py = caco[3] * 0.15;
            Vec3 pw = W(px * k, py * k, pz * k);
            double tam = caco[3] * k;
            // Grounded shards become flat pink discs; the height step 0.004·(n % 5) gives
            // neighbours different heights, so overlapping discs do not share a plane.
            if (chao) {
                // Repousando: disco rente à terra.
                disco(L, pw.m_82520_(0, 0.004 * (n % 5), 0), tam * 0.9, esc(CACO_ROSA, 0.75f),
                        0.92f, Lote.ALFA, n, 0.60f);
            } else {
                // Cacos perto demais da lente não são desenhados.
                if (rente(L, pw, tam, 0.30) < 0.5f) continue;
                // Spin and tumble angles grow linearly with time, at per-shard rates.
                lasca(L, pw, DIR(dx, dy, dz), tam, caco[4] + i * (3 + 5 * TransformCinemaDaimaKuu.hh(n, 27)),
                        i * (2 + 4 * TransformCinemaDaimaKuu.hh(n, 28)), n, amb);
                // Fios de goma do miolo até alguns cacos, logo no início.
                if (i < 0.32f && n % 4 == 0) {
                    // Only every fourth shard, during the first 0.32 s; f shrinks width and alpha
                    // to zero by then.
                    float f = 1 - i / 0.32f;
                    // The strand bows downward over time, its middle sagging 0.10 per second.
                    Vec3 meio = c.m_82549_(pw.m_82546_(c).m_82490_(0.55)).m_82492_(0, 0.10 * i, 0);
                    fioGoma(L, new Vec3[]{c.m_82549_(pw.m_82546_(c).m_82490_(0.2)), meio, pw},
                            new double[]{0.022 * f, 0.008 * f, 0.020 * f}, amb, f, 0);
                }
            }
        }

        // ONDA DE CHOQUE + FLASH.
        if (i < 0.5f) {
            // Two shock rings face the camera, so they read as circles on screen; both fade to
            // nothing at 0.5 s.
            float f = 1 - i / 0.5f;
            L.anel(c, L.frente, 0.4 + 5.5 * TransformCinemaDaimaKuu.suave(i / 0.5f), 0.30, VERDE_CLARO, 0.75f * f);
            L.anel(c, L.frente, 0.2 + 3.5 * TransformCinemaDaimaKuu.suave(i / 0.4f), 0.12, BRANCO, 0.8f * f);
        }
        // Two horizontal rings, one at the cocoon centre and one just above the ground at the
        // origin, fading linearly over 0.6 s.
        if (i < 0.6f) {
            // Anéis horizontais: um no casulo, outro no chão.
            L.anel(c, UP, 0.3 + 6.0f * TransformCinemaDaimaKuu.suave(i / 0.6f), 0.18, ROSA_CLARO,
                    0.55f * (1 - i / 0.6f));
            L.anel(W(0, 0.04, 0), UP, 0.3 + 5.0f * TransformCinemaDaimaKuu.suave(i / 0.55f), 0.22, BRANCO,
                    0.45f * (1 - i / 0.6f));
        }
        // FUMAÇA rosa da goma subindo.
        for (int j = 0; j < 14; j++) {
            // Fourteen pink smoke puffs spread around the centre, rising 0.3 per second and fading
            // near the lens.
            double az = 2 * Math.PI * j / 14 + TransformCinemaDaimaKuu.hh(j, 31);
            double r = (0.4 + 2.2 * TransformCinemaDaimaKuu.suave(i / 1.2f))
                    * (0.7 + 0.4 * TransformCinemaDaimaKuu.hh(j, 32));
            Vec3 pc = c.m_82549_(DIR(Math.cos(az) * r,
                    (TransformCinemaDaimaKuu.hh(j, 33) - 0.4) * 1.2 + 0.3 * i, Math.sin(az) * r));
            L.nuvem(pc, 0.5 + 0.9 * TransformCinemaDaimaKuu.suave(i / 1.5f), ROSA_CLARO,
                    0.40f * (1 - TransformCinemaDaimaKuu.suave(i / 1.8f)) * rente(L, pc, 0.8, 0.4));
        }
        // NUVEM DE PÓ no chão.
        for (int j = 0; j < 10; j++) {
            double az = 2 * Math.PI * j / 10 + TransformCinemaDaimaKuu.hh(j, 41);
            // The dust ring radius is 1 plus 4 times a term whose argument reaches 1 at 1 s; the
            // puffs grow by 0.8 per second.
            double r = 1.0f + 4.0f * TransformCinemaDaimaKuu.suave(i / 1.0f);
            Vec3 pc = W(0, 0.30 + 0.2 * TransformCinemaDaimaKuu.hh(j, 42), 0)
                    .m_82549_(DIR(Math.cos(az) * r, 0, Math.sin(az) * r));
            L.nuvem(pc, 0.6 + 0.8 * i, POEIRA,
                    0.30f * (1 - TransformCinemaDaimaKuu.suave(i / 1.6f)) * rente(L, pc, 0.8, 0.4));
        }

        // Gotas de goma pingando de quatro pontos do corpo.
        if (q.depois && t < 13.530001f) {
            // Drips come from scene points 2 and 3 and from B-body columns 15 and 18, until 13.53
            // s.
            final Vec3 md = q.ponto(2);
            final Vec3 me = q.ponto(3);
            Vec3[] fontes = {md, me, q.deB(15), q.deB(18)};
            double g = 22.5;
            for (int j = 0; j < 14; j++) {
                // Drop j starts at 10.74 + 0.16·j s, fourteen in all, cycling through the four
                // sources with j % 4.
                float cai = t - (10.74f + 0.16f * j);
                if (cai < 0) continue;
                // Each drop falls from 0.05 below its source by g·cai²/2 and is dropped once below
                // height 0.
                Vec3 pp = fontes[j % 4].m_82492_(0, 0.5 * g * cai * cai + 0.05, 0);
                if (pp.f_82480_ < 0) continue;
                gota(L, pp, 0.028, UP, 1.4 + Math.min(2, cai * 3), FIO_BASE);
            }
            // ESPIRRAM: pingos voam para fora por um instante.
            float e = t - 12.93f;
            // Spray from 12.93 s for 0.6 s: eight drops alternating between the two scene points.
            if (e >= 0 && e < 0.6f) {
                for (int j = 0; j < 8; j++) {
                    Vec3 f = j % 2 == 0 ? md : me;
                    // The launch velocity is mostly upward, with per-drop sideways parts.
                    Vec3 d = DIR((TransformCinemaDaimaKuu.hh(j, 51) - 0.5) * 2.4,
                            2.5 + 2.0f * TransformCinemaDaimaKuu.hh(j, 52),
                            (TransformCinemaDaimaKuu.hh(j, 53) - 0.5) * 2.4);
                    // Ballistic motion: the position is start + d·e - g·e²/2, and the drop's axis
                    // follows the current velocity d - g·e.
                    gota(L, f.m_82549_(d.m_82490_(e)).m_82492_(0, 0.5 * g * e * e, 0), 0.03,
                            d.m_82492_(0, g * e, 0), 1.3, FIO_BASE);
                }
            }
        }
    }

    // =========================================================================
    //  PÁLPEBRAS — gel rosa sobre os olhos do corpo B, que se abre a partir
    //  de 11,4 s, escorre em fios e gotas e some.
    // =========================================================================
    /** Base orto do rosto: {centro, direita, cima, fora} no mundo. */
    private static Vec3[] baseRosto(Quadro q) {
        // Reads the B-body sample: columns 6 to 8 are the face centre, and the offsets of columns
        // 9 to 11 and 12 to 14 from it give the up and right directions.
        float[] b = q.corpoB;
        double mx = b[6], my = b[7], mz = b[8];
        double cx = b[9] - mx, cy = b[10] - my, cz = b[11] - mz;
        double dx = b[12] - mx, dy = b[13] - my, dz = b[14] - mz;
        // The outward direction is the cross product right × up, computed in data coordinates
        // before unit() mirrors all three vectors.
        double fx = dy * cz - dz * cy, fy = dz * cx - dx * cz, fz = dx * cy - dy * cx;
        // Returns {centre, right, up, out}; only the centre is scaled by q.k, and the others are
        // unit directions.
        return new Vec3[]{W(mx * q.k, my * q.k, mz * q.k),
                unit(dx, dy, dz), unit(cx, cy, cz), unit(fx, fy, fz)};
    }

    /**
     * Normalises a data-space direction and mirrors it with DIR.
     */
    private static Vec3 unit(double x, double y, double z) {
        double n = Math.sqrt(x * x + y * y + z * z);
        return DIR(x / n, y / n, z / n);
    }

    /**
     * Uma pálpebra de gel (sinal 1 em cima, -1 embaixo): afasta-se do centro do olho por 'folga'
     * e tem altura 'alto', com uma fita de brilho.
     */
    private static void palpebra(Lote L, Vec3 c, Vec3 dirr, Vec3 cima, int sinal,
                                 double folga, double alto, double larg, float a, int semente) {
        // 13 samples across the lid, from -larg to larg.
        int n = 12;
        Vec3[] dentro = new Vec3[n + 1];
        Vec3[] fora = new Vec3[n + 1];
        Vec3[] brilho = new Vec3[n + 1];
        for (int i = 0; i <= n; i++) {
            double x = -larg + 2 * larg * i / n;
            // The lid height follows a half ellipse, zero at both ends, with a ±16% sine wobble
            // whose phase depends on semente.
            double y = alto * Math.sqrt(Math.max(0, 1 - (x / larg) * (x / larg)))
                    * (1 + 0.16 * Math.sin(x / larg * 7 + semente * 2.3));
            // The inner edge sits at folga from the eye centre with its own ±25% wobble; sinal
            // puts it above or below the eye.
            dentro[i] = c.m_82549_(dirr.m_82490_(x))
                    .m_82549_(cima.m_82490_(sinal * folga * (1 + 0.25 * Math.sin(x / larg * 5 + semente))));
            // The outer edge sits at folga plus the local height.
            fora[i] = c.m_82549_(dirr.m_82490_(x))
                    .m_82549_(cima.m_82490_(sinal * (folga + y)));
            // The highlight path runs at two-thirds of the height and 80% of the width.
            brilho[i] = c.m_82549_(dirr.m_82490_(x * 0.8))
                    .m_82549_(cima.m_82490_(sinal * (folga + y * 0.66)));
        }
        for (int i = 0; i < n; i++) {
            // Each band quad is lighter at the inner edge and darker at the outer edge.
            L.quad(Lote.ALFA, dentro[i], dentro[i + 1], fora[i + 1], fora[i],
                    FIO_MEIO, a * 0.92f, FIO_MEIO, a * 0.92f, FIO_FUNDO, a * 0.80f, FIO_FUNDO, a * 0.80f);
        }
        // The highlight uses samples 2 to 10 of the 13, skipping the narrow ends.
        Vec3[] pb = new Vec3[n - 3];
        double[] lb = new double[n - 3];
        float[][] cb = new float[n - 3][];
        for (int i = 0; i < n - 3; i++) {
            pb[i] = brilho[i + 2];
            lb[i] = alto * 0.06;
            // Alpha follows sin² of a phase, clamped at zero, so the glint breaks into spots.
            double s = Math.max(0, Math.sin(i * 1.1 + semente));
            cb[i] = new float[]{FIO_LUZ[0], FIO_LUZ[1], FIO_LUZ[2], (float) (0.6 * a * s * s)};
        }
        fita(L, pb, lb, cb, Lote.ALFA, null);
    }

    /**
     * Eyelids over the B body's two eyes, drawn only after the burst and up to 12.84 s.
     */
    private static void fxPalpebras(Lote L, Quadro q) {
        final float t = q.t;
        if (!q.depois || t > 12.84f) return;
        final double k = q.k;
        Vec3[] br = baseRosto(q);
        Vec3 dirr = br[1];
        Vec3 cima = br[2];
        Vec3 fora = br[3];
        // abre's argument reaches 1 at 11.78 s; some's fade argument runs from 11.7 to 12.1 s, and
        // the lid block is skipped once some is 0.01 or less.
        float abre = TransformCinemaDaimaKuu.suave((t - 11.4f) / 0.38f);
        float some = 1 - TransformCinemaDaimaKuu.suave((t - 11.4f - 0.30f) / 0.40f);
        for (int e = 0; e < 2; e++) {
            // Eye e sits at B-body columns 3e (0 or 3), pushed 0.14·k outward from the face.
            Vec3 c = q.deB(3 * e).m_82549_(fora.m_82490_(0.14 * k));
            if (some > 0.01f) {
                float a = 0.95f * some;
                // As the lid opens, its gap grows to 1.25·k and its height flattens to 45%.
                double folga = 1.25 * abre * k;     // afasta-se do centro
                double alto = 1.00 * (1 - 0.55 * abre) * k; // e achata
                for (int sinal : new int[]{1, -1}) {
                    // The seed is e·2 + 1 for the upper lid and e·2 for the lower one, so all four
                    // lids wobble differently.
                    palpebra(L, c, dirr, cima, sinal, folga, alto, 1.8 * k, a, e * 2 + (sinal > 0 ? 1 : 0));
                }
                // Fios de gel ligando as duas pálpebras enquanto abrem.
                if (abre > 0 && abre < 0.75f) {
                    // Three strands at about -1.05k, 0 and 1.05k across the eye, each shifted per
                    // index and per eye.
                    for (int j = 0; j < 3; j++) {
                        double x = (-1.05 + 1.05 * j + (TransformCinemaDaimaKuu.hh(j, e + 3) - 0.5) * 0.4) * k;
                        // Strand width shrinks linearly to zero as abre reaches 0.75, the end of
                        // this window.
                        double w = 0.16 * k * (1 - abre / 0.75);
                        Vec3 base = c.m_82549_(dirr.m_82490_(x));
                        // Each strand runs from the upper gap to the lower one, bowed 0.05·k
                        // outward in the middle; amb is passed as 1, so the gel keeps its full
                        // colour.
                        fioGoma(L, new Vec3[]{base.m_82549_(cima.m_82490_(folga)),
                                        base.m_82549_(fora.m_82490_(0.05 * k)), base.m_82546_(cima.m_82490_(folga))},
                                new double[]{w, w * 0.4, w}, 1f, 0.9f * a, j + e);
                    }
                }
                // Gotas caem da pálpebra de baixo.
                if (abre > 0.05f) {
                    double g = 22.5;
                    for (int j = 0; j < 2; j++) {
                        // Two drops per eye, starting 0.12 s after 11.4 s and staggered by 0.18 s
                        // per index and 0.10 s per eye.
                        float cai = t - 11.4f - 0.12f - 0.18f * j - 0.10f * e;
                        if (cai > 0) {
                            double x = (-0.6 + 1.2 * j) * k;
                            // Each drop starts below the lower lid at 80% of its height, then
                            // falls by g·cai²/2.
                            Vec3 p = c.m_82549_(dirr.m_82490_(x))
                                    .m_82546_(cima.m_82490_(folga + alto * 0.8))
                                    .m_82492_(0, 0.5 * g * cai * cai, 0);
                            gota(L, p, 0.018 * k, UP, 1.6, FIO_MEIO);
                        }
                    }
                }
            }
            // Brilho vermelho tremulando antes de abrir e o lampejo do olhar em 11,84 s.
            float pre = TransformCinemaDaimaKuu.suave((t - 11.15f) / 0.25f)
                    * (1 - TransformCinemaDaimaKuu.suave((t - 11.4f - 0.10f) / 0.20f));
            // pre's rise argument runs from 11.15 to 11.4 s and its fall argument from 11.5 to
            // 11.7 s; the glow flickers by ±25% at 19 rad/s, phase-shifted per eye.
            if (pre > 0.01f) {
                L.brilho(c, 0.09 * k, VERMELHO_OLHO, 0.32f * pre * (0.75f + 0.25f * (float) Math.sin(t * 19 + e)),
                        14, Lote.ADITIVO, false);
            }
            // The 11.84 s flash is a star plus a glow, both sized by the pulse value.
            float g = TransformCinemaDaimaKuu.soco(t, 11.84f, 0.6f);
            if (g > 0.01f) {
                estrela(L, c, 0.02 + 0.03 * g, VERMELHO_OLHO, g);
                L.brilho(c, 0.06 * g, VERMELHO_OLHO, 0.5f * g, 14, Lote.ADITIVO, false);
            }
        }
    }

    /** Lampejo vermelho dos olhos do corpo B em 21,87 s. */
    private static void fxOlharFinal(Lote L, Quadro q) {
        // Only after the burst, since baseRosto and deB read corpoB.
        if (!q.depois) return;
        float g = TransformCinemaDaimaKuu.soco(q.t, 21.87f, 0.7f);
        if (g <= 0.01f) return;
        // Eye placement matches fxPalpebras: columns 0 and 3, pushed 0.14·k outward.
        Vec3 fora = baseRosto(q)[3];
        for (int e = 0; e < 2; e++) {
            Vec3 c = q.deB(3 * e).m_82549_(fora.m_82490_(0.14 * q.k));
            estrela(L, c, 0.02 + 0.03 * g, VERMELHO_OLHO, g);
            L.brilho(c, 0.06 * g, VERMELHO_OLHO, 0.5f * g, 14, Lote.ADITIVO, false);
        }
    }

    // =========================================================================
    //  ORBE — bola de energia verde com relâmpagos, rastro de cometa e, em
    //  17 s, o estouro que manda centelhas para os pontos da chuva.
    // =========================================================================
    private static void fxOrbe(Lote L, Quadro q) {
        final float t = q.t;
        // The orb itself exists only from 13.60 to 17.00 s, while q.orbe is set; the burst below
        // runs independently of it.
        if (q.orbe != null) {
            final double k = q.k;
            float[] o = q.orbe;
            // Orb sample: entries 0 to 2 are its centre and entry 3 its radius, in data units.
            Vec3 c = W(o[0] * k, o[1] * k, o[2] * k);
            double r = o[3] * k;
            if (r > 0.005) {
                // Four nested additive glows, from a wide, dim green halo at 2.6 radii to a white
                // core at 0.45 radii.
                L.brilho(c, r * 2.6, VERDE_KI, 0.35f);
                L.brilho(c, r * 1.5, VERDE_LUZ, 0.60f);
                L.brilho(c, r * 0.85, VERDE_CLARO, 0.95f);
                L.brilho(c, r * 0.45, BRANCO, 0.9f);
                // Anel que gira em volta da bola.
                double ang = t * 4.0;
                // The ring normal is tilted 0.4 off vertical and turns at 4 rad/s, so the ring
                // wobbles around the ball.
                L.anel(c, DIR(Math.sin(ang) * 0.4, 1, Math.cos(ang) * 0.4), r * 1.45, r * 0.08, VERDE_LUZ, 0.6f);
            }
            // Relâmpagos curtos em volta da bola.
            if (t >= 13.8f && t < 15.4f) {
                // Twelve streaks between 13.8 and 15.4 s. u, from the frac call, sets each
                // streak's radial distance 2.6 - 2.3u times a per-streak factor, and its alpha
                // 0.8·sin(πu), which is zero at u = 0 and at u = 1.
                for (int j = 0; j < 12; j++) {
                    double u = TransformCinemaDaimaKuu.frac(t * 1.3 + TransformCinemaDaimaKuu.hh(j, 71));
                    double az = 2 * Math.PI * TransformCinemaDaimaKuu.hh(j, 72) + u * 3.0;
                    double el = (TransformCinemaDaimaKuu.hh(j, 73) - 0.5) * 2.2;
                    double rr = (2.6 - 2.3 * u) * (0.7 + 0.5 * TransformCinemaDaimaKuu.hh(j, 74));
                    Vec3 d = DIR(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
                    // Each streak points radially; its length shrinks from 0.65 to 0.35 as u goes
                    // from 0 to 1.
                    L.risco(c.m_82549_(d.m_82490_(rr)), c.m_82549_(d.m_82490_(rr + 0.35 + 0.30 * (1 - u))),
                            0.03, VERDE_LUZ, (float) (0.8 * Math.sin(Math.PI * u)));
                }
            }
            // Cometa: rastro de cerca de 0,3 s, mais fino e fraco na ponta.
            if (t >= 16.29f) {
                // Ten trail points, each sampled 0.033 s before the previous one, about 0.3 s in
                // all. Times before 16.29 s are clamped, so a young trail bunches at its start
                // instead of reaching further back.
                int nr = 10;
                Vec3[] rastro = new Vec3[nr];
                rastro[0] = c;
                for (int j = 1; j < nr; j++) {
                    float[] oj = TransformCinemaDaimaKuuDados.amostra(TransformCinemaDaimaKuuDados.ORBE,
                            13.6f, Math.max(16.29f, t - 0.033f * j));
                    rastro[j] = W(oj[0] * k, oj[1] * k, oj[2] * k);
                }
                double[] l1 = new double[nr];
                double[] l2 = new double[nr];
                float[][] c1 = new float[nr][];
                float[][] c2 = new float[nr][];
                for (int j = 0; j < nr; j++) {
                    // Width and alpha fall linearly from full at the head to 10% at the tail.
                    float f = 1 - (float) j / nr;
                    l1[j] = r * 1.1 * f;
                    l2[j] = r * 0.4 * f;
                    c1[j] = new float[]{VERDE_LUZ[0], VERDE_LUZ[1], VERDE_LUZ[2], 0.55f * f};
                    c2[j] = new float[]{VERDE_CLARO[0], VERDE_CLARO[1], VERDE_CLARO[2], 0.9f * f};
                }
                // A wide green trail under a narrow pale core.
                fita(L, rastro, l1, c1, Lote.ADITIVO, null);
                fita(L, rastro, l2, c2, Lote.ADITIVO, null);
                // Faíscas do rastro.
                for (int j = 0; j < 8; j++) {
                    // Eight sparks: u, from the frac call, picks a trail point by truncation, and
                    // the spark circles that point in the screen plane.
                    double u = TransformCinemaDaimaKuu.frac(t * 3.0 + TransformCinemaDaimaKuu.hh(j, 75));
                    Vec3 p0 = rastro[Math.min(nr - 1, (int) (u * (nr - 1)))];
                    double ang = 2 * Math.PI * TransformCinemaDaimaKuu.hh(j, 76) + t * 9;
                    // The spark's offset grows from 1 to 2.5 orb radii as u goes from 0 to 1,
                    // while its alpha fades.
                    Vec3 off = L.direita.m_82490_(Math.cos(ang))
                            .m_82549_(L.cima.m_82490_(Math.sin(ang)))
                            .m_82490_(r * (1.0 + 1.5 * u));
                    L.brilho(p0.m_82549_(off), r * 0.2, VERDE_CLARO, (float) (0.7 * (1 - u)));
                }
            }
        }

        // === Estouro do orbe (17 s a 20 s): flash, anel e centelhas ===
        float i = t - 17.00f;
        // The burst lasts 3 s from 17.00 s.
        if (i < 0 || i >= 3.0f) return;
        // Fixed scale of 1/16, used instead of q.k.
        final double kb = 0.0625;
        // Orb position frozen at 407/24 ≈ 16.96 s, so the burst happens where the orb was last
        // drawn.
        float[] oe = TransformCinemaDaimaKuuDados.amostra(
                TransformCinemaDaimaKuuDados.ORBE, 13.6f, (float) ((Math.ceil(408) - 1) / 24.0));
        Vec3 cb = W(oe[0] * kb, oe[1] * kb, oe[2] * kb);
        // Flash, white core and camera-facing ring during the first 0.6 s; the white core's alpha
        // is already zero from 0.35 s.
        if (i < 0.6f) {
            L.brilho(cb, 0.4 + 1.1 * TransformCinemaDaimaKuu.suave(i / 0.30f), VERDE_CLARO,
                    0.9f * (1 - i / 0.6f), 14, Lote.ADITIVO, false);
            L.brilho(cb, 0.2 + 0.5 * TransformCinemaDaimaKuu.suave(i / 0.2f), BRANCO,
                    i < 0.35f ? 0.95f * (1 - i / 0.35f) : 0f, 14, Lote.ADITIVO, false);
            L.anel(cb, L.frente, 0.5 + 6.0f * TransformCinemaDaimaKuu.suave(i / 0.5f), 0.20, VERDE_LUZ, 0.7f * (1 - i / 0.6f));
        }
        // Centelhas que vão até o ponto de onde cada queda da chuva ainda vai partir.
        double alto = 10.625;
        // Each destination has the same x, z and height 10.625 as topo in fxChuva, so each spark
        // ends where its beam later starts falling.
        for (float[] ch : TransformCinemaDaimaKuuDados.CHUVA) {
            // A spark exists only until its beam starts, 0.16 s before impact; after that, fxChuva
            // draws the falling streak instead.
            if (t < ch[0] - 0.16f) {
                Vec3 destino = W(ch[1] / 16.0 * 0.25, alto, ch[2] / 16.0 * 0.25);
                // All sparks share one travel curve whose argument reaches 1 at 0.8 s, so they
                // leave together.
                float u = TransformCinemaDaimaKuu.suave(i / 0.8f);
                Vec3 p = cb.m_82549_(destino.m_82546_(cb).m_82490_(u));
                float pisca = 0.75f + 0.25f * (float) Math.sin(t * 17.0 + ch[1] * 0.3 + ch[2] * 0.7);
                estrela(L, p, 0.08, VERDE_CLARO, 0.9f * pisca);
                L.brilho(p, 0.045, BRANCO, 0.95f, 14, Lote.ADITIVO, false);
                // During travel, a streak joins a point 0.12 s behind to the spark, its alpha
                // falling to 30% as u reaches 1.
                if (i < 0.8f) {
                    Vec3 pa = cb.m_82549_(destino.m_82546_(cb).m_82490_(TransformCinemaDaimaKuu.suave(Math.max(0, i - 0.12f) / 0.8f)));
                    L.risco(pa, p, 0.05, VERDE_LUZ, 0.8f * (1 - 0.7f * u));
                }
            }
        }
    }

    // =========================================================================
    //  CHUVA e POUSO.
    // =========================================================================
    /**
     * Chuva do orbe: cada ponto cai como feixe e marca o chão com cratera, rachas e fumaça.
     * Devolve a malha de torrões a desenhar, ou null.
     */
    private static TransformCinemaDaimaKuuPalco.Malha fxChuva(Lote L, Quadro q) {
        // Each CHUVA row is read here as entry 0 for the impact time, entries 1 and 2 for ground x
        // and z in data units (divided by 16 without q.k), and entry 3 for the near-clod flag.
        final float t = q.t;
        final double alto = 10.625;
        // Created at the first impact; while no beam has landed it stays null, and the caller
        // draws nothing.
        TransformCinemaDaimaKuuPalco.Malha m = null;

        for (int n = 0; n < TransformCinemaDaimaKuuDados.CHUVA.length; n++) {
            float[] ch = TransformCinemaDaimaKuuDados.CHUVA[n];
            float ti = ch[0];
            // Rows whose fall has not started are skipped entirely.
            if (t < ti - 0.16f) continue;
            double x = ch[1] / 16.0;
            double z = ch[2] / 16.0;
            Vec3 alvo = W(x, 0, z);
            // The start point sits at a quarter of the target's horizontal offset, so beams start
            // gathered above the origin and fan out as they fall.
            Vec3 topo = W(x * 0.25, alto, z * 0.25); // parte da camada de cima
            Vec3 d = alvo.m_82546_(topo);

            // QUEDA: rastro verde curto caindo da camada de cima até o alvo.
            if (t < ti + 0.10f) {
                // The fall lasts 0.16 s before impact; streaks are drawn until 0.10 s after it.
                // The head is at fraction u of the path.
                float u = Math.min(1f, (t - (ti - 0.16f)) / 0.16f);
                Vec3 cab = topo.m_82549_(d.m_82490_(u));
                // Before impact, the tail trails 0.55 of the path behind the head; after impact it
                // slides into the target within 0.10 s. At ti - 0.08 the head is halfway and the
                // tail is still at the top; at ti + 0.05 the tail is 27.5% of the path above the
                // target.
                Vec3 cauda = t >= ti
                        ? alvo.m_82546_(d.m_82490_(0.55 * (1 - (t - ti) / 0.10)))
                        : topo.m_82549_(d.m_82490_(Math.max(0f, u - 0.55f)));
                // Fade for beams whose head passes near the lens.
                float a = rente(L, cab, 0.30, 0.40);
                feixe(L, cauda, cab, 0.020, 0.22, VERDE_KI, 0.45f * a, 0.75f * a);
                feixe(L, cauda, cab, 0.006, 0.07, VERDE_CLARO, 0.9f * a, a);
                // Ponta luminosa antes do impacto.
                if (t < ti) {
                    // The bright tip is drawn only before impact.
                    L.brilho(cab, 0.38, VERDE_LUZ, 0.85f * a);
                    L.brilho(cab, 0.12, BRANCO, 0.9f * a);
                }
            }
            // IMPACTO no chão: coluna de luz, anel, cratera escura, rachas e fumaça.
            if (t < ti) continue;
            float i = t - ti;
            // Near-lens fade measured 0.4 above the target, shared by the column and the flash.
            float rf = rente(L, alvo.m_82520_(0, 0.4, 0), 1.2, 0.40);
            // A light column 3.8 tall for 0.15 s, then a flash and a ring for 0.35 s.
            if (i < 0.15f) feixe(L, alvo, alvo.m_82520_(0, 3.8, 0), 0.55, 0.12, VERDE_CLARO,
                    0.6f * (1 - i / 0.15f) * rf, 0f);
            if (i < 0.35f) {
                L.brilho(alvo.m_82520_(0, 0.4, 0), 1.2 + 1.6 * i, VERDE_CLARO, 0.9f * (1 - i / 0.35f) * rf);
                L.anel(alvo.m_82520_(0, 0.05, 0), UP, 0.2 + 3.8 * TransformCinemaDaimaKuu.suave(i / 0.30f),
                        0.14, VERDE_LUZ, 0.7f * (1 - i / 0.35f));
            }
            // Halo verde que se apaga e cratera escura que fica.
            discoChao(L, alvo.m_82520_(0, 0.02, 0), 1.6, VERDE_LUZ, 0.4f * Math.max(0, 1 - i / 0.9f));
            // Three dark scorch discs around the target; they have no end time, so the craters
            // stay for the rest of the scene.
            for (int j = 0; j < 3; j++) {
                double az = 2 * Math.PI * TransformCinemaDaimaKuu.hh(n, 80 + j);
                disco(L, alvo.m_82520_(0, 0.012 + 0.002 * j, 0).m_82549_(DIR(Math.cos(az) * 0.25, 0, Math.sin(az) * 0.25)),
                        0.35 + 0.2 * TransformCinemaDaimaKuu.hh(n, 83 + j), QUEIMADO, 0.6f, Lote.ALFA, n + j, 0.3f);
            }
            // Crater rim: 12 dark ground strokes at radius 0.55 plus jitter, each ending at the
            // next segment's start through (j + 1) % 12.
            for (int j = 0; j < 12; j++) {
                double a0 = 2 * Math.PI * j / 12;
                double a1 = 2 * Math.PI * (j + 1) / 12;
                double r0 = 0.55 + 0.08 * TransformCinemaDaimaKuu.hh(n, 110 + j);
                double r1 = 0.55 + 0.08 * TransformCinemaDaimaKuu.hh(n, 110 + (j + 1) % 12);
                L.chaoRisco(alvo.m_82549_(DIR(Math.cos(a0) * r0, 0.018, Math.sin(a0) * r0)),
                        alvo.m_82549_(DIR(Math.cos(a1) * r1, 0.018, Math.sin(a1) * r1)), 0.07, BEIRA_CRATERA, 0.55f, Lote.ALFA);
            }
            // Five glowing cracks, each in two segments with a sideways kink; the length argument
            // reaches 1 at 0.10 s, and alpha falls linearly to 0 at 0.9 s.
            for (int j = 0; j < 5; j++) {
                double az = 2 * Math.PI * (j + TransformCinemaDaimaKuu.hh(n, 87 + j) * 0.6) / 5;
                double comp = (0.7 + 0.6 * TransformCinemaDaimaKuu.hh(n, 92 + j)) * TransformCinemaDaimaKuu.suave(i / 0.10f);
                Vec3 dd = DIR(Math.cos(az), 0, Math.sin(az));
                Vec3 lado = DIR(-Math.sin(az), 0, Math.cos(az))
                        .m_82490_((TransformCinemaDaimaKuu.hh(n, 97 + j) - 0.5) * 0.2);
                float ar = 0.8f * Math.max(0, 1 - i / 0.9f);
                Vec3 p0 = alvo.m_82549_(dd.m_82490_(0.3)).m_82520_(0, 0.016, 0);
                Vec3 p1 = alvo.m_82549_(dd.m_82490_(0.3 + comp * 0.5)).m_82549_(lado).m_82520_(0, 0.016, 0);
                L.chaoRisco(p0, p1, 0.035, VERDE_CLARO, ar, Lote.ADITIVO);
                L.chaoRisco(p1, alvo.m_82549_(dd.m_82490_(0.3 + comp)).m_82520_(0, 0.016, 0),
                        0.022, VERDE_LUZ, ar * 0.8f, Lote.ADITIVO);
            }
            // Fumaça esverdeada subindo.
            for (int j = 0; j < 6; j++) {
                // Six smoke puffs per impact, seeded from n·7 + j; their spread and rise arguments
                // reach 1 at 1.4 and 2.2 s.
                int s = n * 7 + j;
                double az = 2 * Math.PI * TransformCinemaDaimaKuu.hh(s, 91);
                double r = 0.25 + 1.2 * TransformCinemaDaimaKuu.suave(i / 1.4f) * (0.5 + 0.5 * TransformCinemaDaimaKuu.hh(s, 92));
                double y = 0.25 + 1.9 * TransformCinemaDaimaKuu.suave(i / 2.2f) * (0.4 + 0.6 * TransformCinemaDaimaKuu.hh(s, 93));
                Vec3 pc = alvo.m_82549_(DIR(Math.cos(az) * r, y, Math.sin(az) * r));
                L.nuvem(pc, 0.45 + 1.0 * TransformCinemaDaimaKuu.suave(i / 1.8f),
                        TransformCinemaDaimaKuu.mistura(FUMACA, VERDE_LUZ, 0.4f * (1 - TransformCinemaDaimaKuu.suave(i / 0.5f))),
                        0.5f * (1 - TransformCinemaDaimaKuu.suave(i / 2.6f)) * rente(L, pc, 0.8, 0.4));
            }

            // TORRÕES voando; no impacto marcado como perto (18,11 s) são mais, maiores e mais baixos.
            if (m == null) m = new TransformCinemaDaimaKuuPalco.Malha();
            // The larger clod set is used only for the impact flagged 1 whose time matches 18.11
            // within 0.001.
            boolean perto = Math.round(ch[3]) == 1 && Math.abs(ti - 18.11f) < 0.001f;
            // 9 clods for that impact and 2 for every other one.
            for (int j = 0; j < (perto ? 9 : 2); j++) {
                int s = n * 13 + j; // semente estável, independe de quantos torrões "perto" houver
                // Parábola balística: avança na horizontal, sobe e cai.
                double vy = perto ? 4.0f + 5.0f * TransformCinemaDaimaKuu.hh(s, 101)
                        : 5.0f + 4.0f * TransformCinemaDaimaKuu.hh(s, 101);
                // Horizontal speed per clod; near clods use different speed ranges from the
                // others.
                double vh = perto ? 2.5 + 3.0f * TransformCinemaDaimaKuu.hh(s, 102)
                        : 1.5 + 2.0f * TransformCinemaDaimaKuu.hh(s, 102);
                double az = 2 * Math.PI * TransformCinemaDaimaKuu.hh(s, 103);
                // With height vy·i - 11·i², the clod is back on the ground after 2·vy/22 s. For
                // example, vy = 5 gives about 0.45 s, with a peak near 0.57 at 0.23 s.
                double voo = 2 * vy / 22.0; // voo até voltar ao chão
                // The clod shrinks after landing as the fade argument reaches 1 at 0.5 s, and is
                // skipped once nearly gone.
                float some = 1 - TransformCinemaDaimaKuu.suave((float) ((i - voo) / 0.50));
                if (some <= 0.02f) continue;
                // Height is clamped at zero after landing.
                double y = Math.max(0, vy * i - 11 * i * i);
                // Horizontal travel stops at landing.
                double h = vh * Math.min(i, voo);
                double tam = (perto ? 0.16 + 0.22 * TransformCinemaDaimaKuu.hh(s, 104)
                        : 0.09 + 0.10 * TransformCinemaDaimaKuu.hh(s, 104)) * some;
                // Clod coordinates use the same units as x and z here, without q.k.
                double px = x + Math.cos(az) * h;
                double py = y + tam / 2;
                double pz = z + Math.sin(az) * h;
                // Não desenha torrões colados à lente.
                if (W(px, py, pz).m_82554_(L.lente) < (perto ? 0.45 : 1.2)) continue;
                // j % 4 == 1 picks the grass texture from TORROES and tints it with GRAMA; the
                // other textures are left untinted.
                float[] luz = j % 4 == 1 ? TransformCinemaDaimaKuuPalco.GRAMA : BRANCO;
                // Rotation builds up while the clod is airborne and freezes when it lands, because
                // it uses min(i, voo).
                m.caixa(TransformCinemaDaimaKuuPalco.sprite(TORROES[j % 4]),
                        px, py, pz, tam, Math.min(i, voo) * 300 * (TransformCinemaDaimaKuu.hh(s, 105) - 0.5)
                                + 90 * TransformCinemaDaimaKuu.hh(s, 106),
                        luz[0], luz[1], luz[2]);
            }
        }
        // Returns the shared Malha for all landed beams, or null before the first impact.
        return m;
    }

    /**
     * Pouso do corpo B: poeira a partir de 19,7 s e, no toque (20,09 s), anel, poeira, rachas
     * queimadas, halo verde e bolinhas de goma.
     */
    private static void fxPouso(Lote L, Quadro q) {
        // Landing of the B body; only after the burst, since pes reads corpoB.
        final float t = q.t;
        if (!q.depois) return;

        // Poeira subindo enquanto o pé ainda desce.
        float pre = t - 19.7f;
        // Pre-landing dust from 19.7 s to 20.24 s; its growth argument reaches 1 at 20.09 s, the
        // touchdown.
        if (pre >= 0 && t < 20.24f) {
            float f = TransformCinemaDaimaKuu.suave(pre / 0.3899994f);
            Vec3 pp = q.pes();
            // The effects go on the ground at y = 0, directly below the feet.
            Vec3 chao = new Vec3(pp.f_82479_, 0, pp.f_82481_);
            for (int j = 0; j < 10; j++) {
                // Ten puffs circling at 1.5 rad/s.
                double az = 2 * Math.PI * j / 10 + t * 1.5 + TransformCinemaDaimaKuu.hh(j, 131);
                double r = 0.5 + 1.0 * f * (0.7 + 0.4 * TransformCinemaDaimaKuu.hh(j, 132));
                Vec3 pc = chao.m_82549_(DIR(Math.cos(az) * r, 0.12 + 0.1 * TransformCinemaDaimaKuu.hh(j, 133),
                        Math.sin(az) * r));
                L.nuvem(pc, 0.3 + 0.3 * f, POEIRA, 0.25f * f * rente(L, pc, 0.6, 0.4));
            }
            // A faint green halo grows before touchdown.
            discoChao(L, chao.m_82520_(0, 0.02, 0), 1.0 + 0.8 * f, VERDE_LUZ, 0.2f * f);
        }

        // Impacto: anel, poeira e rachas radiais.
        float i = t - 20.09f;
        // Touchdown effects start at 20.09 s and persist, each fading on its own schedule.
        if (i < 0) return;
        Vec3 pes = q.pes();
        Vec3 chao = new Vec3(pes.f_82479_, 0, pes.f_82481_);
        // The ring's radius argument reaches 1 at 0.45 s, and its alpha reaches zero at 0.5 s.
        if (i < 0.5f) L.anel(chao.m_82520_(0, 0.04, 0), UP, 0.3 + 3.6 * TransformCinemaDaimaKuu.suave(i / 0.45f),
                0.2, VERDE_CLARO, 0.65f * (1 - i / 0.5f));
        // Sixteen dust puffs spread outward and rise; their alpha argument reaches 1 at 2.0 s.
        for (int j = 0; j < 16; j++) {
            double az = 2 * Math.PI * j / 16 + TransformCinemaDaimaKuu.hh(j, 111);
            double r = 0.4 + 2.4 * TransformCinemaDaimaKuu.suave(i / 0.9f) * (0.8 + 0.3 * TransformCinemaDaimaKuu.hh(j, 112));
            Vec3 pc = chao.m_82549_(DIR(Math.cos(az) * r, 0.25 + 0.3 * TransformCinemaDaimaKuu.hh(j, 113)
                    + 0.3 * TransformCinemaDaimaKuu.suave(i / 1.5f), Math.sin(az) * r));
            L.nuvem(pc, 0.45 + 0.7 * TransformCinemaDaimaKuu.suave(i / 1.2f), POEIRA,
                    0.42f * (1 - TransformCinemaDaimaKuu.suave(i / 2.0f)) * rente(L, pc, 0.8, 0.4));
        }
        // Eight radial cracks whose length argument reaches 1 at 0.12 s; each has a kinked
        // midpoint and two segments.
        for (int j = 0; j < 8; j++) {
            double az = 2 * Math.PI * j / 8 + TransformCinemaDaimaKuu.hh(j, 121) * 0.6;
            double comp = (1.1 + 0.9 * TransformCinemaDaimaKuu.hh(j, 122)) * TransformCinemaDaimaKuu.suave(i / 0.12f);
            Vec3 d = DIR(Math.cos(az), 0, Math.sin(az));
            Vec3 meio = chao.m_82549_(d.m_82490_(comp * 0.5))
                    .m_82549_(DIR(-Math.sin(az), 0, Math.cos(az)).m_82490_((TransformCinemaDaimaKuu.hh(j, 123) - 0.5) * 0.3));
            Vec3 ponta = chao.m_82549_(d.m_82490_(comp));
            // The dark scorched strokes have no fade; the glowing overlay 0.005 above them fades,
            // its argument reaching 1 at 1.4 s.
            L.chaoRisco(chao.m_82520_(0, 0.015, 0), meio.m_82520_(0, 0.015, 0), 0.07, QUEIMADO, 0.75f, Lote.ALFA);
            L.chaoRisco(meio.m_82520_(0, 0.015, 0), ponta.m_82520_(0, 0.015, 0), 0.045, QUEIMADO, 0.65f, Lote.ALFA);
            float acesa = 0.9f * (1 - TransformCinemaDaimaKuu.suave(i / 1.4f));
            L.chaoRisco(chao.m_82520_(0, 0.02, 0), meio.m_82520_(0, 0.02, 0), 0.030, VERDE_CLARO, acesa, Lote.ADITIVO);
            L.chaoRisco(meio.m_82520_(0, 0.02, 0), ponta.m_82520_(0, 0.02, 0), 0.018, VERDE_LUZ, acesa * 0.8f, Lote.ADITIVO);
        }
        // Halo verde rente ao chão que se apaga até um resto fraco.
        discoChao(L, chao.m_82520_(0, 0.02, 0), 2.2, VERDE_LUZ,
                0.35f * (1 - TransformCinemaDaimaKuu.suave(i / 1.2f)) + 0.1f);
        // Bolinhas de goma subindo em volta dos pés, em ciclos.
        for (int j = 0; j < 14; j++) {
            // Fourteen beads: for u between 0 and 1, a bead rises from 0.15 to 2.35 above the feet
            // while its azimuth turns at a per-bead rate.
            double u = TransformCinemaDaimaKuu.frac(
                    i * (0.7 + 0.4 * TransformCinemaDaimaKuu.hh(j, 151)) + TransformCinemaDaimaKuu.hh(j, 152));
            double az = 2 * Math.PI * TransformCinemaDaimaKuu.hh(j, 153) + i * (1.2 + TransformCinemaDaimaKuu.hh(j, 154));
            double r = 0.5 + 0.4 * TransformCinemaDaimaKuu.hh(j, 155);
            Vec3 p0 = pes.m_82549_(DIR(Math.cos(az) * r, 0.15 + 2.2 * u, Math.sin(az) * r));
            // The radius follows sin(π·min(1, 1.25u)), which is zero at u = 0 and from u = 0.8 on,
            // so a bead vanishes over the last fifth of its range; a fade-in argument also reaches
            // 1 at 0.25 s after touchdown.
            double raio = (0.030 + 0.030 * TransformCinemaDaimaKuu.hh(j, 156))
                    * Math.sin(Math.PI * Math.min(1, u * 1.25)) * TransformCinemaDaimaKuu.suave(i / 0.25f);
            // Tiny beads and beads close to the lens are skipped.
            if (raio > 0.006 && rente(L, p0, raio, 0.5) > 0.5f) {
                esfera(L, p0, raio, GOMA_LUZ, 1f, Lote.SOLIDO, 8, 5, 1.25);
            }
        }
    }

    // =========================================================================
    //  UTILITÁRIOS
    // =========================================================================
    /** Multiplica uma cor RGB por um fator (luz/sombra). */
    private static float[] esc(float[] c, float k) {
        // Always returns a new array, so callers may keep it.
        return new float[]{c[0] * k, c[1] * k, c[2] * k};
    }

    /** Repete a mesma cor (com alfa) para os n pontos de uma fita. */
    private static float[][] cores(float[] c, float a, int n) {
        // One RGBA array per point, the layout fita reads.
        float[][] r = new float[n][];
        for (int i = 0; i < n; i++) r[i] = new float[]{c[0], c[1], c[2], a};
        return r;
    }

    /** Atenuação perto da lente: 0 colado nela, 1 a partir de uma distância segura. */
    private static float rente(Lote L, Vec3 p, double raio, double folga) {
        // A linear fade over 0.9 units that starts at folga + 0.3·raio from the lens. For example,
        // raio 0.8 and folga 0.4 give 0 up to distance 0.64 and 1 from 1.54.
        return (float) Math.max(0, Math.min(1, (p.m_82554_(L.lente) - folga - raio * 0.3) / 0.9));
    }

    /** ESFERA/elipsoide com sombra pela normal e uma luz fixa no mundo. */
    private static void esfera(Lote L, Vec3 c, double r, float[] cor, float a, int modo,
                               int segs, int aneis, double estica) {
        // Luz: direção fixa no mundo, predominantemente de cima.
        double ln = Math.sqrt(1.0225);
        // Fixed light (0.3, 0.9, 0.35) divided by its length √1.0225 ≈ 1.011; it does not follow
        // the camera.
        double lx = 0.3 / ln;
        double ly = 0.9 / ln; // "cima" de mundo
        double lz = 0.35 / ln;
        // A grid of (aneis + 1) rows by (segs + 1) columns; the extra column repeats the seam.
        int nj = segs + 1;
        double[] p = new double[(aneis + 1) * nj * 3];
        float[] kk = new float[(aneis + 1) * nj];
        for (int i = 0; i <= aneis; i++) {
            double el = -Math.PI / 2 + Math.PI * i / aneis;
            for (int j = 0; j <= segs; j++) {
                double az = 2 * Math.PI * j / segs;
                double nx = Math.cos(el) * Math.cos(az);
                double ny = Math.sin(el);
                double nz = Math.cos(el) * Math.sin(az);
                int id = i * nj + j;
                p[3 * id] = c.f_82479_ + nx * r;
                // estica stretches only the height; shading still uses the unstretched sphere
                // normal.
                p[3 * id + 1] = c.f_82480_ + ny * r * estica;
                p[3 * id + 2] = c.f_82481_ + nz * r;
                // Sombra macia pela normal: nunca abaixo de 55%.
                kk[id] = (float) (0.55 + 0.45 * Math.max(0, nx * lx + ny * ly + nz * lz));
            }
        }
        // Each grid cell becomes one quad of four vertices in the requested mode.
        for (int i = 0; i < aneis; i++) {
            for (int j = 0; j < segs; j++) {
                for (int id : new int[]{i * nj + j, i * nj + j + 1,
                        (i + 1) * nj + j + 1, (i + 1) * nj + j}) {
                    L.v(modo, p[3 * id], p[3 * id + 1], p[3 * id + 2],
                            cor[0] * kk[id], cor[1] * kk[id], cor[2] * kk[id], a);
                }
            }
        }
    }

    /** GOTA sólida alongada ao longo de 'eixo', com reflexo. */
    private static void gota(Lote L, Vec3 c, double r, Vec3 eixo, double estica, float[] cor) {
        // A solid drop with 9 segments and 6 rings at full alpha.
        gota(L, c, r, eixo, estica, cor, Lote.SOLIDO, 9, 6, 1f);
    }

    /** GOTA com malha e modo de material explícitos. */
    private static void gota(Lote L, Vec3 c, double r, Vec3 eixo, double estica, float[] cor,
                             int modo, int segs, int aneis, float a) {
        double ne = eixo.m_82553_();
        // A zero axis falls back to vertical instead of dividing by zero.
        Vec3 e = ne < 1e-9 ? UP : eixo.m_82490_(1.0 / ne);
        // Picks a helper axis that is not close to the drop axis, so the cross products stay well
        // defined.
        Vec3 aux = Math.abs(e.f_82480_) > 0.9 ? X : UP;
        Vec3 u = e.m_82537_(aux).m_82541_();
        Vec3 v = e.m_82537_(u);
        // Camera-relative light: up, slightly left and toward the lens.
        Vec3 luz = L.cima.m_82490_(0.8).m_82546_(L.direita.m_82490_(0.4))
                .m_82546_(L.frente.m_82490_(0.45)).m_82541_();
        int nj = segs + 1;
        Vec3[] p = new Vec3[(aneis + 1) * nj];
        float[] kk = new float[(aneis + 1) * nj];
        for (int i = 0; i <= aneis; i++) {
            double el = -Math.PI / 2 + Math.PI * i / aneis;
            for (int j = 0; j <= segs; j++) {
                double az = 2 * Math.PI * j / segs;
                Vec3 roda = u.m_82490_(Math.cos(az)).m_82549_(v.m_82490_(Math.sin(az)));
                Vec3 n = e.m_82490_(Math.sin(el)).m_82549_(roda.m_82490_(Math.cos(el)));
                // Elongated along the axis by estica, while the ring radius stays r.
                p[i * nj + j] = c.m_82549_(e.m_82490_(Math.sin(el) * r * estica))
                        .m_82549_(roda.m_82490_(Math.cos(el) * r));
                // Shade runs from 0.58 to 1, so the unlit side keeps most of its colour.
                kk[i * nj + j] = (float) (0.58 + 0.42 * Math.max(0, n.m_82526_(luz)));
            }
        }
        for (int i = 0; i < aneis; i++) for (int j = 0; j < segs; j++) {
            for (int id : new int[]{i * nj + j, i * nj + j + 1,
                    (i + 1) * nj + j + 1, (i + 1) * nj + j}) {
                L.v(modo, p[id], cor[0] * kk[id], cor[1] * kk[id],
                        cor[2] * kk[id], a);
            }
        }
        // Reflexo branco deslocado para a luz e para a lente.
        Vec3 dl = L.lente.m_82546_(c);
        // The highlight centre is pushed 0.62·r toward the light and 0.5·r toward the lens, and
        // drawn as a small glow of radius 0.38·r.
        Vec3 h = c.m_82549_(luz.m_82490_(r * 0.62))
                .m_82549_(dl.m_82490_(r * 0.50 / Math.max(1e-6, dl.m_82553_())));
        L.brilho(h, r * 0.38, BRANCO, 0.55f * a, 8, Lote.ADITIVO, false);
    }

    /** DISCO irregular deitado no chão, no modo dado; 'borda' escala o alfa da borda. */
    private static void disco(Lote L, Vec3 c, double raio, float[] cor, float a, int modo,
                              int semente, float borda) {
        // Skipped for invisible alpha or a non-positive radius.
        if (a <= 0.003f || raio <= 0) return;
        // 22 wedges; each rim radius is raio times 0.82 plus a per-vertex term, and (i + 1) % n
        // makes adjacent wedges share an edge.
        int n = 22;
        for (int i = 0; i < n; i++) {
            double a0 = 2 * Math.PI * i / n;
            double a1 = 2 * Math.PI * (i + 1) / n;
            double r0 = raio * (0.82 + 0.3 * TransformCinemaDaimaKuu.hh(i, semente));
            double r1 = raio * (0.82 + 0.3 * TransformCinemaDaimaKuu.hh((i + 1) % n, semente));
            // The centre vertex gets alpha a and the rim vertices a·borda, so borda 0 gives a soft
            // edge.
            L.tri(modo, c,
                    c.m_82549_(DIR(Math.cos(a0) * r0, 0, Math.sin(a0) * r0)),
                    c.m_82549_(DIR(Math.cos(a1) * r1, 0, Math.sin(a1) * r1)),
                    cor, a, cor, a * borda, cor, a * borda);
        }
    }

    /** Círculo de brilho aditivo no chão, apagando para a borda. */
    private static void discoChao(Lote L, Vec3 c, double raio, float[] cor, float a) {
        // Same guard as disco.
        if (a <= 0.003f || raio <= 0) return;
        int a0e = 20;
        for (int i = 0; i < a0e; i++) {
            double ang0 = 2 * Math.PI * i / a0e;
            double ang1 = 2 * Math.PI * (i + 1) / a0e;
            // Unlike disco, the offsets are added without DIR; the circle is symmetric in x, so
            // the mirror makes no difference. Rim alpha is zero.
            L.tri(Lote.ADITIVO, c,
                    c.m_82520_(Math.cos(ang0) * raio, 0, Math.sin(ang0) * raio),
                    c.m_82520_(Math.cos(ang1) * raio, 0, Math.sin(ang1) * raio),
                    cor, a, cor, 0f, cor, 0f);
        }
    }

    /**
     * A glint: a glow plus a horizontal streak 4.8·raio long and a vertical one 3.2·raio long,
     * both along the screen axes.
     */
    private static void estrela(Lote L, Vec3 c, double raio, float[] cor, float a) {
        L.brilho(c, raio, cor, a, 14, Lote.ADITIVO, false);
        L.risco(c.m_82546_(L.direita.m_82490_(raio * 2.4)), c.m_82549_(L.direita.m_82490_(raio * 2.4)),
                raio * 0.14, cor, a);
        L.risco(c.m_82546_(L.cima.m_82490_(raio * 1.6)), c.m_82549_(L.cima.m_82490_(raio * 1.6)),
                raio * 0.10, cor, a * 0.8f);
    }

    /** Feixe virado para a lente, de largura w0 em 'a' a w1 em 'b'. */
    private static void feixe(Lote L, Vec3 a, Vec3 b, double w0, double w1, float[] cor, float a0, float a1) {
        // Skipped when both ends are invisible.
        if (Math.max(a0, a1) <= 0.003f) return;
        // The side vector is perpendicular to both the beam and the line to the lens, so the beam
        // always shows its width.
        Vec3 s = b.m_82546_(a).m_82537_(L.lente.m_82546_(a.m_82549_(b).m_82490_(0.5)));
        double ns = s.m_82553_();
        // A beam pointing straight at the lens has no side vector and is skipped.
        if (ns < 1e-9) return;
        s = s.m_82490_(1.0 / ns);
        // Quatro triângulos: alfa a0 no início, a1 no eixo do fim e zero nas bordas.
        L.tri(Lote.ADITIVO, a, a.m_82549_(s.m_82490_(w0)), b.m_82549_(s.m_82490_(w1)), cor, a0, cor, 0f, cor, 0f);
        // A fan from a: the outer triangles fade to zero at the edges, and the inner ones carry a1
        // along the axis at b.
        L.tri(Lote.ADITIVO, a, b.m_82549_(s.m_82490_(w1)), b, cor, a0, cor, 0f, cor, a1);
        L.tri(Lote.ADITIVO, a, b, b.m_82546_(s.m_82490_(w1)), cor, a0, cor, a1, cor, 0f);
        L.tri(Lote.ADITIVO, a, b.m_82546_(s.m_82490_(w1)), a.m_82546_(s.m_82490_(w0)), cor, a0, cor, 0f, cor, 0f);
    }

    /**
     * FITA: tira virada para a lente ao longo dos pontos, com largura e cor por ponto e um
     * desvio opcional por ponto.
     */
    private static void fita(Lote L, Vec3[] pts, double[] largs, float[][] cores,
                             int modo, Vec3[] desvio) {
        int n = pts.length;
        // Fewer than two points draw nothing.
        if (n < 2) return;
        Vec3[] P = new Vec3[n];
        Vec3[] lados = new Vec3[n];
        // Offsets are applied first, so the side vectors follow the shifted path.
        for (int i = 0; i < n; i++) {
            P[i] = desvio == null ? pts[i] : pts[i].m_82549_(desvio[i]);
        }
        for (int i = 0; i < n; i++) {
            // The tangent comes from the neighbours on each side, one-sided at the ends through
            // the index clamps, and is crossed with the direction to the lens.
            Vec3 s = P[Math.min(n - 1, i + 1)].m_82546_(P[Math.max(0, i - 1)])
                    .m_82537_(L.lente.m_82546_(P[i]));
            double ns = s.m_82553_();
            // A degenerate side becomes zero, which collapses that point's width instead of
            // producing NaN.
            lados[i] = ns > 1e-9 ? s.m_82490_(1.0 / ns) : Vec3.f_82478_;
        }
        // Each segment is the quad a0, b0, b1, a1, and adjacent segments share edges, so the strip
        // has no gaps.
        for (int i = 0; i < n - 1; i++) {
            Vec3 a0 = P[i].m_82549_(lados[i].m_82490_(largs[i]));
            Vec3 b0 = P[i].m_82546_(lados[i].m_82490_(largs[i]));
            Vec3 a1 = P[i + 1].m_82549_(lados[i + 1].m_82490_(largs[i + 1]));
            Vec3 b1 = P[i + 1].m_82546_(lados[i + 1].m_82490_(largs[i + 1]));
            float[] c0 = cores[i];
            float[] c1 = cores[i + 1];
            L.v(modo, a0, c0[0], c0[1], c0[2], c0[3]);
            L.v(modo, b0, c0[0], c0[1], c0[2], c0[3]);
            L.v(modo, b1, c1[0], c1[1], c1[2], c1[3]);
            L.v(modo, a1, c1[0], c1[1], c1[2], c1[3]);
        }
    }

    // =========================================================================
    //  PIPELINE — três lotes de vértice (sólido / véu alfa / luz aditiva)
    // =========================================================================

    /** Vértices acumulados em três lotes (posição + RGBA), enviados juntos no fim do quadro. */
    static final class Lote {
        /**
         * Mode indices into dados and contagem, and into the render type table in desenhar.
         */
        static final int SOLIDO = 0, ALFA = 1, ADITIVO = 2;
        /**
         * lente is the camera position relative to the origin; the other three are the camera's
         * unit axes in world space.
         */
        final Vec3 lente, direita, cima, frente;
        /**
         * Seven floats per vertex (xyz, rgba). There is initial room for 2340 solid vertices and
         * 9362 for each of the other two modes, and the arrays grow by doubling.
         */
        final float[][] dados = {new float[1 << 14], new float[1 << 16], new float[1 << 16]};
        /**
         * Floats written so far per mode, always a multiple of 7.
         */
        final int[] contagem = new int[3];

        Lote(Vec3 lente, Vec3 direita, Vec3 cima, Vec3 frente) {
            this.lente = lente;
            this.direita = direita;
            this.cima = cima;
            this.frente = frente;
        }

        void v(int modo, double x, double y, double z, float r, float g, float b, float a) {
            // Doubling once is enough, because every array is always longer than 7.
            if (contagem[modo] + 7 > dados[modo].length) {
                dados[modo] = Arrays.copyOf(dados[modo], dados[modo].length * 2);
            }
            float[] d = dados[modo];
            int i = contagem[modo];
            d[i] = (float) x;
            d[i + 1] = (float) y;
            d[i + 2] = (float) z;
            d[i + 3] = r;
            d[i + 4] = g;
            d[i + 5] = b;
            d[i + 6] = a;
            contagem[modo] = i + 7;
        }

        void v(int modo, Vec3 p, float r, float g, float b, float a) {
            v(modo, p.f_82479_, p.f_82480_, p.f_82481_, r, g, b, a);
        }

        /**
         * Appends four vertices in the given order; every primitive in this file is a run of four
         * v calls, made directly or through here.
         */
        void quad(int modo, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float[] ca, float aa,
                  float[] cb, float ab, float[] cc, float ac, float[] cd, float ad) {
            v(modo, a, ca[0], ca[1], ca[2], aa);
            v(modo, b, cb[0], cb[1], cb[2], ab);
            v(modo, c, cc[0], cc[1], cc[2], ac);
            v(modo, d, cd[0], cd[1], cd[2], ad);
        }

        /**
         * Triangles are stored as quads with the last vertex repeated, so every mode holds four
         * vertices per primitive.
         */
        void tri(int modo, Vec3 a, Vec3 b, Vec3 c, float[] ca, float aa,
                 float[] cb, float ab, float[] cc, float ac) {
            quad(modo, a, b, c, c, ca, aa, cb, ab, cc, ac, cc, ac);
        }

        /** BRILHO: disco virado para a lente, cheio no centro e apagado na borda. */
        void brilho(Vec3 c, double raio, float[] cor, float a, int nn, int modo, boolean lenteFade) {
            // Some perto da lente.
            if (lenteFade) {
                // With lenteFade, alpha rises linearly from zero at 0.5 + 0.3·raio from the lens
                // to full at 1.5 + 0.3·raio.
                a *= (float) Math.max(0, Math.min(1, (c.m_82554_(lente) - 0.5 - raio * 0.3) / 1.0));
            }
            // Skipped once invisible.
            if (a <= 0.003f || raio <= 0) return;
            // The disc lies in the screen plane, built from the camera's right and up axes.
            Vec3 r = direita.m_82490_(raio);
            Vec3 u = cima.m_82490_(raio);
            // nn wedges, from a full-alpha centre to a zero-alpha rim.
            for (int i = 0; i < nn; i++) {
                double a0 = 2 * Math.PI * i / nn;
                double a1 = 2 * Math.PI * (i + 1) / nn;
                tri(modo, c,
                        c.m_82549_(r.m_82490_(Math.cos(a0))).m_82549_(u.m_82490_(Math.sin(a0))),
                        c.m_82549_(r.m_82490_(Math.cos(a1))).m_82549_(u.m_82490_(Math.sin(a1))),
                        cor, a, cor, 0f, cor, 0f);
            }
        }

        /**
         * Default glow: 14 wedges, additive, faded near the lens.
         */
        void brilho(Vec3 c, double raio, float[] cor, float a) {
            brilho(c, raio, cor, a, 14, ADITIVO, true);
        }

        /**
         * Cloud: the same disc with 12 wedges in the alpha-blended mode, faded near the lens.
         */
        void nuvem(Vec3 c, double raio, float[] cor, float a) {
            brilho(c, raio, cor, a, 12, ALFA, true);
        }

        /** FAIXA: trilho entre dois pontos virado para a lente, com largura e cor em cada ponta. */
        void faixa(Vec3 a, Vec3 b, double wa, double wb, float[] ca, float aa, float[] cb,
                   float ab, int modo) {
            // Side vector from beam × view, as in feixe; a strip seen end-on is skipped.
            Vec3 s = b.m_82546_(a).m_82537_(lente.m_82546_(a.m_82549_(b).m_82490_(0.5)));
            double nn = s.m_82553_();
            if (nn < 1e-6) return;
            s = s.m_82490_(1 / nn);
            // Colour ca and alpha aa at a, colour cb and alpha ab at b.
            quad(modo, a.m_82549_(s.m_82490_(wa)), a.m_82546_(s.m_82490_(wa)),
                    b.m_82546_(s.m_82490_(wb)), b.m_82549_(s.m_82490_(wb)),
                    ca, aa, ca, aa, cb, ab, cb, ab);
        }

        /** RISCO: traço aditivo que se acende no meio e apaga nas pontas, com miolo branco. */
        void risco(Vec3 a, Vec3 b, double larg, float[] cor, float a0) {
            // Drawn in two halves, so the stroke is widest and brightest in the middle and narrow
            // (20% width) and transparent at both ends.
            Vec3 meio = a.m_82549_(b).m_82490_(0.5);
            faixa(a, meio, larg * 0.20, larg, cor, 0f, cor, a0, ADITIVO);
            faixa(meio, b, larg, larg * 0.20, cor, a0, cor, 0f, ADITIVO);
            // Miolo claro sobre a mesma faixa.
            faixa(a, meio, larg * 0.08, larg * 0.35, BRANCO, 0f, BRANCO, a0, ADITIVO);
            faixa(meio, b, larg * 0.35, larg * 0.08, BRANCO, a0, BRANCO, 0f, ADITIVO);
        }

        /**
         * A soft ring around normal: 40 segments, each made of two quads that meet at the full
         * radius.
         */
        void anel(Vec3 c, Vec3 normal, double raio, double larg, float[] cor, float a) {
            if (a <= 0.003f) return;
            int nn = 40;
            Vec3 no = normal.m_82541_();
            // The helper axis is chosen away from the normal, so the in-plane basis stays defined.
            Vec3 aux = Math.abs(no.f_82480_) < 0.9 ? UP : X;
            Vec3 e1 = no.m_82537_(aux).m_82541_();
            Vec3 e2 = no.m_82537_(e1);
            for (int i = 0; i < nn; i++) {
                double a0 = 2 * Math.PI * i / nn;
                double a1 = 2 * Math.PI * (i + 1) / nn;
                Vec3 d0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
                Vec3 d1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));
                Vec3 pi0 = c.m_82549_(d0.m_82490_(raio - larg));
                Vec3 po0 = c.m_82549_(d0.m_82490_(raio + larg));
                Vec3 pi1 = c.m_82549_(d1.m_82490_(raio - larg));
                Vec3 po1 = c.m_82549_(d1.m_82490_(raio + larg));
                Vec3 m0 = c.m_82549_(d0.m_82490_(raio));
                Vec3 m1 = c.m_82549_(d1.m_82490_(raio));
                // The inner quad fades from zero at raio - larg up to a at raio; the outer quad
                // fades from a back to zero at raio + larg.
                quad(ADITIVO, pi0, m0, m1, pi1, cor, 0f, cor, a, cor, a, cor, 0f);
                quad(ADITIVO, m0, po0, po1, m1, cor, a, cor, 0f, cor, 0f, cor, a);
            }
        }

        /** Risco deitado no plano do chão, afinando e apagando para o fim. */
        void chaoRisco(Vec3 a, Vec3 b, double larg, float[] cor, float a0, int modo) {
            // Skipped once invisible.
            if (a0 <= 0.003f) return;
            // The side vector lies flat on the ground, perpendicular to the stroke; a vertical or
            // zero-length stroke has none and is skipped.
            Vec3 s = b.m_82546_(a).m_82537_(UP);
            double nn = s.m_82553_();
            if (nn < 1e-6) return;
            s = s.m_82490_(larg / nn);
            // The end is 30% as wide and 30% as opaque as the start.
            quad(modo, a.m_82549_(s), a.m_82546_(s),
                    b.m_82546_(s.m_82490_(0.30)), b.m_82549_(s.m_82490_(0.30)),
                    cor, a0, cor, a0, cor, a0 * 0.3f, cor, a0 * 0.3f);
        }

        /** Envia cada lote ao seu RenderType. */
        void desenhar(MultiBufferSource.BufferSource buffers, Matrix4f m) {
            // The order matches the mode constants: solid, veil, light.
            RenderType[] tipos = {
                    TransformCinemaSuperformsVfx.SOLIDO, TransformCinemaSuperformsVfx.VEU,
                    TransformCinemaSuperformsVfx.LUZ
            };
            for (int modo = 0; modo < 3; modo++) {
                // Empty modes are not requested from the buffer source.
                if (contagem[modo] == 0) continue;
                VertexConsumer vc = buffers.m_6299_(tipos[modo]);
                float[] d = dados[modo];
                for (int i = 0; i < contagem[modo]; i += 7) {
                    // Positions go through the translated pose matrix, and each channel is clamped
                    // to 0..1 here, which is why colours upstream may overshoot.
                    vc.m_252986_(m, d[i], d[i + 1], d[i + 2])
                            .m_85950_(Math.min(1, Math.max(0, d[i + 3])),
                                    Math.min(1, Math.max(0, d[i + 4])),
                                    Math.min(1, Math.max(0, d[i + 5])),
                                    Math.min(1, Math.max(0, d[i + 6])))
                            .m_5752_();
                }
                // Ends that render type's batch right away, so the modes are drawn in this order.
                buffers.m_109912_(tipos[modo]);
            }
        }
    }
}
