package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.CubeMap;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PanoramaRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * O fundo da tela de escolha de raca para <b>Hakaishin e Anjo</b>: um ceu de galaxia com
 * cometas e planetas, desenhado com GL na mao no {@code render} do {@link PanoramaRenderer}.
 */
public final class PanoramaGalaxia extends PanoramaRenderer {

    /**
     * Every galaxy texture is looked up under the zenkaismp namespace as
     * textures/galaxy/<nome>.png.
     */
    private static ResourceLocation tex(String nome) {
        return new ResourceLocation("zenkaismp", "textures/galaxy/" + nome + ".png");
    }

    private static final ResourceLocation SOL = tex("planet_sun");
    private static final int[] SOL_TINTA = {255, 197, 68};

    /** Posicao do sol; tambem eh a fonte de luz dos outros corpos. */
    private static final Vec3 POS_SOL = new Vec3(62.0, 6.0, 40.0);

    /**
     * Um corpo celeste: atlas-textura, posicao, meio-tamanho, cor da atmosfera (ou null),
     * periodo de rotacao em ticks (0 = parado), angulo inicial e inclinacao do anel (0 = sem anel).
     */
    private record Corpo(ResourceLocation atlas, Vec3 pos, float meio, int[] atmo, int giroTicks, float giro0, float anel) { }

    /** Direcao normalizada e escalada pela distancia. */
    private static Vec3 dir(double x, double y, double z, double distancia) {
        // The input vector only gives a direction, so its length does not matter. For example,
        // (0.22, -0.04, -1.0) has length 1.025 and still ends up exactly 52 units away.
        return new Vec3(x, y, z).m_82541_().m_82490_(distancia);
    }

    /**
     * The list order does not matter, because bodies are sorted by distance every frame. The SOL
     * atlas must stay unique to the sun, since equality with it is what marks the star.
     */
    private static final List<Corpo> CORPOS = List.of(
            new Corpo(tex("planet_earth"),     dir( 0.22, -0.04, -1.0, 52.0), 3.4F, new int[]{0x89, 0xF3, 0xFF}, 6000,  20.0F, 0.0F),
            new Corpo(tex("planet_moon"),      dir( 0.32,  0.05, -1.0, 46.0), 0.7F, null,                        9000,   0.0F, 0.0F),
            new Corpo(tex("planet_sacredkai"), dir( 1.00, -0.08, -0.62, 58.0), 2.3F, new int[]{0xA8, 0xF0, 0xC8}, 7000,  70.0F, 0.0F),
            new Corpo(tex("planet_saturn"),    dir(-0.75,  0.08, -1.0, 62.0), 4.6F, null,                        8000,   0.0F, 18.0F),
            new Corpo(tex("planet_namek"),     dir(-1.00, -0.06,  0.55, 56.0), 2.8F, new int[]{0x60, 0x9C, 0xFF}, 6500, 140.0F, 0.0F),
            new Corpo(tex("planet_jupiter"),   dir(-0.15,  0.13,  1.0, 82.0), 6.5F, null,                        9000, 200.0F, 0.0F),
            new Corpo(tex("planet_neptune"),   dir(-0.55,  0.16,  1.0, 90.0), 2.6F, null,                        9000,  90.0F, 0.0F),
            new Corpo(SOL,                     POS_SOL,                   5.0F, null,                           0, 0.0F, 0.0F));

    /**
     * Created on the first call and shared after that, so the sky buffer is built only once.
     */
    private static PanoramaGalaxia instancia;

    /** So uma linha no log indicando quando o fundo da galaxia entra em cena. */
    private static boolean recibo;

    /**
     * Built lazily on the first render that has alpha above zero, so creation happens while a GL
     * context is active.
     */
    private VertexBuffer ceu;

    /**
     * Se a raca usa o fundo de galaxia na tela de escolha de raca (Hakaishin/Anjo).
     */
    public static boolean usa(String raca) {
        // A null race counts as an empty string and so never matches. Lowercasing with Locale.ROOT
        // keeps the comparison the same under any system locale.
        String r = raca == null ? "" : raca.toLowerCase(java.util.Locale.ROOT);
        return r.equals("hakaishin") || r.equals("anjo");
    }

    public static PanoramaRenderer instancia() {
        if (instancia == null) {
            instancia = new PanoramaGalaxia();
        }
        return instancia;
    }

    // o ceu do Roshi so preenche o panorama base; nunca eh desenhado, pintamos o GL na mao.
    private PanoramaGalaxia() {
        super(new CubeMap(new ResourceLocation("dragonminez", "textures/gui/background/roshi")));
    }

    @Override
    public void m_110003_(float delta, float alfa) {
        // A fully transparent frame skips both the drawing and the sky build.
        if (alfa <= 0.0F) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        try {
            if (ceu == null) {
                ceu = GalaxySkyEffects.montaCeu();
            }
            // Alpha is capped at 1 before it is used as a shader color.
            desenhar(mc, Math.min(1.0F, alfa));
            if (!recibo) {
                recibo = true;
                // One flag covers both outcomes: whichever of success or failure happens first is
                // the only line ever logged.
                ZenkaiCore.LOGGER.info("[Racas] Fundo de galaxia na escolha de raca (Hakaishin/Anjo): ceu + {} corpos.", CORPOS.size());
            }
        } catch (Throwable e) {
            // Nunca deixa um erro de GL derrubar a tela de escolha - loga uma vez e tenta de novo no proximo frame.
            if (!recibo) {
                recibo = true;
                ZenkaiCore.LOGGER.error("[Racas] Falha desenhando o fundo de galaxia da escolha de raca.", e);
            }
        }
    }

    private void desenhar(Minecraft mc, float alfa) {
        // Milliseconds divided by 50 give game ticks, 20 per second.
        double tempo = Util.m_137550_() / 50.0;
        // o giro do ceu segue a opcao de velocidade do panorama.
        double velocidade = mc.f_91066_.m_245201_().m_231551_();
        // At speed 1 the sky turns 3 degrees per second and wraps at 360. After 10 seconds it has
        // turned 30 degrees.
        float giro = (float) ((Util.m_137550_() / 1000.0 * 3.0 * velocidade) % 360.0);

        // The divisor is clamped to 1 so a zero-size window cannot produce an infinite aspect
        // ratio.
        float aspecto = (float) mc.m_91268_().m_85441_() / Math.max(1, mc.m_91268_().m_85442_());
        // The far plane of 400 leaves room for the farthest body, at 90 units, plus its halo.
        Matrix4f projecao = new Matrix4f().setPerspective((float) Math.toRadians(85.0), aspecto, 0.05F, 400.0F);
        // This backup and the model-view push below are undone in the finally block. They must
        // stay paired.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(projecao, VertexSorting.f_276450_);
        PoseStack mv = RenderSystem.getModelViewStack();
        mv.m_85836_();
        mv.m_166856_();
        RenderSystem.applyModelViewMatrix();

        // A fixed 10 degree tilt, followed by the yaw that advances over time.
        Quaternionf vista = Axis.f_252529_.m_252977_(10.0F).mul(Axis.f_252436_.m_252977_(-giro));
        PoseStack pose = new PoseStack();
        pose.m_252781_(vista);

        // Alpha writes are masked so the framebuffer's alpha channel is left untouched.
        RenderSystem.colorMask(true, true, true, false);
        RenderSystem.depthMask(false);
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        try {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alfa);
            RenderSystem.setShader(GameRenderer::m_172811_);
            ceu.m_85921_();
            ceu.m_253207_(pose.m_85850_().m_252922_(), projecao, RenderSystem.getShader());
            // The sky buffer is unbound before the comets are drawn through the shared tesselator.
            VertexBuffer.m_85931_();
            RenderSystem.setShader(GameRenderer::m_172811_);
            GalaxySkyEffects.cometas(pose, tempo);

            // From here on the fade is passed to each mesh as alfa, not through the shader color.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            // sem teste de profundidade: desenha do mais distante para o mais proximo (pintor)
            List<Corpo> ordem = new ArrayList<>(CORPOS);
            // Sorting by squared length gives the same order as sorting by distance. The sun, at
            // about 74 units, lands between Jupiter (82) and Saturn (62).
            ordem.sort(Comparator.comparingDouble((Corpo c) -> c.pos().m_82556_()).reversed());
            // The inverse of the view rotation. It turns the sun's halo back to face the camera.
            Quaternionf olhar = new Quaternionf(vista).conjugate();
            for (Corpo c : ordem) {
                corpo(pose, c, tempo, alfa, olhar);
            }
        } finally {
            // This runs even when drawing throws, so the GL state is restored before render's
            // catch logs the error.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.defaultBlendFunc();
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.restoreProjectionMatrix();
            mv.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.enableDepthTest();
        }
    }

    private static void corpo(PoseStack pose, Corpo c, double tempo, float alfa, Quaternionf olhar) {
        // The star is recognised only by its atlas.
        boolean estrela = SOL.equals(c.atlas());
        // The sun is lit from straight up. Every other body is lit along the direction towards
        // POS_SOL.
        Vec3 luz = estrela ? new Vec3(0.0, 1.0, 0.0) : POS_SOL.m_82546_(c.pos()).m_82541_();
        // Ticks modulo the period are mapped onto 0-360 degrees, then the start angle is added.
        // For Earth at tick 1500: 1500 * 360 / 6000 + 20 = 110 degrees.
        float giro = c.giroTicks() <= 0
                ? c.giro0()
                : (float) ((tempo % c.giroTicks()) * 360.0 / c.giroTicks()) + c.giro0();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        pose.m_85836_();
        // This outer push is matched by the final pop at the end of the method.
        pose.m_85837_(c.pos().f_82479_, c.pos().f_82480_, c.pos().f_82481_);

        // 1) ATMOSFERA - halo aditivo sem textura (brilho solar no sol, atmosfera cubica nos planetas).
        int[] tinta = estrela ? SOL_TINTA : c.atmo();
        if (tinta != null) {
            pose.m_85836_();
            if (estrela) {
                pose.m_252781_(olhar); // halo fica de frente para a camera
            } else {
                pose.m_252781_(Axis.f_252436_.m_252977_(giro));
            }
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::m_172811_);
            // Additive blending makes the halo brighten what lies behind it. The default blend is
            // restored right after the draw.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            if (estrela) {
                // The glow reaches 2.8 times the half-size, so the sun's 5.0 becomes 14.
                CelestialMesh.solarGlow(buf, pose.m_85850_().m_252922_(), c.meio() * 2.8F, tinta[0], tinta[1], tinta[2], alfa);
            } else {
                CelestialMesh.cubeAtmosphere(buf, pose.m_85850_().m_252922_(), c.meio(),
                        tinta, alfa);
            }
            tess.m_85914_();
            RenderSystem.defaultBlendFunc();
            pose.m_85849_();
        }

        // 2) ANEL - metade de tras, antes do planeta (so corpos com anel).
        Quaternionf giroAnel = null;      // inclinacao do anel
        Vector3f vistaAnel = null;        // posicao do corpo no sistema do anel
        Vec3 luzAnel = null;              // a luz no sistema do anel (lado claro/escuro)
        // Only bodies with a non-zero tilt get rings. Saturn's 18 becomes 18 degrees on one axis
        // and 7.2 on the other.
        if (c.anel() != 0.0F) {
            giroAnel = Axis.f_252403_.m_252977_(c.anel()).mul(Axis.f_252529_.m_252977_(c.anel() * 0.4F));
            // The inverse tilt carries the position and the light into the ring's frame. It is
            // computed once and reused for both halves of the ring.
            Quaternionf volta = new Quaternionf(giroAnel).conjugate();
            vistaAnel = volta.transform(new Vector3f((float) c.pos().f_82479_, (float) c.pos().f_82480_, (float) c.pos().f_82481_));
            Vector3f l = volta.transform(new Vector3f((float) luz.f_82479_, (float) luz.f_82480_, (float) luz.f_82481_));
            luzAnel = new Vec3(l.x(), l.y(), l.z());
            anel(pose, c, giroAnel, luzAnel, vistaAnel, alfa, true);
        }

        // 3) CORPO: textura em cubo, girando no eixo Y.
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(giro));
        // leva a luz para o sistema do corpo girado, para ela ficar parada enquanto o globo gira
        double angulo = Math.toRadians(giro);
        // This is the inverse of the Y rotation at 227. Change the two together or the lit side
        // will drift.
        Vec3 luzLocal = new Vec3(luz.f_82479_ * Math.cos(angulo) - luz.f_82481_ * Math.sin(angulo), luz.f_82480_,
                luz.f_82479_ * Math.sin(angulo) + luz.f_82481_ * Math.cos(angulo));
        // Culling is on only for the cube and is switched off again afterwards, because halos and
        // rings are drawn double-sided.
        RenderSystem.enableCull();
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, c.atlas());
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // ultimo argumento: 1 para o sol, 0 para os demais corpos
        CelestialMesh.planetCube(buf, pose.m_85850_().m_252922_(), c.meio(), luzLocal, alfa, estrela ? 1.0F : 0.0F);
        tess.m_85914_();
        RenderSystem.disableCull();
        pose.m_85849_();

        // 4) ANEL - metade da frente, depois do planeta, com a mesma inclinacao/luz.
        if (giroAnel != null) {
            anel(pose, c, giroAnel, luzAnel, vistaAnel, alfa, false);
        }
        pose.m_85849_();
    }

    /**
     * Os aneis do planeta com a inclinacao {@code giro}; {@code tras} escolhe a metade de tras
     * (desenhada antes do planeta) ou a da frente (desenhada depois).
     */
    private static void anel(PoseStack pose, Corpo c, Quaternionf giro, Vec3 luz, Vector3f vista,
                             float alfa, boolean tras) {
        pose.m_85836_();
        pose.m_252781_(giro); // eixo inclinado (estilo Saturno) dentro do sistema celeste
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The ring radius is 1.4 times the half-size, so Saturn's 4.6 gives 6.44.
        CelestialMesh.planetaryRings(buf, pose.m_85850_().m_252922_(), c.meio() * 1.4F, alfa, luz, false, true, vista, tras);
        tess.m_85914_();
        pose.m_85849_();
    }
}
