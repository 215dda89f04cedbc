/*
 * During the training cutscene, measures where the local player's eyes are in the world from the
 * geometry actually drawn. medir records the UV rectangle of the head's largest NORTH face.
 * viuOlho and desenhoDoCorpo set a pending target that capturar consumes to wrap the next vertex
 * consumer. Between abrirQuadro and fecharQuadro, captured quads feed the Mira objects, and
 * closing the frame builds a Medida that is kept only if it lies near the player. The readers use
 * that measure or the crop only within 1500 ms, and otherwise fall back to MeditacaoClient pose
 * values.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.client.gecko.IrisShadowPassCheck;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

/**
 * Mede os olhos no modelo do jogador desenhado na tela, a partir dos quads
 * que passam pelo consumidor de vertices.
 */
@OnlyIn(Dist.CLIENT)
public final class OlhosDoModelo {

    /**
     * How long a measure or a head crop stays usable after it was taken; past this, the readers
     * return null or fall back.
     */
    private static final long VALIDADE_MS = 1500L;
    /**
     * An eye group counts for the face aim only if it was seen within this many milliseconds.
     */
    private static final long OLHO_VISTO_MS = 600L;
    private static Medida medida;
    /**
     * The head's front-face UV rectangle; recorteEm is refreshed by medir on every draw of the
     * local player while the crop exists.
     */
    private static Recorte recorte;
    private static long recorteEm;

    private OlhosDoModelo() {}

    /** Os dois olhos em mundo, a frente do rosto e a largura da face. */
    record Medida(Vec3 a, Vec3 b, Vec3 frente, double largura, long em, String fonte) {
        /**
         * Midpoint of the two eyes, (a + b) * 0.5.
         */
        Vec3 meio() { return a.m_82549_(b).m_82490_(0.5); }
    }

    record Recorte(float u0, float v0, float u1, float v1) {
        String chave() {
            // Rounds each bound to thousandths, so bounds 0.125, 0.25, 0.375, 0.5 give
            // "125_250_375_500"; used inside the CENTROS cache key.
            return (Math.round(u0 * 1000)) + "_" + Math.round(v0 * 1000) + "_"
                    + Math.round(u1 * 1000) + "_" + Math.round(v1 * 1000);
        }
        /** Casa com o quadrilatero do recorte, com pequena tolerancia. */
        boolean casa(float[] u, float[] v) {
            // Compares the min and max of the quad's UVs against the four bounds, so the order of
            // the quad's vertices does not matter.
            float e = 0.001f;
            return Math.abs(OlhosDoModelo.min(u) - u0) < e
                    && Math.abs(OlhosDoModelo.max(u) - u1) < e
                    && Math.abs(OlhosDoModelo.min(v) - v0) < e
                    && Math.abs(OlhosDoModelo.max(v) - v1) < e;
        }
    }

    /** Quadrilatero do modelo, em mundo, com os UVs e a normal. */
    record Face(Vec3[] w, float[] u, float[] v, Vec3 normal) {}

    private enum Alvo { ROSTO, CORPO }

    /**
     * Model the crop was computed from, held weakly and compared by identity so the crop is
     * recomputed only when the model instance changes.
     */
    private static WeakReference<BakedGeoModel> recorteDe = new WeakReference<>(null);

    /** O grupo do olho VISTO num desenho do modelo. */
    private static String grupoOlho;
    private static long grupoEm;
    /**
     * Ensures only the first eye layer of a draw sets grupoOlho and grupoEm; medir resets it for
     * each draw.
     */
    private static boolean olhoDesteDesenho;

    /** Centros UV dos olhos, por chave. */
    private static final Map<String, float[][]> CENTROS = new HashMap<>();

    // quadro

    private static boolean noQuadro;
    /**
     * Inverse of the view matrix's rotation for this frame, which turns camera-relative vertex
     * positions back into world orientation.
     */
    private static final Matrix3f VOLTA = new Matrix3f();
    /**
     * Camera position, added after the rotation to get absolute world coordinates.
     */
    private static Vec3 camQuadro = Vec3.f_82478_;
    private static WeakReference<BakedGeoModel> modeloDoJogador = new WeakReference<>(null);
    /**
     * Target set by viuOlho or desenhoDoCorpo and consumed by the next capturar call.
     */
    private static Alvo pendente;
    private static ResourceLocation pendenteTex;
    private static Mira miraRosto;
    private static Mira miraOlhoCorpo;
    private static Mira miraCorpo;
    /**
     * Both flags keep the info and warning logs to one of each per scene, until novaCena or limpar
     * clears them.
     */
    private static boolean recibo;
    private static boolean reciboSem;

    static void abrirQuadro(Matrix4f vista, Vec3 cam) {
        // Aims and the pending target are cleared every frame, so one measure never mixes quads
        // from two frames.
        miraCorpo = null;
        miraOlhoCorpo = null;
        miraRosto = null;
        pendente = null;
        noQuadro = CutsceneTreino.ativa()
                && Minecraft.m_91087_().f_91074_ != null;
        if (!noQuadro) return;
        // Copies the rotational part of the view matrix and inverts it in place.
        VOLTA.set(vista).invert();
        camQuadro = cam;
    }

    /** Recolhe a mira do quadro e, se estiver perto do jogador, guarda a medida. */
    static void fecharQuadro() {
        if (!noQuadro) return;
        noQuadro = false;
        pendente = null;

        // The aims are taken and nulled before the player check, so they never carry over to the
        // next frame.
        Player p = Minecraft.m_91087_().f_91074_;
        Mira r = miraRosto;
        Mira oc = miraOlhoCorpo;
        Mira c = miraCorpo;
        miraCorpo = null;
        miraOlhoCorpo = null;
        miraRosto = null;
        if (p == null) return;

        // Body yaw as a forward vector: yaw 0 gives (0,0,1), yaw 90 gives (-1,0,0); montar uses it
        // to orient the face normal.
        double yr = Math.toRadians(p.f_20883_ /* corpo */);
        Medida m = montar(r, oc, c, new Vec3(-Math.sin(yr), 0, Math.cos(yr)),
                System.currentTimeMillis());
        if (m == null) return;
        if (!perto(m, p)) return;
        medida = m;
        // Logs only the first accepted measure of the scene.
        if (!recibo) {
            recibo = true;
            ZenkaiCore.LOGGER.info(
                    "[TreinoImagem] olho medido no modelo desenhado: {} ({} blocos acima dos p\u00e9s,"
                            + " rosto de {} blocos, escala {})", m.fonte(),
                    String.format("%.2f", m.meio().f_82480_ - p.m_20186_()),
                    String.format("%.2f", m.largura()),
                    String.format("%.2f", escala()));
        }
    }

    /** A medida so vale se cair perto do corpo do jogador. */
    private static boolean perto(Medida m, Player p) {
        Vec3 o = m.meio();
        double dx = o.f_82479_ - p.m_20185_();
        double dz = o.f_82481_ - p.m_20189_();
        double dy = o.f_82480_ - p.m_20186_();
        // For a bounding width of 0.6, the horizontal radius is 2.5 + 1.2 = 3.7; for a height of
        // 1.8, the vertical window is -1 to 8.4 above the feet.
        double lado = 2.5 + 2.0 * p.m_20205_();
        return dx * dx + dz * dz <= lado * lado && dy >= -1.0 && dy <= 3.0 + 3.0 * p.m_20206_();
    }

    public static void medir(BakedGeoModel modelo, AbstractClientPlayer p) {
        Minecraft mc = Minecraft.m_91087_();
        // Only the local player is measured; the per-draw eye flag is reset before the cutscene
        // check.
        if (p == null || p != mc.f_91074_) return;
        olhoDesteDesenho = false;
        if (modelo == null || !CutsceneTreino.ativa()) return;
        modeloDoJogador = new WeakReference<>(modelo);

        // Recomputes the crop only when a different model instance arrives.
        if (recorteDe.get() != modelo) {
            recorte = recorteDo(modelo);
            recorteDe = new WeakReference<>(modelo);
        }
        // With no crop the timestamp is not refreshed, so recorteDoRosto soon returns null and
        // body aims stop.
        if (recorte != null) recorteEm = System.currentTimeMillis();
    }

    public static void viuOlho(String path, AbstractClientPlayer p) {
        // Cleared first, so a non-eye layer does not inherit the target left by an earlier call.
        pendente = null;
        if (p != Minecraft.m_91087_().f_91074_
                || !OlhosFechados.ehCamadaDoOlho(path)) return;
        String g = OlhosFechados.grupo(path);
        if (g == null) return;
        if (!olhoDesteDesenho) {
            olhoDesteDesenho = true;
            grupoOlho = g;
            grupoEm = System.currentTimeMillis();
        }
        pendente = Alvo.ROSTO;
    }

    public static void desenhoDoCorpo(ResourceLocation tex, AbstractClientPlayer p) {
        // Sets the body target for the local player or clears it; the texture is stored either
        // way.
        pendente = p != null && p == Minecraft.m_91087_().f_91074_
                ? Alvo.CORPO : null;
        pendenteTex = tex;
    }

    public static void semAlvo() { pendente = null; }

    static boolean olhoNoCorpo(ResourceLocation tex) {
        // Body texture whose drawn pixels contain the eye.
        return tex != null && tex.m_135815_().endsWith("oozaru_layer3.png");
    }

    /** Envolve o consumidor do desenho pendente do jogador numa captura, quando ha mira. */
    public static VertexConsumer capturar(VertexConsumer vc, BakedGeoModel modelo, Object quem) {
        // The pending target is consumed exactly once; every early return below still leaves it
        // cleared.
        Alvo alvo = pendente;
        ResourceLocation tex = pendenteTex;
        pendente = null;
        pendenteTex = null;
        if (alvo == null || !noQuadro || vc == null) return vc;
        if (quem != Minecraft.m_91087_().f_91074_ || modelo != modeloDoJogador.get()) return vc;
        // Shadow-pass geometry is skipped so it never enters the measure.
        if (IrisShadowPassCheck.isShadowPass()) return vc;
        Mira m = mira(alvo, tex);
        return m == null ? vc : captura(vc, m, VOLTA, camQuadro);
    }

    /**
     * Aims are created once per frame and reused across draws; face draws get eye UVs from the
     * mask of the seen group, eye-texture body draws get UVs from the texture, and other body
     * draws get an aim without eye UVs.
     */
    private static Mira mira(Alvo alvo, ResourceLocation tex) {
        Recorte r = recorteDoRosto();
        if (alvo == Alvo.ROSTO) {
            if (miraRosto == null) miraRosto = novaMira(olhosDoRosto(), r);
            return miraRosto;
        }
        if (r != null && olhoNoCorpo(tex)) {
            if (miraOlhoCorpo == null) miraOlhoCorpo = novaMira(olhosDoCorpo(tex, r), r);
            return miraOlhoCorpo;
        }
        // Once the plain body aim has found its front face, later plain body draws return null and
        // are not wrapped.
        if (r != null && (miraCorpo == null || miraCorpo.face == null)) {
            if (miraCorpo == null) miraCorpo = novaMira(new float[0][], r);
            return miraCorpo;
        }
        return null;
    }

    private static float[][] olhosDoRosto() {
        String g = grupoOlho;
        // A missing or stale group yields no eye UVs, so the aim only records faces.
        if (g == null || System.currentTimeMillis() - grupoEm > OLHO_VISTO_MS) return new float[0][];
        // Cached per group; an empty result from a missing mask is cached too.
        return CENTROS.computeIfAbsent("rosto:" + g, k -> {
            OlhosFechados.Mascara m = OlhosFechados.mascara(g);
            return m == null ? new float[0][] : centros(m.w(), m.h(), m.m());
        });
    }

    private static float[][] olhosDoCorpo(ResourceLocation tex, Recorte r) {
        // The key includes texture and crop, so a changed face rectangle triggers a recomputation.
        return CENTROS.computeIfAbsent("corpo:" + tex + "@" + r.chave(), k -> {
            NativeImage im = OlhosFechados.ler(tex);
            if (im == null) return new float[0][];
            try {
                return centros(im.m_84982_(), im.m_85084_(), olhoDoCorpo(im, r));
            } finally {
                im.close();
            }
        });
    }

    /** Mascara dos pixeis visiveis nos tres quartos de cima do recorte do rosto. */
    static boolean[] olhoDoCorpo(NativeImage im, Recorte r) {
        int w = im.m_84982_();
        int h = im.m_85084_();
        boolean[] m = new boolean[w * h];
        int x0 = (int) Math.floor(r.u0 * w);
        int x1 = (int) Math.ceil(r.u1 * w);
        int y0 = (int) Math.floor(r.v0 * h);
        // Only the top three quarters of the face are scanned; with a 64x64 texture and a crop of
        // 0.125 to 0.25, x runs 8 to 16 and y runs 8 to ceil(14.0) = 14.
        int y1 = (int) Math.ceil((r.v0 + 0.75f * (r.v1 - r.v0)) * h);
        for (int y = Math.max(0, y0); y < Math.min(h, y1); y++)
            for (int x = Math.max(0, x0); x < Math.min(w, x1); x++)
                if (im.m_84985_(x, y) >>> 24 > 16) m[y * w + x] = true;
        return m;
    }

    /** O recorte UV da maior face NORTH da cabeca. */
    private static Recorte recorteDo(BakedGeoModel modelo) {
        GeoBone cabeca = modelo.getBone("head").orElse(null);
        if (cabeca == null) return null;
        GeoQuad melhor = null;
        double area = 0;
        // Cubes of the bone named "head"; skips quads that are missing, face another way, or have
        // fewer than four vertices.
        for (GeoCube c : cabeca.getCubes()) for (GeoQuad q : c.quads()) {
            if (q == null || q.direction() != Direction.NORTH || q.vertices().length < 4) continue;
            Vector3f p0 = q.vertices()[0].position(), p1 = q.vertices()[1].position(),
                     p3 = q.vertices()[3].position();
            // Parallelogram area from the cross product of edges 0-1 and 0-3; on ties the first
            // quad is kept.
            double a = new Vector3f(p1).sub(p0).cross(new Vector3f(p3).sub(p0)).length();
            if (melhor == null || a > area) { melhor = q; area = a; }
        }
        if (melhor == null) return null;
        float[] u = new float[4], v = new float[4];
        for (int k = 0; k < 4; k++) {
            GeoVertex vx = melhor.vertices()[k];
            u[k] = vx.texU();
            v[k] = vx.texV();
        }
        // Bounding UV rectangle of the chosen quad.
        return new Recorte(min(u), min(v), max(u), max(v));
    }

    /**
     * Os olhos procurados por UV e as faces vistas no caminho.
     * {@code naFrente} diz se o olho veio de uma face que casa com o recorte do rosto.
     */
    static final class Mira {
        /**
         * UV target per eye; olho holds the world point found for each eye, and naFrente tells
         * whether it came from a face matching the crop.
         */
        final float[][] uvs;
        final Recorte recorte;
        final Vec3[] olho;
        final boolean[] naFrente;
        Face face;
        Face faceDoOlho;

        Mira(float[][] uvs, Recorte recorte) {
            this.uvs = uvs;
            this.recorte = recorte;
            olho = new Vec3[uvs.length];
            naFrente = new boolean[uvs.length];
        }

        void face(Face f) {
            // face keeps the first quad that matches the crop.
            boolean doRosto = recorte != null && recorte.casa(f.u, f.v);
            if (doRosto && face == null) face = f;
            for (int k = 0; k < uvs.length; k++) {
                // An eye found on the front face is final; one found on another face can still be
                // replaced by a later front-face hit.
                if (olho[k] != null && (naFrente[k] || !doRosto)) continue;
                double[] ab = naFace(f.u, f.v, uvs[k][0], uvs[k][1]);
                if (ab == null) continue;
                // World point as w0 + a*(w1-w0) + b*(w3-w0), treating the quad as a parallelogram.
                olho[k] = f.w[0]
                        .m_82549_(f.w[1].m_82546_(f.w[0]).m_82490_(ab[0]))
                        .m_82549_(f.w[3].m_82546_(f.w[0]).m_82490_(ab[1]));
                naFrente[k] = doRosto;
                // faceDoOlho prefers a front face, otherwise keeps the first face that held an
                // eye.
                if (doRosto || faceDoOlho == null) faceDoOlho = f;
            }
        }

        Vec3[] par() {
            List<Vec3> a = new ArrayList<>();
            for (Vec3 o : olho) if (o != null) a.add(o);
            if (a.isEmpty()) return null;
            // With a single eye found, it is returned twice, so both eyes and their midpoint are
            // that point.
            return new Vec3[] { a.get(0), a.get(a.size() > 1 ? 1 : 0) };
        }
    }

    static Mira novaMira(float[][] uvs, Recorte r) { return new Mira(uvs, r); }

    /**
     * Monta a medida: olhos do rosto ou do corpo, e na falta deles a proporcao
     * da face; a frente e a largura saem da face de referencia.
     */
    static Medida montar(Mira rosto, Mira olhoCorpo, Mira corpo,
                         Vec3 adiante, long agora) {
        Face face = null;
        // Reference face is the first one found in the order face aim, eye-body aim, plain body
        // aim.
        for (Mira m : new Mira[] { rosto, olhoCorpo, corpo })
            if (face == null && m != null && m.face != null) face = m.face;

        Vec3[] olhos = null;
        String fonte = null;
        Face daMedida = null;
        // Eyes come from the face aim before the eye-body aim; the plain body aim has no eye UVs.
        for (Mira m : new Mira[] { rosto, olhoCorpo }) {
            if (olhos == null && m != null) {
                olhos = m.par();
                if (olhos != null) {
                    fonte = m == rosto ? "olho do rosto" : "olho do corpo";
                    daMedida = m.faceDoOlho;
                }
            }
        }
        // Proporcao so quando nenhuma mira leu o olho.
        if (olhos == null && face != null) {
            olhos = proporcao(face);
            fonte = "proporcao do rosto";
        }
        if (olhos == null) return null;

        // Without a front face, the face that held the eye supplies the normal and width.
        Face ref = face != null ? face : daMedida;
        if (ref == null) return null;
        Vec3 frente = ref.normal;
        // A normal pode sair para tras; vira para o lado de onde o corpo olha.
        if (adiante != null && frente.m_82526_(adiante) < -0.3) frente = frente.m_82490_(-1);
        return new Medida(olhos[0], olhos[1], frente, largura(ref), agora, fonte);
    }

    /** Os olhos por proporcao: um pouco acima do centro da face, um quarto da largura para cada lado. */
    private static Vec3[] proporcao(Face f) {
        // Centre as the average of the four corners.
        Vec3 c = f.w[0].m_82549_(f.w[1]).m_82549_(f.w[2]).m_82549_(f.w[3]).m_82490_(0.25);
        Vec3 e1 = f.w[1].m_82546_(f.w[0]), e3 = f.w[3].m_82546_(f.w[0]);
        // The edge whose direction has the smaller vertical part is taken as horizontal; the other
        // is made to point up.
        Vec3 deitada = Math.abs(e1.m_82541_().f_82480_) < Math.abs(e3.m_82541_().f_82480_) ? e1 : e3;
        Vec3 empe = deitada == e1 ? e3 : e1;
        if (empe.f_82480_ < 0) empe = empe.m_82490_(-1);
        // For a 0.5 x 0.5 face, the eyes sit 0.03125 above the centre and 0.125 to each side.
        Vec3 meio = c.m_82549_(empe.m_82490_(0.0625));
        return new Vec3[] { meio.m_82549_(deitada.m_82490_(0.25)), meio.m_82546_(deitada.m_82490_(0.25)) };
    }

    /** O comprimento do lado mais horizontal da face. */
    private static double largura(Face f) {
        Vec3 e1 = f.w[1].m_82546_(f.w[0]), e3 = f.w[3].m_82546_(f.w[0]);
        // Picks the horizontal edge with the same test as proporcao.
        return Math.abs(e1.m_82541_().f_82480_) < Math.abs(e3.m_82541_().f_82480_)
                ? e1.m_82553_() : e3.m_82553_();
    }

    /** Os centros UV dos dois maiores pedacos da mascara, maiores primeiro. */
    static float[][] centros(int w, int h, boolean[] m) {
        // Each array is taken as pixel indices y*w + x, and its length as the size; the list is
        // sorted largest first.
        List<int[]> pedacos = new ArrayList<>(OlhosFechados.pedacos(w, h, m));
        pedacos.sort((a, b) -> Integer.compare(b.length, a.length));
        int n = Math.min(2, pedacos.size());
        float[][] out = new float[n][];
        for (int k = 0; k < n; k++) {
            double sx = 0, sy = 0;
            // Pixel centres are used: index 70 in a 64-wide mask is x 6, y 1, giving (6.5, 1.5)
            // before dividing by w and h into 0..1 UV.
            for (int i : pedacos.get(k)) { sx += i % w + 0.5; sy += i / w + 0.5; }
            int c = pedacos.get(k).length;
            out[k] = new float[] { (float) (sx / c / w), (float) (sy / c / h) };
        }
        return out;
    }

    /**
     * Onde o UV (uu,vv) cai na face de cantos {@code u[0..3]/v[0..3]}, como
     * coordenadas (a, b) ao longo das arestas 0-1 e 0-3.
     */
    static double[] naFace(float[] u, float[] v, float uu, float vv) {
        double d1u = u[1] - u[0], d1v = v[1] - v[0];
        double d3u = u[3] - u[0], d3v = v[3] - v[0];
        // Solves ru = a*d1u + b*d3u and rv = a*d1v + b*d3v by Cramer's rule.
        double det = d1u * d3v - d1v * d3u;
        if (Math.abs(det) < 1.0e-12) return null; // face degenerada no UV
        double ru = uu - u[0], rv = vv - v[0];
        double a = (ru * d3v - rv * d3u) / det; // pelo eixo da aresta 0-1
        double b = (d1u * rv - d1v * ru) / det; // pelo eixo da aresta 0-3
        // Fora da face (com pequena folga).
        if (a < -0.02 || a > 1.02 || b < -0.02 || b > 1.02) return null;
        return new double[] { a, b };
    }

    /**
     * Both helpers read a[0], so the array must be non-empty.
     */
    private static float min(float[] a) { float m = a[0]; for (float x : a) m = Math.min(m, x); return m; }
    private static float max(float[] a) { float m = a[0]; for (float x : a) m = Math.max(m, x); return m; }

    // captura

    /**
     * Repassa cada vertice ao consumidor original e entrega cada quad, ja no
     * mundo, a mira.
     */
    static VertexConsumer captura(VertexConsumer d, Mira mira, Matrix3f volta, Vec3 cam) {
        // The matrix is copied, so the next abrirQuadro changing VOLTA does not affect a live
        // wrapper.
        return new Captura(d, mira, new Matrix3f(volta), cam);
    }

    private static final class Captura implements VertexConsumer {
        private final VertexConsumer d;
        private final Mira mira;
        private final Matrix3f volta;
        private final Vec3 cam;
        /**
         * Buffers for the four vertices of the current quad.
         */
        private final float[] xyz = new float[12];
        private final float[] uu = new float[4], vv = new float[4];
        private int n;
        private float nx, ny, nz;
        private float px, py, pz, pu, pv, pnx, pny, pnz;

        Captura(VertexConsumer d, Mira mira, Matrix3f volta, Vec3 cam) {
            this.d = d; this.mira = mira; this.volta = volta; this.cam = cam;
        }

        /**
         * Every fourth vertex completes a quad; the quad's normal is the normal of its last
         * vertex.
         */
        private void guardar(float x, float y, float z, float u, float v, float nx, float ny, float nz) {
            xyz[n * 3] = x; xyz[n * 3 + 1] = y; xyz[n * 3 + 2] = z;
            uu[n] = u; vv[n] = v;
            this.nx = nx; this.ny = ny; this.nz = nz;
            if (++n < 4) return;
            n = 0;
            Vec3[] w = new Vec3[4];
            for (int k = 0; k < 4; k++) {
                Vector3f p = volta.transform(new Vector3f(xyz[k * 3], xyz[k * 3 + 1], xyz[k * 3 + 2]));
                w[k] = new Vec3(cam.f_82479_ + p.x, cam.f_82480_ + p.y, cam.f_82481_ + p.z);
            }
            Vector3f nm = volta.transform(new Vector3f(this.nx, this.ny, this.nz));
            // A quad whose normal is zero is dropped, since it cannot give a front direction.
            if (nm.lengthSquared() < 1.0e-10f) return;
            nm.normalize();
            // UVs are cloned because the buffers are reused for the next quad.
            mira.face(new Face(w, uu.clone(), vv.clone(), new Vec3(nm.x, nm.y, nm.z)));
        }

        /**
         * The one-call vertex is recorded, then forwarded unchanged.
         */
        @Override public void m_5954_(float x, float y, float z, float r, float g, float b, float a,
                                      float u, float v, int overlay, int luz, float nx, float ny, float nz) {
            guardar(x, y, z, u, v, nx, ny, nz);
            d.m_5954_(x, y, z, r, g, b, a, u, v, overlay, luz, nx, ny, nz);
        }

        @Override public VertexConsumer m_5483_(double x, double y, double z) {
            // The builder calls record position, UV and normal for use when the vertex ends;
            // colour, overlay and light are only forwarded.
            px = (float) x; py = (float) y; pz = (float) z;
            d.m_5483_(x, y, z);
            return this;
        }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { d.m_6122_(r, g, b, a); return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { pu = u; pv = v; d.m_7421_(u, v); return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { d.m_7122_(u, v); return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { d.m_7120_(u, v); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) {
            pnx = x; pny = y; pnz = z;
            d.m_5601_(x, y, z);
            return this;
        }
        /**
         * Ending a vertex records it from the last position, UV and normal seen.
         */
        @Override public void m_5752_() { guardar(px, py, pz, pu, pv, pnx, pny, pnz); d.m_5752_(); }
        @Override public void m_7404_(int r, int g, int b, int a) { d.m_7404_(r, g, b, a); }
        @Override public void m_141991_() { d.m_141991_(); }
    }

    // leitura

    static Medida medida() {
        Medida m = medida;
        // Returns the measure only while it is under 1500 ms old.
        return m != null && System.currentTimeMillis() - m.em() < VALIDADE_MS ? m : null;
    }

    /** Comeco de cena: o recibo, que e por cena. */
    static void novaCena() {
        reciboSem = false;
        recibo = false;
    }

    /** Avisa uma vez por cena que o olho nao foi medido. */
    static void semMedida() {
        if (reciboSem) return;
        reciboSem = true;
        ZenkaiCore.LOGGER.warn(
                "[TreinoImagem] o olho n\u00e3o foi medido no modelo desenhado (o close usa a altura da pose)");
    }

    static Recorte recorteDoRosto() {
        return recorte != null && System.currentTimeMillis() - recorteEm < VALIDADE_MS ? recorte : null;
    }

    static float escala() {
        Medida m = medida();
        // Face width relative to 0.5, clamped to 0.6..12: width 1.0 gives 2, width 0.2 gives 0.6,
        // and no measure gives 1.
        return m == null ? 1f : (float) Math.max(0.6, Math.min(12.0, m.largura() / 0.5));
    }

    static Vec3 meio() {
        Medida m = medida();
        return m != null ? m.meio()
                : MeditacaoClient.base.m_82520_(0, 1.08, 0).m_82549_(
                        MeditacaoClient.frente().m_82490_(0.26));
    }

    /** Os olhos, em mundo, JA COM O AFASTAMENTO. */
    static Vec3[] olhos() {
        Medida m = medida();
        if (m != null) {
            // Eyes are pushed out along the front by 0.012 times the scale, for example 0.024 at
            // scale 2.
            Vec3 fora = m.frente().m_82490_(0.012 * escala());
            return new Vec3[] { m.a().m_82549_(fora), m.b().m_82549_(fora) };
        }
        Vec3 meio = meio();
        double r = Math.toRadians(MeditacaoClient.yaw);
        // Fallback eyes lie 0.125 to each side, perpendicular to the pose yaw.
        Vec3 lado = new Vec3(Math.cos(r), 0, Math.sin(r)).m_82490_(0.125);
        return new Vec3[] { meio.m_82549_(lado), meio.m_82546_(lado) };
    }

    /** A frente do rosto, com a inclinacao vertical limitada. */
    static Vec3 frenteDoRosto() {
        Medida m = medida();
        Vec3 f = m != null ? m.frente() : MeditacaoClient.frente();
        // Clamps the vertical part to ±0.45 before normalizing; a near-zero vector falls back to
        // the pose front.
        Vec3 h = new Vec3(f.f_82479_, Math.max(-0.45, Math.min(0.45, f.f_82480_)), f.f_82481_);
        return h.m_82556_() < 1.0e-6 ? MeditacaoClient.frente() : h.m_82541_();
    }

    /** Solta os centros guardados e o modelo do recorte. */
    static void soltar() {
        // Keeps the measure and the crop itself; only the cache is cleared and a recomputation of
        // the crop is forced on the next draw.
        CENTROS.clear();
        recorteDe = new WeakReference<>(null);
    }

    static void limpar() {
        // Resets measure, crop, models, targets, aims and log flags; the CENTROS cache stays,
        // since soltar is the method that clears it.
        medida = null;
        recorte = null;
        recorteDe = new WeakReference<>(null);
        modeloDoJogador = new WeakReference<>(null);
        grupoOlho = null;
        pendente = null;
        pendenteTex = null;
        noQuadro = false;
        miraCorpo = null;
        miraOlhoCorpo = null;
        miraRosto = null;
        reciboSem = false;
        recibo = false;
    }
}
