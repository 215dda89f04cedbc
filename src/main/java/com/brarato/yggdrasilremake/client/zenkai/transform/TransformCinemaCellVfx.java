/*
 * Draws the world-space effects of Cell's transformation cinematic for two arcs, chosen by
 * TransformCinemaArcos.perfeito(). The effects are a skin-textured tail tube interpolated from
 * JSON keyframes, its tip as an open bell or a closed stinger, a fading shadow, and timed bursts
 * of dust, energy, cracks, debris and gold glow. The entry points cauda, desenhar and solidos
 * receive the level render event plus the scene time. Each one builds quads relative to the camera
 * or to a pose translated to the actor origin, fills one of three render types and ends that
 * batch. Randomness comes from the deterministic hash keyed by index and a frame counter, so a
 * given time always gives the same shapes.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.client.util.SkinGathererProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Efeitos visuais da cinematica de transformacao do Cell: cauda em tubo texturizado com a ponta (sino aberto ou
 * ferrao fechado), sombra do androide e os efeitos de cena dos arcos semi-perfeito e perfeito.
 */
public final class TransformCinemaCellVfx extends RenderType {
    /**
     * The class extends RenderType only so its static initializers can reach the inherited
     * protected state shards; the private constructor is never called in this class.
     */
    private TransformCinemaCellVfx(String name, VertexFormat format, VertexFormat.Mode mode, int size,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, size, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /** Blend aditivo (SRC_ALPHA, ONE). */
    private static final RenderStateShard.TransparencyStateShard ADITIVO = new RenderStateShard.TransparencyStateShard(
            "zenkai_cell_aditivo",
            () -> {
                // The setup runs each time a batch using this shard is drawn; the source is
                // weighted by its alpha and added to the destination, so overlapping glows
                // brighten instead of covering each other.
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(770, 1);
            },
            () -> {
                // Restores the default blend function before disabling blending so that later
                // render types do not inherit additive blending.
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableBlend();
            });

    /** Efeitos de luz com blend aditivo. */
    private static final RenderType LUZ = m_173215_("zenkai_cell_luz", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 65536, false, false,
            RenderType.CompositeState.m_110628_().m_173292_(TransformCinemaCellVfx.f_173104_)
                    .m_110685_(TransformCinemaCellVfx.ADITIVO).m_110661_(TransformCinemaCellVfx.f_110110_)
                    .m_110663_(TransformCinemaCellVfx.f_110113_).m_110687_(TransformCinemaCellVfx.f_110115_)
                    .m_110691_(false));

    /** Poeira, rachaduras e sombra: alpha comum. */
    private static final RenderType VEU = m_173215_("zenkai_cell_veu", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 16384, false, true,
            RenderType.CompositeState.m_110628_().m_173292_(TransformCinemaCellVfx.f_173104_)
                    .m_110685_(TransformCinemaCellVfx.f_110139_).m_110661_(TransformCinemaCellVfx.f_110110_)
                    .m_110663_(TransformCinemaCellVfx.f_110113_).m_110687_(TransformCinemaCellVfx.f_110115_)
                    .m_110691_(false));

    /** Geometria opaca: ponta da cauda e destrocos. */
    private static final RenderType CARNE = m_173215_("zenkai_cell_carne", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 16384, false, false,
            RenderType.CompositeState.m_110628_().m_173292_(TransformCinemaCellVfx.f_173104_)
                    .m_110685_(TransformCinemaCellVfx.f_110134_).m_110661_(TransformCinemaCellVfx.f_110110_)
                    .m_110663_(TransformCinemaCellVfx.f_110113_).m_110687_(TransformCinemaCellVfx.f_110114_)
                    .m_110691_(false));

    /** Direcao de luz fixa usada para sombrear a ponta da cauda. */
    private static final Vec3 LUZ_SOL = new Vec3(0.35, 0.85, 0.45).m_82541_();

    /** Hash inteiro deterministico com resultado em [0, 1]. */
    private static float hash(int x, int y) {
        // The multiplications are allowed to overflow and wrap in Java int arithmetic; the
        // XOR-shifts then mix the high bits back into the low bits.
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        // Keeps only the low 16 bits and divides by 65535, so the result lies in [0, 1]. The same
        // (x, y) pair always gives the same value, which keeps effects stable between frames
        // unless a frame counter is part of the key.
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535f;
    }

    /** Janela [in..fim] com rampas de subida e descida em segundos. */
    private static float janela(float t, float in, float fim, float rise, float decay) {
        // Outside [in, fim] the window contributes nothing.
        if (t < in || t > fim) {
            return 0f;
        }
        // Takes the smaller of the rising ramp and the falling ramp, capped at 1. Example with
        // in=11.16, fim=16.4, rise=0.2, decay=0.8: t=11.26 gives min(0.5, 6.4)=0.5, and t=16.0
        // gives min(24.2, 0.5)=0.5.
        return Math.min(1f, Math.min((t - in) / rise, (fim - t) / decay));
    }

    // ---------- cauda ----------

    /** Quadros da cauda lidos do JSON (por ponto: x, y, z, raio) e o estado do sino da ponta por quadro. */
    private static final class Dados {
        /**
         * Classpath path of the JSON resource.
         */
        final String arquivo;
        /**
         * Scene time of the first keyframe.
         */
        float t0;
        /**
         * Keyframes per second; pos = (t - t0) * hz selects the frame.
         */
        float hz;
        /**
         * Number of tail points; each row of quadros holds 4 * pontos floats, laid out as x, y, z,
         * radius per point.
         */
        int pontos;
        float[][] quadros;
        /**
         * One row per keyframe: index 0 decides bell versus stinger, and indices 1 to 3 are the
         * bell's length, mouth radius and neck radius.
         */
        float[][] sino;
        /**
         * Set on the first attempt whatever the outcome, so a missing or broken file is read and
         * logged once rather than on every frame.
         */
        boolean carregado;
        boolean falhou;

        Dados(String arquivo) {
            this.arquivo = arquivo;
        }

        /**
         * Lazily reads the JSON the first time the tail is needed and afterwards returns the
         * cached outcome.
         */
        boolean carregar() {
            if (carregado) {
                return !falhou;
            }
            carregado = true;
            try (InputStream in = TransformCinemaCellVfx.class.getResourceAsStream(arquivo)) {
                if (in == null) {
                    // Turns a missing resource into an exception so it takes the same logging path
                    // as a parse error.
                    throw new IllegalStateException(arquivo + " ausente do jar");
                }
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                // A missing key makes Gson return null, and the resulting NullPointerException
                // also lands in the catch and marks the data as failed.
                t0 = o.get("t0").getAsFloat();
                hz = o.get("hz").getAsFloat();
                pontos = o.get("pontos").getAsInt();
                quadros = matriz(o.getAsJsonArray("quadros"));
                sino = matriz(o.getAsJsonArray("sino"));
                return true;
            } catch (Exception ex) {
                // Once falhou is set, every later call returns false and the tail, including its
                // tip, is skipped for this arc.
                falhou = true;
                ZenkaiCore.LOGGER.warn("[Cinema] Cauda do Cell indisponível ({}); a cena segue sem ela.", arquivo, ex);
                return false;
            }
        }

        /**
         * Copies a JSON array of arrays into a jagged float matrix; rows keep their own lengths
         * and are not checked against pontos.
         */
        private static float[][] matriz(JsonArray arr) {
            float[][] result = new float[arr.size()][];
            for (int i = 0; i < arr.size(); i++) {
                JsonArray linha = arr.get(i).getAsJsonArray();
                result[i] = new float[linha.size()];
                for (int j = 0; j < linha.size(); j++) {
                    result[i][j] = linha.get(j).getAsFloat();
                }
            }
            return result;
        }

        /** Interpola linearmente entre os quadros vizinhos no tempo t e devolve {quadro, sino}. */
        float[][] amostra(float t) {
            // The frame position is bounded to [0, length - 1.001], so the index i and i + 1 are
            // always valid frames. This requires at least two keyframes. Example with t0=3 and
            // hz=30: t=3.51 gives pos=15.3, so i=15 and frac=0.3.
            float pos = Mth.m_14036_((t - t0) * hz, 0f, quadros.length - 1.001f);
            // The cast truncates, which equals floor here because pos is never negative.
            int i = (int) pos;
            float frac = pos - i;
            float[] q0 = quadros[i];
            float[] q1 = quadros[i + 1];
            float[] s0 = sino[i];
            float[] s1 = sino[i + 1];
            // Fresh arrays are built on every call, so the caller may keep or change them.
            float[] q = new float[q0.length];
            float[] s = new float[s0.length];
            for (int k = 0; k < q.length; k++) {
                // Linear blend: with frac 0.3, each value is q0 + 0.3 * (q1 - q0).
                q[k] = q0[k] + (q1[k] - q0[k]) * frac;
            }
            for (int k = 0; k < s.length; k++) {
                s[k] = s0[k] + (s1[k] - s0[k]) * frac;
            }
            return new float[][] { q, s };
        }
    }

    /**
     * Each arc has its own data; each file is loaded at most once during the life of the class.
     */
    private static final Dados SEMI = new Dados("/assets/zenkaismp/cinema/cell_cauda.json");
    private static final Dados PERFEITO = new Dados("/assets/zenkaismp/cinema/cell_perfeito_cauda.json");

    /** Dados da cauda do arco ativo. */
    private static Dados dados() {
        return TransformCinemaArcos.perfeito() ? PERFEITO : SEMI;
    }

    /** Se a cauda aparece no tempo t do arco ativo e os dados dela carregaram. */
    static boolean tubo(float t) {
        // The tail shows during [0, 12) in the perfect arc and during [3.138, 7.46) in the
        // semi-perfect arc.
        var janela = TransformCinemaArcos.perfeito() ? (t >= 0.0f && t < 12.0f) : (t >= 3.138f && t < 7.46f);
        // Because && short-circuits, the JSON is read only the first time the time enters the
        // window.
        return janela && dados().carregar();
    }

    // ---------- cauda: render principal ----------

    /** Sombra do androide, tubo da cauda e a ponta (sino aberto ou ferrao fechado). */
    public static void cauda(RenderLevelStageEvent event, float t) {
        // Without an actor or an origin nothing is drawn, not even the shadow.
        var actor = TransformCinemaArcosActor.actor();
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (actor == null || origem == null) {
            return;
        }
        // The shadow is drawn before the tail window check, so it also appears while the tail is
        // hidden.
        sombraAndroide(event, t);
        if (!tubo(t)) {
            return;
        }
        var mc = Minecraft.m_91087_();
        // JSON coordinates and radii are divided by 16 relative to the base scale; for example,
        // escalaBase 16 makes one JSON unit one block.
        float escala = TransformCinemaArcosActor.escalaBase() / 16.0f;
        Vec3 camera = event.getCamera().m_90583_();
        Dados dados = dados();
        int pontos = dados.pontos;
        float[][] amostra = dados.amostra(t);
        float[] quadros = amostra[0];
        float[] sino = amostra[1];
        // Every point is moved into the actor's local frame and then made camera-relative by
        // subtracting the camera position. The code below reads pos[1] and pos[pontos - 2], so it
        // needs at least two points.
        Vec3[] pos = new Vec3[pontos];
        float[] raios = new float[pontos];
        for (int j = 0; j < pontos; j++) {
            pos[j] = TransformCinemaArcosActor.local(quadros[j * 4] * escala, quadros[j * 4 + 1] * escala,
                    quadros[j * 4 + 2] * escala).m_82546_(camera);
            raios[j] = quadros[j * 4 + 3] * escala;
        }
        PoseStack pose = event.getPoseStack();
        var buffers = mc.m_91269_().m_110104_();
        Matrix4f modelo = pose.m_85850_().m_252922_();
        Matrix3f normalMat = pose.m_85850_().m_252943_();
        // moldura ao longo da curva: o vetor "up" e transportado de ponto a ponto, sem torcer
        Vec3[] ups = new Vec3[pontos];
        Vec3[] vs = new Vec3[pontos];
        Vec3 d0 = pos[1].m_82546_(pos[0]).m_82541_();
        // When the first segment is almost parallel to (0, 1, 0), the reference switches to (1, 0,
        // 0) so the first up vector does not collapse.
        Vec3 ref = Math.abs(d0.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 up = d0.m_82537_(ref).m_82541_();
        for (int j = 0; j < pontos; j++) {
            // The last point has no next point, so it reuses the direction of the previous
            // segment.
            Vec3 dir = (j < pontos - 1 ? pos[j + 1].m_82546_(pos[j]) : pos[j].m_82546_(pos[j - 1])).m_82541_();
            up = up.m_82546_(dir.m_82490_(up.m_82526_(dir))).m_82541_();
            ups[j] = up;
            // The second axis of the cross-section is perpendicular to both the segment direction
            // and the transported up vector; ups and vs together give each point a square frame.
            vs[j] = dir.m_82537_(up).m_82541_();
        }
        // origem na skin do trecho de textura usado no tubo, por arco
        final int uvU = TransformCinemaArcos.perfeito() ? 0 : 20;
        final int uvV = TransformCinemaArcos.perfeito() ? 32 : 33;
        // The callback runs once per body layer of the actor's skin, and each layer draws a
        // complete tube with its own texture and tint, so layered skins stack on the tail.
        SkinGathererProvider.INSTANCE.gatherBodyLayers(actor, actor.stats, event.getPartialTick(),
                (pele, cor) -> {
                    if (pele == null || cor == null) {
                        return;
                    }
                    // The buffer is fetched from a render type built for this layer's texture, so
                    // each layer draws with its own skin.
                    var vc = buffers.m_6299_(RenderType.m_110458_(pele));
                    for (int j = 0; j < pontos - 1; j++) {
                        segmento(vc, modelo, normalMat, pos[j], pos[j + 1], ups[j], vs[j], ups[j + 1], vs[j + 1],
                                raios[j], raios[j + 1], cor, uvU, uvV);
                    }
                });
        buffers.m_109911_();
        // ponta: sino aberto quando sino[0] >= 0.02, senao ferrao fechado
        Vec3 fim = pos[pontos - 1];
        Vec3 eixo = pos[pontos - 1].m_82546_(pos[pontos - 2]).m_82541_();
        var vc = buffers.m_6299_(CARNE);
        if (sino[0] >= 0.02f) {
            // The bell's length, mouth radius and neck radius come from the interpolated sino row
            // and are scaled like the tail points.
            sinoAberto(vc, modelo, fim, eixo, ups[pontos - 1], sino[1] * escala, sino[2] * escala, sino[3] * escala);
        } else {
            // The stinger box is aligned with the last point's frame, so it keeps the same
            // orientation as the end of the tube.
            ferraoFechado(vc, modelo, fim, eixo, ups[pontos - 1], vs[pontos - 1], escala);
        }
        buffers.m_109912_(CARNE);
    }

    /** Um segmento do tubo: quatro faces com UV tirado da skin a partir de (uOrigem, vOrigem). */
    private static void segmento(VertexConsumer vc, Matrix4f modelo, Matrix3f normalMat, Vec3 inicio, Vec3 fim, Vec3 ua, Vec3 va,
            Vec3 ub, Vec3 vb, float raioA, float raioB, float[] cor, int uOrigem, int vOrigem) {
        // The four lado calls cover the +up, -up, +side and -side faces of a square cross-section.
        // The texture is treated as 64 pixels wide: with uOrigem 20, the first face spans u 20/64
        // to 24/64, that is 0.3125 to 0.375.
        Vec3 dir = fim.m_82546_(inicio);
        // Overlapping neighbouring segments hides the gaps that open at bends where consecutive
        // frames differ.
        Vec3 a2 = inicio.m_82546_(dir.m_82490_(0.08)); // estende 8% em cada ponta para cobrir as juntas
        Vec3 b2 = fim.m_82549_(dir.m_82490_(0.08));
        final float escalaUV = 1f / 64f;
        // The first two faces run the tail's length along u and take 4-pixel strips; the last two
        // run it along v and take 4- and 3-pixel strips.
        lado(vc, modelo, normalMat, a2, b2, ua, ub, va, vb, raioA, raioB, uOrigem * escalaUV, (uOrigem + 4) * escalaUV, (vOrigem + 4) * escalaUV, (vOrigem + 7) * escalaUV,
                cor, false);
        lado(vc, modelo, normalMat, a2, b2, ua.m_82490_(-1), ub.m_82490_(-1), va.m_82490_(-1), vb.m_82490_(-1), raioA, raioB, (uOrigem + 7) * escalaUV, (uOrigem + 11) * escalaUV,
                (vOrigem + 4) * escalaUV, (vOrigem + 7) * escalaUV, cor, false);
        lado(vc, modelo, normalMat, a2, b2, va, vb, ua.m_82490_(-1), ub.m_82490_(-1), raioA, raioB, (uOrigem + 4) * escalaUV, (uOrigem + 7) * escalaUV,
                vOrigem * escalaUV, (vOrigem + 4) * escalaUV, cor, true);
        lado(vc, modelo, normalMat, a2, b2, va.m_82490_(-1), vb.m_82490_(-1), ua, ub, raioA, raioB, (uOrigem + 7) * escalaUV, (uOrigem + 10) * escalaUV,
                vOrigem * escalaUV, (vOrigem + 4) * escalaUV, cor, true);
    }

    private static void lado(VertexConsumer vc, Matrix4f modelo, Matrix3f normalMat, Vec3 pa, Vec3 pb, Vec3 foraA, Vec3 foraB,
            Vec3 ladoA, Vec3 ladoB, float ra, float rb, float u0, float u1, float v0, float v1, float[] cor, boolean comprimentoNoV) {
        // Face centres at both ends are pushed outward by each end's radius; the corners then
        // spread by the same radius along the side axis, so a face tapers when raioA and raioB
        // differ.
        Vec3 ca = pa.m_82549_(foraA.m_82490_(ra));
        Vec3 cb = pb.m_82549_(foraB.m_82490_(rb));
        Vec3 p1 = ca.m_82546_(ladoA.m_82490_(ra));
        Vec3 p2 = ca.m_82549_(ladoA.m_82490_(ra));
        Vec3 p3 = cb.m_82549_(ladoB.m_82490_(rb));
        Vec3 p4 = cb.m_82546_(ladoB.m_82490_(rb));
        // Averaging the outward vectors of both ends gives one face normal that follows the
        // frame's rotation along the segment.
        Vec3 normal = foraA.m_82549_(foraB).m_82541_();
        // True maps u across the face and v along the length, with the start of the segment at v1;
        // false maps v across and u along.
        if (comprimentoNoV) {
            vt(vc, modelo, normalMat, p1, u0, v1, normal, cor);
            vt(vc, modelo, normalMat, p2, u1, v1, normal, cor);
            vt(vc, modelo, normalMat, p3, u1, v0, normal, cor);
            vt(vc, modelo, normalMat, p4, u0, v0, normal, cor);
        } else {
            vt(vc, modelo, normalMat, p1, u0, v1, normal, cor);
            vt(vc, modelo, normalMat, p2, u0, v0, normal, cor);
            vt(vc, modelo, normalMat, p3, u1, v0, normal, cor);
            vt(vc, modelo, normalMat, p4, u1, v1, normal, cor);
        }
    }

    private static void vt(VertexConsumer vc, Matrix4f modelo, Matrix3f normalMat, Vec3 pos, float u, float v, Vec3 normal,
            float[] cor) {
        // Each vertex gets the layer tint with alpha 1, the texture coordinate, a fixed overlay
        // and light value, and the normal transformed by the pose's normal matrix.
        vc.m_252986_(modelo, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_85950_(cor[0], cor[1], cor[2], 1f)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normalMat, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
    }

    /** Raio do sino ao longo do eixo (frac de 0 a 1): abre do pescoco ate a boca, com a borda levemente alargada. */
    private static double raioSino(double frac, double boca, double pescoco) {
        // The shape is 0 at the neck and 1 at the mouth, rising fast near the neck because of the
        // 2.2 exponent.
        double forma = 1 - Math.pow(1 - frac, 2.2);
        double borda = Mth.m_14008_((frac - 0.82) / 0.18, 0, 1); // alarga nos ultimos 18%
        // The rim term is a smoothstep of borda, adding up to 10% at the mouth. Example with boca
        // 2 and pescoco 1: frac 1 gives 1 + 1 * 1 * 1.1 = 2.1. If boca is below pescoco, max keeps
        // the radius constant at pescoco.
        return pescoco + (Math.max(boca, pescoco) - pescoco) * forma * (1 + 0.1 * borda * borda * (3 - 2 * borda));
    }

    /** Sino aberto: aneis ao longo do eixo com duas faixas escuras, interior avermelhado e aro na boca. */
    private static void sinoAberto(VertexConsumer vc, Matrix4f modelo, Vec3 base, Vec3 eixo, Vec3 ref,
            float comp, float boca, float pescoco) {
        // Builds a basis u, w perpendicular to the axis, falling back to (1, 0, 0) when the
        // reference is nearly parallel to the axis.
        Vec3 u = eixo.m_82537_(ref).m_82556_() < 1e-6 ? eixo.m_82537_(new Vec3(1, 0, 0)).m_82541_()
                : eixo.m_82537_(ref).m_82541_();
        Vec3 w = eixo.m_82537_(u).m_82541_();
        // 16 segments around by 12 rings along the axis give 192 outer quads, 192 inner quads and
        // 16 rim quads.
        int voltas = 16;
        int aneis = 12;
        for (int j = 0; j < aneis; j++) {
            double s0 = (double) j / aneis;
            double s1 = (double) (j + 1) / aneis;
            double sm = (s0 + s1) / 2;
            double r0 = raioSino(s0, boca, pescoco);
            double r1 = raioSino(s1, boca, pescoco);
            // Ring midpoints are (j + 0.5) / 12, so only j=9 (0.792, near 0.79) and j=10 (0.875,
            // within 0.03 of 0.88) fall inside a dark band.
            boolean faixa = Math.abs(sm - 0.79) < 0.04 || Math.abs(sm - 0.88) < 0.03;
            for (int i = 0; i < voltas; i++) {
                double a0 = i * Math.PI * 2.0 / voltas;
                double a1 = (i + 1) * Math.PI * 2.0 / voltas;
                Vec3 e0 = u.m_82490_(Math.cos(a0)).m_82549_(w.m_82490_(Math.sin(a0)));
                Vec3 e1 = u.m_82490_(Math.cos(a1)).m_82549_(w.m_82490_(Math.sin(a1)));
                Vec3 q0 = base.m_82549_(eixo.m_82490_(comp * s0)).m_82549_(e0.m_82490_(r0));
                Vec3 q1 = base.m_82549_(eixo.m_82490_(comp * s0)).m_82549_(e1.m_82490_(r0));
                Vec3 q2 = base.m_82549_(eixo.m_82490_(comp * s1)).m_82549_(e1.m_82490_(r1));
                Vec3 q3 = base.m_82549_(eixo.m_82490_(comp * s1)).m_82549_(e0.m_82490_(r1));
                Vec3 normal = e0.m_82549_(e1).m_82541_();
                // Shading uses the outward normal of each segment against the fixed light.
                float luz = (float) (0.62 + 0.38 * Math.max(0, normal.m_82526_(LUZ_SOL)));
                float fator = faixa ? 0.55f : 1f; // faixas mais escuras
                quad(vc, modelo, q0, q1, q2, q3, (int) (217 * luz * fator), (int) (178 * luz * fator),
                        (int) (141 * luz * fator), 1f);
                // interior, um pouco para dentro, mais claro perto da boca
                double d = 0.08 + 0.22 * s1;
                // The interior shell sits at 90% of the outer radius.
                quad(vc, modelo, base.m_82549_(eixo.m_82490_(comp * s0)).m_82549_(e0.m_82490_(r0 * 0.9)),
                        base.m_82549_(eixo.m_82490_(comp * s0)).m_82549_(e1.m_82490_(r0 * 0.9)),
                        base.m_82549_(eixo.m_82490_(comp * s1)).m_82549_(e1.m_82490_(r1 * 0.9)),
                        base.m_82549_(eixo.m_82490_(comp * s1)).m_82549_(e0.m_82490_(r1 * 0.9)),
                        (int) (255 * d * 0.9), (int) (255 * d * 0.45), (int) (255 * d * 0.35), 1f);
            }
        }
        // aro da boca do sino
        double rb = raioSino(1, boca, pescoco);
        for (int i = 0; i < voltas; i++) {
            double a0 = i * Math.PI * 2.0 / voltas;
            double a1 = (i + 1) * Math.PI * 2.0 / voltas;
            Vec3 e0 = u.m_82490_(Math.cos(a0)).m_82549_(w.m_82490_(Math.sin(a0)));
            Vec3 e1 = u.m_82490_(Math.cos(a1)).m_82549_(w.m_82490_(Math.sin(a1)));
            Vec3 c = base.m_82549_(eixo.m_82490_(comp));
            quad(vc, modelo, c.m_82549_(e0.m_82490_(rb)), c.m_82549_(e1.m_82490_(rb)), c.m_82549_(e1.m_82490_(rb * 0.9)),
                    c.m_82549_(e0.m_82490_(rb * 0.9)), 115, 84, 61, 1f);
        }
    }

    /** Ferrao fechado: caixa de meia-largura 1 e comprimento 4 (em unidades de escala) na ponta da cauda. */
    private static void ferraoFechado(VertexConsumer vc, Matrix4f modelo, Vec3 base, Vec3 eixo, Vec3 ladoU,
            Vec3 ladoW, float escala) {
        // Half-width 1 and length 4 are multiplied by the tail scale, so the stinger grows with
        // the actor.
        double raio = 1.0 * escala;
        double comp = 4.0 * escala;
        Vec3[] canto = new Vec3[4];
        Vec3[] ponta = new Vec3[4];
        // The sign pairs walk the four corners around the square in order, so consecutive entries
        // share an edge.
        int[][] sinais = { {1, 1}, {-1, 1}, {-1, -1}, {1, -1} };
        for (int i = 0; i < 4; i++) {
            canto[i] = base.m_82549_(ladoU.m_82490_(raio * sinais[i][0])).m_82549_(ladoW.m_82490_(raio * sinais[i][1]));
            ponta[i] = canto[i].m_82549_(eixo.m_82490_(comp));
        }
        for (int i = 0; i < 4; i++) {
            // The modulo wraps corner 3 back to corner 0 and closes the fourth side.
            int j = (i + 1) % 4;
            // The side's normal points from the base to the midpoint of its edge, which is outward
            // for a square centred on the base.
            Vec3 normal = canto[i].m_82549_(canto[j]).m_82490_(0.5).m_82546_(base).m_82541_();
            float luz = (float) (0.62 + 0.38 * Math.max(0, normal.m_82526_(LUZ_SOL)));
            quad(vc, modelo, canto[i], canto[j], ponta[j], ponta[i],
                    (int) (217 * luz), (int) (178 * luz), (int) (141 * luz), 1f);
        }
        // The far end gets a flat cap with a fixed colour; the base end stays open against the
        // tube.
        quad(vc, modelo, ponta[0], ponta[1], ponta[2], ponta[3], 190, 152, 118, 1f);
    }

    // ---------- efeitos ----------

    /** Sombra circular sob o androide, que some logo depois do gole. */
    private static void sombraAndroide(RenderLevelStageEvent event, float t) {
        // Scene time of the gulp in each arc; the shadow is full before it and fades out after it.
        var gole = TransformCinemaArcos.perfeito() ? 6.446f : 4.99f;
        // Falls linearly from 1 to 0 over the 0.3 s after the gulp. Example, semi-perfect arc:
        // t=5.14 gives 1 - 0.15/0.3 = 0.5.
        float forca = 1f - Mth.m_14036_((t - gole) / 0.3f, 0f, 1f);
        // The shadow also stops once the android's own time span ends.
        if (forca <= 0f || t >= TransformCinemaCellAndroide.fim()) {
            return;
        }
        var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        // Lifted 0.015 so the disc sits just above the ground under the android.
        Vec3 centro = TransformCinemaCellAndroide.posicao().m_82546_(event.getCamera().m_90583_()).m_82520_(0, 0.015, 0);
        Matrix4f modelo = event.getPoseStack().m_85850_().m_252922_();
        var vc = buffers.m_6299_(VEU);
        double raio = 0.42 * TransformCinemaCellAndroide.escala();
        // Each of the 20 wedges is a quad with two vertices at the centre, which draws a triangle;
        // together they form a black disc with alpha 0.38 * forca.
        for (int i = 0; i < 20; i++) {
            double a0 = i * Math.PI * 2.0 / 20;
            double a1 = (i + 1) * Math.PI * 2.0 / 20;
            quad(vc, modelo, centro, centro, centro.m_82520_(Math.cos(a1) * raio, 0, Math.sin(a1) * raio),
                    centro.m_82520_(Math.cos(a0) * raio, 0, Math.sin(a0) * raio), 0, 0, 0, 0.38f * forca);
        }
        buffers.m_109912_(VEU);
    }

    /** Efeitos de cena do arco ativo, desenhados relativos a origem do ator. */
    public static void desenhar(RenderLevelStageEvent event) {
        // The perfect arc has its own timeline and replaces everything below.
        if (TransformCinemaArcos.perfeito()) {
            desenharPerfeito(event);
            return;
        }
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null || TransformCinemaArcos.isolarCenario()) {
            return;
        }
        var mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float escalaVisual = TransformCinemaArcosActor.escalaVisual(t);
        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        var buffers = mc.m_91269_().m_110104_();
        // The pose is pushed here and popped in finally, so the caller's stack is restored even if
        // drawing throws.
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            // After this translation, effect geometry is given relative to the actor origin.
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f modelo = pose.m_85850_().m_252922_();
            // Camera position relative to the origin; billboards use it to turn toward the viewer.
            Vec3 lente = camera.m_82546_(origem);

            // ---- poeira ----
            var vc = buffers.m_6299_(VEU);
            // Dust windows: 2.62 to 3.4 and 7.30 to 8.10; the second cloud is 1.2 times larger.
            // poeira itself fades out after 0.75 s.
            if (t >= 2.62f && t < 3.4f) {
                poeira(vc, modelo, lente, t - 2.62f, Vec3.f_82478_, escalaVisual);
            }
            if (t >= 7.30f && t < 8.10f) {
                poeira(vc, modelo, lente, t - 7.30f, Vec3.f_82478_, escalaVisual * 1.2f);
            }
            // The translucent batch is finished before the additive one is opened.
            buffers.m_109912_(VEU);

            vc = buffers.m_6299_(LUZ);
            // ---- energia verde: sobe a partir de 7.46 e corta em 9.72 ----
            float muda = t < 7.46f ? 0f : (t < 9.72f ? 0.35f + 0.65f * Math.min(1f, (t - 7.46f) / 2.0f) : 0f);
            if (muda > 0f) {
                // The pulse adds up to 40% on top of a 60% base.
                float forca = muda * (0.6f + 0.4f * TransformCinemaCell.pulso(t));
                energiaVerde(vc, modelo, lente, t, escalaVisual, forca);
            }
            // ---- estouro ----
            if (t >= 9.31f && t < 9.72f) {
                // The burst's own fade lasts 0.41 s, matching this window.
                estouro(vc, modelo, lente, t - 9.31f, escalaVisual);
            }
            // ---- brilho dourado, com aura entre 12.97 e 15.4 ----
            float ouro = t < 11.16f ? 0f : janela(t, 11.16f, 16.4f, 0.2f, 0.8f);
            if (ouro > 0f) {
                brilhoDourado(vc, modelo, lente, t, escalaVisual, ouro, t >= 12.97f && t < 15.4f);
            }
            buffers.m_109912_(LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    /** Poeira do chao: anel que se expande e fumos que se soltam e sobem. */
    private static void poeira(VertexConsumer vc, Matrix4f modelo, Vec3 lente, float idade, Vec3 centro, float s) {
        // Dust fades linearly over 0.75 s of age; at that age or older nothing is drawn.
        float alpha = Math.max(0f, 1f - idade / 0.75f);
        if (alpha <= 0f) {
            return;
        }
        // anel denso que abre
        double dentro = (0.3 + idade * 4.5) * s;
        double fora = dentro + 0.5 * s;
        for (int i = 0; i < 40; i++) {
            double a0 = i * Math.PI * 2.0 / 40;
            // Each of the 40 segments covers 0.85 of its angular slot, leaving small gaps between
            // them.
            double a1 = (i + 0.85) * Math.PI * 2.0 / 40;
            // The outer edge rises by a hash-chosen height that shrinks with alpha, so the ring
            // settles as it fades.
            double h = (0.15 + 0.35 * hash(i, 7)) * s * alpha;
            Vec3 p0 = centro.m_82520_(Math.cos(a0) * dentro, 0.05, Math.sin(a0) * dentro);
            Vec3 p1 = centro.m_82520_(Math.cos(a1) * dentro, 0.05, Math.sin(a1) * dentro);
            Vec3 q0 = centro.m_82520_(Math.cos(a0) * fora, 0.05 + h, Math.sin(a0) * fora);
            Vec3 q1 = centro.m_82520_(Math.cos(a1) * fora, 0.05 + h, Math.sin(a1) * fora);
            quad(vc, modelo, p0, p1, q1, q0, 196, 180, 150, 0.45f * alpha);
        }
        // fumos que se destacam e sobem (angulo aureo pra nao alinhar)
        for (int i = 0; i < 24; i++) {
            // 2.39996 rad is the golden angle (about 137.5°), which spreads the 24 puffs without
            // lining them up.
            double ang = i * 2.39996;
            double dist = (0.4 + idade * 3.0f * (0.5 + hash(i, 3))) * s;
            double y = idade * (1.2 + hash(i, 5)) * s;
            Vec3 c = centro.m_82520_(Math.cos(ang) * dist, y, Math.sin(ang) * dist);
            // The sideways offset is built from the view direction and the vertical axis, so each
            // puff faces the camera.
            Vec3 lado = c.m_82546_(lente).m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(0.06 * s);
            quad(vc, modelo, c.m_82546_(lado), c.m_82549_(lado), c.m_82549_(lado).m_82520_(0, 0.12 * s, 0),
                    c.m_82546_(lado).m_82520_(0, 0.12 * s, 0), 170, 150, 120, 0.6f * alpha);
        }
    }

    /** Faiscas verdes subindo em volta do corpo e raios em zigue-zague que piscam por quadro. */
    private static void energiaVerde(VertexConsumer vc, Matrix4f modelo, Vec3 lente, float t, float s, float forca) {
        // 16 sparks circle the body at 0.8 rad per second.
        for (int i = 0; i < 16; i++) {
            double ang = i * 2.39996 + t * 0.8;
            double raio = (0.35 + 0.25 * hash(i, 11)) * s;
            // Each spark climbs on a repeating 0-to-1 cycle; the i * 0.137 offset keeps the sparks
            // out of step.
            double sobe = (t * (0.9 + 0.4 * hash(i, 13)) + i * 0.137) % 1.0;
            Vec3 a = new Vec3(Math.cos(ang) * raio, (0.2 + sobe * 1.8) * s, Math.sin(ang) * raio);
            Vec3 b = a.m_82520_(Math.cos(ang) * 0.1 * s, 0.5 * s, Math.sin(ang) * 0.1 * s);
            Vec3 lado = b.m_82546_(a).m_82537_(a.m_82549_(b).m_82490_(0.5).m_82546_(lente)).m_82541_();
            // sin(sobe * π) is zero at the bottom and top of the climb, so a spark fades in and
            // out instead of jumping back.
            float al = (float) (Math.sin(sobe * Math.PI) * forca);
            // Each spark is a wide, faint green strip with a narrow, brighter core on top.
            faixa(vc, modelo, a, b, lado, 0.12 * s, 60, 255, 90, 0.18f * al);
            faixa(vc, modelo, a, b, lado, 0.04 * s, 200, 255, 190, 0.55f * al);
        }
        // raios: mudam 14 vezes por segundo
        int quadro = (int) (t * 14);
        for (int i = 0; i < 4; i++) {
            // Roughly half of the four bolts are skipped on each frame, which makes them flicker.
            if (hash(i + 30, quadro) < 0.5f) {
                continue;
            }
            double ang = hash(i, quadro * 3 + 1) * Math.PI * 2.0;
            Vec3 anterior = new Vec3(Math.cos(ang) * 0.4 * s, (0.4 + 1.2 * hash(i, quadro + 5)) * s,
                    Math.sin(ang) * 0.4 * s);
            // Five random steps from the start point give the zigzag.
            for (int k = 1; k <= 5; k++) {
                Vec3 p = anterior.m_82520_((hash(i * 7 + k, quadro) - 0.5) * 0.35 * s,
                        (hash(k, i + quadro) - 0.5) * 0.3 * s, (hash(k * 3, quadro + i) - 0.5) * 0.35 * s);
                Vec3 lado = p.m_82546_(anterior).m_82537_(anterior.m_82549_(p).m_82490_(0.5).m_82546_(lente)).m_82541_();
                faixa(vc, modelo, anterior, p, lado, 0.05 * s, 120, 255, 140, 0.35f * forca);
                faixa(vc, modelo, anterior, p, lado, 0.015 * s, 240, 255, 240, 0.9f * forca);
                anterior = p;
            }
        }
    }

    /** Onda verde que se espalha pelo chao e um feixe vertical no centro. */
    private static void estouro(VertexConsumer vc, Matrix4f modelo, Vec3 lente, float idade, float s) {
        // The burst fades over 0.41 s, and its ring grows 12 blocks per second; at the end (idade
        // 0.41) the radius is 5.42 * s.
        float alpha = Math.max(0f, 1f - idade / 0.41f);
        double raio = (0.5 + idade * 12.0f) * s;
        for (int i = 0; i < 48; i++) {
            double a0 = i * Math.PI * 2.0 / 48;
            double a1 = (i + 1) * Math.PI * 2.0 / 48;
            Vec3 p0 = new Vec3(Math.cos(a0) * raio, 0.1, Math.sin(a0) * raio);
            Vec3 p1 = new Vec3(Math.cos(a1) * raio, 0.1, Math.sin(a1) * raio);
            // onda que sobe e some
            quad(vc, modelo, p0, p1, p1.m_82520_(0, 0.8 * s * alpha, 0), p0.m_82520_(0, 0.8 * s * alpha, 0),
                    150, 255, 170, 0.5f * alpha);
        }
        // feixe vertical do centro da cena
        Vec3 lado = new Vec3(0, 1, 0).m_82537_(lente.m_82542_(1, 0, 1)).m_82541_();
        // The beam is 7 * s tall, and its width shrinks with alpha, so it narrows as it fades.
        faixa(vc, modelo, Vec3.f_82478_, new Vec3(0, 7f * s, 0), lado, 0.9 * s * alpha, 120, 255, 150, 0.25f * alpha);
        faixa(vc, modelo, Vec3.f_82478_, new Vec3(0, 7f * s, 0), lado, 0.3 * s * alpha, 235, 255, 235, 0.8f * alpha);
    }

    /** Gotas douradas subindo e, com aura, chamas douradas em volta do corpo. */
    private static void brilhoDourado(VertexConsumer vc, Matrix4f modelo, Vec3 lente, float t, float s, float forca,
            boolean aura) {
        // 22 gold drops circle at 0.5 rad per second, with slower climb cycles than the green
        // sparks.
        for (int i = 0; i < 22; i++) {
            double ang = i * 2.39996 + t * 0.5;
            double raio = (0.4 + 0.5 * hash(i, 17)) * s;
            double sobe = (t * (0.25 + 0.2 * hash(i, 19)) + i * 0.173) % 1.0;
            Vec3 c = new Vec3(Math.cos(ang) * raio, (0.2 + sobe * 2.2) * s, Math.sin(ang) * raio);
            // The 0.6 + 0.4 * sin factor makes each drop's size pulse between 0.2 and 1.0 of its
            // base.
            double tam = (0.035 + 0.03 * hash(i, 21)) * s * (0.6 + 0.4 * Math.sin(t * 9 + i));
            Vec3 lado = c.m_82546_(lente).m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(tam);
            Vec3 cima = new Vec3(0, tam, 0);
            float al = (float) (Math.sin(sobe * Math.PI) * forca);
            // A diamond three times larger and dimmer forms the halo, and the normal-size diamond
            // on top is the bright core.
            quad(vc, modelo, c.m_82546_(lado.m_82490_(3)), c.m_82549_(cima.m_82490_(3)), c.m_82549_(lado.m_82490_(3)),
                    c.m_82546_(cima.m_82490_(3)), 255, 190, 60, 0.25f * al);
            quad(vc, modelo, c.m_82546_(lado), c.m_82549_(cima), c.m_82549_(lado), c.m_82546_(cima),
                    255, 245, 200, 0.9f * al);
        }
        if (!aura) {
            return;
        }
        // Flames change 12 times per second; about 30% are skipped on each frame.
        int quadro = (int) (t * 12);
        for (int i = 0; i < 9; i++) {
            if (hash(i + 50, quadro) < 0.3f) {
                continue;
            }
            // 0.698 rad times 9 is about 2π, so the nine flames spread evenly around the body with
            // a small jitter per frame.
            double ang = i * 0.698 + hash(i, quadro) * 0.3;
            double raio = 0.38 * s;
            Vec3 a = new Vec3(Math.cos(ang) * raio, 0.15 * s, Math.sin(ang) * raio);
            Vec3 b = a.m_82520_(Math.cos(ang) * 0.12 * s, (1.1 + 0.9 * hash(i, quadro + 7)) * s, Math.sin(ang) * 0.12 * s);
            Vec3 lado = b.m_82546_(a).m_82537_(a.m_82549_(b).m_82490_(0.5).m_82546_(lente)).m_82541_();
            faixa(vc, modelo, a, b, lado, 0.14 * s, 255, 170, 40, 0.16f * forca);
            faixa(vc, modelo, a, b, lado, 0.05 * s, 255, 235, 150, 0.4f * forca);
        }
    }

    // ---------- perfeito ----------

    private static void desenharPerfeito(RenderLevelStageEvent event) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null || TransformCinemaArcos.isolarCenario()) {
            return;
        }
        var mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float escalaVisual = TransformCinemaArcosActor.escalaVisual(t);
        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        var buffers = mc.m_91269_().m_110104_();
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f modelo = pose.m_85850_().m_252922_();
            Vec3 lente = camera.m_82546_(origem);
            // Landing time; dust, cracks and their glow are all timed from it.
            float pouso = 3.248f;
            // ---- poeira na decolagem e no pouso ----
            var vc = buffers.m_6299_(VEU);
            // Takeoff dust runs 2.3 to 2.9 at 0.8 scale; landing dust runs from 3.248 for 0.9 s at
            // 1.3 scale.
            if (t >= 2.3f && t < 2.9f) {
                poeira(vc, modelo, lente, t - 2.3f, Vec3.f_82478_, escalaVisual * 0.8f);
            }
            if (t >= pouso && t < pouso + 0.9f) {
                poeira(vc, modelo, lente, t - pouso, Vec3.f_82478_, escalaVisual * 1.3f);
            }
            // ---- rachaduras que crescem do pouso, com brilho que some em 1.2s ----
            if (t >= pouso && t < 10.71f) {
                // The cracks reach full length 0.25 s after landing and stay until 10.71, while
                // their green glow fades to zero over 1.2 s.
                rachaduras(vc, modelo, Math.min(1f, (t - pouso) / 0.25f), Math.max(0f, 1f - (t - pouso) / 1.2f));
            }
            buffers.m_109912_(VEU);
            vc = buffers.m_6299_(LUZ);
            // ---- energia verde e raios bio ----
            float poder = janela(t, 9.544f, 10.71f, 0.3f, 0.05f);
            if (poder > 0f) {
                energiaVerde(vc, modelo, lente, t, escalaVisual, poder * (0.6f + 0.4f * TransformCinemaCellPerfeito.pulso(t)));
                raiosBio(vc, modelo, lente, t, escalaVisual, poder);
            }
            // ---- bolas de luz na revelacao ----
            float revela = 12.842f;
            if (t >= revela && t < revela + 1.1f) {
                bolasDeLuz(vc, modelo, lente, t - revela, escalaVisual);
            }
            // ---- brilho dourado, com aura a partir de 14.924 ----
            float ouro = t < revela ? 0f : janela(t, revela, 18.2f, 0.3f, 0.8f);
            if (ouro > 0f) {
                brilhoDourado(vc, modelo, lente, t, escalaVisual, ouro, t >= 14.924f);
            }
            buffers.m_109912_(LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    /** Destrocos solidos do arco perfeito, entre 10.9 e 11.776. */
    static void solidos(RenderLevelStageEvent event, float t) {
        // Debris exists only in the perfect arc, between 10.9 and 11.776.
        if (!TransformCinemaArcos.perfeito() || t < 10.9f || t >= 11.776f) {
            return;
        }
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) {
            return;
        }
        var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(event.getCamera().m_90583_());
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            // Debris age starts at 0 at 10.9 and uses the opaque type.
            destrocos(buffers.m_6299_(CARNE), pose.m_85850_().m_252922_(), t - 10.9f,
                    TransformCinemaArcosActor.escalaVisual(t));
            buffers.m_109912_(CARNE);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Twelve cracks start 0.35 from the centre and grow outward in six steps each; their length is
     * 1.6 to 4.2 times abre.
     */
    private static void rachaduras(VertexConsumer vc, Matrix4f modelo, float abre, float brilho) {
        for (int i = 0; i < 12; i++) {
            double ang = i * 2.39996 + hash(i, 131) * 0.5;
            double comp = (1.6 + 2.6 * hash(i, 133)) * abre;
            Vec3 anterior = new Vec3(Math.cos(ang) * 0.35, 0.03, Math.sin(ang) * 0.35);
            int passos = 6;
            for (int k = 1; k <= passos; k++) {
                double u = (double) k / passos;
                // Each step's angle is jittered by up to ±0.275 rad around the crack's direction.
                double a2 = ang + (hash(i * 13 + k, 137) - 0.5) * 0.55;
                Vec3 p = new Vec3(Math.cos(a2) * (0.35 + comp * u), 0.03, Math.sin(a2) * (0.35 + comp * u));
                // (-dz, 0, dx) is the step direction turned 90° in the ground plane; the
                // half-width tapers from 0.055 to 0.0165 at the tip.
                Vec3 lado = new Vec3(-(p.f_82481_ - anterior.f_82481_), 0, p.f_82479_ - anterior.f_82479_).m_82541_()
                        .m_82490_(0.055 * (1 - u * 0.7));
                quad(vc, modelo, anterior.m_82546_(lado), anterior.m_82549_(lado), p.m_82549_(lado), p.m_82546_(lado),
                        30, 26, 24, 0.8f); // fenda escura
                if (brilho > 0f) {
                    Vec3 fino = lado.m_82490_(0.4);
                    // The glow is raised 0.005 above the dark crack so it draws over it.
                    Vec3 cima = new Vec3(0, 0.005, 0);
                    quad(vc, modelo, anterior.m_82546_(fino).m_82549_(cima), anterior.m_82549_(fino).m_82549_(cima),
                            p.m_82549_(fino).m_82549_(cima), p.m_82546_(fino).m_82549_(cima), 130, 255, 150, 0.8f * brilho); // brilho verde
                }
                anterior = p;
            }
        }
    }

    private static void raiosBio(VertexConsumer vc, Matrix4f modelo, Vec3 lente, float t, float s, float forca) {
        // Six bolts change 14 times per second; about 30% are skipped on each frame, and
        // even-numbered bolts are cyan while odd-numbered bolts are green.
        int quadro = (int) (t * 14);
        for (int i = 0; i < 6; i++) {
            if (hash(i + 90, quadro) < 0.3f) {
                continue;
            }
            double ang = hash(i, quadro * 5 + 3) * Math.PI * 2.0;
            double raio = (0.3 + 0.45 * hash(i, quadro + 7)) * s;
            Vec3 anterior = new Vec3(Math.cos(ang) * raio, (0.25 + 1.5 * hash(i, quadro + 11)) * s, Math.sin(ang) * raio);
            boolean ciano = i % 2 == 0; // alterna ciano e verde
            for (int k = 1; k <= 6; k++) {
                Vec3 p = anterior.m_82520_((hash(i * 17 + k, quadro) - 0.5) * 0.4 * s,
                        (hash(k, i + quadro) - 0.5) * 0.35 * s, (hash(k * 3, quadro + i) - 0.5) * 0.4 * s);
                Vec3 lado = p.m_82546_(anterior).m_82537_(anterior.m_82549_(p).m_82490_(0.5).m_82546_(lente)).m_82541_();
                faixa(vc, modelo, anterior, p, lado, 0.07 * s, ciano ? 40 : 60, ciano ? 230 : 255, ciano ? 220 : 90, 0.2f * forca);
                faixa(vc, modelo, anterior, p, lado, 0.022 * s, ciano ? 190 : 200, 255, ciano ? 250 : 200, 0.75f * forca);
                anterior = p;
            }
        }
    }

    /** Fragmentos em cubo lancados em arco, girando, sem descer abaixo do chao. */
    private static void destrocos(VertexConsumer vc, Matrix4f modelo, float idade, float s) {
        // Sixty shards fly outward; distance grows with age and height follows y = 0.1 + idade * v
        // - 2.5 * idade², with v between 2.5 and 7. Example at v=2.5: idade 0.5 gives 0.725.
        for (int i = 0; i < 60; i++) {
            double ang = i * 2.39996 + hash(i, 141);
            double dist = (0.4 + (0.3 + idade) * (2.5 + 4.5 * hash(i, 143))) * s;
            double y = (0.1 + idade * (2.5 + 4.5 * hash(i, 147)) - idade * idade * 2.5) * s;
            double tam = (0.03 + 0.07 * hash(i, 149)) * s;
            // The spin rate varies per shard, and adding i gives each shard a different starting
            // angle.
            float giro = idade * (4 + 8 * hash(i, 151)) + i;
            // Clamping y at 0.05 keeps the shards from sinking below the ground.
            cubo(vc, modelo, new Vec3(Math.cos(ang) * dist, Math.max(0.05, y), Math.sin(ang) * dist), tam, giro,
                    12, 30, 16);
        }
    }

    private static void cubo(VertexConsumer vc, Matrix4f modelo, Vec3 c, double tam, float giro, int r, int g, int b) {
        Vec3[] q = new Vec3[8];
        for (int i = 0; i < 8; i++) {
            // The bits of i pick the sign of each corner axis; y is squashed to 0.45 and z to 0.8,
            // which gives a flat shard. It is then rotated twice, by giro and by 0.7 * giro.
            q[i] = c.m_82549_(new Vec3((i & 1) == 0 ? -tam : tam, ((i & 2) == 0 ? -tam : tam) * 0.45,
                    ((i & 4) == 0 ? -tam : tam) * 0.8).m_82496_(giro).m_82524_(giro * 0.7f));
        }
        // Six faces, each listing four of the eight corners from the bit layout above.
        int[][] faces = { {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3} };
        for (int[] f : faces) {
            quad(vc, modelo, q[f[0]], q[f[1]], q[f[2]], q[f[3]], r, g, b, 1f);
        }
    }

    /** Bolas de luz saindo do peito; metade delas puxada em direcao a camera. */
    private static void bolasDeLuz(VertexConsumer vc, Matrix4f modelo, Vec3 lente, float idade, float s) {
        // Balls start at chest height, 1.3 * s above the origin.
        Vec3 peito = new Vec3(0, s * 1.3, 0);
        Vec3 praLente = lente.m_82546_(peito).m_82541_();
        for (int i = 0; i < 36; i++) {
            double ang = i * 2.39996;
            // The vertical component ranges from -0.36 to 0.84, so most balls lean upward.
            double sobe = (hash(i, 151) - 0.3) * 1.2;
            Vec3 rumo = new Vec3(Math.cos(ang), sobe, Math.sin(ang)).m_82541_();
            // Even-numbered balls are bent toward the camera, so half of them fly at the viewer.
            if (i % 2 == 0) {
                rumo = rumo.m_82549_(praLente.m_82490_(0.8)).m_82541_();
            }
            double dist = (0.2 + idade * (1.4 + 1.6 * hash(i, 153))) * s;
            Vec3 c = peito.m_82549_(rumo.m_82490_(dist));
            // Each ball fades over 0.7 to 1.1 s depending on its hash.
            float alfa = (float) Math.max(0, 1 - idade / (0.7 + 0.4 * hash(i, 157)));
            // This factor reaches zero when a ball comes within 0.35 of the camera and reaches one
            // beyond 0.75.
            alfa *= (float) Mth.m_14008_((c.m_82554_(lente) - 0.35) / 0.4, 0, 1); // some perto da camera
            if (alfa <= 0f) {
                continue;
            }
            double tam = (0.02 + 0.035 * hash(i, 159)) * s * (1 + 0.5 * idade);
            Vec3 olhar = c.m_82546_(lente).m_82541_();
            // Billboard axes perpendicular to the view, with a fallback reference when the view is
            // nearly vertical.
            Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_().m_82490_(tam);
            Vec3 cima = olhar.m_82537_(lado).m_82541_().m_82490_(tam);
            // halo verde (grande) + nucleo branco
            brilho(vc, modelo, c, lado.m_82490_(2.6), cima.m_82490_(2.6), 80, 255, 160, 0.35f * alfa, 0f);
            brilho(vc, modelo, c, lado, cima, 240, 255, 245, alfa, 0.5f * alfa);
        }
    }

    /** Disco em leque: centro com `alpha` e borda com `borda`. */
    private static void brilho(VertexConsumer vc, Matrix4f modelo, Vec3 c, Vec3 lado, Vec3 cima, int r, int g, int b,
            float alpha, float borda) {
        // Twelve fan triangles, each sent as a quad with the centre repeated; alpha goes from
        // `alpha` at the centre to `borda` at the edge, which gives a radial gradient.
        int segmentos = 12;
        for (int i = 0; i < segmentos; i++) {
            double a0 = i * Math.PI * 2.0 / segmentos;
            double a1 = (i + 1) * Math.PI * 2.0 / segmentos;
            Vec3 p0 = c.m_82549_(lado.m_82490_(Math.cos(a0))).m_82549_(cima.m_82490_(Math.sin(a0)));
            Vec3 p1 = c.m_82549_(lado.m_82490_(Math.cos(a1))).m_82549_(cima.m_82490_(Math.sin(a1)));
            vert(vc, modelo, c, r, g, b, alpha);
            vert(vc, modelo, c, r, g, b, alpha);
            vert(vc, modelo, p1, r, g, b, borda);
            vert(vc, modelo, p0, r, g, b, borda);
        }
    }

    // ---------- geometria ----------

    private static void faixa(VertexConsumer vc, Matrix4f modelo, Vec3 inicio, Vec3 fim, Vec3 eixo, double largura,
            int r, int g, int b, float alpha) {
        // The strip extends largura on both sides of the line, so its total width is twice
        // largura.
        Vec3 deslocamento = eixo.m_82490_(largura);
        quad(vc, modelo, inicio.m_82546_(deslocamento), inicio.m_82549_(deslocamento), fim.m_82549_(deslocamento),
                fim.m_82546_(deslocamento), r, g, b, alpha);
    }

    private static void quad(VertexConsumer vc, Matrix4f modelo, Vec3 pa, Vec3 pb, Vec3 pc, Vec3 pd,
            int r, int g, int b, float alpha) {
        vert(vc, modelo, pa, r, g, b, alpha);
        vert(vc, modelo, pb, r, g, b, alpha);
        vert(vc, modelo, pc, r, g, b, alpha);
        vert(vc, modelo, pd, r, g, b, alpha);
    }

    private static void vert(VertexConsumer vc, Matrix4f modelo, Vec3 p, int r, int g, int b, float alpha) {
        // Colour channels are clamped to 0..255 and alpha to [0, 1] before being turned into a
        // byte, so out-of-range products from the effects cannot wrap around.
        vc.m_252986_(modelo, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(Mth.m_14045_(r, 0, 255), Mth.m_14045_(g, 0, 255), Mth.m_14045_(b, 0, 255),
                        (int) (Mth.m_14036_(alpha, 0f, 1f) * 255))
                .m_5752_();
    }
}
