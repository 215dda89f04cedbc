package com.brarato.yggdrasilremake.client.zenkai.planets;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.GalaxyPlanetsRenderer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Mini-céu por bioma: planetas "vizinhos" presos na caixa do céu,
 * girando em torno do próprio eixo, anel planetário com cacos e
 * nuvens de vento.
 */
public final class PlanetsSky {

    /* raio da esfera onde tudo do mini-céu é projetado */
    private static final float DISTANCIA = 72f;

    /**
     * This namespace is used for every texture and biome key here. The keys only match biomes
     * registered under it.
     */
    private static final String NS = "zenkaismp";

    /* ─── ANEL PLANETÁRIO ────────────────────────────────────────────
       Fitas concêntricas com a textura rolando no V (Kepler: faixas
       internas rápidas, externas lentas). Cacos desenhados por cima. */
    private static final int SEGMENTOS_ANEL = 128;   /* passo angular ~2,8° */
    private static final int FAIXAS_ANEL = 4;        /* segmentação radial  */
    private static final int CACOS = 90;
    private static final float TAMANHO_CACO = 0.42f;

    private PlanetsSky() {
    }

    /**
     * estilo must be a valid lowercase path fragment, or ResourceLocation throws.
     */
    private static ResourceLocation tex(String estilo) {
        return new ResourceLocation(NS, "textures/galaxy/planet_d_" + estilo + "_1.png");
    }

    /* planeta vizinho: posição no céu (azimute/elevação em graus),
       tamanho do cubo e velocidade de giro no próprio eixo */
    private record Vizinho(ResourceLocation textura, float azimute, float elevacao,
                           float tamanho, float giro) {
    }

    /* anel planetário: interno rápido (Kepler), externo lento. */
    private record Anel(ResourceLocation textura, float raioPlaneta,
                        float raioInterno, float raioExterno,
                        float inclinacao, float azimute, float giro) {
    }

    /**
     * Map.of throws on duplicate keys at class load and takes at most ten pairs.
     */
    private static final Map<ResourceKey<Biome>, List<Vizinho>> CEU = Map.of(
            bioma("planet_frieza79"), List.of(
                    new Vizinho(tex("carmesim"), 40f, 33f, 5.1f, 0.04f),
                    new Vizinho(tex("metal"), 205f, 18f, 3.1f, 0.03f)),
            bioma("planet_vegeta"), List.of(
                    new Vizinho(tex("metal"), 220f, 28f, 4.3f, 0.035f),
                    new Vizinho(tex("metal"), 95f, 22f, 2.7f, 0.05f),
                    new Vizinho(tex("fungo"), 310f, 16f, 3.5f, 0.045f)),
            bioma("planet_vampa"), List.of(
                    new Vizinho(tex("carmesim"), 65f, 30f, 4.7f, 0.04f),
                    new Vizinho(tex("metal"), 240f, 20f, 3.1f, 0.03f)),
            bioma("planet_imecka"), List.of(
                    new Vizinho(tex("cinzas"), 17f, 65f, 4.2f, 0.02f),
                    new Vizinho(tex("neve"), 4f, 57f, 1.6f, 0.03f)));

    /* ─── NUVENS DE VENTO ────────────────────────────────────────────
       Grade de planos horizontais projetada na esfera do céu, com a
       textura derivando com o tempo e fade perto do horizonte. */
    private record Nuvens(ResourceLocation textura, float r, float g, float b,
                          float alfa, float altura, float escala, float vento) {
    }

    private static final Map<ResourceKey<Biome>, Nuvens> NUVENS = Map.of(
            bioma("planet_imecka"), new Nuvens(
                    new ResourceLocation(NS, "textures/galaxy/nuvens_riscadas.png"),
                    0.96f, 0.64f, 0.79f, 0.80f, 30f, 170f, 0.00025f),
            bioma("planet_inferno"), new Nuvens(
                    new ResourceLocation(NS, "textures/galaxy/nuvens_riscadas.png"),
                    0.30f, 0.23f, 0.42f, 0.85f, 24f, 140f, 0.00018f),
            bioma("planet_luud"), new Nuvens(
                    new ResourceLocation(NS, "textures/galaxy/nuvens_riscadas.png"),
                    0.62f, 0.52f, 0.78f, 0.65f, 32f, 170f, 0.00022f),
            bioma("planet_m2"), new Nuvens(
                    new ResourceLocation(NS, "textures/galaxy/nuvens_riscadas.png"),
                    0.98f, 0.98f, 1.0f, 0.80f, 34f, 180f, 0.00020f));

    /* grade de planos das nuvens: células por lado e meia largura */
    private static final int GRADE_NUVEM = 24;
    private static final float ALCANCE_NUVEM = 420f;

    /* ─── ANÉIS POR BIOMA ─────────────────────────────────────────────
       Plano do anel inclinado e centrado abaixo do observador
       (raioPlaneta); velocidade seguindo Kepler. */
    private static final Map<ResourceKey<Biome>, Anel> ANEIS = Map.of(
            bioma("planet_frieza79"), new Anel(
                    new ResourceLocation(NS, "textures/galaxy/anel_gelo.png"),
                    45f, 60f, 130f, 65f, 25f, 0.00022f),
            bioma("planet_vampa"), new Anel(
                    new ResourceLocation(NS, "textures/galaxy/anel_organico.png"),
                    45f, 58f, 140f, 58f, 300f, 0.00015f));

    private static ResourceKey<Biome> bioma(String nome) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(NS, nome));
    }

    /* direção de um ponto no plano inclinado do anel, projetada no
       raio do céu */
    private static Vector3f direcao(Anel a, double ang, double raio) {
        double t = Math.toRadians(a.inclinacao());
        double x = Math.cos(ang) * raio;
        double z = Math.sin(ang) * raio;
        // The ring plane is tilted about X by inclinacao. x is untouched, while z splits into
        // height and depth.
        double y2 = -z * Math.sin(t);
        double z2 = z * Math.cos(t);
        /* o centro do anel fica abaixo do observador */
        y2 -= a.raioPlaneta();
        double comp = Math.sqrt(x * x + y2 * y2 + z2 * z2);
        // This guards against dividing by zero when a ring point lands exactly on the viewer. The
        // point then comes out scaled instead of NaN.
        if (comp < 1.0E-6D) {
            comp = 1.0D;
        }
        // Every point is scaled to length DISTANCIA (72), so the ring sits at the same distance as
        // the neighbours and clouds.
        float k = (float) (DISTANCIA / comp);
        return new Vector3f((float) (x * k), (float) (y2 * k), (float) (z2 * k));
    }

    private static void vertice(BufferBuilder buf, Matrix4f mat, Anel a,
                                double ang, double raio, float u, float v) {
        Vector3f p = direcao(a, ang, raio);
        buf.m_252986_(mat, p.x(), p.y(), p.z()).m_7421_(u, v).m_5752_();
    }

    /* anel sem máscara: uma fita por faixa radial, com o V deslocado
       pela velocidade Kepler da faixa */
    private static void desenhaAnel(BufferBuilder buf, Matrix4f mat, Anel a,
                                    double tempo) {
        float ri = a.raioInterno();
        float re = a.raioExterno();
        double meio = (ri + re) * 0.5D;
        // Four bands × 128 segments gives 512 quads per frame, written as position plus UV only.
        for (int f = 0; f < FAIXAS_ANEL; f++) {
            float u0 = f / (float) FAIXAS_ANEL;
            float u1 = (f + 1) / (float) FAIXAS_ANEL;
            double r0 = ri + (re - ri) * u0;
            double r1 = ri + (re - ri) * u1;
            /* quanto mais externo, menor o V pelo mesmo giro — a trama
               EXTERNA demora mais pra dar uma volta inteira */
            double fator = Math.pow(meio / ((r0 + r1) * 0.5D), 1.5D);
            // Worked numbers for frieza79 (60–130, mid 95): the innermost band's mid radius is
            // 68.75, giving a factor of about 1.62. The outermost band's is 121.25, giving about
            // 0.69, so the inner band scrolls about 2.3× faster. Whole turns are dropped so the
            // float stays precise as game time grows.
            float deslocaV = (float) ((tempo * a.giro() * fator) % 1.0D);
            for (int i = 0; i < SEGMENTOS_ANEL; i++) {
                double ang0 = i / (double) SEGMENTOS_ANEL * (Math.PI * 2.0D);
                double ang1 = (i + 1) / (double) SEGMENTOS_ANEL * (Math.PI * 2.0D);
                // V runs along the circumference and U (u0 to u1) runs across the radius. The
                // vertex order inner, outer, outer, inner keeps each quad a simple loop.
                float v0 = (i / (float) SEGMENTOS_ANEL) + deslocaV;
                float v1 = ((i + 1) / (float) SEGMENTOS_ANEL) + deslocaV;
                vertice(buf, mat, a, ang0, r0, u0, v0);
                vertice(buf, mat, a, ang0, r1, u1, v0);
                vertice(buf, mat, a, ang1, r1, u1, v1);
                vertice(buf, mat, a, ang1, r0, u0, v1);
            }
        }
    }

    /* cacos do anel: posição, fase e tamanho vindos de um hash do
       índice; cada um no ritmo Kepler do raio em que nasce */
    private static void desenhaCacos(BufferBuilder buf, Matrix4f mat, Anel a,
                                     double tempo) {
        double meio = (a.raioInterno() + a.raioExterno()) * 0.5D;
        for (int i = 0; i < CACOS; i++) {
            // Multiplying the index by an odd 64-bit constant and folding the high bits down
            // scatters neighbouring indices. Index 0 hashes to 0, so shard 0 always sits at the
            // inner radius, at phase 0, with the smallest size.
            long h = i * 0x9E3779B97F4A7C15L;
            h ^= h >>> 29;
            // Radius, phase and size read separate bit slices (bits 12–27, 28–43 and 44–51), so
            // the three values vary independently of each other.
            double frac = ((h >>> 12) & 0xFFFFL) / 65535.0D;
            double raio = a.raioInterno() + (a.raioExterno() - a.raioInterno()) * frac;
            double fase = ((h >>> 28) & 0xFFFFL) / 65535.0D * (Math.PI * 2.0D);
            /* mesmo fator Kepler do disco */
            double vel = a.giro() * 42.0D * Math.pow(meio / raio, 1.5D);
            double ang = fase + tempo * vel;
            // Size spans 0.6 to 1.4 of TAMANHO_CACO, i.e. about 0.25 to 0.59.
            float tam = (TAMANHO_CACO) * (0.6f + 0.8f * (float) (((h >>> 44) & 0xFFL) / 255.0D));
            Vector3f centro = direcao(a, ang, raio);

            /* normal ao plano: cross com o eixo mais distante do centro
               garante tangente não-degenerada em qualquer inclinação */
            Vector3f eixo = Math.abs(centro.y()) < DISTANCIA * 0.92f
                    ? new Vector3f(0f, 1f, 0f) : new Vector3f(1f, 0f, 0f);
            // The axis switch near the poles (|y| ≥ 0.92 × 72 ≈ 66.2) keeps lado from being a zero
            // vector before normalize(). Both lado and cima are perpendicular to centro, so each
            // shard faces the viewer.
            Vector3f lado = new Vector3f(centro).cross(eixo).normalize().mul(tam);
            Vector3f cima = new Vector3f(lado).cross(centro).normalize().mul(tam);

            // The UVs 0.45–0.55 by 0.5–0.6 sample a small patch of the ring texture, so shards
            // take its colour.
            buf.m_252986_(mat, centro.x() - lado.x() - cima.x(),
                    centro.y() - lado.y() - cima.y(), centro.z() - lado.z() - cima.z())
                    .m_7421_(0.45f, 0.5f).m_5752_();
            buf.m_252986_(mat, centro.x() + lado.x() - cima.x(),
                    centro.y() + lado.y() - cima.y(), centro.z() + lado.z() - cima.z())
                    .m_7421_(0.55f, 0.5f).m_5752_();
            buf.m_252986_(mat, centro.x() + lado.x() + cima.x(),
                    centro.y() + lado.y() + cima.y(), centro.z() + lado.z() + cima.z())
                    .m_7421_(0.55f, 0.6f).m_5752_();
            buf.m_252986_(mat, centro.x() - lado.x() + cima.x(),
                    centro.y() - lado.y() + cima.y(), centro.z() - lado.z() + cima.z())
                    .m_7421_(0.45f, 0.6f).m_5752_();
        }
    }

    /* camada de NUVENS do bioma; luz escurece as nuvens */
    public static void desenhaNuvens(PoseStack pose, double t, ResourceKey<Biome> aqui, float luz) {
        Nuvens n = aqui == null ? null : NUVENS.get(aqui);
        if (n == null || luz <= 0.01f) return;
        // This method sets its own blend, depth and cull state, because desenha leaves blend off
        // and cull on when it returns.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.setShaderTexture(0, n.textura());
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        Matrix4f mat = pose.m_85850_().m_252922_();

        // Drift only shifts U, so the clouds move along X. At 0.00025 for imecka, one texture
        // repeat takes 4000 ticks.
        float deriva = (float) ((t * n.vento()) % 1.0D);
        // 840 / 24 gives 35 units per cell, for 576 quads in all.
        float passo = (ALCANCE_NUVEM * 2f) / GRADE_NUVEM;
        for (int i = 0; i < GRADE_NUVEM; i++) {
            for (int j = 0; j < GRADE_NUVEM; j++) {
                float x0 = -ALCANCE_NUVEM + i * passo;
                float z0 = -ALCANCE_NUVEM + j * passo;
                /* cantos projetados em direção (raio fixo, como o resto
                   do mini-céu) */
                verticeNuvem(buf, mat, n, x0, z0, deriva, luz);
                verticeNuvem(buf, mat, n, x0, z0 + passo, deriva, luz);
                verticeNuvem(buf, mat, n, x0 + passo, z0 + passo, deriva, luz);
                verticeNuvem(buf, mat, n, x0 + passo, z0, deriva, luz);
            }
        }
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    private static void verticeNuvem(BufferBuilder buf, Matrix4f mat, Nuvens n,
                                     float x, float z, float deriva, float luz) {
        /* projeção por DIREÇÃO no raio do céu (altura fixa) */
        double comp = Math.sqrt(x * x + n.altura() * n.altura() + z * z);
        float k = (float) (DISTANCIA / comp);
        // Worked numbers for imecka (altura 30): straight overhead seno is 1 and fade is 1. At
        // grid corner (420, 420), comp ≈ 594.7, seno ≈ 0.050 and fade ≈ 0.05.
        float seno = (float) (n.altura() / comp);
        /* some perto do horizonte (seno da elevação abaixo de ~0,04) */
        float fade = Math.max(0f, Math.min(1f, (seno - 0.04f) / 0.22f));
        // Alpha is truncated to int, so with fade or luz near zero it reaches 0 and the vertex
        // vanishes.
        int a = (int) (255f * n.alfa() * fade * luz);
        // Position, UV and colour must follow the order of the format passed to m_166779_ in
        // desenhaNuvens.
        buf.m_252986_(mat, x * k, n.altura() * k, z * k)
                .m_7421_(x / n.escala() + deriva, z / n.escala())
                .m_6122_((int) (n.r() * 255f), (int) (n.g() * 255f),
                        (int) (n.b() * 255f), a).m_5752_();
    }

    public static void desenha(PoseStack pose, double t, ResourceKey<Biome> aqui) {
        // The null check comes first because maps built by Map.of reject null lookups. Biomes with
        // neither neighbours nor a ring skip every state change.
        if (aqui == null) return;
        List<Vizinho> vizinhos = CEU.getOrDefault(aqui, List.of());
        boolean temAnel = ANEIS.containsKey(aqui);
        if (vizinhos.isEmpty() && !temAnel) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        /* anel planetário antes dos vizinhos, com transform próprio:
           só o azimute do anel, sem afetar os vizinhos */
        Anel anel = ANEIS.get(aqui);
        if (anel != null) {
            // The ring gets its own push/pop so its azimuth rotation does not carry into the
            // neighbours. Every push here must be popped, because the PoseStack belongs to the
            // caller.
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252977_(anel.azimute()));
            RenderSystem.setShaderTexture(0, anel.textura());
            BufferBuilder buf = Tesselator.m_85913_().m_85915_();
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            desenhaAnel(buf, pose.m_85850_().m_252922_(), anel, t);
            // Disc and shards share one buffer and one upload. The shards come later in the
            // buffer, so with depth writes off they blend over the disc.
            desenhaCacos(buf, pose.m_85850_().m_252922_(), anel, t);
            BufferUploader.m_231202_(buf.m_231175_());
            pose.m_85849_();
        }

        for (Vizinho v : vizinhos) {
            pose.m_85836_();
            /* posiciona pelo azimute e pela elevação, depois leva até
               o raio do céu */
            pose.m_252781_(Axis.f_252436_.m_252977_(v.azimute()));
            pose.m_252781_(Axis.f_252529_.m_252977_(-v.elevacao()));
            pose.m_85837_(0, DISTANCIA, 0);
            /* giro no próprio eixo */
            pose.m_252781_(Axis.f_252436_.m_252977_((float) ((t * v.giro()) % 360.0D)));
            Matrix4f mat = pose.m_85850_().m_252922_();
            RenderSystem.setShaderTexture(0, v.textura());
            BufferBuilder buf = Tesselator.m_85913_().m_85915_();
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            GalaxyPlanetsRenderer.cube(buf, mat, v.tamanho());
            BufferUploader.m_231202_(buf.m_231175_());
            pose.m_85849_();
        }
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }
}
