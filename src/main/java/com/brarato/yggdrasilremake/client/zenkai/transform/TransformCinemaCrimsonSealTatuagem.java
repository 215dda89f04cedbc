package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.platform.NativeImage;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.InputStream;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Brilho da tatuagem do Crimson Seal. Uma mascara PNG marca os pixels ligados
 * (alfa acima de 127), a regiao de cada um (canal vermelho) e o seu atraso (canal
 * verde); uma textura dinamica e regravada a cada instante com a rampa de calor.
 */
final class TransformCinemaCrimsonSealTatuagem {

    private TransformCinemaCrimsonSealTatuagem() {}

    private static final ResourceLocation MASCARA =
            new ResourceLocation("zenkaismp", "textures/cinema/crimsonseal_tatuagem.png");
    private static final ResourceLocation BRILHO = new ResourceLocation("zenkaismp", "cinema/crimsonseal_brilho");

    private static DynamicTexture tex;
    private static int[] px;          // x de cada pixel ligado
    private static int[] py;          // y de cada pixel ligado
    private static byte[] reg;        // regiao 0..3
    private static float[] atraso;    // atraso de acendimento do pixel
    private static boolean falhou;
    private static float feito = Float.NaN;

    /** Textura a usar neste instante, ou null quando nada acende ou a mascara falhou. */
    static ResourceLocation textura(float t) {
        float[][] tt = TransformCinemaCrimsonSeal.tatuagemEm(t);
        float max = 0f;
        for (float f : tt[1]) {
            max = Math.max(max, f);
        }
        if (max <= 0.003f || !carregar()) {
            return null;
        }
        // The texture is rewritten only when time changes. NaN equals nothing, so the first call
        // after loading always writes.
        if (t != feito) {
            atualizar(tt[0], tt[1], tt[2][0]);
            feito = t;
        }
        return BRILHO;
    }

    /**
     * Le a mascara uma unica vez, guarda os pixels ligados com regiao e atraso e
     * registra a textura dinamica. Depois de uma falha nao tenta de novo.
     */
    private static boolean carregar() {
        if (tex != null) {
            return true;
        }
        if (falhou) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        try (InputStream in = mc.m_91098_().m_215593_(MASCARA).m_215507_();
             NativeImage m = NativeImage.m_85058_(in)) {
            int w = m.m_84982_();
            int h = m.m_85084_();
            int n = 0;
            int[] xs = new int[w * h];
            int[] ys = new int[w * h];
            byte[] rg = new byte[w * h];
            float[] at = new float[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = m.m_84985_(x, y);
                    // Only pixels with alpha above 127 are kept.
                    if ((p >>> 24 & 0xff) > 127) {
                        xs[n] = x;
                        ys[n] = y;
                        // Red picks the region in steps of 60. Values near 60, 120, 180 and 240
                        // give regions 0, 1, 2 and 3, and anything outside is clamped.
                        rg[n] = (byte) Math.max(0, Math.min(3, ((p & 0xff) + 30) / 60 - 1));
                        // Green becomes a delay in 0..1, subtracted from the region's front.
                        at[n] = (p >>> 8 & 0xff) / 255f;
                        n++;
                    }
                }
            }
            // The arrays are trimmed to the n pixels actually kept.
            px = Arrays.copyOf(xs, n);
            py = Arrays.copyOf(ys, n);
            reg = Arrays.copyOf(rg, n);
            atraso = Arrays.copyOf(at, n);
            DynamicTexture d = new DynamicTexture(w, h, true);
            mc.m_91097_().m_118495_(BRILHO, d);
            tex = d;
            // Forces the next call to write into the new texture.
            feito = Float.NaN;
            return true;
        } catch (Exception ex) {
            // The failure is sticky, so a missing mask is logged once and the load is never
            // retried.
            falhou = true;
            ZenkaiCore.LOGGER.warn("[Cinema] Mascara da tatuagem do Crimson Seal indisponivel; o B fica sem o brilho.", ex);
            return false;
        }
    }

    /**
     * Regrava cada pixel ligado com a cor da rampa de calor, escalada pela forca da
     * sua regiao e empurrada para o quente pelo {@code cal}.
     */
    private static void atualizar(float[] fr, float[] fo, float cal) {
        NativeImage im = tex.m_117991_();
        if (im == null) {
            return;
        }
        for (int i = 0; i < px.length; i++) {
            int r = reg[i];
            // frente da regiao descontado o atraso do pixel
            float idade = fr[r] - atraso[i];
            // A pixel reaches full brightness once its age passes 0.06.
            float x = TransformCinemaCrimsonSeal.clamp(idade / 0.06f);
            float k = x * x * (3f - 2f * x);
            // A freshly lit pixel starts at 1, nearly white. It cools by 1.25 per unit of age but
            // never below 0.42, so an age of 0.2 gives 0.75. cal pushes it back toward white.
            float h = TransformCinemaCrimsonSeal.clamp(Math.max(0.42f, Math.min(1f, 1f - idade * 1.25f)) + cal);
            float[] c = TransformCinemaCrimsonSeal.rampaCalor(h);
            float f = k * fo[r];
            int cr = (int) Math.floor(TransformCinemaCrimsonSeal.clamp(c[0] * f) * 255f + 0.5);
            int cg = (int) Math.floor(TransformCinemaCrimsonSeal.clamp(c[1] * f) * 255f + 0.5);
            int cb = (int) Math.floor(TransformCinemaCrimsonSeal.clamp(c[2] * f) * 255f + 0.5);
            // Red goes in the low byte, matching the channel the mask was read from.
            im.m_84988_(px[i], py[i], 0xff000000 | (cb << 16) | (cg << 8) | cr);
        }
        // Pushes the changed pixels to the GPU.
        tex.m_117985_();
    }
}
