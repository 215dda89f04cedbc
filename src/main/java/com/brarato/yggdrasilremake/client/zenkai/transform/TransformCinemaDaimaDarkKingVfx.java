/*
 * Builds and draws the per-frame visual effects of a cinematic transformation, chosen by scene
 * time. efeitos is the entry point. It refreshes the actor axes, samples keyframe tables into a Q
 * snapshot (times, scale, feet, body and eye points, and the camera in actor-origin space), then
 * calls the fx* builders whose time windows are open. The builders append triangles to four Lote
 * batches, all expressed relative to the actor origin. After the pose is offset to that origin,
 * the batches are emitted, with a shader-driven lightning pass placed between the solid batch and
 * the blended ones. Pcg64 supplies the seeded randomness for bolt placement.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.render.shader.DMZShaders;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public final class TransformCinemaDaimaDarkKingVfx {
    /**
     * Private so the class cannot be instantiated; all entry points are static.
     */
    private TransformCinemaDaimaDarkKingVfx() {}

    /**
     * RGB triples with components in 0..1, passed straight through as vertex colours;
     * Lote.desenhar clamps each channel again at emit time. The package-private ones can be read
     * by other classes in the package; the private ones below are used only here.
     */
    static final float[] BRANCO = {1f, 1f, 1f};
    static final float[] OURO_CLARO = {1.00f, 0.93f, 0.72f};
    static final float[] LUZ = {1.00f, 0.96f, 0.88f};
    static final float[] LILAS = {0.89f, 0.77f, 1.00f};
    static final float[] CARMIM = {0.86f, 0.05f, 0.10f};
    static final float[] ESCARLATE = {1.00f, 0.20f, 0.16f};
    static final float[] SANGUE = {0.55f, 0.00f, 0.04f};
    static final float[] VERMELHO_OLHO = {0.8784314f, 0.078431375f, 0.078431375f};
    static final float[] NEGRO = {0.020f, 0.005f, 0.020f};
    static final float[] NEGRO_ROXO = {0.050f, 0.015f, 0.060f};
    static final float[] CINZA_CINZA = {0.160f, 0.140f, 0.160f};

    private static final float[] VERMELHO_MANCHA = {0.62f, 0.02f, 0.06f};
    private static final float[] ROSA_MARE = {0.55f, 0.05f, 0.10f};
    private static final float[] LABIO = {0.75f, 0.02f, 0.07f};
    private static final float[] LILAS_MARE = {0.55f, 0.45f, 0.75f};
    private static final float[] MIOLO_VEIA = {1.00f, 0.75f, 0.65f};
    private static final float[] BEIRA_VORTICE = {1.00f, 0.70f, 0.60f};
    private static final float[] MIOLO_OLHO = {1.00f, 0.30f, 0.25f};
    private static final float[] RISCO_CACO = {1.00f, 0.60f, 0.45f};
    private static final float[] CUPULA_ESCURA = {0.30f, 0.00f, 0.03f};
    private static final float[] MIOLO_AURA = {1.00f, 0.78f, 0.82f};
    private static final float[] FAISCA = {1.00f, 0.45f, 0.35f};
    private static final float[] MIOLO_OLHAR = {1.00f, 0.80f, 0.75f};
    private static final float[] MIOLO_OLHO_A = {1.00f, 0.85f, 0.80f};
    private static final float[] BRILHO_GOTA = {1.00f, 0.97f, 0.92f};
    private static final float[] REFLEXO = {0.90f, 0.85f, 1.00f};

    /**
     * Tentacle body colour, rim tint and specular tint, combined per vertex by tubo's shading.
     */
    private static final float[] TENTACULO = {0.110f, 0.045f, 0.120f};
    private static final float[] BORDA_TENTACULO = {1.00f, 0.10f, 0.14f};
    private static final float[] SPEC = {0.62f, 0.55f, 0.72f};
    /**
     * Lightning tint; raios passes it as color2 as is and, moved 80% toward white, as color1.
     */
    private static final float[] COR_RAIO = {1.00f, 0.3019608f, 0.3019608f};

    /**
     * Tentacle count; also the divisor that spaces root angles and staggers growth in
     * tentaculoPts.
     */
    private static final int TENTACULOS = 7;

    /**
     * Times at which fxRachaduras pulses: five fixed values followed by the entries of
     * DK_BATIDAS_A past its first seven, so a ten-entry table yields eight times here.
     */
    private static final float[] BATIDAS_RACHA;
    static {
        float[] r = new float[5 + Math.max(0, TransformCinemaSuperformsPlanos.DK_BATIDAS_A.length - 7)];
        r[0] = 13.84f; r[1] = 15.19f; r[2] = 15.59f; r[3] = 23.09f; r[4] = 30.91f;
        // Copies DK_BATIDAS_A from index 7 onward into slots 5 and up; the length computed above
        // makes the copy fill the array exactly.
        System.arraycopy(TransformCinemaSuperformsPlanos.DK_BATIDAS_A, 7, r, 5, r.length - 5);
        BATIDAS_RACHA = r;
    }

    /**
     * Actor basis read by dir; mutable static state shared by all builders and reassigned by eixo
     * in each efeitos call, so a dir call made before eixo uses the previous frame's axes. It
     * starts as the identity basis.
     */
    private static Vec3 ex = new Vec3(1, 0, 0);
    private static Vec3 ey = new Vec3(0, 1, 0);
    private static Vec3 ez = new Vec3(0, 0, 1);
    /**
     * World up; unlike dir(0,1,0) it does not turn with the actor, so offsets built from UP stay
     * vertical in world space.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * Expresses a local vector in the actor basis: x scales ex, y scales ey, z scales ez, and the
     * three are summed per component. With the initial identity basis the result equals the input.
     */
    static Vec3 dir(double x, double y, double z) {
        return new Vec3(ex.f_82479_ * x + ey.f_82479_ * y + ez.f_82479_ * z,
            ex.f_82480_ * x + ey.f_82480_ * y + ez.f_82480_ * z,
            ex.f_82481_ * x + ey.f_82481_ * y + ez.f_82481_ * z);
    }

    /**
     * Re-reads the three basis vectors from TransformCinemaSuperformsVfx.ator; efeitos calls it
     * before quadro because quadro and the builders place their points through dir.
     */
    private static void eixo() {
        ex = TransformCinemaSuperformsVfx.ator(1, 0, 0);
        ey = TransformCinemaSuperformsVfx.ator(0, 1, 0);
        ez = TransformCinemaSuperformsVfx.ator(0, 0, 1);
    }

    /**
     * Per-frame snapshot shared by all builders: t is scene time, te the effect clock from
     * tempoEfeito, s the visual scale; lente is the camera position relative to the actor origin,
     * and direita and cima are the camera's right and up axes.
     */
    private static final class Q {
        float t, te, s;
        Vec3 lente, direita, cima, pes;
        /**
         * Four points sampled from PONTOS_DAIMA[8]; builders use index 0 as the chest anchor, 1 as
         * the distance reference for smoke culling, and 2 and 3 as hand anchors.
         */
        final Vec3[] corpo = new Vec3[4];
        /**
         * Four points from OLHOS_DK; only indices 2 and 3 are drawn by the eye builders.
         */
        final Vec3[] olhos = new Vec3[4];
    }

    /**
     * Forwards to TransformCinemaDaimaDarkKingPalco.hh; each builder passes the element index and
     * its own constant second argument per property, e.g. 601 to 609 in fxLuz.
     */
    static double hh(int i, int s) { return TransformCinemaDaimaDarkKingPalco.hh(i, s); }

    /**
     * Linearly interpolates a table sampled at 20 rows per unit of t. Example: t = 1.23 gives x =
     * 24.6, so rows 24 and 25 are mixed at u = 0.6. Past the end the index clamps to the last pair
     * and u to 1, returning the last row; negative t returns row 0. An empty table gives an empty
     * array and a single row gives a copy; the result has the length of the lower row.
     */
    static float[] amostra(float[][] tab, float t) {
        if (tab.length == 0) return new float[0];
        if (tab.length == 1) return tab[0].clone();
        float x = Math.max(0f, t * 20f);
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1f, x - i);
        float[] a = tab[i], b = tab[i + 1];
        float[] r = new float[a.length];
        for (int k = 0; k < a.length; k++) r[k] = a[k] + (b[k] - a[k]) * u;
        return r;
    }

    /**
     * Builds the frame snapshot; it must run after eixo because positions are mapped through dir.
     * Each table value is scaled by s/16 and then mapped into the actor basis. If a sample is too
     * short to hold its coordinates, the point falls back to the feet point, and the feet fall
     * back to a fixed Vec3 constant.
     */
    private static Q quadro(float t, Vec3 lente, Vec3 direita, Vec3 cima) {
        Q q = new Q();
        q.t = t;
        q.te = TransformCinemaDaimaDarkKing.tempoEfeito(t);
        q.s = TransformCinemaArcosActor.escalaVisual(t);
        q.lente = lente; q.direita = direita; q.cima = cima;
        // Table units follow the visual scale: s = 16 keeps the stored values, and s = 8 halves
        // them.
        double k = q.s / 16d;
        float[] p = amostra(TransformCinemaSuperformsPlanos.PES_DK, t);
        q.pes = p.length >= 3 ? dir(p[0] * k, p[1] * k, p[2] * k) : Vec3.f_82478_;
        float[] c = amostra(TransformCinemaSuperformsPlanos.PONTOS_DAIMA[8], t);
        float[] o = amostra(TransformCinemaSuperformsPlanos.OLHOS_DK, t);
        for (int i = 0; i < 4; i++) {
            // Each body or eye row needs 12 floats, three for each of four points; with fewer,
            // every slot of that array takes the feet point.
            q.corpo[i] = c.length >= 12 ? dir(c[3 * i] * k, c[3 * i + 1] * k, c[3 * i + 2] * k) : q.pes;
            q.olhos[i] = o.length >= 12 ? dir(o[3 * i] * k, o[3 * i + 1] * k, o[3 * i + 2] * k) : q.pes;
        }
        return q;
    }

    /**
     * Entry point for the render stage event; it returns at once when there is no actor origin.
     * The batches split the work: L holds most additive effects, Ln the dark alpha layers, Ls the
     * solid tentacle tubes, and Lf additive highlights emitted last. Builders are chosen by scene
     * time, and everything is drawn in a pose offset to the actor origin.
     */
    static void efeitos(RenderLevelStageEvent e) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        Matrix4f vista = new Matrix4f(pose.m_85850_().m_252922_());
        // The first two rows of the view rotation give the camera's right and up axes in world
        // space; Lote's camera-facing quads are spanned by these.
        Vec3 direita = new Vec3(vista.m00(), vista.m10(), vista.m20()).m_82541_();
        Vec3 cima = new Vec3(vista.m01(), vista.m11(), vista.m21()).m_82541_();
        eixo();
        // Camera minus origin puts the camera in the same origin-relative space as the built
        // points, which the distance fades and facing tests compare against.
        Q q = quadro(t, camera.m_82546_(origem), direita, cima);

        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.m_109911_();
        // Each Lote copies the camera vectors from q, so all four batches share one viewpoint.
        Lote L = new Lote(q), Ln = new Lote(q), Ls = new Lote(q), Lf = new Lote(q);
        // While apagado is positive only the eyes are built, and the normal timeline below is
        // skipped.
        float ap = TransformCinemaDaimaDarkKing.apagado(t);

        // Start of the tentacle phase; the storm window, its strength ramps and the first
        // lightning window are all measured from it.
        float en = 9.44f;
        {
            if (ap > 0f) {
                fxOlhosNoEscuro(L, q);
            } else {

                // Timeline: light motes before 7.04; the drop and the gold ring gate themselves
                // inside their builders; the tide from 3.19 until en; the storm from 0.1 before en
                // until 17.84; after 17.84 the dome, the larger cracks, the embers, the aura, the
                // black flame, the eye glints and the final blast.
                if (t < 7.04f) fxLuz(L, q);
                fxGota(L, Ln, q);
                fxOuro(L, q);
                if (t >= 3.19f && t < en) {
                    fxMare(L, Ln, q);
                }
                if (t >= en - 0.1f && t < 17.84f) {
                    // forca multiplies suave of (t - en)/0.8 by 1 minus suave of (t - 16.59)/0.8;
                    // e.g. at t = 9.84 the first argument is 0.5.
                    float forca = TransformCinemaDaimaDarkKing.suave((t - en) / 0.8f)
                        * (1f - TransformCinemaDaimaDarkKing.suave((t - 16.19f - 0.4f) / 0.8f));
                    fxTentaculos(L, Ls, q);
                    fxFumaca(L, Ln, q, forca);
                    // During the storm the crack reach term is 4.5 and its suave argument runs
                    // over 1.2 from en; after 17.84 the cracks are rebuilt with a term of 7.0 and
                    // a 0.5 ramp.
                    fxRachaduras(L, q, TransformCinemaDaimaDarkKing.suave((t - en) / 1.2f), 4.5);
                    fxVortice(L, Ln, Lf, q);
                    fxImplosao(L, q);
                    fxCacos(L, Ln, q);
                    fxBrasas(L, Ln, q, forca * 0.6f);
                }
                // fxOlhoA gates itself to its own window near 7.72, so it is called on every frame
                // that is not dark.
                fxOlhoA(L, q);
                if (t >= 17.84f) {
                    fxCupula(L, Ln, q);
                    fxRachaduras(L, q, TransformCinemaDaimaDarkKing.suave((t - 17.84f) / 0.5f), 7.0);
                    fxBrasas(L, Ln, q, 1f);
                    fxAuraRei(L, q);
                    fxChamaNegra(L, Ln, Lf, q);
                    fxOlhosB(L, q);
                    fxOlhar(L, q);
                    fxGolpe(L, Ln, q);
                }
            }
        }

        // The call in finally pairs with this one and runs even if drawing throws, so the shared
        // pose stack is left as it was found.
        pose.m_85836_();
        try {
            // The batches hold origin-relative points, so the pose is offset by origin minus
            // camera before its matrix is taken.
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            // The solid tentacle batch is emitted before the lightning pass and before the blended
            // batches.
            Ls.desenhar(buffers, m);
            if (ap <= 0f) {
                if (t < 17.84f) {
                    // First lightning window: from en to 16.19, with a gap from 15.59 to about
                    // 15.757; strength follows suave of (t - en)/1.0.
                    if (t >= en && t < 16.19f && !(t >= 15.59f && t < 15.7567f)) {
                        float k = TransformCinemaDaimaDarkKing.suave((t - en) / 1.0f);
                        float te = q.te;
                        // The seed is te*20/3 truncated, so the bolt layout holds for 0.15 of te
                        // and then changes; e.g. te 0.95 and 1.00 both give seed 6, while te 1.05
                        // gives 7.
                        raios(e, vista, origem, q.pes, 0.85f * k, te, 2.5f, 5, 1.0f,
                            (long) (te * 20.0 / 3.0), 0.8, 1.8);
                    }
                } else {
                    // After 17.84, alpha is 1 minus 0.2 times suave of (t - 19.04)/1.5, then
                    // multiplied by the raiosB level.
                    float a = 1f - 0.2f * TransformCinemaDaimaDarkKing.suave((t - 17.84f - 1.2f) / 1.5f);
                    float rb = raiosB(t);
                    if (rb > 0.01f) {
                        raios(e, vista, origem, q.pes, 0.90f * a * rb, t, 2.5f, 6, 1.1f,
                            (long) (t * 20.0 / 3.0), 0.9, 2.1);
                    }
                }
            }
            L.desenhar(buffers, m);
            Ln.desenhar(buffers, m);
            Lf.desenhar(buffers, m);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Step-wise lightning level after the dome: 0.75 until 19.91, 0 from 19.91 to 25.30, then 0.30
     * until 27.38, 0.45 until 30.91 and 0.80 after; e.g. t = 26 gives 0.30. efeitos skips the pass
     * when the level is 0.01 or less.
     */
    static float raiosB(float t) {
        if (t >= 19.91f && t < 25.30f) return 0f;
        if (t < 19.91f) return 0.75f;
        if (t < 27.38f) return 0.30f;
        if (t < 30.91f) return 0.45f;
        return 0.80f;
    }

    /**
     * Unit sun direction from DK_SOL in actor axes; fxLuz extends its shafts from the ground
     * against this direction.
     */
    private static Vec3 sol() {
        return dir(TransformCinemaSuperformsPlanos.DK_SOL[0], TransformCinemaSuperformsPlanos.DK_SOL[1],
            TransformCinemaSuperformsPlanos.DK_SOL[2]).m_82541_();
    }

    /**
     * Golden motes and sunlight, built only before 7.04. Each of 70 motes climbs on its own cycle.
     * Once its ash time passes, it turns grey, sinks and fades, keeping a gold glow only while the
     * ash ramp is below 1. Sun shafts, a lilac glow behind the body and a ground disc are scaled
     * by 1 minus escuridao.
     */
    private static void fxLuz(Lote L, Q q) {
        Vec3 pes = q.pes;
        float t = q.t;
        float esc = TransformCinemaDaimaDarkKing.escuridao(t);
        float luz = 1f - esc;
        double te = q.te;

        for (int i = 0; i < 70; i++) {
            double az = Math.PI * 2 * hh(i, 601);
            double r = 0.8 + 9.0 * Math.pow(hh(i, 602), 1.4);
            // u cycles in [0,1) with te at a per-mote rate and phase, giving heights from 0.1 to
            // 6.1; in the live branch sin(pi*u) fades the mote in and out over each climb.
            double u = frac(te * (0.07 + 0.06 * hh(i, 603)) + hh(i, 604));
            double y = 0.1 + 6.0 * u;
            Vec3 p = pes.m_82549_(dir(Math.cos(az + 0.25 * te * (hh(i, 605) - 0.5)) * r, y,
                Math.sin(az) * r));
            // the further the mote, the later it turns to ash
            double tm = 3.19f + Math.pow(r / 28.0, 1 / 1.3) * 2.1999997138977054;
            // Worked ash times: a mote at r = 0.8 turns at about 3.19 + 0.14 = 3.33, and one at r
            // = 9.8 at about 3.19 + 0.98 = 4.17.
            if (t >= tm) {

                float k = TransformCinemaDaimaDarkKing.suave((float) ((t - tm) / 0.5));
                double queda = (t - tm) * (0.5 + 0.4 * hh(i, 606));
                // The drop is capped at y - 0.05, so an ash mote stops 0.05 above the feet level
                // instead of sinking below it.
                p = p.m_82549_(dir(0, -Math.min(y - 0.05, queda * 1.2), 0));
                // The grey ash reaches full alpha through the 0.5 ash ramp, and its alpha is then
                // cut by suave of (t - tm - 2.2)/1.0.
                L.brilho(p, 0.05 + 0.04 * hh(i, 607), CINZA_CINZA,
                    0.5f * k * (1f - TransformCinemaDaimaDarkKing.suave((float) ((t - tm - 2.2) / 1.0))),
                    8, 1, true);
                if (k < 1f) L.brilho(p, 0.045, OURO_CLARO, 0.7f * (1f - k));
            } else {
                float a = (float) (Math.sin(Math.PI * u) * (0.55 + 0.45 * hh(i, 608)));
                L.brilho(p, 0.07 + 0.05 * hh(i, 609), OURO_CLARO, 0.55f * a);
                L.brilho(p, 0.02, BRANCO, 0.8f * a);
            }
        }

        if (luz > 0.01f) {
            Vec3 sol = sol();
            for (int i = 0; i < 6; i++) {
                double x = (hh(i, 611) - 0.5) * 14;
                double z = (hh(i, 612) - 0.5) * 10 - 2;
                Vec3 chao = pes.m_82549_(dir(x, 0, z));
                // The top of each shaft lies 26 units against the sun direction from its ground
                // point, so the shafts lean with the sun.
                Vec3 topo = chao.m_82546_(sol.m_82490_(26));
                L.faixa(topo, chao, 1.1 + 0.8 * hh(i, 613), 0.7, LUZ, 0f, LUZ, 0.07f * luz, Lote.ADITIVO);
            }

            Vec3 peito = q.corpo[0];
            // The glow centre sits 1.2 past the chest on the side away from the camera, so it
            // shows behind the body.
            Vec3 atras = peito.m_82549_(peito.m_82546_(q.lente).m_82541_().m_82490_(1.2));
            L.brilho(atras, 1.6, LILAS, 0.18f * luz);
            L.brilho(atras, 0.8, BRANCO, 0.14f * luz);
            // Lifted 0.02 along world up so the disc does not share the ground plane.
            discoChao(L, pes.m_82549_(UP.m_82490_(0.02)), 2.4, OURO_CLARO, 0.22f * luz);
        }
    }

    /**
     * Black drop that forms under point 2 of PONTOS_DAIMA[8], sampled at the fixed time 2.25, then
     * falls and splashes; it is active from 1.65 until 6.04. Only one of the forming, falling and
     * splash phases is built per frame.
     */
    private static void fxGota(Lote L, Lote Ln, Q q) {
        float g = 2.25f;
        float t = q.t;
        if (t < g - 0.6f || t >= 6.04f) return;
        float[] pg = amostra(TransformCinemaSuperformsPlanos.PONTOS_DAIMA[8], g);
        if (pg.length < 12) return;
        double ka = q.s / 16d;
        // The drop hangs 0.06 below the sampled tip; if the table row has fewer than 12 floats,
        // nothing is drawn.
        double[] ponta = {pg[6] * ka, pg[7] * ka - 0.06, pg[8] * ka};
        double queda = 0.36;
        // Forming phase, in the 0.6 before 2.25: the radius grows from 0.014 to 0.048 and the neck
        // from 0.020 to 0.070 as k goes from 0 to 1, and two dark triangles join the drop to the
        // tip.
        if (t < g) {

            float k = TransformCinemaDaimaDarkKing.suave((t - g + 0.6f) / 0.6f);
            double r = 0.014 + 0.034 * k;
            double estica = 0.020 + 0.05 * k * k;
            Vec3 p = dir(ponta[0], ponta[1] - estica - r, ponta[2]);
            Vec3 topo = dir(ponta[0], ponta[1], ponta[2]);
            Vec3 lado = L.direita.m_82490_(r * (0.35 + 0.25 * k));
            Vec3 d9 = L.direita.m_82490_(r * 0.9);
            Ln.tri(Lote.ALFA, topo.m_82546_(lado), topo.m_82549_(lado), p.m_82549_(d9),
                NEGRO, 0.97f, NEGRO, 0.97f, NEGRO, 0.97f);
            Ln.tri(Lote.ALFA, topo.m_82546_(lado), p.m_82549_(d9), p.m_82546_(d9),
                NEGRO, 0.97f, NEGRO, 0.97f, NEGRO, 0.97f);
            disco(Ln, p, r, NEGRO, 0.98f, 20, Lote.ALFA, 0.18);
            L.brilho(p.m_82549_(L.cima.m_82490_(r * 0.4)).m_82546_(L.direita.m_82490_(r * 0.35)),
                r * 0.3, BRILHO_GOTA, 0.7f * k, 14, Lote.ADITIVO, false);
            L.brilho(p, r * 1.9, CARMIM, 0.14f * k, 14, Lote.ADITIVO, false);
            return;
        }
        double i = t - g;
        if (i < queda) {

            // Falling phase of 0.36: the drop sits 0.1 plus 6 times elapsed squared below the tip,
            // so about 0.88 below at the end, but never lower than 0.04. Its trail lengthens from
            // 0.015 to at most 0.12.
            double y = ponta[1] - 0.1 - 6.0 * i * i;
            Vec3 p = dir(ponta[0], Math.max(0.04, y), ponta[2]);
            double cauda = Math.min(0.12, 0.015 + 0.5 * i);
            Ln.faixa(p.m_82549_(dir(0, cauda, 0)), p, 0.003, 0.032, NEGRO, 0f, NEGRO, 0.95f, Lote.ALFA);
            disco(Ln, p, 0.045, NEGRO, 0.98f, 20, Lote.ALFA, 0.18);
            L.brilho(p.m_82549_(L.cima.m_82490_(0.017)).m_82546_(L.direita.m_82490_(0.014)),
                0.013, BRILHO_GOTA, 0.65f, 14, Lote.ADITIVO, false);
            return;
        }

        // Splash phase, with j counted from impact: droplets, a spreading red ring, a lobed puddle
        // with a red rim, and a faint reflection.
        double j = i - queda;
        Vec3 c = dir(ponta[0], 0.012, ponta[2]);
        for (int k = 0; k < 14; k++) {
            double az = Math.PI * 2 * (k + 0.3 * hh(k, 701)) / 14;
            double u = j / 0.45;
            // Each of the 14 droplets lives for 0.45 after impact: its outward reach eases out to
            // alc, a sin hop lifts it, and later frames skip it.
            if (u >= 1) continue;
            Vec3 d = dir(Math.cos(az), 0, Math.sin(az));
            double alc = 0.10 + 0.25 * hh(k, 702);
            Vec3 p = c.m_82549_(d.m_82490_(alc * (1 - (1 - u) * (1 - u))))
                .m_82549_(UP.m_82490_((0.06 + 0.2 * hh(k, 703)) * Math.sin(Math.PI * u)));
            disco(Ln, p, 0.014 + 0.01 * hh(k, 704), NEGRO, (float) (0.95 * (1 - u * 0.5)),
                10, Lote.ALFA, 0.18);
        }

        // Ring radius 0.05 + 0.95*(1 - e^(-5j)) approaches 1.0, while alpha decays as 0.8*e^(-2j).
        L.anel(c.m_82549_(UP.m_82490_(0.004)), UP, 0.05 + 0.95 * (1 - Math.exp(-5 * j)),
            0.022, CARMIM, (float) (0.8 * Math.exp(-2 * j)));

        // The puddle base radius eases from 0.06 toward 0.56; at j = 1 it is 0.06 + 0.5*(1 -
        // e^-1.7), about 0.47.
        double base = 0.06 + 0.5 * (1 - Math.exp(-1.7 * j));
        int n = 64;
        double[] angs = new double[n + 1], rs = new double[n + 1];
        for (int kk = 0; kk <= n; kk++) {
            double a0 = Math.PI * 2 * kk / n; angs[kk] = a0;
            // Lobes come from clipped, powered sines with 3, 5 and 9 periods, so only positive
            // halves bulge; their weight grows with j and is full from j of about 0.71.
            double dedos = 0.42 * Math.pow(Math.max(0, Math.sin(a0 * 3 + 1.3)), 3)
                + 0.30 * Math.pow(Math.max(0, Math.sin(a0 * 5 + 0.4)), 4)
                + 0.20 * Math.pow(Math.max(0, Math.sin(a0 * 9 + 2.1)), 6);
            rs[kk] = base * (1 + dedos * Math.min(1, j * 1.4));
        }
        // Index n repeats angle 0 at 2*pi with the same radius, so the fan closes without a gap.
        for (int kk = 0; kk < n; kk++) {
            Vec3 p0 = c.m_82549_(dir(Math.cos(angs[kk]) * rs[kk], 0, Math.sin(angs[kk]) * rs[kk]));
            Vec3 p1 = c.m_82549_(dir(Math.cos(angs[kk + 1]) * rs[kk + 1], 0, Math.sin(angs[kk + 1]) * rs[kk + 1]));
            Ln.tri(Lote.ALFA, c, p0, p1, NEGRO, 0.98f, NEGRO, 0.98f, NEGRO, 0.98f);
        }

        // Rim: a solid red band from 98.5% of the edge to 0.018 outside it, then a band fading to
        // zero by 0.040 outside.
        double[] r0 = new double[n + 1], r1 = new double[n + 1], r2 = new double[n + 1];
        for (int kk = 0; kk <= n; kk++) {
            r0[kk] = rs[kk] * 0.985; r1[kk] = rs[kk] + 0.018; r2[kk] = rs[kk] + 0.040;
        }
        faixaChao(Ln, c, r0, r1, angs, VERMELHO_MANCHA, 0.9f, 0.9f, 0.004, Lote.ALFA);
        faixaChao(Ln, c, r1, r2, angs, VERMELHO_MANCHA, 0.9f, 0f, 0.004, Lote.ALFA);

        L.brilho(c.m_82549_(UP.m_82490_(0.01)).m_82549_(dir(-0.1, 0, 0.12).m_82490_(base)),
            0.3 * base, REFLEXO, 0.10f, 14, Lote.ADITIVO, false);
    }

    /**
     * Golden ground ring from 3.29 to 17.54, between radii 1.55 and 2.45, brightest mid-band and
     * fading to both edges. Its alpha pulses with DK_BATIDAS_A through bate and is scaled by suave
     * of (t - 3.29)/0.4.
     */
    private static void fxOuro(Lote L, Q q) {
        float q0 = 3.19f;
        float t = q.t;
        if (t < q0 + 0.1f || t >= 17.54f) return;
        float a = (0.32f + 0.30f * TransformCinemaDaimaDarkKing.bate(t,
            TransformCinemaSuperformsPlanos.DK_BATIDAS_A, 0.35f))
            * TransformCinemaDaimaDarkKing.suave((t - q0 - 0.1f) / 0.4f);
        double r0 = 1.55, r1 = 2.45;
        // Over its last 0.25 the ring collapses: at u = 1 the inner radius is 0, the outer 0.05,
        // and alpha is 2.5 times larger.
        if (t >= 17.29f) {

            float u = TransformCinemaDaimaDarkKing.suave((t - 17.29f) / 0.25f);
            r0 *= (1 - u); r1 = r1 * (1 - u) + 0.05; a *= 1 + 1.5f * u;
        }
        // 72 segments plus a closing sample; cheio builds constant radius arrays so that faixaChao
        // can take per-angle radii.
        int n = 72;
        double[] angs = angulos(n), ri = cheio(n, r0), rm = cheio(n, (r0 + r1) / 2), ro = cheio(n, r1);
        Vec3 c = q.pes.m_82549_(UP.m_82490_(0.02));
        faixaChao(L, c, ri, rm, angs, OURO_CLARO, 0f, a, 0.008, Lote.ADITIVO);
        faixaChao(L, c, rm, ro, angs, OURO_CLARO, a, 0f, 0.008, Lote.ADITIVO);
    }

    /**
     * Dark tide over the ground, with radius from raioMare; skipped when that radius is 0.05 or
     * less, or above 75. Layers from inside out: a dark band, a fading skirt, a pink haze, a red
     * lip, a crimson glow and a lilac ring. Splashing specks follow the edge, and rings mark where
     * the tide meets each pillar.
     */
    private static void fxMare(Lote L, Lote Ln, Q q) {
        float t = q.t;
        double r = TransformCinemaDaimaDarkKing.raioMare(t);
        if (r <= 0.05 || r > 75) return;
        Vec3 c = q.pes.m_82549_(UP.m_82490_(0.015));
        int n = 120;
        double[] angs = angulos(n), re = new double[n + 1];
        for (int k = 0; k <= n; k++) {
            // The edge adds 7- and 13-lobed waves that move with t; it sits about 0.30 past r and
            // never below 0.05.
            re[k] = Math.max(0.05, r + 0.30 + 0.35 * Math.sin(angs[k] * 7 + t * 2.0)
                + 0.25 * Math.sin(angs[k] * 13 - t * 3.1));
        }
        // soma with a negative min leaves radii unclamped. Offsetting by -1.0 with a floor of 0.02
        // gives a dark band 1.0 wide inside the edge, or down to 0.02 while the tide is small. The
        // differing small y offsets keep the stacked layers off a single plane.
        faixaChao(Ln, c, soma(re, -1.0, 0.02), re, angs, NEGRO_ROXO, 0.95f, 0.95f, 0.002, Lote.ALFA);
        faixaChao(Ln, c, re, soma(re, 0.10, -1), angs, NEGRO_ROXO, 0.95f, 0f, 0.002, Lote.ALFA);
        faixaChao(Ln, c, soma(re, 0.04, -1), soma(re, 0.90, -1), angs, ROSA_MARE, 0.14f, 0f, 0.003, Lote.ALFA);
        faixaChao(Ln, c, soma(re, -0.04, -1), soma(re, 0.01, -1), angs, LABIO, 0f, 0.95f, 0.005, Lote.ALFA);
        faixaChao(Ln, c, soma(re, 0.01, -1), soma(re, 0.06, -1), angs, LABIO, 0.95f, 0f, 0.005, Lote.ALFA);
        faixaChao(L, c, soma(re, -0.70, 0.02), re, angs, CARMIM, 0f, 0.45f, 0.006, Lote.ADITIVO);
        L.anel(c.m_82549_(UP.m_82490_(0.012)), UP, Math.max(0.2, r - 1.2), 0.25, LILAS_MARE, 0.08f);

        // 48 specks ride just outside the edge, each hopping once per 1/1.8 of t and fading as it
        // lands.
        for (int k = 0; k < 48; k++) {
            double az = Math.PI * 2 * hh(k, 711) + 0.15 * t;
            double u = frac(t * 1.8 + hh(k, 712));
            double rr = r + 0.4 + 0.3 * hh(k, 715);
            Vec3 p = c.m_82549_(dir(Math.cos(az) * rr, 0.4 * Math.sin(Math.PI * u) * (0.4 + hh(k, 713)),
                Math.sin(az) * rr));
            disco(Ln, p, 0.030 + 0.035 * hh(k, 714), NEGRO, (float) (0.9 * (1 - u)),
                8, Lote.ALFA, 0.18);
        }

        // Pillar data comes from TransformCinemaDaimaDarkKingPalco; a ring is drawn at tide height
        // hm only while hm is above 0 and below pl[2] + 1.5.
        for (int i = 0; i < TransformCinemaDaimaDarkKingPalco.pilares(); i++) {
            double[] pl = TransformCinemaDaimaDarkKingPalco.pilar(i);
            float hm = TransformCinemaDaimaDarkKing.alturaMarePilar(t, (float) pl[1]);
            if (hm <= 0f || hm >= pl[2] + 1.5) continue;
            double[] pp = TransformCinemaDaimaDarkKingPalco.pilarPos(pl[0], pl[1]);
            L.anel(dir(pp[0], pp[1], pp[2]).m_82549_(UP.m_82490_(hm)), UP, 0.95, 0.14, ESCARLATE, 0.7f);
        }
    }

    /**
     * Path for a tentacle that reaches a hand. For s below 0.6 it is a quadratic Bezier from the
     * root to a target 0.20 below the hand, through a control point at the root's horizontal
     * position and 0.25 above the target. For the rest it winds two full turns around the hand at
     * radius 0.15 while rising 0.32.
     */
    private static Vec3 caminhoPulso(Vec3 raiz, Vec3 mao, double s, double giro) {
        Vec3 alvo = mao.m_82549_(dir(Math.cos(giro) * 0.15, -0.20, Math.sin(giro) * 0.15));
        if (s < 0.6) {
            double u = s / 0.6;
            Vec3 ctrl = new Vec3(raiz.f_82479_, alvo.f_82480_ + 0.25, raiz.f_82481_);
            return raiz.m_82490_((1 - u) * (1 - u)).m_82549_(ctrl.m_82490_(2 * u * (1 - u)))
                .m_82549_(alvo.m_82490_(u * u));
        }
        // At s = 0.6 the spiral starts exactly at the Bezier target, so the path is continuous.
        double u = (s - 0.6) / 0.4;
        double ang = giro + 4.0 * Math.PI * u;
        return mao.m_82549_(dir(Math.cos(ang) * 0.15, -0.20 + 0.32 * u, Math.sin(ang) * 0.15));
    }

    /**
     * Fills pts[0..16] with local offsets from the feet for tentacle i and returns its growth e. A
     * free, swaying shape is blended by w into a coil around the body; pts needs at least 17 rows
     * of 3.
     */
    private static float tentaculoPts(int i, float t, double[][] pts) {
        float en = 9.44f, er = 11.72f, rs = 16.19f;
        // Time is held at 16.19, so sway, growth and coiling stop moving after that.
        float te = Math.min(t, rs);
        double a0 = Math.PI * 2 * (i + 0.3 * hh(i, 801)) / TENTACULOS + 0.4;
        // Tentacles 1 and 4 are rooted at fixed angles on either side; fxTentaculos steers these
        // two toward the hand points.
        if (i == 1) a0 = 0.25;
        else if (i == 4) a0 = Math.PI - 0.25;
        double r0 = 1.25 + 0.9 * hh(i, 802), comp = 2.4 + 1.4 * hh(i, 803);
        // Growth starts staggered by index: tentacle 3 starts 0.22*3/7*1.6, about 0.15, after en,
        // and the suave argument spans 0.9.
        float e = TransformCinemaDaimaDarkKing.suave((float) ((te - en - 0.22 * i
            / TENTACULOS * 1.6) / 0.9));
        // The coiling argument starts at 11.72 plus 0.07 per index and spans 0.75.
        float w = TransformCinemaDaimaDarkKing.suave((float) ((te - er - 0.07 * i) / 0.75));
        double[] raiz = {Math.cos(a0) * r0, 0, Math.sin(a0) * r0};
        double nr = Math.hypot(raiz[0], raiz[2]);
        double[] radial = {raiz[0] / nr, 0, raiz[2] / nr};
        double[] tang = {-radial[2], 0, radial[0]};
        // Even indices coil one way and odd indices the other.
        int sentido = i % 2 == 0 ? 1 : -1;
        double rw = 0.44 + 0.06 * hh(i, 804), y0 = 0.25 + 0.20 * hh(i, 805), y1 = 1.25 + 0.30 * hh(i, 806);
        double voltas = 1.0 + 0.5 * hh(i, 807);
        // At the three listed times bate tightens the coil by up to 10% of rw.
        float pb = TransformCinemaDaimaDarkKing.bate(t, new float[]{13.84f, 15.19f, 15.59f}, 0.35f);
        rw *= 1 - 0.10 * pb;
        final int M = 16;
        for (int k = 0; k <= M; k++) {
            double s = k / (double) M;
            double h = comp * e * s;
            double sway = Math.sin(s * Math.PI * 1.3 + te * 1.9 + i) * 0.32 * s * (1 - 0.7 * w);
            // fr bows the free shape outward mid-length and pulls the tip inward as it grows.
            double fr = 0.28 * Math.sin(Math.PI * s) - 0.75 * s * s * e;
            double[] livre = {raiz[0] + radial[0] * fr + tang[0] * sway, h,
                raiz[2] + radial[2] * fr + tang[2] * sway};
            double[] enrola;
            // The first 30% of the length lifts from the root to the coil start with a small arch;
            // the rest winds voltas turns from height y0 to y1 at radius rw.
            if (s <= 0.30) {
                double u = s / 0.30;
                double su = TransformCinemaDaimaDarkKing.suave((float) u);
                double[] ini = {Math.cos(a0) * rw, y0, Math.sin(a0) * rw};
                enrola = new double[]{raiz[0] + (ini[0] - raiz[0]) * su,
                    (ini[1] - raiz[1]) * su + 0.15 * Math.sin(Math.PI * u), raiz[2] + (ini[2] - raiz[2]) * su};
            } else {
                double u = (s - 0.30) / 0.70;
                double ang = a0 + sentido * 2 * Math.PI * voltas * u;
                enrola = new double[]{Math.cos(ang) * rw, y0 + (y1 - y0) * u, Math.sin(ang) * rw};
            }
            for (int c = 0; c < 3; c++) pts[k][c] = livre[c] + (enrola[c] - livre[c]) * w;
        }
        return e;
    }

    /**
     * Draws the seven tentacles from 0.05 before en until 17.54. After 17.29, suga pulls points
     * toward the chest, the tip less than the root, and thins the tube by up to 70%. Tubes are
     * shaded as solids in Ls, and each gets two glowing vein helices and a tip glow in L.
     */
    private static void fxTentaculos(Lote L, Lote Ls, Q q) {
        float en = 9.44f, er = 11.72f, rs = 16.19f, im = 17.29f, es = 17.54f;
        float t = q.t;
        if (t < en - 0.05f || t >= es) return;
        Vec3 pes = q.pes, peito = q.corpo[0];
        float suga = t > im ? TransformCinemaDaimaDarkKing.suave((t - im) / (es - im)) : 0f;
        double te = q.te;
        final int m = 16;
        double[][] pts = new double[m + 1][3];

        for (int i = 0; i < TENTACULOS; i++) {
            float e = tentaculoPts(i, t, pts);
            if (e <= 0.01f) continue;
            Vec3[] P = new Vec3[m + 1];
            for (int k = 0; k <= m; k++) P[k] = pes.m_82549_(dir(pts[k][0], pts[k][1], pts[k][2]));

            if (i == 1 || i == 4) {
                Vec3 mao = q.corpo[i == 1 ? 2 : 3];
                // The hand blend's argument starts 0.10 plus 0.05 per index after 11.72 and spans
                // 0.6; at w = 1 the tentacle follows caminhoPulso completely.
                float w = TransformCinemaDaimaDarkKing.suave((Math.min(t, rs) - er - 0.10f - 0.05f * i) / 0.6f);
                if (w > 0f) {
                    double giro = 1.3 * i;
                    Vec3 raiz = P[0];
                    for (int k = 0; k <= m; k++)
                        P[k] = P[k].m_82490_(1 - w).m_82549_(caminhoPulso(raiz, mao, k / (double) m, giro).m_82490_(w));
                }
            }
            double r0 = 0.13 + 0.04 * hh(i, 808);
            double[] raios = new double[m + 1];
            // The radius tapers to 15% at the tip: r0*(1 - 0.85*(k/m)^0.8).
            for (int k = 0; k <= m; k++)
                raios[k] = r0 * (1 - 0.85 * Math.pow(k / (double) m, 0.8)) * (1 - 0.7 * suga);
            if (suga > 0) {
                for (int k = 0; k <= m; k++) {
                    // Example with suga = 0.5: the root gets uk = 0.575 and moves about 0.41 of
                    // the way to the chest, while the tip gets uk = 0.425 and moves about 0.25.
                    double uk = Math.min(1.0, suga * (1.15 - 0.30 * k / m));
                    P[k] = P[k].m_82549_(peito.m_82546_(P[k]).m_82490_(Math.pow(uk, 1.6)));
                }
            }
            // A tentacle whose middle point is within 0.35 of the camera is skipped entirely, tip
            // glow included.
            if (P[m / 2].m_82554_(q.lente) < 0.35) continue;
            // tubo returns the carried frame vectors for each point, which are reused to place the
            // veins on the surface.
            Vec3[][] quadros = tubo(Ls, L, P, raios, TENTACULO, BORDA_TENTACULO);
            if (quadros != null && P.length > 1) {
                Vec3[] e1s = quadros[0], e2s = quadros[1];
                for (int h = 0; h < 2; h++) {
                    Vec3[] pv = new Vec3[P.length];
                    for (int k = 0; k < P.length; k++) {
                        double sv = k / (double) (P.length - 1);
                        // Two helices half a turn apart make 1.6 turns along the tube, offset per
                        // tentacle by 0.15 turn; at 1.05 of the radius they sit just above the
                        // surface.
                        double ang = Math.PI * 2 * (sv * 1.6 + h * 0.5 + 0.15 * i);
                        pv[k] = P[k].m_82549_(e1s[k].m_82490_(Math.cos(ang))
                            .m_82549_(e2s[k].m_82490_(Math.sin(ang))).m_82490_(raios[k] * 1.05));
                    }
                    for (int k = 0; k < pv.length - 1; k++) {
                        double sv = k / (double) (pv.length - 1);
                        // A sixth-power sine pulse travels along the vein with te; segments where
                        // it exceeds 0.3 get a bright core.
                        double pulso = Math.pow(Math.max(0, Math.sin(Math.PI * 2 * (sv * 2.2 - te * 1.6))), 6);
                        double w0 = Math.max(0.012, raios[k] * 0.24);
                        float a = (float) ((0.45 + 0.55 * pulso) * e * (1 - suga));
                        L.faixa(pv[k], pv[k + 1], w0, w0, ESCARLATE, a, ESCARLATE, a, Lote.ADITIVO);
                        if (pulso > 0.3) {
                            float ap = (float) (a * pulso);
                            L.faixa(pv[k], pv[k + 1], w0 * 0.4, w0 * 0.4, MIOLO_VEIA, ap, MIOLO_VEIA, ap, Lote.ADITIVO);
                        }
                    }
                }
            }
            L.brilho(P[m], 0.07, CARMIM, 0.55f * e * (1 - suga));
        }
    }

    /**
     * Fixed light direction in actor axes, used for tube shading.
     */
    private static Vec3 luzDoTubo() { return dir(-0.35, 0.9, -0.25).m_82541_(); }

    /**
     * Builds an 8-sided tube through P into Ls with lit per-vertex colours and returns {E1, E2},
     * the frame at each point. It returns null for fewer than 2 points or when no segment reaches
     * 1e-5 in length. The frame is carried along by removing the tangent part of the previous e1,
     * which avoids sudden twists between rings.
     */
    private static Vec3[][] tubo(Lote Ls, Lote L, Vec3[] P, double[] raios, float[] cor, float[] borda) {
        int n = P.length, lados = 8;
        double brilhoBorda = 0.60;
        if (n < 2) return null;
        Vec3 luz = luzDoTubo();
        Vec3 d0 = null;
        for (int i = 0; i < n - 1; i++) {
            Vec3 dd = P[i + 1].m_82546_(P[i]);
            if (dd.m_82553_() > 1e-5) { d0 = dd.m_82541_(); break; }
        }
        if (d0 == null) return null;
        Vec3 e1 = lado(d0);
        Vec3[] E1 = new Vec3[n], E2 = new Vec3[n];
        Vec3[][] anel = new Vec3[n][lados];
        float[][][] cores = new float[n][lados][];
        for (int i = 0; i < n; i++) {
            // Central-difference tangent; the end points use their single neighbour.
            Vec3 d = P[Math.min(n - 1, i + 1)].m_82546_(P[Math.max(0, i - 1)]);
            d = d.m_82490_(1.0 / Math.max(1e-6, d.m_82553_()));
            e1 = e1.m_82546_(d.m_82490_(e1.m_82526_(d)));
            double l1 = e1.m_82553_();
            // If e1 has almost vanished after the projection, it is rebuilt from lado instead.
            e1 = l1 > 1e-4 ? e1.m_82490_(1.0 / l1) : lado(d);
            Vec3 e2 = d.m_82537_(e1);
            E1[i] = e1; E2[i] = e2;
            for (int j = 0; j < lados; j++) {
                double ang = Math.PI * 2 * j / lados;
                Vec3 nn = e1.m_82490_(Math.cos(ang)).m_82549_(e2.m_82490_(Math.sin(ang)));
                Vec3 p = P[i].m_82549_(nn.m_82490_(raios[i]));
                Vec3 v = L.lente.m_82546_(p);
                v = v.m_82490_(1.0 / Math.max(1e-6, v.m_82553_()));
                double dif = Math.max(0, nn.m_82526_(luz));
                Vec3 hv = luz.m_82549_(v);
                hv = hv.m_82490_(1.0 / Math.max(1e-6, hv.m_82553_()));
                // Blinn-style highlight with exponent 28 from the half vector of light and view;
                // rim grows as the surface turns edge-on to the camera.
                double spec = Math.pow(Math.max(0, nn.m_82526_(hv)), 28);
                double rim = Math.pow(1 - Math.abs(nn.m_82526_(v)), 2.5);
                float[] c = new float[3];
                // Colour = base*(0.45 + 0.75*diffuse) + SPEC*0.5*specular + rim tint*0.6*rim,
                // clamped to 0..1.
                for (int k = 0; k < 3; k++)
                    c[k] = (float) Math.max(0, Math.min(1, cor[k] * (0.45 + 0.75 * dif) + SPEC[k] * spec * 0.5
                        + borda[k] * rim * brilhoBorda));
                anel[i][j] = p; cores[i][j] = c;
            }
        }
        // Each quad between two rings is split into two opaque triangles; j1 wraps to 0 so the
        // last side closes the tube.
        for (int i = 0; i < n - 1; i++)
            for (int j = 0; j < lados; j++) {
                int j1 = (j + 1) % lados;
                Ls.tri(Lote.SOLIDO, anel[i][j], anel[i][j1], anel[i + 1][j1], cores[i][j], 1f, cores[i][j1], 1f, cores[i + 1][j1], 1f);
                Ls.tri(Lote.SOLIDO, anel[i][j], anel[i + 1][j1], anel[i + 1][j], cores[i][j], 1f, cores[i + 1][j1], 1f, cores[i + 1][j], 1f);
            }
        return new Vec3[][]{E1, E2};
    }

    /**
     * Unit vector perpendicular to d: d crossed with world up or, when d is almost vertical, with
     * dir(0,0,-1).
     */
    private static Vec3 lado(Vec3 d) {
        Vec3 e = d.m_82537_(UP);
        if (e.m_82553_() < 1e-3) e = d.m_82537_(dir(0, 0, -1));
        return e.m_82490_(1.0 / Math.max(1e-6, e.m_82553_()));
    }

    /**
     * 30 dark smoke tongues with crimson cores rise from around the feet, cycling with te; nothing
     * is built when forca is 0.01 or less.
     */
    private static void fxFumaca(Lote L, Lote Ln, Q q, float forca) {
        if (forca <= 0.01f) return;
        Vec3 pes = q.pes;
        double te = q.te, dref = q.corpo[1].m_82554_(q.lente);

        for (int i = 0; i < 30; i++) {
            double u = frac(te * (1.1 + 0.8 * hh(i, 901)) + hh(i, 902));
            double az = Math.PI * 2 * hh(i, 903), r0 = 0.25 + 0.3 * hh(i, 904);
            double y0 = 1.9 * (0.02 + 0.6 * hh(i, 905));
            Vec3 p0 = pes.m_82549_(dir(Math.cos(az) * r0, y0, Math.sin(az) * r0));
            // When the camera is within 2.5 of corpo[1], tongues starting nearer the camera than
            // that point, less 0.1, are skipped.
            if (p0.m_82554_(q.lente) < dref - 0.1 && dref < 2.5) continue;
            Vec3 lado = dir(Math.cos(az), 0, Math.sin(az));
            // Length follows forca and a sin(pi*u) life cycle; the direction tilts outward more
            // for tongues that start higher.
            double comp = 1.9 * (0.5 + 0.7 * hh(i, 906)) * (0.3 + 0.7 * Math.sin(Math.PI * u)) * forca;
            Vec3 d = UP.m_82549_(lado.m_82490_(0.45 * (0.5 + y0 / 1.9))).m_82541_();
            Vec3 p1 = p0.m_82549_(d.m_82490_(comp));
            Vec3 torce = dir(Math.cos(az + 1.6), 0, Math.sin(az + 1.6)).m_82490_(0.12 * comp * Math.sin(te * 6 + i));
            float a = (float) (Math.sin(Math.PI * u) * Math.min(1, forca));
            lingua(Ln, p0, p1, 0.22 * (0.6 + 0.6 * hh(i, 907)), NEGRO, 0.55f * a, torce, Lote.ALFA);
            lingua(L, p0, p0.m_82549_(p1.m_82546_(p0).m_82490_(0.6)), 0.060, CARMIM, 0.35f * a,
                torce.m_82490_(0.6), Lote.ADITIVO);
        }
    }

    /**
     * 14 ground cracks spread from the feet over a blood-red disc. forca scales both reach and
     * alpha, and bate on BATIDAS_RACHA brightens them. Each crack bends at its midpoint, and those
     * whose hh value exceeds 0.4 branch from 40% along the outer half.
     */
    private static void fxRachaduras(Lote L, Q q, float forca, double raio) {
        if (forca <= 0.01f) return;
        Vec3 c = q.pes.m_82549_(UP.m_82490_(0.02));
        float pb = TransformCinemaDaimaDarkKing.bate(q.t, BATIDAS_RACHA, 0.4f);
        for (int i = 0; i < 14; i++) {
            double az = Math.PI * 2 * (i + 0.45 * hh(i, 921)) / 14, r = (1.6 + raio * hh(i, 922)) * forca;
            Vec3 d = dir(Math.cos(az), 0, Math.sin(az)), lat = dir(-Math.sin(az), 0, Math.cos(az));
            Vec3 meio = c.m_82549_(d.m_82490_(r * 0.5)).m_82549_(lat.m_82490_(0.5 * (hh(i, 923) - 0.5)));
            Vec3 fim = c.m_82549_(d.m_82490_(r)).m_82549_(lat.m_82490_(0.4 * (hh(i, 924) - 0.5)));
            L.chaoRisco(c.m_82549_(d.m_82490_(0.35)), meio, 0.070, CARMIM, (0.55f + 0.45f * pb) * forca);
            L.chaoRisco(meio, fim, 0.045, CARMIM, (0.4f + 0.4f * pb) * forca);
            if (hh(i, 925) > 0.4) {
                Vec3 g = meio.m_82549_(fim.m_82546_(meio).m_82490_(0.4));
                L.chaoRisco(g, g.m_82549_(d.m_82549_(lat.m_82490_((hh(i, 926) - 0.5) * 2)).m_82490_(r * 0.3)),
                    0.030, CARMIM, 0.35f * forca);
            }
        }
        discoChao(L, c, 2.2 + 0.6 * pb, SANGUE, 0.30f * forca);
    }

    /**
     * Smooth 0-to-1 factor from camera distance: 0 at d0 or closer, 1 at d1 or beyond, smoothstep
     * in between; e.g. with d0 = 1.6 and d1 = 3.0, a distance of 2.3 gives x = 0.5 and a result of
     * 0.5.
     */
    private static double longeDaLente(Q q, Vec3 p, double d0, double d1) {
        double x = Math.max(0, Math.min(1, (p.m_82554_(q.lente) - d0) / (d1 - d0)));
        return x * x * (3 - 2 * x);
    }

    /**
     * Dark vortex column during the storm. Its suave arguments start at 13.74 over 0.5 and at
     * 16.24 over 0.25, and it also fades by camera distance from a point 1 above the feet. Four
     * spiral ribbons climb 29 segments, and after each of three times an expanding shock ring with
     * clouds appears.
     */
    private static void fxVortice(Lote L, Lote Ln, Lote Lf, Q q) {
        float t = q.t, p1 = 13.84f, rs = 16.19f;
        Vec3 pes = q.pes;

        double k = TransformCinemaDaimaDarkKing.suave((t - p1 + 0.1f) / 0.5f)
            * (1f - TransformCinemaDaimaDarkKing.suave((t - rs - 0.05f) / 0.25f));
        k *= longeDaLente(q, pes.m_82549_(UP), 1.6, 3.0);
        double te = q.te;
        if (k > 0.01) {
            float kf = (float) k;
            Ln.faixa(pes.m_82549_(UP.m_82490_(0.3)), pes.m_82549_(UP.m_82490_(38)),
                1.4, 7.0, NEGRO, 0.5f * kf, NEGRO, 0f, Lote.ALFA);
            for (int f = 0; f < 4; f++) {
                Vec3[] pts = new Vec3[30];
                double[] rr = new double[30];
                for (int s = 0; s < 30; s++) {
                    // Ribbon points are 1.25 apart in height, up to 36.25, twisting 0.57 per unit
                    // height and spinning with te; the radius widens from 1.3 to 8.55.
                    double y = s * 1.25, ang = Math.PI * 2 * f / 4 + y * 0.57 + te * 2.6;
                    double r = 1.3 + 0.20 * y;
                    pts[s] = pes.m_82549_(dir(Math.cos(ang) * r, y, Math.sin(ang) * r));
                    rr[s] = r;
                }
                for (int s = 0; s < 29; s++) {
                    Vec3 q0 = pts[s], q1 = pts[s + 1];
                    // The segment fade shrinks toward the top, ramps in over the first few
                    // segments, and drops near the camera.
                    double fade = Math.pow(1 - s / 29.0, 0.6) * Math.min(1, 0.3 + s / 3.0)
                        * longeDaLente(q, q0.m_82549_(q1).m_82490_(0.5), 1.2, 3.5);
                    double w0 = 0.50 + 0.22 * rr[s], w1 = 0.50 + 0.22 * rr[s + 1];
                    float an = (float) (0.8 * k * fade), ae = (float) (0.9 * k * fade), ab = (float) (0.7 * k * fade);
                    Ln.faixa(q0, q1, w0, w1, NEGRO, an, NEGRO, an, Lote.ALFA);
                    // The scarlet edge lines sit half a width above the dark band and go into Lf,
                    // which is emitted after Ln.
                    Vec3 b0 = q0.m_82549_(UP.m_82490_(w0 * 0.5)), b1 = q1.m_82549_(UP.m_82490_(w1 * 0.5));
                    Lf.faixa(b0, b1, 0.07 + 0.014 * rr[s], 0.07 + 0.014 * rr[s + 1],
                        ESCARLATE, ae, ESCARLATE, ae, Lote.ADITIVO);
                    Lf.faixa(b0, b1, 0.025, 0.025, BEIRA_VORTICE, ab, BEIRA_VORTICE, ab, Lote.ADITIVO);
                }
            }
            L.faixa(pes.m_82549_(UP.m_82490_(0.5)), pes.m_82549_(UP.m_82490_(40)),
                0.9, 4.5, CARMIM, 0.4f * kf, CARMIM, 0f, Lote.ADITIVO);

            L.brilho(pes.m_82549_(UP.m_82490_(0.8)), 2.2, CARMIM, 0.35f * kf);
        }

        for (float b : new float[]{13.84f, 15.19f, 15.59f}) {
            double i = t - b;
            if (i < 0 || i >= 1.6) continue;
            // Burst radius 0.8 + 11*(1 - e^(-2.6i)); at i = 0.5 it is about 8.8, and each burst
            // ends after 1.6.
            double u = 1 - Math.exp(-2.6 * i), r = 0.8 + 11 * u;
            float a = 1f - TransformCinemaDaimaDarkKing.suave((float) (i / 1.5));
            for (int j = 0; j < 30; j++) {
                double az = Math.PI * 2 * (j + 0.4 * hh(j, 941)) / 30;
                Ln.nuvem(pes.m_82549_(dir(Math.cos(az) * r, 0.3 + 0.25 * hh(j, 942), Math.sin(az) * r)),
                    0.6 + 0.4 * hh(j, 943), NEGRO, 0.5f * a);
            }
            L.anel(pes.m_82549_(UP.m_82490_(0.04)), UP, r * 0.96, 0.25, ESCARLATE, 0.75f * a);
        }
    }

    /**
     * Streaks rush into the chest from 17.24 until 17.84. Each of the 46 runs from radius 5 toward
     * the chest on its own fast cycle, and every third is white while the rest are scarlet; two
     * glows at the chest grow with k.
     */
    private static void fxImplosao(Lote L, Q q) {
        float im = 17.29f;
        float t = q.t;
        if (t < im - 0.05f || t >= 17.84f) return;
        Vec3 peito = q.corpo[0];
        float k = TransformCinemaDaimaDarkKing.suave((t - im + 0.05f) / (17.84f - im));
        for (int i = 0; i < 46; i++) {
            double az = Math.PI * 2 * hh(i, 951), el = -0.4 + 1.3 * hh(i, 952);
            Vec3 d = dir(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
            double u = frac((t - im) * (2.4 + 1.2 * hh(i, 953)) + hh(i, 954));
            double r = 5.0 * (1 - u);
            Vec3 p0 = peito.m_82549_(d.m_82490_(r));
            L.risco(p0, p0.m_82549_(d.m_82490_(0.4 + 0.8 * (1 - u))), 0.045,
                i % 3 != 0 ? ESCARLATE : BRANCO, (float) (0.9 * k * Math.sin(Math.PI * u)));
        }
        L.brilho(peito, 0.3 + 1.4 * k, CARMIM, 0.55f * k);
        L.brilho(peito, 0.15 + 0.7 * k, BRANCO, 0.7f * k * k);
    }

    /**
     * 60 dark shards burst from the chest between 17.54 and 17.84, drawn as camera-facing spinning
     * triangles with glowing edges.
     */
    private static void fxCacos(Lote L, Lote Ln, Q q) {
        float e = 17.54f;
        float t = q.t;
        if (t < e || t >= 17.84f) return;
        double i0 = t - e;
        Vec3 peito = q.corpo[0];
        Vec3 pl = q.lente.m_82546_(peito).m_82541_();
        for (int j = 0; j < 60; j++) {
            Vec3 d;
            // The first 18 shards are aimed toward the camera with jitter; the rest spread in all
            // directions.
            if (j < 18) {
                d = pl.m_82549_(dir(hh(j, 1201) - 0.5, hh(j, 1202) - 0.5, hh(j, 1203) - 0.5).m_82490_(1.1));
            } else {
                double az = Math.PI * 2 * hh(j, 1204), el = -0.4 + 1.2 * hh(j, 1205);
                d = dir(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
            }
            d = d.m_82541_();
            Vec3 c = peito.m_82549_(d.m_82490_(0.2 + (6.0 + 7.0 * hh(j, 1206)) * i0));
            double tam = 0.12 + 0.22 * Math.pow(hh(j, 1207), 1.5);
            // Shards fade out as they come between 0.9 and 0.3 of the camera and are skipped once
            // nearly invisible.
            float a = (float) Math.max(0, Math.min(1, (c.m_82554_(q.lente) - 0.3) / 0.6));
            if (a <= 0.01f) continue;
            double ang = i0 * 20 * (hh(j, 1208) - 0.5) + 6 * hh(j, 1209);
            Vec3 e1 = q.direita.m_82490_(Math.cos(ang)).m_82549_(q.cima.m_82490_(Math.sin(ang)));
            Vec3 e2 = q.direita.m_82490_(-Math.sin(ang)).m_82549_(q.cima.m_82490_(Math.cos(ang)));
            Vec3 p0 = c.m_82549_(e1.m_82490_(tam * 1.5));
            Vec3 p1 = c.m_82546_(e1.m_82490_(tam * 0.7)).m_82549_(e2.m_82490_(tam * 0.9));
            Vec3 p2 = c.m_82546_(e1.m_82490_(tam * 0.6)).m_82546_(e2.m_82490_(tam));
            Ln.tri(Lote.ALFA, p0, p1, p2, NEGRO, 0.97f * a, NEGRO, 0.97f * a, NEGRO, 0.97f * a);
            L.risco(p0, p1, tam * 0.14, ESCARLATE, 0.95f * a);
            L.risco(p1, p2, tam * 0.09, RISCO_CACO, 0.70f * a);
            L.risco(p2, p0, tam * 0.07, ESCARLATE, 0.50f * a);
        }
    }

    /**
     * Eyes alone while the scene is dark: two red glows and a short horizontal streak, with k as 1
     * minus suave of (t - 16.715)/0.15.
     */
    private static void fxOlhosNoEscuro(Lote L, Q q) {
        float k = 1f - TransformCinemaDaimaDarkKing.suave((q.t - 16.815f + 0.1f) / 0.15f);
        for (int i = 2; i < 4; i++) {
            Vec3 c = q.olhos[i];
            // Nudged 0.012 toward the camera so the glow sits in front of the eye point.
            c = c.m_82549_(q.lente.m_82546_(c).m_82541_().m_82490_(0.012));
            L.brilho(c, 0.022, MIOLO_OLHO, k, 14, Lote.ADITIVO, false);
            L.brilho(c, 0.075, VERMELHO_OLHO, 0.55f * k, 14, Lote.ADITIVO, false);
            L.risco(c.m_82546_(q.direita.m_82490_(0.1)), c.m_82549_(q.direita.m_82490_(0.1)),
                0.006, ESCARLATE, 0.6f * k);
        }
    }

    /**
     * Dome burst for 2.6 after 17.84. Three shells of radius raioCupula (a dark one, a scarlet rim
     * and a crimson one) fade by suave of (i - 0.6)/1.6. A ground ring of radius raioAnel, circled
     * by clouds, fades by suave of i/2.2.
     */
    private static void fxCupula(Lote L, Lote Ln, Q q) {
        float t = q.t;
        double i = t - 17.84f;
        if (i < 0 || i > 2.6) return;
        Vec3 pes = q.pes;

        double r = TransformCinemaDaimaDarkKing.raioCupula(t);
        float a = 1f - TransformCinemaDaimaDarkKing.suave((float) ((i - 0.6) / 1.6));
        if (a > 0.01f) {
            cupula(Ln, q, pes, r, CUPULA_ESCURA, 0.45f * a, Lote.ALFA, 1.2, 0.55);
            cupula(L, q, pes, r * 1.005, ESCARLATE, a, Lote.ADITIVO, 3.0, 0);
            cupula(L, q, pes, r * 0.97, CARMIM, 0.30f * a, Lote.ADITIVO, 1.0, 0.2);
            L.brilho(atrasDoCorpo(q, pes, 0.9).m_82549_(UP.m_82490_(1.1)), 2.0 + r * 0.3, CARMIM, 0.30f * a);
        }

        double ra = TransformCinemaDaimaDarkKing.raioAnel(t);
        float aa = 1f - TransformCinemaDaimaDarkKing.suave((float) (i / 2.2));
        L.anel(pes.m_82549_(UP.m_82490_(0.05)), UP, ra, 0.5, ESCARLATE, 0.85f * aa);
        L.anel(pes.m_82549_(UP.m_82490_(0.05)), UP, ra * 0.92, 1.2, CARMIM, 0.25f * aa);
        for (int j = 0; j < 48; j++) {
            double az = Math.PI * 2 * (j + 0.3 * hh(j, 961)) / 48;
            Ln.nuvem(pes.m_82549_(dir(Math.cos(az) * ra * 0.96, 0.35 + 0.35 * hh(j, 962),
                Math.sin(az) * ra * 0.96)), 0.9 + 0.6 * hh(j, 963), NEGRO, 0.55f * aa);
        }
    }

    /**
     * Facing weight of p0 relative to the camera, measured around the feet in the horizontal plane
     * only: the angle's cosine plus 0.10, divided by 0.5, then passed through suave. It returns 0
     * when either horizontal offset is shorter than 1e-6. A point straight toward the camera
     * passes 2.2, and one at right angles passes 0.2.
     */
    private static float deFrente(Q q, Vec3 pes, Vec3 p0) {
        Vec3 rd = p0.m_82546_(pes), ld = q.lente.m_82546_(pes);
        rd = new Vec3(rd.f_82479_, 0, rd.f_82481_);
        ld = new Vec3(ld.f_82479_, 0, ld.f_82481_);
        double nr = rd.m_82553_(), nl = ld.m_82553_();
        if (nr < 1e-6 || nl < 1e-6) return 0f;
        return TransformCinemaDaimaDarkKing.suave((float) ((rd.m_82526_(ld) / (nr * nl) + 0.10) / 0.5));
    }

    /**
     * Point d behind the feet, away from the camera horizontally; it returns the feet when the
     * camera is straight above or below.
     */
    private static Vec3 atrasDoCorpo(Q q, Vec3 pes, double d) {
        Vec3 ld = q.lente.m_82546_(pes);
        ld = new Vec3(ld.f_82479_, 0, ld.f_82481_);
        double n = ld.m_82553_();
        return n > 1e-6 ? pes.m_82546_(ld.m_82490_(d / n)) : pes;
    }

    /**
     * Aura size: 1 plus 0.3 of a soco pulse at 17.84. From 30.91 on, it is at least 2 + e^(-x/0.5)
     * - e^(-x/0.08): 2 at x = 0, about 2.59 at x = 0.2, then settling back to 2.
     */
    private static double escalaAura(float t) {
        double e = 1 + 0.30 * TransformCinemaDaimaDarkKing.soco(t, 17.84f, 0.8f);
        float g = 30.91f;
        if (t >= g) e = Math.max(e, 2 + Math.exp(-(t - g) / 0.5) - Math.exp(-(t - g) / 0.08));
        return e;
    }

    /**
     * King aura after 17.84: 26 flame tongues ringing the feet, 10 pale inner tongues, and a glow
     * behind the body, all sized by escalaAura. Outer tongue alpha is scaled by 1 - 0.9*deFrente
     * and inner by 1 - deFrente, so tongues between body and camera are dimmed.
     */
    private static void fxAuraRei(Lote L, Q q) {
        Vec3 pes = q.pes;
        double e = escalaAura(q.t);
        double te = q.te;
        for (int i = 0; i < 26; i++) {
            double u = frac(te * (1.3 + 0.7 * hh(i, 1301)) + hh(i, 1302));
            double az = Math.PI * 2 * (i + 0.5 * hh(i, 1303)) / 26 + 0.2 * te;
            double r0 = (0.45 + 0.25 * hh(i, 1304)) * (0.8 + 0.2 * e);
            Vec3 p0 = pes.m_82549_(dir(Math.cos(az) * r0, 0.05, Math.sin(az) * r0));

            double fr = 1.0 - 0.9 * deFrente(q, pes, p0);
            double comp = (2.4 + 2.6 * hh(i, 1305)) * (0.4 + 0.6 * Math.sin(Math.PI * u)) * e;
            Vec3 d = UP.m_82549_(dir(Math.cos(az), 0, Math.sin(az)).m_82490_(0.18)).m_82541_();
            Vec3 torce = dir(Math.cos(az + 1.6), 0, Math.sin(az + 1.6))
                .m_82490_(0.15 * comp * Math.sin(te * 5 + i));
            float a = (float) (Math.sin(Math.PI * u) * 0.7 * fr);
            lingua(L, p0, p0.m_82549_(d.m_82490_(comp)), (0.5 + 0.3 * hh(i, 1306)) * (0.7 + 0.3 * e),
                CARMIM, 0.5f * a, torce, Lote.ADITIVO);
            lingua(L, p0.m_82549_(d.m_82490_(0.1)), p0.m_82549_(d.m_82490_(comp * 0.75)),
                0.20 * (0.7 + 0.3 * e), ESCARLATE, 0.55f * a, torce.m_82490_(0.7), Lote.ADITIVO);
        }
        for (int i = 0; i < 10; i++) {
            double u = frac(te * 1.8 + hh(i, 1311));
            double az = Math.PI * 2 * hh(i, 1312);
            Vec3 p0 = pes.m_82549_(dir(Math.cos(az) * 0.3, 0.3 + 1.2 * hh(i, 1313),
                Math.sin(az) * 0.3));
            double fr = 1f - deFrente(q, pes, p0);
            double comp = (0.8 + hh(i, 1314)) * Math.sin(Math.PI * u) * (0.7 + 0.3 * e);
            lingua(L, p0, p0.m_82549_(UP.m_82490_(comp)), 0.22, MIOLO_AURA,
                (float) (0.45 * Math.sin(Math.PI * u) * fr), null, Lote.ADITIVO);
        }
        L.brilho(atrasDoCorpo(q, pes, 0.7).m_82549_(UP.m_82490_(1.2)), 1.5 * e, CARMIM, 0.22f);
    }

    /**
     * Embers rise up to 4.5 in L, and grey ash falls from 5.0 in Ln; both are scaled by forca and
     * sin(pi*u), so each fades in and out over its cycle.
     */
    private static void fxBrasas(Lote L, Lote Ln, Q q, float forca) {
        Vec3 pes = q.pes;
        double te = q.te;
        for (int i = 0; i < 46; i++) {
            double u = frac(te * (0.16 + 0.2 * hh(i, 971)) + hh(i, 972));
            double az = Math.PI * 2 * hh(i, 973) + u * 1.4, r = 1 + 7 * hh(i, 974);
            Vec3 p = pes.m_82549_(dir(Math.cos(az) * r, 4.5 * u, Math.sin(az) * r));
            float a = (float) (forca * Math.sin(Math.PI * u));
            L.brilho(p, 0.05 + 0.04 * hh(i, 975), ESCARLATE, 0.8f * a);
            L.brilho(p, 0.015, MIOLO_VEIA, a);
        }
        for (int i = 0; i < 30; i++) {
            double u = frac(te * (0.08 + 0.07 * hh(i, 981)) + hh(i, 982));
            double az = Math.PI * 2 * hh(i, 983), r = 1.5 + 8 * hh(i, 984);
            Vec3 p = pes.m_82549_(dir(Math.cos(az) * r + 0.5 * Math.sin(te + i), 5.0 * (1 - u),
                Math.sin(az) * r));
            Ln.brilho(p, 0.05 + 0.03 * hh(i, 985), CINZA_CINZA, (float) (0.5 * forca * Math.sin(Math.PI * u)),
                6, Lote.ALFA, true);
        }
    }

    /**
     * Black flame at nucleo with core size rc and strength k: a crimson halo, two dark core discs,
     * 14 tongues (crimson under dark) and 22 inward-spiralling sparks in Lf. A spark's radius goes
     * from 3.8*rc at u = 0 to 0.6*rc at u = 1, and it is drawn as a streak from where it was 0.05
     * earlier in u.
     */
    private static void chama(Lote L, Lote Ln, Lote Lf, float t, Vec3 nucleo, double rc, float k) {
        L.brilho(nucleo, rc * 2.6, CARMIM, 0.4f * k, 14, Lote.ADITIVO, false);
        Ln.brilho(nucleo, rc, NEGRO, k, 20, Lote.ALFA, true);
        Ln.brilho(nucleo, rc * 0.8, NEGRO, k, 20, Lote.ALFA, true);
        for (int i = 0; i < 14; i++) {
            double u = frac(t * (1.5 + 0.8 * hh(i, 1001)) + hh(i, 1002));
            double az = Math.PI * 2 * hh(i, 1003);
            Vec3 p0 = nucleo.m_82549_(dir(Math.cos(az), 0.25, Math.sin(az)).m_82490_(rc * 0.7));
            double comp = (1.25 + 1.5 * hh(i, 1005)) * rc * (0.35 + 0.65 * Math.sin(Math.PI * u)) * k;
            Vec3 d = UP.m_82549_(dir(Math.cos(az), 0, Math.sin(az)).m_82490_(0.30)).m_82541_();
            Vec3 torce = dir(Math.cos(az + 1.7), 0, Math.sin(az + 1.7))
                .m_82490_(0.08 * comp * Math.sin(t * 9f + i));
            float a = (float) Math.sin(Math.PI * u);
            lingua(L, p0, p0.m_82549_(d.m_82490_(comp + 0.06)), 0.6 * rc, CARMIM, 0.5f * a * k,
                torce, Lote.ADITIVO);
            lingua(Ln, p0, p0.m_82549_(d.m_82490_(comp)), 0.4 * rc, NEGRO, 0.95f * a * k,
                torce, Lote.ALFA);
        }

        for (int i = 0; i < 22; i++) {
            double u = frac(t * (0.9 + 0.5 * hh(i, 1031)) + hh(i, 1032));
            // The same formula, evaluated at u0 below, gives the streak's trailing end.
            double r = rc * (0.6 + 3.2 * Math.pow(1 - u, 1.3));
            double ang = Math.PI * 2 * hh(i, 1033) + u * 5;
            double y = (hh(i, 1034) - 0.5) * 1.6 * rc * (1 - u);
            Vec3 p = nucleo.m_82549_(dir(Math.cos(ang) * r, y, Math.sin(ang) * r));
            double u0 = Math.max(0, u - 0.05);
            double r0 = rc * (0.6 + 3.2 * Math.pow(1 - u0, 1.3));
            double ang0 = Math.PI * 2 * hh(i, 1033) + u0 * 5;
            Vec3 pa = nucleo.m_82549_(dir(Math.cos(ang0) * r0, (hh(i, 1034) - 0.5) * 1.6 * rc * (1 - u0),
                Math.sin(ang0) * r0));
            float a = (float) (Math.sin(Math.PI * u) * k);
            Lf.risco(pa, p, rc * 0.05, ESCARLATE, 0.9f * a);
            Lf.brilho(p, rc * 0.10, FAISCA, 0.9f * a, 14, Lote.ADITIVO, false);
        }
    }

    /**
     * Black flame in the hand at corpo[2], pushed toward the camera. It lights from 21.19 with a
     * 0.45 ramp and shrinks away between 22.79 and 23.09. A burst of 18 tongues follows for 0.9
     * after 23.09, and a smaller steady flame burns from 31.01 with a 0.4 ramp.
     */
    private static void fxChamaNegra(Lote L, Lote Ln, Lote Lf, Q q) {
        float t = q.t, c2 = 20.89f, sg = 22.79f, pu = 23.09f, go = 30.91f;
        Vec3 mao = q.corpo[2];
        Vec3 v = q.lente.m_82546_(mao).m_82541_();
        if (t >= c2 + 0.3f && t < pu) {
            float acende = TransformCinemaDaimaDarkKing.suave((t - c2 - 0.3f) / 0.45f);
            float suga = 1f - TransformCinemaDaimaDarkKing.suave((t - sg) / (pu - sg));
            float k = acende * suga;
            if (k > 0.01f) chama(L, Ln, Lf, t, mao.m_82549_(v.m_82490_(0.05)), 0.20 * k, k);
        }

        double i = t - pu;
        if (i >= 0 && i < 0.9) {
            float a = 1f - TransformCinemaDaimaDarkKing.suave((float) (i / 0.8));
            for (int j = 0; j < 18; j++) {
                double az = Math.PI * 2 * hh(j, 1021), el = -0.3 + 1.2 * hh(j, 1022);
                Vec3 d = dir(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
                double comp = (0.3 + 0.7 * hh(j, 1023)) * (1 - Math.exp(-6 * i)) * 1.3;
                Vec3 p0 = mao.m_82549_(d.m_82490_(0.05));
                lingua(L, p0, p0.m_82549_(d.m_82490_(comp + 0.12)), 0.16, CARMIM, 0.5f * a, null, Lote.ADITIVO);
                lingua(Ln, p0, p0.m_82549_(d.m_82490_(comp)), 0.10, NEGRO, 0.9f * a, null, Lote.ALFA);
                L.risco(p0.m_82549_(d.m_82490_(comp * 1.2)), p0.m_82549_(d.m_82490_(comp * 1.2 + 0.2)),
                    0.020, ESCARLATE, a);
            }
            L.brilho(mao, 0.5 * a, ESCARLATE, 0.6f * a);
        }

        if (t >= go + 0.1f) {
            float k = TransformCinemaDaimaDarkKing.suave((t - go - 0.1f) / 0.4f);
            chama(L, Ln, Lf, t, mao.m_82549_(v.m_82490_(0.04)).m_82549_(UP.m_82490_(0.05)), 0.15 * k, k);
        }
    }

    /**
     * Horizontal scarlet line across the eyes from 24.01 to 25.30, widening and brightening with
     * the soco pulse; the midpoint of eyes 2 and 3 is moved 0.02 toward the camera.
     */
    private static void fxOlhar(Lote L, Q q) {
        float t = q.t, oh = 24.01f;
        if (t < oh || t >= 25.30f) return;
        float g = TransformCinemaDaimaDarkKing.soco(t, oh, 0.55f);
        Vec3 meio = q.olhos[2].m_82549_(q.olhos[3]).m_82490_(0.5);
        meio = meio.m_82549_(q.lente.m_82546_(meio).m_82541_().m_82490_(0.02));
        L.risco(meio.m_82546_(q.direita.m_82490_(1.2)), meio.m_82549_(q.direita.m_82490_(1.2)),
            0.012 + 0.010 * g, ESCARLATE, 0.35f + 0.6f * g);
        L.risco(meio.m_82546_(q.direita.m_82490_(0.8)), meio.m_82549_(q.direita.m_82490_(0.8)),
            0.004, MIOLO_OLHAR, 0.25f + 0.6f * g);
    }

    /**
     * Steady eye glows after 17.84, with stars while the strongest of three soco pulses exceeds
     * 0.01; the pulse at 19.91 counts at 60%.
     */
    private static void fxOlhosB(Lote L, Q q) {
        float t = q.t;
        float g = Math.max(TransformCinemaDaimaDarkKing.soco(t, 24.01f, 0.7f),
            Math.max(TransformCinemaDaimaDarkKing.soco(t, 30.91f, 0.8f),
                0.6f * TransformCinemaDaimaDarkKing.soco(t, 19.91f, 0.5f)));
        for (int i = 2; i < 4; i++) {
            Vec3 c = q.olhos[i];
            c = c.m_82549_(q.lente.m_82546_(c).m_82541_().m_82490_(0.015));
            L.brilho(c, 0.030, VERMELHO_OLHO, 0.25f, 14, Lote.ADITIVO, false);
            if (g > 0.01f) {
                estrela(L, c, 0.02 + 0.04 * g, ESCARLATE, g);
                L.brilho(c, 0.10 * g, CARMIM, 0.5f * g, 14, Lote.ADITIVO, false);
            }
        }
    }

    /**
     * Eye flash from 7.67 to 9.94: the stronger of a pulse at 7.72 and 70% of one at 7.84 sizes a
     * star, a glow and two horizontal streaks.
     */
    private static void fxOlhoA(Lote L, Q q) {
        float t = q.t, vm = 7.72f;
        if (t < vm - 0.05f || t >= 9.94f) return;
        float g = Math.max(TransformCinemaDaimaDarkKing.soco(t, vm, 0.8f),
            0.7f * TransformCinemaDaimaDarkKing.soco(t, vm + 0.12f, 0.5f));
        for (int i = 2; i < 4; i++) {
            Vec3 c = q.olhos[i];
            c = c.m_82549_(q.lente.m_82546_(c).m_82541_().m_82490_(0.01));
            if (g > 0.01f) {
                estrela(L, c, 0.01 + 0.02 * g, ESCARLATE, g);
                L.brilho(c, 0.05 * g, CARMIM, 0.55f * g, 14, Lote.ADITIVO, false);
                L.risco(c.m_82546_(q.direita.m_82490_(0.7 * g)), c.m_82549_(q.direita.m_82490_(0.7 * g)),
                    0.005 + 0.004 * g, ESCARLATE, 0.8f * g);
                L.risco(c.m_82546_(q.direita.m_82490_(0.35 * g)), c.m_82549_(q.direita.m_82490_(0.35 * g)),
                    0.002, MIOLO_OLHO_A, 0.9f * g);
            }
        }
    }

    /**
     * Final blast for 1.6 after 30.91: rings of radius 0.6 + 14*(1 - e^(-2.8i)), a cloud ring at
     * 90% of that radius, and a crimson dome growing toward 5.5, all faded by suave of i/1.4.
     */
    private static void fxGolpe(Lote L, Lote Ln, Q q) {
        double i = q.t - 30.91f;
        if (i < 0 || i > 1.6) return;
        Vec3 pes = q.pes;
        float a = 1f - TransformCinemaDaimaDarkKing.suave((float) (i / 1.4));
        double r = 0.6 + 14 * (1 - Math.exp(-2.8 * i));
        L.anel(pes.m_82549_(UP.m_82490_(0.05)), UP, r, 0.35, ESCARLATE, 0.9f * a);
        L.anel(pes.m_82549_(UP.m_82490_(0.05)), UP, r * 0.7, 0.2, CARMIM, 0.5f * a);
        for (int j = 0; j < 32; j++) {
            double az = Math.PI * 2 * (j + 0.3 * hh(j, 1101)) / 32;
            Ln.nuvem(pes.m_82549_(dir(Math.cos(az) * r * 0.9, 0.25 + 0.2 * hh(j, 1102),
                Math.sin(az) * r * 0.9)), 0.6 + 0.4 * hh(j, 1103), NEGRO, 0.45f * a);
        }
        cupula(L, q, pes, 0.5 + 5.0 * (1 - Math.exp(-4 * i)), CARMIM, 0.45f * a, Lote.ADITIVO, 3.5, 0);
    }

    /**
     * Tapered camera-facing tongue from p0 through a midpoint bent by curva to p1. Its half-width
     * is larg at the base, 0.62*larg at the middle and 0 at the tip; along the spine alpha is a,
     * 0.8a and 0, and 0 on the outer edges. Alpha is cut by the nearer of base and midpoint to the
     * camera: larg 0.2 at distance 0.9 keeps (0.9 - 0.35 - 0.1)/0.9 = 0.5.
     */
    private static void lingua(Lote L, Vec3 p0, Vec3 p1, double larg, float[] cor, float a, Vec3 curva, int modo) {
        Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
        if (curva != null) meio = meio.m_82549_(curva);
        double dl = Math.min(meio.m_82554_(L.lente), p0.m_82554_(L.lente));
        a *= (float) Math.max(0, Math.min(1, (dl - 0.35 - larg * 0.5) / 0.9));
        if (a <= 0.003f) return;
        Vec3[] pts = {p0, meio, p1};
        double[] ws = {larg, larg * 0.62, 0.0};
        float[] als = {a, a * 0.8f, 0f};
        for (int i = 0; i < 2; i++) {
            Vec3 q0 = pts[i], q1 = pts[i + 1];
            // The side vector is perpendicular to both the segment and the view from its midpoint;
            // segments seen end-on give zero and are skipped.
            Vec3 s = q1.m_82546_(q0).m_82537_(L.lente.m_82546_(q0.m_82549_(q1).m_82490_(0.5)));
            double n = s.m_82553_();
            if (n < 1e-6) continue;
            s = s.m_82490_(1.0 / n);
            Vec3 a0 = s.m_82490_(ws[i]), a1 = s.m_82490_(ws[i + 1]);
            L.tri(modo, q0.m_82549_(a0), q0, q1, cor, 0f, cor, als[i], cor, als[i + 1]);
            L.tri(modo, q0.m_82549_(a0), q1, q1.m_82549_(a1), cor, 0f, cor, als[i + 1], cor, 0f);
            L.tri(modo, q0.m_82546_(a0), q0, q1, cor, 0f, cor, als[i], cor, als[i + 1]);
            L.tri(modo, q0.m_82546_(a0), q1, q1.m_82546_(a1), cor, 0f, cor, als[i + 1], cor, 0f);
        }
    }

    /**
     * Camera-facing disc of radius r in modo, made of n fan triangles, with a soft rim extending
     * borda*r beyond it where alpha falls to 0.
     */
    private static void disco(Lote L, Vec3 c, double r, float[] cor, float a, int n, int modo, double borda) {
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            Vec3 e0 = L.direita.m_82490_(Math.cos(a0)).m_82549_(L.cima.m_82490_(Math.sin(a0)));
            Vec3 e1 = L.direita.m_82490_(Math.cos(a1)).m_82549_(L.cima.m_82490_(Math.sin(a1)));
            L.tri(modo, c, c.m_82549_(e0.m_82490_(r)), c.m_82549_(e1.m_82490_(r)), cor, a, cor, a, cor, a);
            L.tri(modo, c.m_82549_(e0.m_82490_(r)), c.m_82549_(e0.m_82490_(r * (1 + borda))),
                c.m_82549_(e1.m_82490_(r * (1 + borda))), cor, a, cor, 0f, cor, 0f);
            L.tri(modo, c.m_82549_(e0.m_82490_(r)), c.m_82549_(e1.m_82490_(r * (1 + borda))),
                c.m_82549_(e1.m_82490_(r)), cor, a, cor, 0f, cor, a);
        }
    }

    /**
     * Flat band at height y between per-angle radii rin and rout, with alpha going from ain inside
     * to aout outside; rin and rout need at least as many entries as angs.
     */
    private static void faixaChao(Lote L, Vec3 c, double[] rin, double[] rout, double[] angs,
                                  float[] cor, float ain, float aout, double y, int modo) {
        for (int k = 0; k < angs.length - 1; k++) {
            double c0 = Math.cos(angs[k]), s0 = Math.sin(angs[k]);
            double c1 = Math.cos(angs[k + 1]), s1 = Math.sin(angs[k + 1]);
            Vec3 i0 = c.m_82549_(dir(c0 * rin[k], y, s0 * rin[k]));
            Vec3 i1 = c.m_82549_(dir(c1 * rin[k + 1], y, s1 * rin[k + 1]));
            Vec3 o0 = c.m_82549_(dir(c0 * rout[k], y, s0 * rout[k]));
            Vec3 o1 = c.m_82549_(dir(c1 * rout[k + 1], y, s1 * rout[k + 1]));
            L.tri(modo, i0, i1, o1, cor, ain, cor, ain, cor, aout);
            L.tri(modo, i0, o1, o0, cor, ain, cor, aout, cor, aout);
        }
    }

    /**
     * Glow with a horizontal streak 4.8*raio long and a vertical streak 3.2*raio long at 80%
     * alpha.
     */
    private static void estrela(Lote L, Vec3 c, double raio, float[] cor, float a) {
        L.brilho(c, raio, cor, a, 14, Lote.ADITIVO, false);
        L.risco(c.m_82546_(L.direita.m_82490_(raio * 2.4)), c.m_82549_(L.direita.m_82490_(raio * 2.4)),
            raio * 0.14, cor, a);
        L.risco(c.m_82546_(L.cima.m_82490_(raio * 1.6)), c.m_82549_(L.cima.m_82490_(raio * 1.6)),
            raio * 0.10, cor, a * 0.8f);
    }

    /**
     * Upper hemisphere of 8 rings by 30 segments around c. Vertex alpha is a*(miolo + (1 -
     * miolo)*rim), where rim = (1 - |n·v|)^bordaExp grows toward the silhouette. A near fade then
     * scales it from 0 at 0.8 to 1 at 3.3 from the camera. With miolo 0 only the edge shows; with
     * 1 the shell is uniform.
     */
    private static void cupula(Lote L, Q q, Vec3 c, double raio, float[] cor, float a,
                               int modo, double bordaExp, double miolo) {
        final int aneis = 8, segs = 30;
        if (a <= 0.01f || raio <= 0) return;
        Vec3[][] p = new Vec3[aneis + 1][segs + 1];
        float[][] al = new float[aneis + 1][segs + 1];
        for (int i = 0; i <= aneis; i++) {
            double el = (Math.PI / 2) * i / aneis;
            for (int j = 0; j <= segs; j++) {
                double az = Math.PI * 2 * j / segs;
                Vec3 n = dir(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
                Vec3 pp = c.m_82549_(n.m_82490_(raio));
                Vec3 v = q.lente.m_82546_(pp);
                double dl = v.m_82553_();
                v = v.m_82490_(1.0 / dl);
                double borda = Math.pow(1 - Math.abs(n.m_82526_(v)), bordaExp);
                double perto = Math.max(0, Math.min(1, (dl - 0.8) / 2.5));
                p[i][j] = pp;
                al[i][j] = (float) (a * (miolo + (1 - miolo) * borda) * perto);
            }
        }
        for (int i = 0; i < aneis; i++)
            for (int j = 0; j < segs; j++) {
                L.tri(modo, p[i][j], p[i][j + 1], p[i + 1][j + 1], cor, al[i][j], cor, al[i][j + 1], cor, al[i + 1][j + 1]);
                L.tri(modo, p[i][j], p[i + 1][j + 1], p[i + 1][j], cor, al[i][j], cor, al[i + 1][j + 1], cor, al[i + 1][j]);
            }
    }

    /**
     * Horizontal ground disc in world axes, always additive, with alpha a at the centre and 0 at
     * the edge; skipped for tiny alpha or a non-positive radius.
     */
    private static void discoChao(Lote L, Vec3 c, double raio, float[] cor, float a) {
        if (a <= 0.003f || raio <= 0) return;
        int n = 20;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            L.tri(Lote.ADITIVO, c, c.m_82549_(new Vec3(Math.cos(a0), 0, Math.sin(a0)).m_82490_(raio)),
                c.m_82549_(new Vec3(Math.cos(a1), 0, Math.sin(a1)).m_82490_(raio)), cor, a, cor, 0f, cor, 0f);
        }
    }

    /**
     * Draws n lightning mesh instances with the lightning shader around origin + pes. It returns
     * early when alpha is 0.003 or less, or when the shader or mesh is missing.
     */
    private static void raios(RenderLevelStageEvent e, Matrix4f vista, Vec3 origem, Vec3 pes, float alfa, float tempo,
                              float velocidade, int n, float escala, long semente, double espalha, double altura) {
        if (alfa <= 0.003f) return;
        ShaderInstance sh = DMZShaders.lightningShader;
        if (sh == null) return;
        VertexBuffer malha = AuraRenderer.getLightningMesh();
        if (malha == null) return;
        Vec3 camera = e.getCamera().m_90583_();
        Matrix4f proj = e.getProjectionMatrix();
        // maps the mesh's local axes onto the actor's axes
        Matrix4f mapa = new Matrix4f((float) -ez.f_82479_, (float) -ez.f_82480_, (float) -ez.f_82481_, 0f,
            (float) ey.f_82479_, (float) ey.f_82480_, (float) ey.f_82481_, 0f,
            (float) -ex.f_82479_, (float) -ex.f_82480_, (float) -ex.f_82481_, 0f,
            0f, 0f, 0f, 1f);
        // The seed is reduced to 0..2^31-1 before seeding, and equal seeds reproduce the same bolt
        // layout.
        Pcg64 rng = new Pcg64(Math.abs(semente) % 2147483648L);
        // The current blend, cull, depth test and depth write flags are read before any change so
        // that finally can put them back.
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean prof = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean escreve = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        try {
            RenderSystem.enableBlend();
            // Colour blends by source alpha; alpha adds the source in full over the scaled
            // destination.
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            // Depth testing stays on so nearer geometry hides the bolts, but the bolts write no
            // depth.
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            sh.m_173356_("projectionMatrix").m_5679_(proj);
            sh.m_173356_("time").m_5985_(tempo);
            sh.m_173356_("speedModifier").m_5985_(velocidade);
            // color1 is COR_RAIO moved 80% toward white: 1.0 for red and 0.2*0.302 + 0.8, about
            // 0.860, for green and blue; alp2 is a tenth of alp1.
            sh.m_173356_("color1")
                .m_5889_(0.2f * COR_RAIO[0] + 0.8f, 0.2f * COR_RAIO[1] + 0.8f, 0.2f * COR_RAIO[2] + 0.8f);
            sh.m_173356_("color2").m_5889_(COR_RAIO[0], COR_RAIO[1], COR_RAIO[2]);
            sh.m_173356_("alp1").m_5985_(alfa);
            sh.m_173356_("alp2").m_5985_(0.1f * alfa);
            sh.m_173356_("bloomMode").m_5985_(0f);
            sh.m_173356_("normalMatrix").m_5679_(new Matrix4f());
            malha.m_85921_();
            Vec3 base = origem.m_82549_(pes).m_82546_(camera);
            for (int i = 0; i < n; i++) {
                // Five draws per bolt: x and z offsets within ±espalha/2, height up to altura, a
                // yaw, and a size from 0.15 up to 0.15 + escala.
                double dx = (rng.proximo() - 0.5) * espalha;
                double ry = rng.proximo() * altura;
                double dz = (rng.proximo() - 0.5) * espalha;
                double b = rng.proximo() * 2.0 * Math.PI;
                float s = (float) (0.15 + rng.proximo() * escala);
                // Order: view, then translation to base, then the axis map, then the per-bolt
                // offset in actor axes, yaw and uniform scale.
                Matrix4f mv = new Matrix4f(vista)
                    .translate((float) base.f_82479_, (float) base.f_82480_, (float) base.f_82481_).mul(mapa)
                    .translate((float) dx, (float) ry, (float) dz).rotateY((float) b).scale(s);
                sh.m_173356_("modelMatrix").m_5679_(mv);
                malha.m_253207_(mv, proj, sh);
            }
            VertexBuffer.m_85931_();
        } catch (RuntimeException erro) {
            ZenkaiCore.LOGGER.warn("[Cinema] Raios do Dark King falharam.", erro);
            return;
        } finally {
            RenderSystem.defaultBlendFunc();
            if (blend) RenderSystem.enableBlend();
            else RenderSystem.disableBlend();
            if (prof) RenderSystem.enableDepthTest();
            else RenderSystem.disableDepthTest();
            if (cull) RenderSystem.enableCull();
            else RenderSystem.disableCull();
            RenderSystem.depthMask(escreve);
        }
    }

    // 128-bit PCG generator with seed-sequence mixing
    static final class Pcg64 {
        /**
         * 128-bit state held as high and low words; iHi:iLo is the increment, which is odd because
         * its low bit is forced to 1.
         */
        private long sHi, sLo;
        private final long iHi, iLo;
        /**
         * High and low 64-bit halves of the 128-bit multiplier.
         */
        private static final long MUL_HI = 2549297995355413924L;
        private static final long MUL_LO = 4865540595714422341L;

        /**
         * The seed is split into 32-bit words, hashed into a four-word pool and cross-mixed, then
         * expanded to eight words that form four 64-bit values. s[2]:s[3] becomes the increment.
         * The state is stepped from zero, which leaves the increment, then s[0]:s[1] is added with
         * carry and the state is stepped once more.
         */
        Pcg64(long semente) {
            int[] ent = entropia(semente);
            int[] pool = new int[4];
            int[] hc = {0x43b0d7e5};
            // Missing entropy words count as 0, so a one-word seed still fills all four pool
            // slots.
            for (int i = 0; i < 4; i++) pool[i] = hashmix(i < ent.length ? ent[i] : 0, hc);
            for (int src = 0; src < 4; src++)
                for (int dst = 0; dst < 4; dst++)
                    if (src != dst) pool[dst] = mix(pool[dst], hashmix(pool[src], hc));
            for (int src = 4; src < ent.length; src++)
                for (int dst = 0; dst < 4; dst++)
                    pool[dst] = mix(pool[dst], hashmix(ent[src], hc));
            int[] w = new int[8];
            int hb = 0x8b51f9dd;
            for (int i = 0; i < 8; i++) {
                int v = pool[i % 4];
                v ^= hb; hb *= 0x58f38ded; v *= hb; v ^= v >>> 16;
                w[i] = v;
            }
            long[] s = new long[4];
            for (int i = 0; i < 4; i++) s[i] = (w[2 * i] & 0xFFFFFFFFL) | ((long) w[2 * i + 1] << 32);
            // The increment is s[2]:s[3] shifted left one bit with the low bit set; the top bit of
            // s[3] carries into iHi.
            iHi = (s[2] << 1) | (s[3] >>> 63);
            iLo = (s[3] << 1) | 1L;
            sHi = 0; sLo = 0;
            passo();
            // 128-bit addition: a carry into the high word is detected when the unsigned low sum
            // wraps below sLo.
            long lo = sLo + s[1];
            sHi = sHi + s[0] + (Long.compareUnsigned(lo, sLo) < 0 ? 1 : 0);
            sLo = lo;
            passo();
        }

        /**
         * Splits a positive value into little-endian 32-bit words, one or two for a long; zero or
         * negative input gives a single 0 word.
         */
        private static int[] entropia(long n) {
            if (n <= 0) return new int[]{0};
            int k = 0; int[] r = new int[2];
            while (n > 0) { r[k++] = (int) (n & 0xFFFFFFFFL); n >>>= 32; }
            return java.util.Arrays.copyOf(r, k);
        }

        /**
         * The multiplier in hc[0] advances on every call, so results depend on call order; the
         * constructor passes one hc through all its calls.
         */
        private static int hashmix(int v, int[] hc) {
            v ^= hc[0]; hc[0] *= 0x931e8875;
            v *= hc[0]; return v ^ (v >>> 16);
        }

        /**
         * Combines two words with fixed odd multipliers, then folds the high half into the low
         * with a xor-shift.
         */
        private static int mix(int x, int y) {
            int r = 0xca01f9dd * x - 0x4973f715 * y; return r ^ (r >>> 16);
        }

        // 128-bit LCG step: state = state * MUL + inc
        private void passo() {

            // The low word of the product wraps naturally. The high word is the unsigned high part
            // of sLo*MUL_LO plus the cross products sLo*MUL_HI and sHi*MUL_LO; the high-times-high
            // part lies beyond 128 bits.
            long lo = sLo * MUL_LO;
            // Math.multiplyHigh is signed; adding MUL_LO when sLo's top bit is set gives the
            // unsigned high word, and the matching term for MUL_LO is zero because MUL_LO is
            // positive.
            long hi = Math.multiplyHigh(sLo, MUL_LO) + (sLo >> 63 & MUL_LO) + (0L & sLo)
                + sLo * MUL_HI + sHi * MUL_LO;
            long nlo = lo + iLo;
            // The carry from adding the low increment goes into the high word.
            sHi = hi + iHi + (Long.compareUnsigned(nlo, lo) < 0 ? 1 : 0);
            sLo = nlo;
        }

        double proximo() {
            passo();
            // Output is the xor of the two halves rotated right by the state's top 6 bits, so the
            // rotation is 0..63.
            long x = Long.rotateRight(sHi ^ sLo, (int) (sHi >>> 58));
            // The top 53 bits of the output times 2^-53 give a double in [0, 1).
            return (x >>> 11) * 0x1.0p-53;
        }
    }

    /**
     * Growable triangle batch for one frame, with one float buffer per mode. Each vertex takes 7
     * floats (x, y, z, r, g, b, a) in origin-relative space, and desenhar emits them with the
     * matrix it is given.
     */
    private static final class Lote {
        /**
         * A mode index picks both the buffer here and the render type at the same position in
         * desenhar (SOLIDO, VEU, LUZ).
         */
        static final int SOLIDO = 0;
        static final int ALFA = 1;
        static final int ADITIVO = 2;
        final Vec3 lente, direita, cima;
        /**
         * Starting capacities in floats: 4096 for mode 0 and 16384 for the others; v doubles a
         * buffer when the next vertex would not fit.
         */
        final float[][] d = {new float[4096], new float[16384], new float[16384]};
        /**
         * Counts are in floats, not vertices; a mode's vertex count is n/7.
         */
        final int[] n = new int[3];

        Lote(Q q) { lente = q.lente; direita = q.direita; cima = q.cima; }

        private void v(int modo, Vec3 p, float[] c, float a) {
            // Doubling always frees room, since no buffer starts below 7 floats.
            if (n[modo] + 7 > d[modo].length) d[modo] = java.util.Arrays.copyOf(d[modo], d[modo].length * 2);
            float[] b = d[modo];
            int i = n[modo];
            b[i] = (float) p.f_82479_; b[i + 1] = (float) p.f_82480_; b[i + 2] = (float) p.f_82481_;
            b[i + 3] = c[0]; b[i + 4] = c[1]; b[i + 5] = c[2]; b[i + 6] = a;
            n[modo] = i + 7;
        }

        void tri(int modo, Vec3 a, Vec3 b, Vec3 c, float[] ca, float aa, float[] cb, float ab, float[] cc, float ac) {
            // Each triangle takes four vertex slots, the last repeating c, so it uses 28 floats.
            v(modo, a, ca, aa); v(modo, b, cb, ab); v(modo, c, cc, ac); v(modo, c, cc, ac);
        }

        /**
         * Camera-facing glow fan of lados triangles spanned by direita and cima, with alpha a at
         * the centre and 0 at the rim. With lenteFade, alpha drops to 0 as the centre comes within
         * 0.5 + 0.3*raio of the camera, over a further 1.0. Skipped when alpha is 0.003 or less,
         * or raio is not positive.
         */
        void brilho(Vec3 c, double raio, float[] cor, float a, int lados, int modo, boolean lenteFade) {
            if (lenteFade) a *= (float) Math.max(0, Math.min(1, (c.m_82554_(lente) - 0.5 - raio * 0.3) / 1.0));
            if (a <= 0.003f || raio <= 0) return;
            Vec3 r = direita.m_82490_(raio), u = cima.m_82490_(raio);
            for (int i = 0; i < lados; i++) {
                double a0 = Math.PI * 2 * i / lados, a1 = Math.PI * 2 * (i + 1) / lados;
                tri(modo, c, c.m_82549_(r.m_82490_(Math.cos(a0))).m_82549_(u.m_82490_(Math.sin(a0))),
                    c.m_82549_(r.m_82490_(Math.cos(a1))).m_82549_(u.m_82490_(Math.sin(a1))), cor, a, cor, 0f, cor, 0f);
            }
        }
        /**
         * Default glow: 14 sides, additive, with the camera fade on.
         */
        void brilho(Vec3 c, double raio, float[] cor, float a) {
            brilho(c, raio, cor, a, 14, ADITIVO, true);
        }

        /**
         * Ribbon from p0 to p1 turned to face the camera, with half-width l0 at p0 and l1 at p1
         * and colour and alpha set per end; skipped when the segment points at the camera or has
         * no length.
         */
        void faixa(Vec3 p0, Vec3 p1, double l0, double l1, float[] c0, float a0, float[] c1, float a1, int modo) {
            Vec3 s = p1.m_82546_(p0).m_82537_(lente.m_82546_(p0.m_82549_(p1).m_82490_(0.5)));
            double len = s.m_82553_();
            if (len < 1e-6) return;
            s = s.m_82490_(1.0 / len);
            Vec3 A = p0.m_82549_(s.m_82490_(l0)), B = p0.m_82546_(s.m_82490_(l0));
            Vec3 C = p1.m_82546_(s.m_82490_(l1)), D = p1.m_82549_(s.m_82490_(l1));
            tri(modo, A, B, C, c0, a0, c0, a0, c1, a1);
            tri(modo, A, C, D, c0, a0, c1, a1, c1, a1);
        }

        /**
         * Additive streak that swells from 20% of larg at the ends to larg at the middle, with
         * alpha 0 at the ends and a at the middle, plus a thinner white core.
         */
        void risco(Vec3 p0, Vec3 p1, double larg, float[] cor, float a) {
            Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            faixa(p0, meio, larg * 0.2, larg, cor, 0f, cor, a, Lote.ADITIVO);
            faixa(meio, p1, larg, larg * 0.2, cor, a, cor, 0f, Lote.ADITIVO);
            faixa(p0, meio, larg * 0.08, larg * 0.35, BRANCO, 0f, BRANCO, a, Lote.ADITIVO);
            faixa(meio, p1, larg * 0.35, larg * 0.08, BRANCO, a, BRANCO, 0f, Lote.ADITIVO);
        }

        /**
         * Flat additive ring of 40 segments in the plane perpendicular to normal, with alpha a on
         * the radius line and 0 at raio ± larg. The helper axis switches when the normal is close
         * to vertical so the cross product stays well defined.
         */
        void anel(Vec3 c, Vec3 normal, double raio, double larg, float[] cor, float a) {
            int lados = 40;
            Vec3 nn = normal.m_82541_();
            Vec3 aux = Math.abs(nn.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : dir(0, 0, -1);
            Vec3 e1 = nn.m_82537_(aux).m_82541_(), e2 = nn.m_82537_(e1);
            for (int i = 0; i < lados; i++) {
                double a0 = Math.PI * 2 * i / lados, a1 = Math.PI * 2 * (i + 1) / lados;
                Vec3 d0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
                Vec3 d1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));
                Vec3 pi0 = c.m_82549_(d0.m_82490_(raio - larg)), po0 = c.m_82549_(d0.m_82490_(raio + larg));
                Vec3 pi1 = c.m_82549_(d1.m_82490_(raio - larg)), po1 = c.m_82549_(d1.m_82490_(raio + larg));
                Vec3 m0 = c.m_82549_(d0.m_82490_(raio)), m1 = c.m_82549_(d1.m_82490_(raio));
                tri(ADITIVO, pi0, m0, m1, cor, 0f, cor, a, cor, a);
                tri(ADITIVO, pi0, m1, pi1, cor, 0f, cor, a, cor, 0f);
                tri(ADITIVO, m0, po0, po1, cor, a, cor, 0f, cor, 0f);
                tri(ADITIVO, m0, po1, m1, cor, a, cor, 0f, cor, a);
            }
        }

        /**
         * Emits each non-empty mode buffer to its render type with matrix m, clamping colour and
         * alpha to 0..1 per vertex.
         */
        void desenhar(MultiBufferSource.BufferSource buffers, Matrix4f m) {
            RenderType[] tipos = {TransformCinemaSuperformsVfx.SOLIDO, TransformCinemaSuperformsVfx.VEU,
                TransformCinemaSuperformsVfx.LUZ};
            for (int modo = 0; modo < 3; modo++) {
                if (n[modo] == 0) continue;
                VertexConsumer vc = buffers.m_6299_(tipos[modo]);
                float[] b = d[modo];
                for (int i = 0; i < n[modo]; i += 7)
                    vc.m_252986_(m, b[i], b[i + 1], b[i + 2])
                        .m_85950_(Math.min(1, Math.max(0, b[i + 3])), Math.min(1, Math.max(0, b[i + 4])),
                            Math.min(1, Math.max(0, b[i + 5])), Math.min(1, Math.max(0, b[i + 6])))
                        .m_5752_();
                buffers.m_109912_(tipos[modo]);
            }
        }

        /**
         * Soft alpha-blended blob: a 12-sided glow with the camera fade on.
         */
        void nuvem(Vec3 c, double raio, float[] cor, float a) {
            brilho(c, raio, cor, a, 12, ALFA, true);
        }

        /**
         * Ground streak whose side offset is the segment crossed with world up, scaled to larg; it
         * narrows to 30% width and 30% alpha at p1. Vertical segments are skipped.
         */
        void chaoRisco(Vec3 p0, Vec3 p1, double larg, float[] cor, float a) {
            Vec3 s = p1.m_82546_(p0).m_82537_(UP);
            double len = s.m_82553_();
            if (len < 1e-6) return;
            s = s.m_82490_(larg / len);
            float az = a * 0.3f;
            tri(ADITIVO, p0.m_82549_(s), p0.m_82546_(s), p1.m_82546_(s.m_82490_(0.3)), cor, a, cor, a, cor, az);
            tri(ADITIVO, p0.m_82549_(s), p1.m_82546_(s.m_82490_(0.3)), p1.m_82549_(s.m_82490_(0.3)), cor, a, cor, az, cor, az);
        }

    }

    /**
     * Fractional part in [0,1), also for negative x: -0.25 gives 0.75.
     */
    private static double frac(double x) { return x - Math.floor(x); }

    /**
     * n+1 angles from 0 to 2*pi inclusive, so loops over k and k+1 close the circle.
     */
    private static double[] angulos(int n) {
        double[] a = new double[n + 1];
        for (int k = 0; k <= n; k++) a[k] = Math.PI * 2 * k / n;
        return a;
    }

    /**
     * n+1 copies of v, the same length as angulos(n).
     */
    private static double[] cheio(int n, double v) { double[] a = new double[n + 1]; java.util.Arrays.fill(a, v); return a; }

    /**
     * Adds d to each radius; a min of 0 or more also clamps from below, while a negative min turns
     * the clamp off.
     */
    private static double[] soma(double[] r, double d, double min) {
        double[] a = new double[r.length];
        for (int k = 0; k < r.length; k++) a[k] = min >= 0 ? Math.max(min, r[k] + d) : r[k] + d;
        return a;
    }

}
