package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyDimension;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Efeitos da dimensão da galáxia: céu em esfera com gradiente e estrelas,
 * cometas e névoa escura; sem nuvens nem chuva.
 */
@OnlyIn(Dist.CLIENT)
public class GalaxySkyEffects extends DimensionSpecialEffects {

    public static final ResourceLocation SKY_TEXTURE =
            new ResourceLocation("zenkaismp",
                    "textures/environment/galaxy_sky.png");

    /** Repetições da textura do céu em cada face da caixa. */
    private static final float TILES = 2f;

    public GalaxySkyEffects() {
        // A NaN cloud height means no cloud layer.
        super(Float.NaN, false, SkyType.NONE, true, false);
    }

    /** Névoa ESCURA quase idêntica ao fundo do céu. */
    private static final Vec3 FOG_COLOR = new Vec3(0.004, 0.007, 0.018);

    @Override
    public Vec3 m_5927_(Vec3 biomeFogColor, float daylight) {
        // The same dark fog whatever the biome color or daylight.
        return FOG_COLOR;
    }

    @Override
    public boolean m_5781_(int x, int y) {
        return false; // sem névoa densa local
    }

    /** Cancela as nuvens e, abaixo, a chuva e a neve do jogo. */
    @Override
    public boolean renderClouds(ClientLevel level, int ticks,
                                float partialTick, PoseStack poseStack,
                                double camX, double camY, double camZ,
                                org.joml.Matrix4f projectionMatrix) {
        return true;
    }

    @Override
    public boolean renderSnowAndRain(ClientLevel level, int ticks,
                                     float partialTick,
                                     LightTexture lightTexture,
                                     double camX, double camY, double camZ) {
        return true;
    }

    /**
     * Face corners are computed once at class load.
     */
    private static final float[][][] SKY_FACES = buildSkyFaces();

    /**
     * Rotaciona os quatro vértices da face-base (y = -100) para os seis
     * lados da caixa do céu.
     */
    private static float[][][] buildSkyFaces() {
        // Base face at y = -100; the rotations carry it to the other five faces of the cube of
        // half-size 100.
        float[][] base = {
                {-100, -100, -100}, {-100, -100,  100},
                { 100, -100,  100}, { 100, -100, -100}};
        Quaternionf[] rots = {
                new Quaternionf(),
                Axis.f_252529_.m_252977_(90),
                Axis.f_252529_.m_252977_(-90),
                Axis.f_252529_.m_252977_(180),
                Axis.f_252403_.m_252977_(90),
                Axis.f_252403_.m_252977_(-90)};
        float[][][] out = new float[6][4][3];
        for (int f = 0; f < 6; f++)
            for (int v = 0; v < 4; v++) {
                Vector3f p = new Vector3f(
                        base[v][0], base[v][1], base[v][2]).rotate(rots[f]);
                out[f][v] = new float[] {p.x, p.y, p.z};
            }
        return out;
    }

    /**
     * UV por vértice, na MESMA ordem da face-base; {@link #TILES}
     * repetições por face.
     */
    private static final float[][] SKY_UV = {
            {0, 0}, {0, TILES}, {TILES, TILES}, {TILES, 0}};

    /**
     * Desenha a caixa do céu NOS SEIS LADOS, com UV (posição, UV e cor).
     */
    public static void caixaDoCeu(BufferBuilder buffer, Matrix4f pose,
                                  int r, int g, int b, int a) {
        // The caller must begin the buffer as quads in a format with position, UV and color; 24
        // vertices are written.
        for (float[][] face : SKY_FACES)
            for (int v = 0; v < 4; v++)
                buffer.m_252986_(pose, face[v][0], face[v][1], face[v][2])
                        .m_7421_(SKY_UV[v][0], SKY_UV[v][1])
                        .m_6122_(r, g, b, a).m_5752_();
    }

    /**
     * Mesma caixa, SEM UV, só com cor fixa.
     */
    public static void caixaDoCeuColorida(BufferBuilder buffer, Matrix4f pose,
                                          int r, int g, int b, int a) {
        // Same 24 vertices, but the buffer format must be position and color only.
        for (float[][] face : SKY_FACES)
            for (int v = 0; v < 4; v++)
                buffer.m_252986_(pose, face[v][0], face[v][1], face[v][2])
                        .m_6122_(r, g, b, a).m_5752_();
    }

    /**
     * Desenha a esfera do céu e os cometas no lugar do céu do jogo.
     */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
                             PoseStack poseStack, Camera camera,
                             org.joml.Matrix4f projectionMatrix,
                             boolean isFoggy, Runnable setupFog) {
        // Built on the first draw, then kept for the life of this instance.
        if (ceu == null) ceu = montaCeu();

        // sem gravar nem testar depth: o céu fica atrás de tudo que é
        // desenhado depois
        RenderSystem.depthMask(false);
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull(); // a esfera é vista por dentro
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.setShader(GameRenderer::m_172811_);
        ceu.m_85921_();
        // Uses the pose's matrix, so the sphere turns with the camera; its vertices sit at radius
        // 100.
        ceu.m_253207_(poseStack.m_85850_().m_252922_(), projectionMatrix,
                RenderSystem.getShader());
        // Unbind so later drawing does not write into the sky buffer.
        VertexBuffer.m_85931_();

        // COMETAS: por cima da esfera, sem depth
        cometas(poseStack, CelestialMath.renderTime(level.m_46467_(), partialTick));

        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        return true;
    }

    /**
     * Três COMETAS cruzando o céu em órbitas inclinadas; cada um aparece
     * por 190 ticks a cada ciclo de 1100 ticks.
     */
    static void cometas(PoseStack pose, double time) {
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.f_85815_);
        var mat = pose.m_85850_().m_252922_();
        for (int c = 0; c < 3; c++) {
            // Comets are offset by 317 ticks. A comet is visible only while cycle < 190: at time
            // 900, comet 1 is at 117, so age ≈ 0.62 and it is shown.
            double cycle = (time + c * 317) % 1100.0;
            double age = cycle / 190.0;
            if (age > 1) continue; // respiro entre as passagens
            // sin(π·age) is 0 at both ends of the pass and 1 in the middle.
            double envelope = Math.sin(Math.PI * age); // surge e some
            // cada um no seu próprio caminho
            double angle = time * 4.0e-4 + c * 2.094 + age * 0.27;
            double inclination = 0.15 + c * 0.27;
            final int seg = 18;
            final double len = 88.0, trail = 0.0035;
            for (int i = 0; i < seg; i++) {
                // Each segment lags 0.0035 rad; 18 segments give a tail of about 0.063 rad.
                double a0 = angle - i * trail, a1 = angle - (i + 1) * trail;
                double fade = (1.0 - (double) i / seg) * envelope;
                for (int k = 0; k < 4; k++) {
                    double a = k < 2 ? a0 : a1;
                    double side = k == 0 || k == 3 ? 1 : -1;
                    double cx = Math.cos(a) * Math.cos(inclination) * len;
                    // The width offset is vertical only.
                    double cy = Math.sin(inclination) * len
                            + side * 0.055 * fade; // largura do rastro
                    double cz = Math.sin(a) * Math.cos(inclination) * len;
                    buf.m_252986_(mat,
                                    (float) cx, (float) cy, (float) cz)
                            .m_6122_(155, 205, 255, (int) (170 * fade))
                            .m_5752_();
                }
            }
        }
        // Draws the quads begun above; it must finish before returning.
        Tesselator.m_85913_().m_85914_();
    }

    /* Esfera do céu, montada uma vez na primeira renderização. */
    private VertexBuffer ceu;

    /**
     * Monta a esfera do céu (192×96 quads) com a cor de
     * {@link GalaxySkyField} em cada vértice, mais 3600 estrelas.
     */
    static VertexBuffer montaCeu() {
        // 193 × 97 grid vertices; column sw repeats column 0 at longitude 2π to close the seam.
        final int sw = 192, sh = 96;
        float[][] grade = new float[(sw + 1) * (sh + 1)][6];
        for (int j = 0; j <= sh; j++)
            for (int i = 0; i <= sw; i++) {
                // lat runs 0 to π, so y goes from +1 at the top to −1 at the bottom.
                double lon = 2 * Math.PI * i / sw, lat = Math.PI * j / sh;
                double x = Math.sin(lat) * Math.cos(lon);
                double y = Math.cos(lat);
                double z = Math.sin(lat) * Math.sin(lon);
                int[] c = GalaxySkyField.color(x, y, z);
                grade[j * (sw + 1) + i] = new float[]
                        {(float) (x * 100), (float) (y * 100), (float) (z * 100),
                         c[0], c[1], c[2]};
            }
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.f_85815_);
        for (int j = 0; j < sh; j++)
            for (int i = 0; i < sw; i++) {
                int a = j * (sw + 1) + i;
                // The row stride is sw + 1: the corners a, a+1, a+sw+2, a+sw+1 go around one cell.
                for (int idx : new int[] {a, a + 1, a + sw + 2, a + sw + 1}) {
                    float[] v = grade[idx];
                    buf.m_5483_(v[0], v[1], v[2])
                            .m_6122_((int) v[3], (int) v[4], (int) v[5], 255)
                            .m_5752_();
                }
            }
        // estrelas: 3600 quads fixos, não textura — nítidas a qualquer
        // distância
        var srng = new java.util.Random(4694441L);
        for (int s = 0; s < 3600; s++) {
            Vec3 n = new Vec3(srng.nextGaussian(), srng.nextGaussian(),
                    srng.nextGaussian()).m_82541_();
            // Switches the helper axis near the poles so the cross product does not collapse.
            Vec3 base = Math.abs(n.f_82480_) > 0.95 ? new Vec3(1, 0, 0)
                    : new Vec3(0, 1, 0);
            Vec3 right = n.m_82537_(base).m_82541_();
            Vec3 up = n.m_82537_(right);
            // Every 75th star is larger (48 of 3600); the rest range from 0.035 to 0.11.
            double sz = s % 75 == 0 ? 0.20 : 0.035 + srng.nextDouble() * 0.075;
            int b = 105 + srng.nextInt(145);
            // Every 7th star gets a warm tint; the others lean blue.
            int r = s % 7 == 0 ? b : (int) (b * 0.78);
            int g = s % 7 == 0 ? (int) (b * 0.84) : (int) (b * 0.88);
            int bb = s % 7 == 0 ? (int) (b * 0.65) : b;
            for (int k = 0; k < 4; k++) {
                double sx = (k == 0 || k == 3) ? -sz : sz;
                double sy = k < 2 ? -sz : sz;
                // Stars sit at radius 90, inside the sphere, and come later in the buffer; with no
                // depth test they paint over the gradient.
                Vec3 p = n.m_82490_(90).m_82549_(right.m_82490_(sx))
                        .m_82549_(up.m_82490_(sy));
                buf.m_5483_(p.f_82479_, p.f_82480_, p.f_82481_)
                        .m_6122_(r, g, bb, 255).m_5752_();
            }
        }
        // Uploaded once as static data; later frames only bind and draw it.
        VertexBuffer vb = new VertexBuffer(VertexBuffer.Usage.STATIC);
        vb.m_85921_();
        vb.m_231221_(buf.m_231175_());
        VertexBuffer.m_85931_();
        return vb;
    }

    /** Registra os efeitos da dimensão da galáxia. */
    public static void onRegisterEffects(
            RegisterDimensionSpecialEffectsEvent event) {
        event.register(GalaxyDimension.EFFECTS, new GalaxySkyEffects());
    }
}
