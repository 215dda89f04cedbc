/*
 * Draws the Crimson Seal backdrop for a cinematic: a full-screen sky from a custom shader, an
 * additive moon disc, a static stage of floor disc, brick ring, stone spikes and obelisks, flying
 * obelisk debris, and far periphery tiles that fade into the horizon colour. fundo is the
 * per-frame entry point. It returns when TransformCinemaArcosActor.origem() is null. Otherwise it
 * draws the sky, lets montar rebuild the cached meshes only when the atlas key changes, then emits
 * every Malha into the PALCO batch under a temporary cylindrical fog, and finally sends the
 * periphery to SOLIDO with the fog fade worked out per vertex. registrar has to run at shader
 * registration for the sky pass to happen. The static meshes are shared across frames, while the
 * debris is rebuilt each frame from the scene time t.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public final class TransformCinemaCrimsonSealPalco extends RenderType {

    private TransformCinemaCrimsonSealPalco(String n, VertexFormat f, VertexFormat.Mode m, int s, boolean c, boolean sz,
                                             Runnable se, Runnable sc) {
        super(n, f, m, s, c, sz, se, sc);
    }

    /**
     * One batch for floor, spikes, obelisks, stumps and debris; fecharComNevoa draws it. emitir
     * writes position, colour, UV, overlay, light and normal for each vertex, so the format given
     * here has to accept that order.
     */
    static final RenderType PALCO = RenderType.m_173215_("zenkai_crimsonseal_palco",
        DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 262144, false, false,
        RenderType.CompositeState.m_110628_()
            .m_173292_(f_173114_).m_173290_(f_110145_)
            .m_110685_(f_110134_).m_110661_(f_110110_)
            .m_110671_(f_110152_).m_110677_(f_110154_)
            .m_110663_(f_110113_).m_110687_(f_110114_)
            .m_110691_(false));

    /**
     * This is the moon disc tint at rest; corLua blends it toward a reddish colour with a weight
     * of at most 0.5.
     */
    static final float[] LUA_TINTA  = {0.78f, 0.80f, 0.88f};
    /**
     * These are the glow colours around the moon: ceu blends from pale toward red by 0.6 times the
     * capped lighting level.
     */
    static final float[] LUA_PALIDA = {0.62f, 0.68f, 0.85f};
    static final float[] LUA_RUBRA  = {0.90f, 0.20f, 0.22f};
    static final float[] ZE_COR     = {0.004f, 0.005f, 0.012f}; // zênite
    static final float[] HZ_COR     = {0.026f, 0.030f, 0.052f}; // horizonte (também a cor da névoa)
    /**
     * The shader fog in fecharComNevoa and the per-vertex fade of the periphery in fundo both use
     * these two distances, so the two regions fade alike; a point 66 blocks away sits at fraction
     * (66-22)/88 = 0.5 before suave is applied.
     */
    static final float FOG0 = 22f;
    static final float FOG1 = 110f;
    /**
     * This is an upper bound only; distLua shortens it when the render range is small.
     */
    private static final double LUA_DIST = 600.0;
    private static final ResourceLocation LUA = new ResourceLocation("minecraft", "textures/environment/moon_phases.png");
    /**
     * Neutral light multiplier for boxes that keep their plain texture colour.
     */
    private static final float[] UM = {1f, 1f, 1f};
    /**
     * Set by the registration callback. A null value skips the sky pass, and desenharCeu clears it
     * after a draw failure so later frames also skip the custom sky.
     */
    private static ShaderInstance ceuShader;

    static void registrar(net.minecraftforge.client.event.RegisterShadersEvent e) {
        // Clearing first means a failed reload leaves null rather than the previous instance; on
        // success the callback stores the compiled shader, which uses the same vertex format that
        // desenharCeu fills.
        ceuShader = null;
        try {
            e.registerShader(
                new net.minecraft.client.renderer.ShaderInstance(e.getResourceProvider(),
                    new net.minecraft.resources.ResourceLocation("zenkaismp", "cinema_ceu_seal"),
                    com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85814_),
                s -> ceuShader = s);
        } catch (java.io.IOException | RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu do Crimson Seal indisponivel; fica o ceu do jogo.", ex);
        }
    }

    // Direção da lua a partir do azimute/altitude (CS_LUA, em graus).
    static net.minecraft.world.phys.Vec3 dirLua() {
        // Azimuth runs from +z toward +x and altitude rises from the horizon: az=90, al=0 gives
        // (1,0,0), and al=90 gives (0,1,0) for any azimuth; the vector then goes through dir.
        double az = Math.toRadians(TransformCinemaSuperformsPlanos.CS_LUA[0]), al = Math.toRadians(TransformCinemaSuperformsPlanos.CS_LUA[1]);
        return TransformCinemaCrimsonSeal.dir(Math.sin(az) * Math.cos(al), Math.sin(al), Math.cos(az) * Math.cos(al));
    }

    // Cor do lado da lua no céu (rgb) + intensidade do brilho (4º valor).
    private static float[] ceu(float t) {
        // ac is capped at 1 so the red blend and the glow stay bounded; with ac=1 and no pulse the
        // glow is 0.42+0.25 = 0.67, plus 0.5 times whatever soco returns.
        float ac = Math.min(1f, TransformCinemaCrimsonSeal.acesoLua(t));
        float[] c = TransformCinemaCrimsonSeal.mistura(LUA_PALIDA, LUA_RUBRA, 0.6f * ac);
        return new float[]{ c[0], c[1], c[2], 0.42f + 0.25f * ac + 0.5f * TransformCinemaCrimsonSeal.soco(t, 13.26f, 1.2f) };
    }

    // Tinta do disco da lua: puxa para o avermelhado conforme acende.
    static float[] corLua(float t) {
        // At full lighting the blend weight is 0.5, so the disc only goes halfway toward the
        // reddish colour.
        return TransformCinemaCrimsonSeal.mistura(LUA_TINTA, new float[]{0.95f, 0.62f, 0.60f},
            0.5f * Math.min(1f, TransformCinemaCrimsonSeal.acesoLua(t)));
    }

    // Céu em tela cheia pelo shader próprio; sem shader fica o céu do jogo.
    private static void desenharCeu(RenderLevelStageEvent e, float t) {
        if (ceuShader == null) return;
        float[] c = ceu(t);
        // The direction is normalised so the LuaD uniform gets a unit vector.
        Vec3 luaD = TransformCinemaCrimsonSeal.norm(dirLua());
        // The translation is zeroed so only camera orientation stays in the view; the inverse of
        // projection times that view goes to InvVista, which therefore depends on orientation and
        // projection only.
        Matrix4f vista = new Matrix4f(e.getPoseStack().m_85850_().m_252922_());
        vista.setTranslation(0f, 0f, 0f);
        Matrix4f inversa = new Matrix4f(e.getProjectionMatrix()).mul(vista).invert();
        ShaderInstance anterior = RenderSystem.getShader();
        // The GL flags and the depth-write mask are read back so the finally block can restore
        // them exactly as the caller left them.
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean prof = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean escreve = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        try {
            // The depth test uses LEQUAL with depth writes off, so the quad writes no depth and
            // the moon and stage drawn afterwards are not blocked by it.
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(false);
            RenderSystem.disableBlend();
            RenderSystem.disableCull();
            ceuShader.m_173356_("InvVista").m_5679_(inversa);
            ceuShader.m_173356_("Ze").m_5889_(ZE_COR[0], ZE_COR[1], ZE_COR[2]);
            ceuShader.m_173356_("Hz").m_5889_(HZ_COR[0], HZ_COR[1], HZ_COR[2]);
            // The ground colour below the horizon is the horizon colour at 45%.
            ceuShader.m_173356_("Chao").m_5889_(HZ_COR[0] * 0.45f, HZ_COR[1] * 0.45f, HZ_COR[2] * 0.45f);
            ceuShader.m_173356_("LuaD").m_5889_((float) luaD.f_82479_, (float) luaD.f_82480_, (float) luaD.f_82481_);
            ceuShader.m_173356_("LuaC").m_5889_(c[0], c[1], c[2]);
            ceuShader.m_173356_("LuaK").m_5985_(c[3]);
            ceuShader.m_173356_("Estrelas").m_5985_(0.85f);
            ceuShader.m_173356_("Branco").m_5985_(0f);
            RenderSystem.setShader(() -> ceuShader);
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            // The corners span -1..1 in x and y at z=0. This code applies no matrix to them, and
            // culling is off, so their winding does not matter.
            b.m_5483_(-1, -1, 0).m_5752_();
            b.m_5483_(1, -1, 0).m_5752_();
            b.m_5483_(1, 1, 0).m_5752_();
            b.m_5483_(-1, 1, 0).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
        } catch (RuntimeException ex) {
            // Clearing the shader turns the custom sky off for every later frame until registrar
            // runs again; the return still passes through the finally block.
            ceuShader = null;
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu do Crimson Seal falhou; fica o ceu do jogo.", ex);
            return;
        } finally {
            // This restores the depth mask, the enable flags and the shader, on the normal path
            // and after the catch alike.
            RenderSystem.depthMask(escreve);
            if (prof) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.setShader(() -> anterior);
        }
    }

    // Distância do disco da lua: dentro do alcance de renderização.
    static double distLua() {
        // If that call returns 256, the disc sits at 0.8*256 = 204.8 instead of 600.
        return Math.min(LUA_DIST, 0.8 * Minecraft.m_91087_().f_91063_.m_172790_());
    }

    // Base da lua: {direção, direita, cima}.
    static Vec3[] luaBase() {
        Vec3 d = TransformCinemaCrimsonSeal.norm(dirLua());
        // r is the normalised cross product of the moon direction and CIMA, and up is r × d, so
        // the three vectors are mutually perpendicular whenever d is not parallel to CIMA.
        Vec3 r = TransformCinemaCrimsonSeal.norm(d.m_82537_(TransformCinemaCrimsonSeal.CIMA));
        return new Vec3[]{d, r, r.m_82537_(d)};
    }

    // Quad texturado da lua (1ª fase de moon_phases), somado por cima do céu.
    private static void lua(Matrix4f m, Vec3 lente, float t) {
        Vec3[] b = luaBase();
        double dist = distLua();
        // The centre is offset from lente, so the disc keeps a fixed angular place relative to the
        // camera rather than to the stage.
        Vec3 c = lente.m_82549_(b[0].m_82490_(dist));
        // The half-size comes from distance and angle, so the disc subtends CS_LUA[2] degrees
        // wherever it is placed; 10 degrees at 600 gives h = 600*tan(5°) ≈ 52.5.
        double h = dist * Math.tan(Math.toRadians(TransformCinemaSuperformsPlanos.CS_LUA[2] / 2f));
        Vec3 r = b[1].m_82490_(h), u = b[2].m_82490_(h);
        Vec3[] P = {c.m_82546_(r).m_82546_(u), c.m_82549_(r).m_82546_(u), c.m_82549_(r).m_82549_(u), c.m_82546_(r).m_82549_(u)};
        // The loop scales these UVs by 0.25 and 0.5, which picks the top-left cell of the 4x2
        // phase sheet.
        float[][] uv = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        float[] cor = corLua(t);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean prof = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean escreve = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        ShaderInstance anterior = RenderSystem.getShader();
        try {
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            // Additive blending (source alpha, one) brightens what is already on screen, so the
            // dark sky shows through the darker texels.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::m_172820_);
            RenderSystem.setShaderTexture(0, LUA);
            BufferBuilder bb = Tesselator.m_85913_().m_85915_();
            bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            for (int i = 0; i < 4; i++)
                bb.m_252986_(m, (float) P[i].f_82479_, (float) P[i].f_82480_, (float) P[i].f_82481_)
                    .m_7421_(0.25f * uv[i][0], 0.5f * uv[i][1]).m_85950_(cor[0], cor[1], cor[2], 1f).m_5752_();
            BufferUploader.m_231202_(bb.m_231175_());
        } finally {
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(escreve);
            if (prof) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.setShader(() -> anterior);
        }
    }

    // Faces da caixa: {normal, eixo U, eixo V}.
    private static final int[][][] FACES = {
        {{0, 1, 0}, {1, 0, 0}, {0, 0, -1}}, {{0, -1, 0}, {1, 0, 0}, {0, 0, 1}},
        {{1, 0, 0}, {0, 0, -1}, {0, 1, 0}}, {{-1, 0, 0}, {0, 0, 1}, {0, 1, 0}},
        {{0, 0, 1}, {1, 0, 0}, {0, 1, 0}}, {{0, 0, -1}, {-1, 0, 0}, {0, 1, 0}}};

    // Malha de quads: por vértice x,y,z,u,v,r,g,b.
    static final class Malha {
        /**
         * d holds 8 floats per vertex and n counts floats written, not vertices; the first 8192
         * floats give room for 1024 vertices.
         */
        float[] d = new float[8192]; int n;
        private void v(net.minecraft.world.phys.Vec3 p, float u, float vv, float r, float g, float b) {
            // The array doubles when fewer than 8 slots remain, so a whole vertex always fits; the
            // copy keeps earlier data at the same offsets.
            if (n + 8 > d.length) d = java.util.Arrays.copyOf(d, d.length * 2);
            d[n++] = (float) p.f_82479_; d[n++] = (float) p.f_82480_; d[n++] = (float) p.f_82481_;
            d[n++] = u; d[n++] = vv; d[n++] = r; d[n++] = g; d[n++] = b;
        }
        // Quad p0..p3 com UVs em unidades de bloco: cortado em células de 1 bloco, cada uma com o sprite inteiro.
        void quad(TextureAtlasSprite sp, net.minecraft.world.phys.Vec3 p0,
                  net.minecraft.world.phys.Vec3 p1, net.minecraft.world.phys.Vec3 p2, net.minecraft.world.phys.Vec3 p3,
                  double ua, double ub, double va, double vb, float r, float g, float b) {
            // quad degenerado -> pula
            double du = ub - ua, dv = vb - va;
            // A zero-width UV span would divide by zero in the bilinear step below.
            if (Math.abs(du) < 1e-9 || Math.abs(dv) < 1e-9) return;
            // Sorting the bounds lets callers pass ranges in either direction, as caixa does when
            // it runs V from sv down to 0.
            double umin = Math.min(ua, ub), umax = Math.max(ua, ub);
            double vmin = Math.min(va, vb), vmax = Math.max(va, vb);
            float U0 = sp.m_118409_();
            float DU = sp.m_118410_() - U0;
            float V0 = sp.m_118411_();
            float DV = sp.m_118412_() - V0;
            Vec3 e1 = p1.m_82546_(p0), e3 = p3.m_82546_(p0);
            // Together with e1 and e3, a corner lands at p0 + s*e1 + w*e3 + s*w*e13, which gives
            // p0, p1, p2 and p3 at (s,w) = (0,0), (1,0), (1,1) and (0,1).
            Vec3 e13 = p0.m_82546_(p1).m_82549_(p2).m_82546_(p3);   // p0-p1+p2-p3: tilt do quad (planar -> 0)
            // Cells start at whole block numbers, and the 1e-6 margin drops the sliver cell left
            // by rounding error. A span from 0 to 2.5 gives cells 0..1, 1..2 and 2..2.5, and the
            // last one uses only half the sprite width.
            for (double ku = Math.floor(umin); ku < umax - 1e-6; ku++) {
                double cu0 = Math.max(umin, ku), cu1 = Math.min(umax, ku + 1);
                for (double kv = Math.floor(vmin); kv < vmax - 1e-6; kv++) {
                    double cv0 = Math.max(vmin, kv), cv1 = Math.min(vmax, kv + 1);
                    double[][] lrc = {{cu0, cv0}, {cu1, cv0}, {cu1, cv1}, {cu0, cv1}};
                    for (double[] q : lrc) {
                        // posição bilinear do canto da célula
                        double s = (q[0] - ua) / du, w = (q[1] - va) / dv;
                        net.minecraft.world.phys.Vec3 pt = p0.m_82549_(e1.m_82490_(s)).m_82549_(e3.m_82490_(w))
                            .m_82549_(e13.m_82490_(s * w));
                        // The texture coordinate is the corner's offset inside its cell, scaled
                        // into the sprite's atlas rectangle, so each cell repeats the sprite from
                        // its own corner.
                        v(pt, U0 + (float) (q[0] - ku) * DU, V0 + (float) (q[1] - kv) * DV, r, g, b);
                    }
                }
            }
        }
        // Caixa de centro c e tamanho tx,ty,tz, girada por M; sombra fixa por direção da normal.
        void caixa(TextureAtlasSprite sp, Vec3 c, double tx, double ty, double tz, double[] M, float[] luz, boolean uvBloco) {
            // h holds the half sizes; for each face, hn, hu and hv pick the half size along its
            // normal, U and V axes from the unit axes in FACES.
            double[] h = {tx / 2, ty / 2, tz / 2};
            for (int[][] f : FACES) {
                int[] nn = f[0], u = f[1], vv = f[2];
                double hn = Math.abs(nn[0] * h[0] + nn[1] * h[1] + nn[2] * h[2]);
                double hu = Math.abs(u[0] * h[0] + u[1] * h[1] + u[2] * h[2]);
                double hv = Math.abs(vv[0] * h[0] + vv[1] * h[1] + vv[2] * h[2]);
                Vec3[] P = new Vec3[4];
                for (int k = 0; k < 4; k++) {
                    // The corner signs run (-,-), (+,-), (+,+), (-,+) in U and V, which is the
                    // p0..p3 order that quad expects.
                    double su = (k == 1 || k == 2) ? 1 : -1;
                    double sv = k >= 2 ? 1 : -1;
                    // Offsets are rotated by M around the box centre, so the centre itself never
                    // moves.
                    P[k] = c.m_82549_(vezes(M,
                        nn[0] * hn + u[0] * hu * su + vv[0] * hv * sv,
                        nn[1] * hn + u[1] * hu * su + vv[1] * hv * sv,
                        nn[2] * hn + u[2] * hu * su + vv[2] * hv * sv));
                }
                // With uvBloco the face spans its size in blocks and quad tiles the sprite once
                // per block: a 0.75 by 0.12 face gets U 0..0.75. Without it, each face shows one
                // whole sprite.
                double su = uvBloco ? 2 * hu : 1;
                double sv = uvBloco ? 2 * hv : 1;
                // Shade comes from the squared components of the rotated normal: up faces get 1.0,
                // down faces 0.5, x-facing faces 0.8 and z-facing faces 0.64, and tilted faces mix
                // these by weight.
                Vec3 nr = vezes(M, nn[0], nn[1], nn[2]);
                double s = 0.8 * nr.f_82479_ * nr.f_82479_ + 0.64 * nr.f_82481_ * nr.f_82481_
                    + (nr.f_82480_ > 0 ? 1.0 : 0.5) * nr.f_82480_ * nr.f_82480_;
                // V runs from sv down to 0, so the sprite's top edge lands on the face's +V side;
                // on side faces +V is world up, which keeps the textures upright.
                quad(sp, P[0], P[1], P[2], P[3], 0, su, sv, 0, (float) (luz[0] * s), (float) (luz[1] * s), (float) (luz[2] * s));
            }
        }
    }

    /**
     * Looks up block/<nome> in the block atlas; a sprite's UV rectangle changes when the atlas is
     * rebuilt, which is why montar keys its cache on one sprite.
     */
    static TextureAtlasSprite sprite(String nome) {
        return Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_)
            .apply(new ResourceLocation("minecraft", "block/" + nome));
    }
    // Matrizes de rotação 3x3 (linha a linha), ângulo em graus.
    static double[] ry(double gr) { double a = Math.toRadians(gr), c = Math.cos(a), s = Math.sin(a); return new double[]{ c, 0, s, 0, 1, 0, -s, 0, c }; }
    /**
     * All three matrices are row-major and act as M·v through vezes: ry(90) maps (1,0,0) to
     * (0,0,-1), and rx(90) maps (0,1,0) to (0,0,1).
     */
    static double[] rx(double gr) { double a = Math.toRadians(gr), c = Math.cos(a), s = Math.sin(a); return new double[]{ 1, 0, 0, 0, c, -s, 0, s, c }; }
    static double[] rz(double gr) { double a = Math.toRadians(gr), c = Math.cos(a), s = Math.sin(a); return new double[]{ c, -s, 0, s, c, 0, 0, 0, 1 }; }
    // Rotação por eixo+ângulo (Rodrigues), ângulo em radianos.
    static double[] rotEixo(net.minecraft.world.phys.Vec3 eixo, double ang) {
        // The axis is normalised first, so any non-zero length gives the same rotation.
        net.minecraft.world.phys.Vec3 n = TransformCinemaCrimsonSeal.norm(eixo);
        double x = n.f_82479_, y = n.f_82480_, z = n.f_82481_, c = Math.cos(ang), s = Math.sin(ang), C = 1 - c;
        return new double[]{ c + x*x*C, x*y*C - z*s, x*z*C + y*s,
                             y*x*C + z*s, c + y*y*C, y*z*C - x*s,
                             z*x*C - y*s, z*y*C + x*s, c + z*z*C };
    }
    /**
     * This is the row-major 3x3 product A·B, so vezes(mul(A,B), v) applies B first and then A.
     */
    static double[] mul(double[] A, double[] B) {
        double[] R = new double[9];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                R[i*3+j] = A[i*3]*B[j] + A[i*3+1]*B[3+j] + A[i*3+2]*B[6+j];
        return R;
    }
    static net.minecraft.world.phys.Vec3 vezes(double[] m, double x, double y, double z) {
        return new net.minecraft.world.phys.Vec3(
            m[0]*x + m[1]*y + m[2]*z, m[3]*x + m[4]*y + m[5]*z, m[6]*x + m[7]*y + m[8]*z);
    }
    static net.minecraft.world.phys.Vec3 vezes(double[] m, net.minecraft.world.phys.Vec3 v) {
        return vezes(m, v.f_82479_, v.f_82480_, v.f_82481_);
    }

    // Textura do bloco do chão por anel (centro, anel de tijolos, resto sorteado).
    private static String blocoChao(int i, int j) {
        // The distance from the disc centre to the cell centre picks the band: cell (0,0) gives
        // 0.71 and gets polished blackstone, while cell (4,0) gives 4.53 and lies in the brick
        // ring, where an h below 0.16 gives cracked bricks.
        double r = Math.hypot(i + .5, j + .5);
        float h = TransformCinemaCrimsonSeal.hh(i * 31 + 7, j * 17 + 3);
        if (r < 3.7) return "polished_blackstone";
        if (r < 5.3) return h < .16f ? "cracked_polished_blackstone_bricks"
                                     : "polished_blackstone_bricks";
        if (h < .42f) return "deepslate_tiles";
        if (h < .56f) return "cracked_deepslate_tiles";
        if (h < .72f) return "polished_deepslate";
        if (h < .87f) return "blackstone_top";
        return "basalt_top";
    }

    /**
     * These arrays are indexed like CS_OBELISCOS: obs holds each whole obelisk and tocos the stump
     * shown after it bursts.
     */
    private static Malha[] obs, tocos;
    /**
     * Holds the atlas key of the last build. It starts as NaN, which equals nothing, though the
     * null check on chao already forces the first build.
     */
    private static float chaveAtlas = Float.NaN;

    // Ladrilhos 8x8 da periferia, cor sorteada entre as médias.
    private static final float[][] LONGE;
    static { java.util.List<float[]> l = new java.util.ArrayList<>();
        // The 48x48 grid of 8-block tiles covers -192..192 on both axes. Tiles whose centre has a
        // Chebyshev distance under 22 are skipped: i=2 (centre 20) is dropped and i=3 (centre 28)
        // is kept, which leaves a square hole from -24 to 24 for the stage meshes.
        for (int i = -24; i < 24; i++) for (int j = -24; j < 24; j++) {
            if (Math.max(Math.abs(i*8+4), Math.abs(j*8+4)) < 22) continue; // só a PERIFERIA
            // The index (int)(hh*3.99) is 0..3 when hh stays within [0,1], so CS_MEDIAS needs at
            // least four entries.
            float[] m = TransformCinemaSuperformsPlanos.CS_MEDIAS[(int)(TransformCinemaCrimsonSeal.hh(i+77, j+55) * 3.99f)];
            float k = 0.80f + 0.20f * TransformCinemaCrimsonSeal.hh(i+3, j+5);
            // Each entry is {x, z, r, g, b}, with the colour scaled by 0.80 plus 0.20 times hh.
            l.add(new float[]{i*8, j*8, m[0]*k, m[1]*k, m[2]*k});
        }
        LONGE = l.toArray(new float[0][]); }

    /**
     * The floor mesh (which includes the brick ring) and the spike mesh are shared by every frame
     * until montar rebuilds them.
     */
    private static Malha chao, picos;

    /**
     * Holds a texture name, a centre and full sizes, before any rotation.
     */
    private record Caixa(String tex, Vec3 c, double tx, double ty, double tz) {}

    // Monta as malhas estáticas; refaz só quando o atlas muda.
    private static void montar() {
        TextureAtlasSprite ref = sprite("polished_blackstone");
        // The key combines the sprite's u0 and v0. When the atlas is rebuilt and this sprite
        // moves, the key changes and every cached mesh is rebuilt, since they all store atlas UVs.
        float chave = ref.m_118409_() * 31f + ref.m_118411_();
        if (chao != null && chave == chaveAtlas) return;
        Malha ch = new Malha();
        for (int i = -26; i < 26; i++)
            for (int j = -26; j < 26; j++) {
                // The test uses the cell centre (i+0.5, j+0.5), so a cell is kept only if its
                // centre lies within 26 blocks.
                if ((i + .5) * (i + .5) + (j + .5) * (j + .5) > 676) continue;   // disco de raio 26
                float luz = 0.78f + 0.22f * TransformCinemaCrimsonSeal.hh(i + 400, j + 900);
                // Each cell is a 1x1 quad at y=0 with U 0..1 and V 1..0, so quad emits exactly one
                // sprite copy per cell.
                ch.quad(sprite(blocoChao(i, j)), new Vec3(i, 0, j), new Vec3(i + 1, 0, j),
                    new Vec3(i + 1, 0, j + 1), new Vec3(i, 0, j + 1), 0, 1, 1, 0, luz, luz, luz);
            }
        TextureAtlasSprite tijolo = sprite("polished_blackstone_bricks");
        // Places 48 brick boxes at radius 5.45, each yawed by its own angle so its long side
        // follows the circle, just outside the brick band of blocoChao (3.7 to 5.3).
        for (int k = 0; k < 48; k++) {
            double a0 = 2 * Math.PI * k / 48;
            ch.caixa(tijolo, new Vec3(Math.sin(a0) * 5.45, 0.06, Math.cos(a0) * 5.45), 0.75, 0.12, 0.32,
                ry(Math.toDegrees(a0)), new float[]{0.9f, 0.9f, 0.9f}, true);
        }
        Malha pc = new Malha();
        // Makes 14 spikes, each in its own 1/14 slot of the circle and shifted by up to half a
        // slot; for hh in [0,1] the radius is 42..76, the height 9..31 and the base 4..9 blocks.
        for (int n = 0; n < 14; n++) {
            double az = 2 * Math.PI * (n + 0.5 * TransformCinemaCrimsonSeal.hh(n, 1)) / 14;
            double r = 42f + 34f * TransformCinemaCrimsonSeal.hh(n, 2);
            espinho(pc, Math.sin(az) * r, Math.cos(az) * r, 9f + 22f * TransformCinemaCrimsonSeal.hh(n, 3),
                4f + 5f * TransformCinemaCrimsonSeal.hh(n, 4), n);
        }
        float[][] obeliscos = TransformCinemaSuperformsPlanos.CS_OBELISCOS;
        Malha[] os = new Malha[obeliscos.length];
        Malha[] ts = new Malha[obeliscos.length];
        // The rubble width equals the shaft width L in obeliscoCaixas.
        double larg = 0.9f;
        for (int n = 0; n < obeliscos.length; n++) {
            float[] o = obeliscos[n];
            // Every box of one obelisk shares the yaw o[0], and each turns around its own centre
            // on the obelisk axis, so the stack stays aligned.
            double[] M = ry(o[0]);
            List<Caixa> cx = obeliscoCaixas(o);
            Malha m = new Malha();
            for (Caixa c : cx) m.caixa(sprite(c.tex), c.c, c.tx, c.ty, c.tz, M, UM, true);
            // Only the whole obelisk gets the iron mount; the stump does not.
            suporte(m, o);
            os[n] = m;
            // toco: as duas caixas da base + entulho rachado
            Malha tq = new Malha();
            // The first two boxes of obeliscoCaixas are the plinth and the collar, so the order of
            // that list matters here.
            for (int k = 0; k < 2; k++) {
                Caixa c = cx.get(k);
                tq.caixa(sprite(c.tex), c.c, c.tx, c.ty, c.tz, M, UM, true);
            }
            Vec3 c0 = new Vec3(o[1], 0, o[2]);
            TextureAtlasSprite rachado = sprite("cracked_deepslate_bricks");
            // Adds five rubble boxes: k%2 and k/2%2 put the first four at about ±0.2 around the
            // axis, and k=4 repeats the first corner. Heights of 0.7..1.25 stand on the collar top
            // at 0.6, each box yawed up to ±4.5 degrees off the obelisk.
            for (int k = 0; k < 5; k++) {
                double h = 0.7 + 0.55 * TransformCinemaCrimsonSeal.hh(n, k + 10);
                double dx = (k % 2 - 0.5) * larg * 0.5;
                double dz = (k / 2 % 2 - 0.5) * larg * 0.5;
                tq.caixa(rachado, c0.m_82549_(vezes(M, dx * 0.9, 0.6 + h / 2, dz * 0.9)), larg * 0.5, h, larg * 0.5,
                    ry(o[0] + 9.0 * (TransformCinemaCrimsonSeal.hh(n, k) - 0.5)), UM, true);
            }
            ts[n] = tq;
        }
        // The new meshes are published only after all of them are built, with the key set last, so
        // an exception partway through leaves the previous set in use.
        chao = ch;
        picos = pc;
        obs = os;
        tocos = ts;
        chaveAtlas = chave;
    }

    // Espinho de pedra: pilha de 8 caixas afinando e inclinando para cima.
    private static void espinho(Malha m, double x, double z, double alt, double base, int semente) {
        // Each of the eight boxes is 18% taller than its step of alt/8, so neighbours overlap:
        // alt=16 gives boxes 2.36 high stepping 2 up. Starting at y=-0.3 sinks the base below the
        // floor.
        int n = 8;
        double incX = (TransformCinemaCrimsonSeal.hh(semente, 21) - 0.5) * 0.35;
        double incZ = (TransformCinemaCrimsonSeal.hh(semente, 22) - 0.5) * 0.35;
        double y = -0.3;
        TextureAtlasSprite pedra = sprite("blackstone");
        TextureAtlasSprite basalto = sprite("basalt_side");
        for (int i = 0; i < n; i++) {
            double u0 = (double) i / n;
            // Width tapers as base*(1-u0)^1.15, is scaled by 0.82 plus 0.36 times hh, and never
            // drops under 0.3.
            double w = Math.max(0.3, base * Math.pow(1 - u0, 1.15) * (0.82 + 0.36 * TransformCinemaCrimsonSeal.hh(i, semente + 30)));
            double hs = alt / n * 1.18;
            // The centre drifts by incX and incZ per unit of height, at most ±0.175 each, so the
            // whole spike leans; each box also shifts by up to an eighth of its width.
            Vec3 c = new Vec3(x + incX * y + (TransformCinemaCrimsonSeal.hh(i, semente + 40) - 0.5) * w * 0.25,
                y + hs / 2, z + incZ * y + (TransformCinemaCrimsonSeal.hh(i, semente + 50) - 0.5) * w * 0.25);
            float luz = 0.5f + 0.25f * TransformCinemaCrimsonSeal.hh(i, semente + 60);
            // Every third box, counted by (i+semente), uses basalt; each box is yawed up to 90
            // degrees and pitched ±5 degrees.
            m.caixa((i + semente) % 3 != 0 ? pedra : basalto, c, w, hs,
                w * (0.8 + 0.4 * TransformCinemaCrimsonSeal.hh(i, semente + 70)),
                mul(ry(TransformCinemaCrimsonSeal.hh(i, semente + 80) * 90f),
                    rx((TransformCinemaCrimsonSeal.hh(i, semente + 90) - 0.5) * 10)),
                new float[]{luz, luz, luz}, true);
            y += alt / n;
        }
    }

    // Caixas de um obelisco o = {ângulo, x, z, altura, ...}, de baixo para cima.
    private static List<Caixa> obeliscoCaixas(float[] o) {
        Vec3 c0 = new Vec3(o[1], 0, o[2]);
        double H = o[3];
        // The boxes stack without gaps. For H=10: plinth 0..0.44, collar 0.44..0.6, shaft
        // 0.6..5.325, band 5.325..5.875 centred at yb=5.6, upper shaft 5.875..9.45, then caps up
        // to about 10.02. The lower shaft height yb-0.875 is positive only when H is above about
        // 1.56.
        double yb = H * 0.56;
        double L = 0.9f;
        List<Caixa> r = new ArrayList<>();
        r.add(new Caixa("chiseled_polished_blackstone", c0.m_82520_(0, 0.22, 0), 1.3, 0.44, 1.3));
        r.add(new Caixa("polished_blackstone_bricks", c0.m_82520_(0, 0.52, 0), 1.08, 0.16, 1.08));
        double h1 = yb - 0.275 - 0.6;
        r.add(new Caixa("deepslate_bricks", c0.m_82520_(0, 0.6 + h1 / 2, 0), L, h1, L));
        r.add(new Caixa("chiseled_deepslate", c0.m_82520_(0, yb, 0), L + 0.1, 0.55, L + 0.1));
        double y2 = yb + 0.275;
        double h2 = H - 0.55 - y2;
        r.add(new Caixa("deepslate_bricks", c0.m_82520_(0, y2 + h2 / 2, 0), L - 0.1, h2, L - 0.1));
        // Three caps narrow toward the top; each centre is its bottom plus half its height.
        r.add(new Caixa("polished_deepslate", c0.m_82520_(0, H - 0.46, 0), L + 0.08, 0.18, L + 0.08));
        r.add(new Caixa("polished_blackstone", c0.m_82520_(0, H - 0.26, 0), 0.62, 0.22, 0.62));
        r.add(new Caixa("polished_blackstone", c0.m_82520_(0, H - 0.07, 0), 0.3, 0.18, 0.3));
        return r;
    }

    static Vec3 obFora(float[] o) {
        // Gives the horizontal unit vector from the stage origin toward the obelisk, so
        // subtracting it moves a point inward.
        return TransformCinemaCrimsonSeal.norm(new Vec3(o[1], 0, o[2]));
    }

    static Vec3 obMontagem(float[] o) {
        // The mount point is at height o[4], 0.55 in from the obelisk axis, which is 0.06 further
        // in than the centre of the plate that suporte places.
        return new Vec3(o[1], o[4], o[2]).m_82546_(obFora(o).m_82490_(0.55f));
    }

    // Suporte de ferro na face interna do obelisco.
    private static void suporte(Malha m, float[] o) {
        // Builds a plate at height o[4], 0.49 in from the axis, and a smaller knob 0.05 further
        // in; uvBloco false puts one whole sprite on each face.
        Vec3 c = new Vec3(o[1], o[4], o[2]).m_82546_(obFora(o).m_82490_(0.49f));
        TextureAtlasSprite ferro = sprite("iron_block");
        m.caixa(ferro, c, 0.34, 0.34, 0.1, ry(o[0]), new float[]{0.55f, 0.55f, 0.6f}, false);
        m.caixa(ferro, c.m_82546_(obFora(o).m_82490_(0.05)), 0.16, 0.16, 0.12, ry(o[0]), new float[]{0.5f, 0.5f, 0.55f}, false);
    }

    // Pedaços dos obeliscos estourados: voo balístico girando, presos acima do chão; some o que cobre a câmera.
    private static Malha pedacos(float t, Vec3 lente) {
        Malha m = new Malha();
        double larg = 0.9f;
        for (int n = 0; n < TransformCinemaSuperformsPlanos.CS_OBELISCOS.length; n++) {
            float[] o = TransformCinemaSuperformsPlanos.CS_OBELISCOS[n];
            // i is the time since this obelisk burst; before the burst it has no pieces.
            double i = t - TransformCinemaCrimsonSeal.tEstouro(n);
            if (i < 0) continue;
            Vec3 fora = obFora(o);
            Vec3 c0 = new Vec3(o[1], 0, o[2]);
            double alto = o[3];
            // Each obelisk gets 18 pieces, with start heights spread evenly from 0.9 to the top:
            // for alto=10, piece 0 starts at 0.9+9.1*0.5/18 ≈ 1.15. s = n*20+k is distinct for
            // each piece because k stays below 20.
            for (int k = 0; k < 18; k++) {
                int s = n * 20 + k;
                double y0 = 0.9 + (alto - 0.9) * (k + 0.5) / 18;
                double tam = 0.3 + 0.38 * TransformCinemaCrimsonSeal.hh(s, 1);
                // For hh in [0,1], velocity is outward 3..11, scaled from 0.55 at the ground to
                // 1.0 at the top, plus 2.5..8.5 upward and up to ±1.75 along x and z.
                Vec3 v = fora.m_82490_((3f + 8f * TransformCinemaCrimsonSeal.hh(s, 2)) * (0.55 + 0.45 * y0 / alto))
                    .m_82549_(TransformCinemaCrimsonSeal.CIMA.m_82490_(2.5 + 6f * TransformCinemaCrimsonSeal.hh(s, 3)))
                    .m_82549_(new Vec3(TransformCinemaCrimsonSeal.hh(s, 4) - 0.5, 0, TransformCinemaCrimsonSeal.hh(s, 5) - 0.5).m_82490_(3.5));
                // Position is start + v*i - 4.9*i² upward, a flight under constant acceleration of
                // 9.8; the start is jittered by up to ±0.27 around the axis.
                Vec3 pos = c0.m_82520_((TransformCinemaCrimsonSeal.hh(k, n) - 0.5) * larg * 0.6, y0,
                        (TransformCinemaCrimsonSeal.hh(n, k) - 0.5) * larg * 0.6)
                    .m_82549_(v.m_82490_(i))
                    .m_82546_(TransformCinemaCrimsonSeal.CIMA.m_82490_(4.9 * i * i));
                // Pieces that reach the ground rest with their centre at half their size, that is
                // on the floor, and keep spinning.
                if (pos.f_82480_ < tam / 2) pos = new Vec3(pos.f_82479_, tam / 2, pos.f_82481_);
                // A piece whose position, passed through dir, lies within 0.7 plus its size of
                // lente is skipped, so it never fills the view.
                if (TransformCinemaCrimsonSeal.dir(pos).m_82554_(lente) < 0.7 + tam) continue;
                // Spin rates reach up to ±250 degrees per time unit on each axis, multiplied by i,
                // with a fixed yaw offset of up to 90 degrees.
                double gx = (TransformCinemaCrimsonSeal.hh(k, n + 1) - 0.5) * 500;
                double gy = (TransformCinemaCrimsonSeal.hh(k, n + 2) - 0.5) * 500;
                double gz = (TransformCinemaCrimsonSeal.hh(k, n + 3) - 0.5) * 500;
                double[] M = mul(mul(ry(gy * i + 90f * TransformCinemaCrimsonSeal.hh(k, n + 4)), rx(gx * i)), rz(gz * i));
                // Pieces that start within 0.4 of the band height (56% of the obelisk height) use
                // the band texture; of the others, two in three are cracked.
                String tex = Math.abs(y0 - alto * 0.56) < 0.4 ? "chiseled_deepslate"
                    : k % 3 != 0 ? "cracked_deepslate_bricks" : "deepslate_bricks";
                // q falls from 1 at the burst to 0 at i=1.4; at i=0.7 the mix weight toward (1,
                // 0.55, 0.45) is 0.5.
                float q = (float) Math.max(0, 1 - i / 1.4);   // brasa que esfria
                m.caixa(sprite(tex), pos, tam, tam * (0.8 + 0.5 * TransformCinemaCrimsonSeal.hh(k, n + 5)), tam, M,
                    TransformCinemaCrimsonSeal.mistura(UM, new float[]{1f, 0.55f, 0.45f}, q), false);
            }
        }
        return m;
    }

    // Emite a malha com tinta, luz cheia e normal única.
    static void emitir(VertexConsumer vc, Matrix4f ma, Malha malha, float[] tinta, Vector3f normal) {
        // Overlay, light and normal are the same for every vertex; only position, UV and colour
        // come from the mesh.
        int ov = OverlayTexture.m_118093_(0, 10);
        float[] d = malha.d;
        // Steps through the first n floats 8 at a time, reading UV from offsets 3..4 and colour
        // from offsets 5..7.
        for (int i = 0; i < malha.n; i += 8)
            vc.m_252986_(ma, d[i], d[i + 1], d[i + 2])
                .m_6122_(cor(d[i + 5] * tinta[0]), cor(d[i + 6] * tinta[1]), cor(d[i + 7] * tinta[2]), 255)
                .m_7421_(d[i + 3], d[i + 4]).m_86008_(ov).m_85969_(15728880).m_5601_(normal.x, normal.y, normal.z)
                .m_5752_();
    }

    private static int cor(float x) {
        // Rounds and clamps to 0..255: 1.2 gives 306 and then 255, while -0.1 gives 0.
        return Math.max(0, Math.min(255, Math.round(x * 255f)));
    }

    // Desenha o PALCO com a névoa cilíndrica própria e devolve a névoa anterior.
    static void fecharComNevoa(MultiBufferSource.BufferSource buffers) {
        // Saves the current shader fog so the finally block restores it even if drawing PALCO
        // throws; the saved colour is a cloned array.
        float fs = RenderSystem.getShaderFogStart(), fe = RenderSystem.getShaderFogEnd();
        float[] fc = RenderSystem.getShaderFogColor().clone();
        FogShape forma = RenderSystem.getShaderFogShape();
        try {
            RenderSystem.setShaderFogStart(FOG0);
            RenderSystem.setShaderFogEnd(FOG1);
            RenderSystem.setShaderFogColor(HZ_COR[0], HZ_COR[1], HZ_COR[2], 1f);
            // The cylinder shape measures the larger of horizontal distance and |height|, which is
            // the same metric fundo uses for the periphery fade.
            RenderSystem.setShaderFogShape(FogShape.CYLINDER);
            buffers.m_109912_(PALCO);
        } finally {
            RenderSystem.setShaderFogStart(fs);   // devolve a nevoa que ja existia
            RenderSystem.setShaderFogEnd(fe);
            RenderSystem.setShaderFogColor(fc[0], fc[1], fc[2], fc[3]);
            RenderSystem.setShaderFogShape(forma);
        }
    }

    // m vezes a base do ator (eixos passados por dir).
    static Matrix4f matrizDoAtor(Matrix4f m) {
        // Builds a matrix whose columns are dir applied to the unit axes (JOML takes the 16 values
        // column by column), so a mesh point (x,y,z) maps to m·(x·ex + y·ey + z·ez).
        Vec3 ex = TransformCinemaCrimsonSeal.dir(1, 0, 0);
        Vec3 ey = TransformCinemaCrimsonSeal.dir(0, 1, 0);
        Vec3 ez = TransformCinemaCrimsonSeal.dir(0, 0, 1);
        return new Matrix4f(m).mul(new Matrix4f(
            (float) ex.f_82479_, (float) ex.f_82480_, (float) ex.f_82481_, 0f,
            (float) ey.f_82479_, (float) ey.f_82480_, (float) ey.f_82481_, 0f,
            (float) ez.f_82479_, (float) ez.f_82480_, (float) ez.f_82481_, 0f,
            0f, 0f, 0f, 1f));
    }

    static void fundo(RenderLevelStageEvent e) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        // Nothing is drawn while no origin is set.
        if (origem == null) return;
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.m_109911_();
        // The scene time t drives every timed effect below: sky glow, moon tint, stage tint,
        // bursts and debris.
        float t = TransformCinemaArcos.tempoCena();
        Vec3 camera = e.getCamera().m_90583_();
        // This is the camera relative to the stage origin; it places the moon, culls debris and
        // measures the periphery fade.
        Vec3 lente = camera.m_82546_(origem);

        desenharCeu(e, t);     // céu primeiro; lua e chão por cima
        // After the first build montar returns at once while the atlas key stays the same.
        montar();

        float[] tp = TransformCinemaCrimsonSeal.tintaDoPalco(t);
        PoseStack pose = e.getPoseStack();
        // A single normal, the up vector through the pose's normal matrix taken before the push,
        // is shared by every emitted vertex.
        Vector3f normal = pose.m_85850_().m_252943_().transform(new Vector3f(0, 1, 0));
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            // Translating by origin minus camera puts the stage origin at local 0, so every mesh
            // is built in stage-local coordinates.
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            // m serves the moon and the periphery, whose points already pass through dir; ma
            // applies dir's axes to the stored meshes.
            Matrix4f ma = matrizDoAtor(m);

            // The moon is drawn at once rather than batched, so it lands after the sky and before
            // the batched stage.
            lua(m, lente, t);

            VertexConsumer vc = buffers.m_6299_(PALCO);
            emitir(vc, ma, chao, tp, normal);
            // The spikes take the stage tint at 55%.
            emitir(vc, ma, picos, new float[]{tp[0] * 0.55f, tp[1] * 0.55f, tp[2] * 0.55f}, normal);
            // obelisco inteiro antes do estouro, toco depois
            for (int n = 0; n < obs.length; n++)
                emitir(vc, ma, t < TransformCinemaCrimsonSeal.tEstouro(n) ? obs[n] : tocos[n], tp, normal);
            // The debris mesh is rebuilt every frame from t.
            emitir(vc, ma, pedacos(t, lente), tp, normal);
            // This has to come after every emit into PALCO, because it draws that batch under the
            // temporary fog.
            fecharComNevoa(buffers);

            // periferia: cor por vértice esmaecendo para HZ_COR entre FOG0 e FOG1
            vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
            for (float[] q : LONGE) {
                // Each tile is an 8x8 quad starting from its corner (x0,z0).
                float x0 = q[0], z0 = q[1]; double[][] p = {{x0,z0},{x0+8,z0},{x0+8,z0+8},{x0,z0+8}};
                for (double[] pl : p) {
                    // The corners sit at y=-0.01, just under the floor at y=0.
                    Vec3 w = TransformCinemaCrimsonSeal.dir(pl[0], -0.01, pl[1]);
                    Vec3 r = w.m_82546_(lente);
                    // This is the same cylindrical distance as the shader fog: the larger of
                    // horizontal distance and |dy| from lente.
                    double dist = Math.max(Math.sqrt(r.f_82479_*r.f_82479_ + r.f_82481_*r.f_82481_), Math.abs(r.f_82480_));
                    // kf is 0 up to FOG0, 1 beyond FOG1 and eased by suave in between; the tile
                    // colour times the tint then blends linearly toward HZ_COR by kf.
                    float kf = dist <= FOG0 ? 0f : dist >= FOG1 ? 1f : TransformCinemaCrimsonSeal.suave((float)((dist - FOG0) / (FOG1 - FOG0)));
                    vc.m_252986_(m, (float)w.f_82479_, (float)w.f_82480_, (float)w.f_82481_)
                        .m_85950_(q[2]*tp[0]*(1f-kf) + HZ_COR[0]*kf,
                                  q[3]*tp[1]*(1f-kf) + HZ_COR[1]*kf,
                                  q[4]*tp[2]*(1f-kf) + HZ_COR[2]*kf, 1f).m_5752_();
                }
            }
            // The periphery is drawn without the PALCO fog, since its fade is already in the
            // vertex colours.
            buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
        }
        finally {
            // Popping in finally keeps the pose stack balanced even if a draw throws.
            pose.m_85849_();
        }
    }
}
