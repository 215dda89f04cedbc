/*
 * Turns the silhouette mask into visible glow. While vertices are captured, it collects a bounding
 * box and a radius for each of up to CORPOS bodies. desenhar then draws one quad per body,
 * covering the body's projected box plus its radius, through the brilho shader reading the mask
 * texture. For each body the order is abrirCorpo, somarPonto per vertex, guardarMatrizes and
 * fecharCorpo, and zerar clears everything for the next round. Every body uses the first matrix
 * stored, and when no matrix was stored each quad covers the whole screen.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.anjo;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class ComposicaoAura {

    /**
     * abrirCorpo, somarPonto and fecharCorpo all stop adding once eight bodies are counted.
     */
    private static final int CORPOS = 8;

    private static final Tesselator NOSSO = new Tesselator(4096);

    private static final Matrix4f MVP = new Matrix4f();

    private static boolean temMatriz;

    // Caixa de cada corpo: minX, minY, minZ, maxX, maxY, maxZ.
    private static final float[][] CAIXA = new float[CORPOS][6];

    /**
     * Radius in pixels for each body (base plus varia), used as its screen margin.
     */
    private static final float[] RAIO = new float[CORPOS];

    /**
     * Number of closed bodies, which is also the index of the body being filled.
     */
    private static int quantos;

    /**
     * Whether the open body has a point; a body without one is not counted, and its slot is reused
     * by the next abrirCorpo.
     */
    private static boolean abertoTemPonto;

    /**
     * Largest radius opened since zerar, sent to the shader as RaioMax.
     */
    private static float raioMax;

    private static boolean avisou;

    private ComposicaoAura() {}

    public static void zerar() {
        quantos = 0;
        abertoTemPonto = false;

        temMatriz = false;
        raioMax = 0;
    }

    public static void abrirCorpo(float base, float varia) {
        abertoTemPonto = false;
        if (quantos >= CORPOS) return;
        // The radius goes into the slot now but only counts once fecharCorpo sees a point there.
        RAIO[quantos] = base + varia;
        raioMax = Math.max(raioMax, base + varia);
    }

    public static void fecharCorpo() {
        if (abertoTemPonto && quantos < CORPOS) quantos++;
        abertoTemPonto = false;
    }

    public static void guardarMatrizes() {
        if (temMatriz) return;
        // Projection times model-view, taken once per round.
        MVP.set(RenderSystem.getProjectionMatrix()).mul(RenderSystem.getModelViewMatrix());
        temMatriz = true;
    }

    public static void somarPonto(double x, double y, double z) {
        if (quantos >= CORPOS) return;
        float[] c = CAIXA[quantos];
        float fx = (float) x;
        float fy = (float) y;
        float fz = (float) z;
        // The first point collapses the box onto itself, and afterwards the box only grows. This
        // keeps min <= max, which lets the else-if skip the max test when the min has moved.
        if (!abertoTemPonto) {
            abertoTemPonto = true;
            c[0] = c[3] = fx;
            c[1] = c[4] = fy;
            c[2] = c[5] = fz;
            return;
        }
        if (fx < c[0]) c[0] = fx; else if (fx > c[3]) c[3] = fx;
        if (fy < c[1]) c[1] = fy; else if (fy > c[4]) c[4] = fy;
        if (fz < c[2]) c[2] = fz; else if (fz > c[5]) c[5] = fz;
    }

    public static void desenhar(float parcial) {
        // Nothing is drawn without a body, a radius of at least 1 px, the shader or the mask
        // texture.
        if (quantos <= 0 || raioMax < 1f) return;

        ShaderInstance brilho = ShadersAura.brilho();
        if (brilho == null) return;

        int mascara = AlvoSilhueta.textura();
        if (mascara == 0) return;

        float fase = fase(parcial);

        RenderSystem.enableBlend();

        // Color is added on top (SRC_ALPHA, ONE), while ZERO, ONE leaves the destination alpha
        // unchanged.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);

        RenderSystem.enableDepthTest();
        // 515 = GL_LEQUAL
        RenderSystem.depthFunc(515);
        // The quad is depth-tested at its z but does not write depth.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShaderTexture(0, mascara);

        RenderSystem.setShader(() -> brilho);
        uniforme(brilho, "RaioMax", raioMax);
        uniforme(brilho, "Fase", fase);

        BufferBuilder b = NOSSO.m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        // r holds x0, y0, x1 and y1 in NDC, followed by z.
        float[] r = new float[5];
        int desenhados = 0;
        for (int i = 0; i < quantos; i++) {
            if (!retangulo(i, r)) continue;

            canto(b, r[0], r[1], r[4]);
            canto(b, r[2], r[1], r[4]);
            canto(b, r[2], r[3], r[4]);
            canto(b, r[0], r[3], r[4]);
            // Logs the first drawn rectangle once per session.
            if (desenhados++ == 0) avisar(r, fase);
        }
        BufferUploader.m_231202_(b.m_231175_());

        // Restores depth writing, culling and the default blending.
        RenderSystem.depthMask(true);

        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    private static void canto(BufferBuilder b, float x, float y, float z) {
        // The UV maps NDC -1..1 onto 0..1, e.g. x = -0.5 gives u = 0.25, so the mask is sampled at
        // the matching screen spot.
        b.m_5483_(x, y, z)
                .m_7421_(x * 0.5f + 0.5f, y * 0.5f + 0.5f)
                .m_5752_();
    }

    private static void uniforme(ShaderInstance shader, String nome, float valor) {
        // Uniforms missing from the shader are skipped.
        Uniform u = shader.m_173348_(nome);
        if (u != null) u.m_5985_(valor);
    }

    private static boolean retangulo(int i, float[] saida) {
        if (!temMatriz) {
            telaToda(saida);
            return true;
        }
        // The margin is the body's radius plus 4 px.
        return projetar(MVP, CAIXA[i], RAIO[i] + 4f, saida);
    }

    public static void telaToda(float[] saida) {
        saida[0] = -1f;
        saida[1] = -1f;
        saida[2] = 1f;
        saida[3] = 1f;
        saida[4] = 0f;
    }

    // Projeta a caixa na tela (NDC) e alarga pela folga em pixels; sem projecao valida usa a tela toda.
    public static boolean projetar(Matrix4f mvp, float[] c, float folgaPx, float[] saida) {
        // Starts as the full screen, so the early returns below fall back to it.
        telaToda(saida);

        Vector4f v = new Vector4f();
        v.set((c[0] + c[3]) * 0.5f, (c[1] + c[4]) * 0.5f, (c[2] + c[5]) * 0.5f, 1f);
        mvp.transform(v);
        // A w at or near 0, or below it, puts the point on or behind the camera plane, and the
        // whole screen is kept.
        if (v.w <= 1e-4f) return true;
        // Depth comes from the box center and is clamped just inside the clip range.
        saida[4] = Mth.m_14036_(v.z / v.w, -0.999f, 0.999f);

        float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE;
        float x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        // The three bits of k pick min or max on each axis, which visits all 8 corners.
        for (int k = 0; k < 8; k++) {
            v.set((k & 1) == 0 ? c[0] : c[3],
                    (k & 2) == 0 ? c[1] : c[4],
                    (k & 4) == 0 ? c[2] : c[5], 1f);
            mvp.transform(v);
            if (v.w <= 1e-4f) return true;
            float nx = v.x / v.w;
            float ny = v.y / v.w;
            if (nx < x0) x0 = nx;
            if (nx > x1) x1 = nx;
            if (ny < y0) y0 = ny;
            if (ny > y1) y1 = ny;
        }

        int lg = Math.max(1, AlvoSilhueta.largura());
        int al = Math.max(1, AlvoSilhueta.altura());
        // NDC spans 2 units across the mask, so e.g. 30 px on a width of 1920 is 0.03125.
        float folgaX = 2f * folgaPx / lg;
        float folgaY = 2f * folgaPx / al;

        x0 = Math.max(-1f, x0 - folgaX);
        y0 = Math.max(-1f, y0 - folgaY);
        x1 = Math.min(1f, x1 + folgaX);
        y1 = Math.min(1f, y1 + folgaY);
        // After clamping, a box lying fully off-screen ends up empty, e.g. x0 = 1.2 stays above x1
        // = 1, and the body is skipped.
        if (x1 <= x0 || y1 <= y0) return false;

        saida[0] = x0;
        saida[1] = y0;
        saida[2] = x1;
        saida[3] = y1;
        return true;
    }

    private static float fase(float parcial) {
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null) return 0f;
        // For example, f_19797_ = 10 with parcial 0.5 gives 2.625, and 20 gives 5 % 4 = 1.
        return ((mc.f_91074_.f_19797_ + parcial) * 0.25f) % 4.0f;
    }

    private static void avisar(float[] r, float fase) {
        // Logs only on the first drawn rectangle of the session.
        if (avisou) return;
        avisou = true;
        ZenkaiCore.LOGGER.info(
                "[Anjo] Composicao no mundo: {} corpo(s), retangulo NDC ({}, {}) a ({}, {}) "
                        + "em z {} de {}x{}, raio max {} px, fase {}",
                quantos,
                fmt(r[0]), fmt(r[1]), fmt(r[2]), fmt(r[3]), fmt(r[4]),
                AlvoSilhueta.largura(), AlvoSilhueta.altura(),
                Math.round(raioMax), fmt(fase));
    }

    private static String fmt(float v) {
        return String.format("%.3f", v);
    }
}
