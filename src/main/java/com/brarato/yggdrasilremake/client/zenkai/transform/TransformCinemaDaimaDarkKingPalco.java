/*
 * Draws a timed cinematic stage: a full-screen sky quad through a custom shader, a floor of
 * textured block quads near the centre, flat colour tiles farther out, and pillars and stones
 * rebuilt as boxes every frame. fundo is the entry point. It takes the sky state from ceuEm at the
 * scene time, draws the sky, checks the block atlas so cached sprites stay valid, fills two Malha
 * meshes with montarPilares and montarPedras, then emits floor, pillars and stones into PALCO and
 * the far tiles into a solid type with fog blended per vertex. registrar has to run during shader
 * registration, otherwise ceuShader stays null and the sky is skipped. Floor cells are precomputed
 * in a static block, and the cloud texture is built on the first sky draw.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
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

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * Subclassing RenderType gives access to the inherited state fields used to build PALCO (f_173114_
 * and the rest). The private constructor only forwards to super and is not called in this class,
 * so no instance is created.
 */
public final class TransformCinemaDaimaDarkKingPalco extends RenderType {

    private TransformCinemaDaimaDarkKingPalco(String n, VertexFormat f, VertexFormat.Mode m, int size, boolean c,
            boolean s, Runnable a, Runnable b) {
        super(n, f, m, size, c, s, a, b);
    }

    // Palco do Dark King: ceu desenhado por shader, chao de blocos texturizados perto, faixas de cor
    // ao longe, pilares e pedras que voam.
    static final class Ceu {
        /**
         * Five RGB triples set by ceuEm. Some are replaced by fresh arrays after 17.84 or when the
         * world fades, so a Ceu should not be assumed to share them with the palettes.
         */
        float[] ze, hz, chao, nuvE, nuvC;       // paleta ao vivo
        /**
         * Fixed colours; each Ceu gets its own copy of these arrays when it is constructed.
         */
        final float[] flash = {0.7f, 0.03f, 0.06f};
        final float[] solC = {1.0f, 0.95f, 0.82f};
        final float[] coroaC = {1.0f, 0.1f, 0.08f};
        /**
         * Scalar shader intensities, all zero until ceuEm sets them. branco is explicitly left at
         * 0.
         */
        float nuv, flashK, branco, solK, negro, desliza, coroaK, cobre, buraco, brasa, tempo;
    }

    // Paletas do ceu: claro (LUZ) e trevas, misturadas pela escuridao da cena.
    private static final float[] LUZ_ZE = {0.62f, 0.66f, 0.86f};
    private static final float[] LUZ_HZ = {1.0f, 0.95f, 0.86f};
    private static final float[] LUZ_CHAO = {0.86f, 0.82f, 0.76f};
    private static final float[] LUZ_NUVE = {0.86f, 0.84f, 0.9f};
    private static final float[] LUZ_NUVC = {1.0f, 0.99f, 0.95f};
    private static final float[] TREVAS_ZE = {0.012f, 0.000f, 0.008f};
    private static final float[] TREVAS_HZ = {0.30f, 0.015f, 0.03f};
    private static final float[] TREVAS_CHAO = {0.045f, 0.005f, 0.010f};
    private static final float[] TREVAS_NUVE = {0.03f, 0.00f, 0.01f};
    private static final float[] TREVAS_NUVC = {0.55f, 0.04f, 0.07f};
    /**
     * Cloud amount, blended with the same darkness k as the colours. At k = 0.5 it is 0.55 + 0.30
     * * 0.5 = 0.70.
     */
    private static final float NUV_LUZ = 0.55f, NUV_TREVAS = 0.85f;
    private static final float[] PRETO = {0.0f, 0.0f, 0.0f};

    // Estado do ceu no tempo t da cena: cores, flashes, sol, coroa, buraco e brasa passados ao shader.
    static Ceu ceuEm(float t) {
        // A new Ceu is built on every call and nothing is cached, so the result depends only on t.
        Ceu c = new Ceu();
        // k comes from escuridao and drives every palette blend below, from the LUZ colours toward
        // the TREVAS colours.
        float k = TransformCinemaDaimaDarkKing.escuridao(t);
        c.ze = TransformCinemaDaimaDarkKing.mistura(LUZ_ZE, TREVAS_ZE, k);
        c.hz = TransformCinemaDaimaDarkKing.mistura(LUZ_HZ, TREVAS_HZ, k);
        c.chao = TransformCinemaDaimaDarkKing.mistura(LUZ_CHAO, TREVAS_CHAO, k);
        c.nuvE = TransformCinemaDaimaDarkKing.mistura(LUZ_NUVE, TREVAS_NUVE, k);
        c.nuvC = TransformCinemaDaimaDarkKing.mistura(LUZ_NUVC, TREVAS_NUVC, k);
        c.nuv = NUV_LUZ + (NUV_TREVAS - NUV_LUZ) * k;
        // From 17.84 the horizon and cloud colours become fixed reds whatever k is. The fade
        // toward black further down still runs after this.
        if (t >= 17.84f) {
            c.hz = new float[]{0.36f, 0.02f, 0.035f};
            c.nuvC = new float[]{0.7f, 0.06f, 0.08f};
        }
        float[] booms = {13.84f, 15.19f, 15.59f};
        // Takes the max of three flash sources rather than their sum, so overlapping hits cannot
        // stack above the strongest one: 0.4 for the three booms, 0.25 for two later beats, and
        // 0.5 for the hit at 30.91.
        float flashk = Math.max(0.4f * TransformCinemaDaimaDarkKing.bate(t, booms, 0.45f),
                Math.max(0.25f * TransformCinemaDaimaDarkKing.bate(t,
                        new float[]{19.91f, 20.89f}, 0.6f),
                0.5f * TransformCinemaDaimaDarkKing.soco(t, 30.91f, 0.7f)));
        c.flashK = flashk;
        c.branco = 0f;
        // O sol e coberto entre q e ec; a coroa acende logo antes de ec.
        float q = 3.19f;
        float ec = 5.24f;
        // The argument is (t - 3.39) / 1.85. It is 0 at t = 3.39 and 1 at t = 5.24, so the cover
        // starts 0.2 s after q and finishes exactly at ec.
        float cobre = TransformCinemaDaimaDarkKing.suave((t - q - 0.2f) / ((ec - q - 0.2f)));
        // When cobre is 1, solK is 1 - 0.97 = 0.03 and desliza is 0, so a faint sun remains behind
        // the cover.
        c.solK = 1.0f - 0.97f * cobre;
        c.desliza = 0.2f * (1.0f - cobre);
        // The argument reaches 1 at t = 3.69, half a second after q.
        c.negro = TransformCinemaDaimaDarkKing.suave((t - q) / 0.5f);
        // The argument runs from 0 at ec - 0.25 = 4.99 to 1 at 5.49.
        float coroa = TransformCinemaDaimaDarkKing.suave((t - ec + 0.25f) / 0.5f);
        // Cada golpe reacende a coroa.
        float pulso = 0.60f * TransformCinemaDaimaDarkKing.soco(t, ec, 1.2f)
                + 0.50f * TransformCinemaDaimaDarkKing.bate(t, booms, 0.5f)
                + 0.70f * TransformCinemaDaimaDarkKing.soco(t, 27.38f, 1.2f)
                + 1.10f * TransformCinemaDaimaDarkKing.soco(t, 30.91f, 1.4f)
                + 0.40f * TransformCinemaDaimaDarkKing.bate(t,
                        new float[]{28.68f, 29.78f, 31.46f}, 0.6f);
        // Adds up to 0.5 times an eased rise that starts at 27.38 over 0.8 s.
        float naCoroa = 0.5f * TransformCinemaDaimaDarkKing.suave((t - 27.38f) / 0.8f);
        // Before the crown lights (coroa = 0), only 0.25 * cobre remains. For example, cobre = 0.8
        // gives 0.2, a glow tied to the cover. Once coroa is 1, that term drops out and pulses add
        // to the base of 0.9.
        c.coroaK = coroa * (0.9f + pulso + naCoroa) + 0.25f * cobre * (1.0f - coroa);
        c.tempo = TransformCinemaDaimaDarkKing.tempoEfeito(t);
        // The field c.cobre is a hard switch at 17.84. It is not the local cobre used for the sun
        // cover above.
        c.cobre = t >= 17.84f ? 1.0f : 0.0f;                              // gatilho em 17.84
        // Brasa: acende em 17.84 e apaga dois segundos depois; volta forte a partir de 26.18.
        c.brasa = 0.35f * TransformCinemaDaimaDarkKing.suave((t - 17.84f) / 1.0f)
                * (1.0f - TransformCinemaDaimaDarkKing.suave((t - 17.84f - 2.0f) / 1.0f))
                + 1.1f * TransformCinemaDaimaDarkKing.suave((t - 26.18f) / 1.1f);
        // Zero before 27.38, then eased up toward 0.62.
        c.buraco = (t >= 27.38f) ? 0.62f * TransformCinemaDaimaDarkKing.suave((t - 27.38f) / 0.9f) : 0.0f;
        // Only the five colours, coroaK and flashK are faded. At ap = 1 the colours are black and
        // both intensities are 0. solK, brasa, buraco and the rest are left as they are.
        float ap = TransformCinemaDaimaDarkKing.apagado(t);
        if (ap > 0.0f) {                        // o mundo apagando leva o ceu para o preto
            c.ze = TransformCinemaDaimaDarkKing.mistura(c.ze, PRETO, ap);
            c.hz = TransformCinemaDaimaDarkKing.mistura(c.hz, PRETO, ap);
            c.chao = TransformCinemaDaimaDarkKing.mistura(c.chao, PRETO, ap);
            c.nuvE = TransformCinemaDaimaDarkKing.mistura(c.nuvE, PRETO, ap);
            c.nuvC = TransformCinemaDaimaDarkKing.mistura(c.nuvC, PRETO, ap);
            c.coroaK *= 1.0f - ap;
            c.flashK *= 1.0f - ap;
        }
        return c;
    }

    // Shader do ceu do Dark King. Se falhar, fica null e o ceu do jogo continua.
    private static ShaderInstance ceuShader;
    /**
     * Holds the cloud texture built by nuvens(). The field is both the cache and the "already
     * built" test.
     */
    private static DynamicTexture nuvens;     // Nuvens (1024x256): r=massa g=camada b=detalhe

    /**
     * Resets ceuShader first, so a failed reload does not keep an older instance. The callback
     * only assigns on success. The quad in desenharCeu uses the same vertex format f_85814_ passed
     * here.
     */
    static void registrar(RegisterShadersEvent e) {
        ceuShader = null;
        try {
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                    new ResourceLocation("zenkaismp", "cinema_ceu_darkking"), DefaultVertexFormat.f_85814_),
                    s -> ceuShader = s);
        } catch (IOException | RuntimeException ex) {
            // Failure is logged and left alone. With ceuShader null, desenharCeu returns at once
            // and the normal sky stays.
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu do Dark King indisponivel; fica o ceu do jogo.", ex);
        }
    }

    // ===== Ruido tileavel para a textura das nuvens =====
    // Hash inteiro -> [0, 1].
    static double hh(int i, int seed) {
        // Mixes i and seed by multiplication and xor-shifts, each step masked to 32 bits. The same
        // (i, seed) always gives the same value, which keeps every per-pillar, per-stone and
        // per-cell choice identical frame to frame.
        long x = ((long) i * 73856093L ^ (long) seed * 19349663L) & 0xFFFFFFFFL;
        x = (x ^ (x >>> 13)) * 1274126177L & 0xFFFFFFFFL;
        // Keeps the low 16 bits and divides by 65535, so the result lies in [0, 1] with both ends
        // reachable.
        return (((x ^ (x >>> 16)) & 0xFFFFL)) / 65535.0;
    }

    /**
     * Value noise added into saida: a grid of PCG values with fx columns, bilinearly interpolated
     * with smoothstep weights. It wraps on x but not on y, so the texture tiles horizontally.
     */
    private static void ruido(double[] saida, double peso, int fx, int fy, int seed, int w, int h) {
        // y0 is at most floor((h - 1) * fy / h), which is at most fy - 1, so y0 + 1 always falls
        // inside the fy + 2 rows.
        double[][] grade = new double[fy + 2][fx];   // grade de valores aleatorios, repete em x
        TransformCinemaDaimaDarkKingVfx.Pcg64 rng = new TransformCinemaDaimaDarkKingVfx.Pcg64(seed);
        for (int j = 0; j < fy + 2; j++) {
            for (int i = 0; i < fx; i++) {
                grade[j][i] = rng.proximo();
            }
        }
        for (int y = 0; y < h; y++) {
            double ys = y * (double) fy / h;
            int y0 = (int) Math.floor(ys);
            double ty = ys - y0;
            // Smoothstep 3t² - 2t³: 0.5 stays 0.5, while 0.25 becomes 0.0625 * 2.5 = 0.15625,
            // softening the grid creases.
            ty = ty * ty * (3 - 2 * ty);
            for (int x = 0; x < w; x++) {
                double xs = x * (double) fx / w;
                int x0 = (int) Math.floor(xs);
                // At the last column x1 wraps to 0, so the right edge blends into the first column
                // and u repeats seamlessly.
                int x1 = (x0 + 1) % fx;
                double tx = xs - x0;
                tx = tx * tx * (3 - 2 * tx);
                double g00 = grade[y0][x0], g01 = grade[y0][x1], g10 = grade[y0 + 1][x0], g11 = grade[y0 + 1][x1];
                double cima = g00 + (g01 - g00) * tx, baixo = g10 + (g11 - g10) * tx;
                // Accumulates (+=) so octaves layer on each other. saida must start at zero, which
                // the fresh array in fbm ensures.
                saida[y * w + x] += peso * (cima + (baixo - cima) * ty);
            }
        }
    }

    /**
     * Sums oit octaves, doubling the grid frequency and halving the weight each time with seed +
     * o. For oit = 4 and fx = 14: widths are 14, 28, 56, 112 and weights are 0.5, 0.25, 0.125,
     * 0.0625.
     */
    private static double[] fbm(int fx, int fy, int seed, int oit, int w, int h) {
        double[] saida = new double[w * h];
        double amp = 0.5, tot = 0;
        for (int o = 0; o < oit; o++) {
            ruido(saida, amp, fx << o, fy << o, seed + o, w, h);
            tot += amp;
            amp *= 0.5;
        }
        // Divides by the total weight (0.9375 in that example), so the sum stays in the range of a
        // single grid value.
        for (int i = 0; i < saida.length; i++) {
            saida[i] /= tot;
        }
        return saida;
    }

    private static double ss(double a, double b, double x) {
        // Clamped smoothstep from a to b. For example, ss(0.46, 0.68, 0.57) has t = 0.5 and
        // returns 0.5; values at or below a give 0.
        double t = Math.max(0.0, Math.min(1.0, (x - a) / (b - a)));
        return t * t * (3 - 2 * t);
    }

    // textura r=massa g=camada b=detalhe, criada uma vez
    private static DynamicTexture nuvens() {
        // Built once, on the first call from desenharCeu; later calls return the same texture.
        if (nuvens != null) {
            return nuvens;
        }
        final int w = 1024, h = 256;
        // Three noise fields at different frequencies and seeds: fine detail, large mass and a
        // middle layer.
        double[] det = fbm(14, 22, /*seed*/ 41, 4, w, h);                    // detalhe
        double[] e = fbm(5, 10, /*seed*/ 13, 5, w, h);                          // massa
        double[] c = fbm(8, 16, /*seed*/ 29, 5, w, h);                          // camada
        NativeImage img = new NativeImage(NativeImage.Format.RGBA, w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                // Mixes mass 78% with detail 22%, then thresholds: below 0.46 it is 0, above 0.68
                // it is full. This turns smooth noise into cloud shapes with soft edges.
                int r = (int) (ss(0.46, 0.68, e[i] * 0.78 + det[i] * 0.22) * 255);
                int g = (int) (ss(0.55, 0.78, c[i] * 0.72 + det[i] * 0.28) * 255);
                int b = (int) (det[i] * 255);
                // Packs opaque alpha at the top, blue at bit 16, green at bit 8 and red in the low
                // byte.
                img.m_84988_(x, y, 0xFF000000 | (b << 16) | (g << 8) | r);
            }
        }
        nuvens = new DynamicTexture(img);
        // Binds the new texture before setting parameters, so the four parameter calls apply to
        // it. One of them is the repeat mode noted below.
        RenderSystem.bindTexture(nuvens.m_117963_());
        GlStateManager._texParameter(3553, 10241, 9729);
        GlStateManager._texParameter(3553, 10240, 9729);
        GlStateManager._texParameter(3553, 10242, 10497);  // repeat
        GlStateManager._texParameter(3553, 10243, 33071);
        return nuvens;
    }

    // O ceu: um quad em tela; o shader reconstroi a direcao do mundo pela inversa da camera.
    // Sem blend nem cull, sem escrever profundidade. Sem shader, nao desenha (fica o ceu do jogo).
    private static void desenharCeu(RenderLevelStageEvent e, Ceu c) {
        // Without a shader nothing is drawn here and the game's own sky shows.
        if (ceuShader == null) {
            return;
        }
        org.joml.Matrix4f vista = new org.joml.Matrix4f(e.getPoseStack().m_85850_().m_252922_());
        // Clearing the translation leaves only rotation, so the sky depends on where the camera
        // looks, not where it stands.
        vista.setTranslation(0.0f, 0.0f, 0.0f);
        // Projection times view, inverted, maps screen-space corners back to view directions for
        // the shader.
        org.joml.Matrix4f inversa = new org.joml.Matrix4f(e.getProjectionMatrix()).mul(vista).invert();
        net.minecraft.world.phys.Vec3 ex = dir(1, 0, 0), ey = dir(0, 1, 0), ez = dir(0, 0, 1);
        // JOML's 16-float constructor takes columns, so the columns are -ez, ey, -ex of the stage
        // axes from dir(). SolD applies the same (-z, y, -x) swap, so the sun and the view rays
        // share one frame.
        org.joml.Matrix4f base = new org.joml.Matrix4f(
                (float) -ez.f_82479_, (float) ey.f_82479_, (float) -ex.f_82479_, 0,
                (float) -ez.f_82480_, (float) ey.f_82480_, (float) -ex.f_82480_, 0,
                (float) -ez.f_82481_, (float) ey.f_82481_, (float) -ex.f_82481_, 0,
                0, 0, 0, 1);
        // JOML's mul writes into base, so inv and base are the same object from here on.
        org.joml.Matrix4f inv = base.mul(inversa);
        // Saves the shader and the GL flags changed below; finally restores each one, also after
        // an exception.
        ShaderInstance anterior = RenderSystem.getShader();
        boolean blend = org.lwjgl.opengl.GL11.glIsEnabled(org.lwjgl.opengl.GL11.GL_BLEND);
        boolean cull = org.lwjgl.opengl.GL11.glIsEnabled(org.lwjgl.opengl.GL11.GL_CULL_FACE);
        boolean prof = org.lwjgl.opengl.GL11.glIsEnabled(org.lwjgl.opengl.GL11.GL_DEPTH_TEST);
        boolean escreve = org.lwjgl.opengl.GL11.glGetBoolean(org.lwjgl.opengl.GL11.GL_DEPTH_WRITEMASK);
        try {
            // Teste de profundidade ligado: o que ja foi desenhado cobre o ceu.
            com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
            com.mojang.blaze3d.systems.RenderSystem.depthFunc(515);   // GL_LEQUAL
            // The sky writes no depth, so geometry drawn after it in this frame is not hidden by
            // it.
            com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
            com.mojang.blaze3d.systems.RenderSystem.disableBlend();
            RenderSystem.disableCull();
            // May build the cloud texture right here. It is inside the try, so a failure in
            // building it also disables the sky.
            ceuShader.m_173350_("Nuvens", nuvens());
            ceuShader.m_173356_("InvVista").m_5679_(inv);
            ceuShader.m_173356_("Ze").m_5889_(c.ze[0], c.ze[1], c.ze[2]);
            ceuShader.m_173356_("Hz").m_5889_(c.hz[0], c.hz[1], c.hz[2]);
            ceuShader.m_173356_("Chao").m_5889_(c.chao[0], c.chao[1], c.chao[2]);
            ceuShader.m_173356_("NuvE").m_5889_(c.nuvE[0], c.nuvE[1], c.nuvE[2]);
            ceuShader.m_173356_("NuvC").m_5889_(c.nuvC[0], c.nuvC[1], c.nuvC[2]);
            ceuShader.m_173356_("Nuv").m_5985_(c.nuv);
            ceuShader.m_173356_("Tempo").m_5985_(c.tempo);
            ceuShader.m_173356_("Flash").m_5889_(c.flash[0], c.flash[1], c.flash[2]);
            ceuShader.m_173356_("FlashK").m_5985_(c.flashK);
            ceuShader.m_173356_("Branco").m_5985_(c.branco);
            // Length of DK_SOL, used to normalise the sun direction sent to SolD.
            double swn = Math.sqrt(TransformCinemaSuperformsPlanos.DK_SOL[0] * TransformCinemaSuperformsPlanos.DK_SOL[0]
                    + TransformCinemaSuperformsPlanos.DK_SOL[1] * TransformCinemaSuperformsPlanos.DK_SOL[1]
                    + TransformCinemaSuperformsPlanos.DK_SOL[2] * TransformCinemaSuperformsPlanos.DK_SOL[2]);
            // Direcao do sol normalizada, no mesmo frame da matriz acima: (-z, y, -x).
            ceuShader.m_173356_("SolD").m_5889_((float) (-TransformCinemaSuperformsPlanos.DK_SOL[2] / swn),
                    (float) (TransformCinemaSuperformsPlanos.DK_SOL[1] / swn),
                    (float) (-TransformCinemaSuperformsPlanos.DK_SOL[0] / swn));
            ceuShader.m_173356_("SolC").m_5889_(c.solC[0], c.solC[1], c.solC[2]);
            ceuShader.m_173356_("SolK").m_5985_(c.solK);
            ceuShader.m_173356_("Negro").m_5985_(c.negro);
            ceuShader.m_173356_("Desliza").m_5985_(c.desliza);
            ceuShader.m_173356_("CoroaC").m_5889_(c.coroaC[0], c.coroaC[1], c.coroaC[2]);
            ceuShader.m_173356_("CoroaK").m_5985_(c.coroaK);
            ceuShader.m_173356_("Cobre").m_5985_(c.cobre);
            ceuShader.m_173356_("Buraco").m_5985_(c.buraco);
            ceuShader.m_173356_("Brasa").m_5985_(c.brasa);
            // The supplier reads ceuShader, which is non-null at this point.
            RenderSystem.setShader(() -> ceuShader);
            BufferBuilder buf = Tesselator.m_85913_().m_85915_();
            // Four corners spanning -1 to 1 on x and y at z 0, carrying position only, which the
            // shader turns into directions with InvVista.
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            buf.m_5483_(-1, -1, 0).m_5752_();
            buf.m_5483_(1, -1, 0).m_5752_();
            buf.m_5483_(1, 1, 0).m_5752_();
            buf.m_5483_(-1, 1, 0).m_5752_();
            BufferUploader.m_231202_(buf.m_231175_());
        } catch (RuntimeException erro) {
            // Falhou ao desenhar: desliga o ceu de vez (com null, esta funcao sai cedo).
            ceuShader = null;
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu do Dark King falhou; fica o ceu do jogo.", erro);
            return;
        } finally {
            RenderSystem.depthMask(escreve);
            if (prof) {
                com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
            } else {
                com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
            }
            if (blend) {
                com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            } else {
                com.mojang.blaze3d.systems.RenderSystem.disableBlend();
            }
            if (cull) {
                RenderSystem.enableCull();
            } else {
                RenderSystem.disableCull();
            }
            RenderSystem.setShader(() -> anterior);
        }
    }

    // Render type do palco: texturas do atlas de blocos, cor por vertice.
    private static final RenderType PALCO = RenderType.m_173215_("zenkai_darkking_palco",
            DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 262144, false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173114_)
                    .m_173290_(f_110145_)
                    .m_110685_(f_110134_).m_110661_(f_110110_).m_110671_(f_110152_)
                    .m_110677_(f_110154_).m_110663_(f_110113_).m_110687_(f_110114_)
                    .m_110691_(false));

    // Malha de vertices: x, y, z, u, v, r, g, b por vertice.
    private static final class Malha {
        /**
         * Starts with room for 1024 vertices of 8 floats. n counts floats, not vertices, so emitir
         * steps by 8.
         */
        float[] d = new float[8192];
        int n;

        void v(double x, double y, double z, double u, double vv, float r, float g, float b) {
            // Doubles the array when the next vertex would not fit, so a mesh can grow without a
            // fixed limit.
            if (n + 8 > d.length) {
                d = java.util.Arrays.copyOf(d, d.length * 2);
            }
            d[n++] = (float) x;
            d[n++] = (float) y;
            d[n++] = (float) z;
            d[n++] = (float) u;
            d[n++] = (float) vv;
            d[n++] = r;
            d[n++] = g;
            d[n++] = b;
        }
    }

    // Caixa com centro c, tamanho tam e rotacao M; cada face com a textura do bloco e sombreada pela normal.
    private static void caixa(Malha m, String tex, double[] c, double[] tam, double[][] M, float luz, boolean uvBloco) {
        // The sprite comes from the cache, which conferirAtlas has already checked this frame.
        TextureAtlasSprite sp = sp(tex);
        double[] h = {tam[0] / 2, tam[1] / 2, tam[2] / 2};
        for (int[][] f : FACES) {
            int[] n = f[0], u = f[1], v = f[2];
            // Each face axis is a unit axis vector, so the dot product just picks that axis's half
            // size. For normal (1,0,0), u (0,0,-1) and v (0,1,0): hn = h[0], hu = h[2], hv = h[1].
            double hn = Math.abs(n[0] * h[0] + n[1] * h[1] + n[2] * h[2]);
            double hu = Math.abs(u[0] * h[0] + u[1] * h[1] + u[2] * h[2]);
            double hv = Math.abs(v[0] * h[0] + v[1] * h[1] + v[2] * h[2]);
            double[] q0 = new double[3], q1 = new double[3], q3 = new double[3];
            for (int k = 0; k < 3; k++) {
                double base = n[k] * hn;
                // q0 is at -u-v, q1 at +u-v and q3 at -u+v on the face plane. The fourth corner
                // comes from the bilinear formula below as p1 + p3 - p0.
                q0[k] = base - u[k] * hu - v[k] * hv;
                q1[k] = base + u[k] * hu - v[k] * hv;
                q3[k] = base - u[k] * hu + v[k] * hv;
            }
            double[] p0 = soma(c, aplica(M, q0));
            double[] p1 = soma(c, aplica(M, q1));
            double[] p3 = soma(c, aplica(M, q3));
            // The normal is rotated by M too, so shading follows the box's tumbling.
            double[] nr = aplica(M, new double[]{n[0], n[1], n[2]});
            // Unrotated faces get 1.0 on top, 0.5 underneath, 0.8 on x sides and 0.64 on z sides.
            // For a tilted unit normal the squared components sum to 1, so these weights blend.
            float sombra = (float) (0.8 * nr[0] * nr[0] + 0.64 * nr[2] * nr[2] + (nr[1] > 0 ? 1.0 : 0.5) * nr[1] * nr[1]);
            float cor = luz * sombra;
            // uvBloco: a textura repete uma vez por bloco de comprimento; senao, uma vez por face.
            double su = uvBloco ? 2 * hu : 1, sv = uvBloco ? 2 * hv : 1;
            // The 1e-6 slack keeps an exact 2.0 from becoming 3 tiles. A pillar side of 1.5 gives
            // su = 1.5 and nu = 2, with tiles [0,1] and [1,1.5].
            int nu = Math.max(1, (int) Math.ceil(su - 1e-6)), nv = Math.max(1, (int) Math.ceil(sv - 1e-6));
            for (int iu = 0; iu < nu; iu++) {
                for (int iv = 0; iv < nv; iv++) {
                    // um sub-quad por repeticao, interpolado na face
                    double u0 = iu, u1 = Math.min(iu + 1, su);
                    double v0 = iv, v1 = Math.min(iv + 1, sv);
                    double[][] cantos = {{u0, v1}, {u1, v1}, {u1, v0}, {u0, v0}};
                    for (double[] uv : cantos) {
                        // fv flips v, so uv[1] = 0 lands on the +v edge (toward q3). The texture's
                        // top therefore sits on the +v side.
                        double fu = uv[0] / su, fv = (sv - uv[1]) / sv;
                        double x = p0[0] + (p1[0] - p0[0]) * fu + (p3[0] - p0[0]) * fv;
                        double y = p0[1] + (p1[1] - p0[1]) * fu + (p3[1] - p0[1]) * fv;
                        double z = p0[2] + (p1[2] - p0[2]) * fu + (p3[2] - p0[2]) * fv;
                        // Coordinates local to the tile, from 0 to 1, mapped into the sprite's u
                        // and v range in the atlas.
                        double lu = uv[0] - iu, lv = uv[1] - iv;
                        m.v(x, y, z, sp.m_118409_() + lu * (sp.m_118410_() - sp.m_118409_()),
                                sp.m_118411_() + lv * (sp.m_118412_() - sp.m_118411_()), cor, cor, cor);
                    }
                }
            }
        }
    }

    // Pilares: {angulo em graus, raio, altura, quebrado (1) ou inteiro (0)}.
    private static final double[][] PILARES = {
        {45, 12.5, 10.0, 0}, {80, 13.0, 11.5, 0}, {118, 12.5, 9.0, 1}, {160, 13.5, 12.0, 0},
        {200, 13.5, 12.0, 0}, {242, 12.5, 8.5, 1}, {280, 13.0, 11.0, 0}, {315, 12.5, 10.5, 0}};

    // (x, 0, z) do pilar a partir do angulo em graus e do raio.
    static double[] pilarPos(double graus, double r) {
        // Angle 0 points along +z and 90 along +x. For example, 45° at radius 12.5 gives (8.84, 0,
        // 8.84).
        return new double[]{Math.sin(Math.toRadians(graus)) * r, 0, Math.cos(Math.toRadians(graus)) * r};
    }

    static int pilares() {
        return PILARES.length;
    }

    static double[] pilar(int n) {
        // Returns the table row itself, so callers see the live array.
        return PILARES[n];
    }

    private static void montarPilares(Malha m, float t) {
        for (int n = 0; n < PILARES.length; n++) {
            double a = PILARES[n][0], r = PILARES[n][1], h = PILARES[n][2];
            boolean qb = PILARES[n][3] != 0;
            double[] base = pilarPos(a, r);
            // Tide height at this pillar's radius, compared with each segment's midpoint further
            // down.
            double hm = TransformCinemaDaimaDarkKing.alturaMarePilar(t, (float) r);
            // Height above which segments break off: 2.6 to 4.2, fixed per pillar by the hash.
            double hq = 2.6 + 1.6 * hh(n, 501);
            // Pillars start flying at 17.84 plus a delay that depends on their radius.
            double tq = 17.84f + TransformCinemaDaimaDarkKing.raioAnelInv((float) r);
            // Seconds since the pillar started flying, or -1 before that; the -1 keeps the flight
            // branch off.
            double voa = t >= tq ? t - tq : -1;
            double nb = Math.sqrt(base[0] * base[0] + base[2] * base[2]);
            // Horizontal outward direction. Every radius in PILARES is at least 12.5, so nb is not
            // zero.
            double[] fora = {base[0] / nb, 0, base[2] / nb};
            // h = 10 gives shaft segments k = 0..9, base k = -1 and capital k = 10. For h = 8.5,
            // segs is 9 and the last shaft segment spans 8.6 to 9.1, where the capital starts at h
            // + 0.6.
            int segs = (int) Math.ceil(h);
            for (int k = -1; k <= segs; k++) {
                String texC, texE;
                double y0, y1, lado;
                if (k == -1) {                                // base
                    y0 = 0;
                    y1 = 0.6;
                    lado = 2.3;                               // mais larga que o fuste
                    texC = "chiseled_quartz_block";
                    texE = "chiseled_polished_blackstone";
                } else if (k == segs) {                       // capitel (pilar quebrado nao tem)
                    if (qb) {
                        continue;
                    }
                    y0 = h + 0.6;
                    y1 = h + 1.3;
                    lado = 2.3;
                    texC = "chiseled_quartz_block";
                    texE = "chiseled_polished_blackstone";
                } else {
                    y0 = 0.6 + k;
                    y1 = 0.6 + Math.min(h, k + 1);
                    lado = 1.5;
                    texC = "quartz_pillar";
                    texE = "polished_basalt_side";
                }
                // For a broken pillar with h = 9, k = 8 would span 8.6 to 9.6; it is cut to 8.6 to
                // 9.15.
                if (qb && k == segs - 1) {
                    y1 = y0 + 0.55;   // pilar quebrado: ultimo segmento curto
                }
                // escurece abaixo da mare, ou todo a partir de 17.84
                boolean escuro = (y0 + y1) / 2 < hm + 0.7 * (hh(n, k + 50) - 0.5) || t >= 17.84f;
                double[] c = {base[0], (y0 + y1) / 2, base[2]};
                // Yaw is the pillar's angle plus or minus 2 degrees per segment.
                double[][] M = ry(a + 4.0 * (hh(n, k) - 0.5));   // leve giro por segmento
                if (voa >= 0 && y0 >= hq) {                   // segmentos acima de hq voam para fora
                    double vf = 7.0 + 4.0 * hh(n, k + 7);
                    double vy = 3.0 + 2.5 * hh(n, k + 9);
                    // Ballistic path: outward speed 7 to 11, upward speed 3 to 5.5, and a gravity
                    // term of 4.5·voa².
                    c = new double[]{c[0] + fora[0] * vf * voa, c[1] + vy * voa - 4.5 * voa * voa, c[2] + fora[2] * vf * voa};
                    M = mul(mul(M, rx(voa * (160 + 120 * hh(n, k + 11)))), rz(voa * 90 * (hh(n, k + 13) - 0.5)));
                    // A flying segment stops being drawn once its centre falls below -2 or 2.5 s
                    // have passed.
                    if (c[1] < -2 || voa > 2.5) {
                        continue;
                    }
                }
                float luz = (float) (0.9 + 0.1 * hh(n, k + 30));
                // uvBloco is true, so the texture repeats once per unit of length along the shaft.
                caixa(m, escuro ? texE : texC, c, new double[]{lado, y1 - y0, lado}, M, luz, true);
            }
        }
    }

    // Texturas das pedras soltas.
    private static final String[] PEDRAS = {"blackstone", "polished_blackstone", "obsidian", "basalt_side",
        "cracked_polished_blackstone_bricks"};

    // Verdadeiro se o ponto c (coordenadas do palco) esta a menos de d da lente: nao tapa a camera.
    private static boolean rente(double[] c, Vec3 lente, double d) {
        // Compares the stone's position after dir() with lente, the camera relative to the stage
        // origin. Close stones are skipped so they do not cover the view.
        Vec3 w = dir(c[0], c[1], c[2]);
        return w.m_82554_(lente) < d;
    }

    // Pedras que sobem e sao sugadas para o peito, estilhacos a partir de 17.84 e lajes que voam em 30.91.
    private static void montarPedras(Malha m, float t, double[] peito, Vec3 lente) {
        // Phase times: stones appear from en, stop rising at rs, are pulled in from im and vanish
        // at es.
        float en = 9.44f, rs = 16.19f, im = 17.29f, es = 17.54f;
        // Pedras que flutuam a partir de en e sao puxadas para o peito entre im e es.
        if (t >= en && t < es) {
            // te is frozen at rs, so rising and bobbing stop there and only the pull toward the
            // chest moves the stones afterwards.
            double te = Math.min(t, rs);
            // 0 until im, then eased over es - im = 0.25 s.
            double suga = t > im ? TransformCinemaDaimaDarkKing.suave((t - im) / (es - im)) : 0;
            for (int i = 0; i < 30; i++) {
                double az = 2 * Math.PI * hh(i, 1), r = 1.5 + 5.5 * hh(i, 2);
                // Squaring the hash makes small stones more common: sizes run from 0.10 to 0.46.
                double tam = 0.10 + 0.36 * hh(i, 3) * hh(i, 3);
                // Each stone starts rising at its own time, somewhere in the 3.2 s after en.
                double t0 = en + 3.2 * hh(i, 4);
                double sobe = Math.max(0, te - t0);
                if (sobe <= 0) {
                    continue;                                 // ainda nao subiu
                }
                double y = tam / 2 + sobe * (0.22 + 0.4 * hh(i, 5)) + 0.08 * Math.sin(te * 2 + i) * Math.min(1, sobe);
                double[] c = {Math.cos(az) * r, y, Math.sin(az) * r};
                if (suga > 0) {
                    // Squaring suga makes the pull start gently. At suga 1 the stone sits at the
                    // chest and is 15% of its size.
                    double k = suga * suga;
                    c = new double[]{c[0] + (peito[0] - c[0]) * k, c[1] + (peito[1] - c[1]) * k, c[2] + (peito[2] - c[2]) * k};
                    tam *= 1 - 0.85 * suga;                   // encolhe ao ser sugada
                }
                if (rente(c, lente, 0.6 + tam)) {
                    continue;
                }
                double[][] M = mul(ry(sobe * 40 * (hh(i, 6) - 0.5) + 90 * hh(i, 7)), rx(sobe * 30 * (hh(i, 8) - 0.5)));
                caixa(m, PEDRAS[i % PEDRAS.length], c, new double[]{tam, tam, tam}, M, 1.0f, false);
            }
        }
        if (t < 17.84f) {
            return;
        }
        // Seconds since 17.84, the clock for all the debris below.
        double i0 = t - 17.84f;
        float g = 30.91f;
        // Estilhacos lancados do centro em parabola.
        for (int i = 0; i < 34; i++) {
            double az = 2 * Math.PI * hh(i, 21);
            double dx = Math.cos(az), dz = Math.sin(az);
            double vh = 5.0 + 9.0 * hh(i, 22), vy = 4.0 + 6.0 * hh(i, 23);
            double tam = 0.14 + 0.40 * hh(i, 24) * hh(i, 24);
            double r0 = 0.8 + 1.2 * hh(i, 25);
            // Shards start 0.8 to 2.0 from the centre and follow a parabola with gravity 7.
            double[] c = {dx * r0 + dx * vh * i0, vy * i0 - 7.0 * i0 * i0 + tam / 2, dz * r0 + dz * vh * i0};
            // Shards are dropped below -1, after 2.2 s, or near the camera.
            if (c[1] < -1.0 || i0 > 2.2 || rente(c, lente, 0.6 + tam)) {
                continue;
            }
            double[][] M = mul(ry(i0 * 300 * (hh(i, 26) - 0.5)), rx(i0 * 260 * (hh(i, 27) - 0.5)));
            caixa(m, PEDRAS[(i + 1) % PEDRAS.length], c, new double[]{tam, tam, tam}, M, 1.0f, false);
        }
        // Anel de lajes que se inclinam em volta do centro.
        for (int i = 0; i < 16; i++) {
            // Sixteen even slots, each jittered by up to half a slot, at radius 1.9 to 2.6.
            double az = 2 * Math.PI * (i + 0.5 * hh(i, 31)) / 16, r = 1.9 + 0.7 * hh(i, 32);
            // Tilts up within 0.15 s of 17.84 and then stays. Only the first three ESCURO names
            // are used.
            double sobe = TransformCinemaDaimaDarkKing.suave((float) (i0 / 0.15));
            double[] c = {Math.cos(az) * r, 0.1 * sobe, Math.sin(az) * r};
            double[][] M = mul(ry(-Math.toDegrees(az) + 90), rx(-(18 + 14 * hh(i, 33)) * sobe));
            caixa(m, ESCURO[i % 3], c, new double[]{0.62 + 0.2 * hh(i, 34), 0.22, 0.5}, M, 0.9f, true);
        }
        // Lajes maiores que se erguem e balancam; em g sao arremessadas.
        for (int i = 0; i < 22; i++) {
            double az = 2 * Math.PI * (i + 0.4 * hh(i, 51)) / 22, r = 3.0 + 4.5 * hh(i, 52);
            double dx = Math.cos(az), dz = Math.sin(az);
            // Each slab starts 0.1 to 0.35 s after 17.84 and rises over 0.9 s to a lift of 0.35 to
            // 1.55, then sways with t.
            double sobe = TransformCinemaDaimaDarkKing.suave((float) ((i0 - 0.1 - 0.25 * hh(i, 53)) / 0.9));
            double y = 0.12 + (0.35 + 1.2 * hh(i, 54)) * sobe + 0.07 * Math.sin(t * 1.7 + i) * sobe;
            double gira = 8 * Math.sin(t * 0.6 + i) * sobe;
            double[][] M = mul(mul(ry(-Math.toDegrees(az) + 90 + 30 * hh(i, 55) + gira), rx(-(15 + 35 * hh(i, 56)) * sobe)),
                    rz(20 * (hh(i, 57) - 0.5) * sobe));
            double[] c = {dx * r, y, dz * r};
            if (t >= g) {
                double i1 = t - g;
                // From g each slab is thrown outward at 7 per second, with upward speed 2.5 and
                // gravity 6. It is dropped once its centre goes below -1.
                c = new double[]{c[0] + dx * 7 * i1, c[1] + 2.5 * i1 - 6.0 * i1 * i1, c[2] + dz * 7 * i1};
                M = mul(M, rx(i1 * 200 * (hh(i, 58) - 0.5)));
                if (c[1] < -1.0) {
                    continue;
                }
            }
            if (rente(c, lente, 0.8)) {
                continue;
            }
            caixa(m, ESCURO[i % 3], c, new double[]{0.95 + 0.3 * hh(i, 59), 0.26, 0.95 + 0.3 * hh(i, 60)}, M, 0.85f, true);
        }
        if (t >= g) {
            double i1 = t - g;
            // Fragmentos pequenos que pulam do chao em g.
            for (int i = 0; i < 16; i++) {
                double az = 2 * Math.PI * hh(i, 41), r = 1.2 + 3.5 * hh(i, 42);
                double tam = 0.08 + 0.20 * hh(i, 43);
                // The max(0, …) keeps fragments on the floor after landing. With speed v they come
                // back down at i1 = v/4 (0.65 to 1.05 s) and stay there at height tam/2.
                double y = tam / 2 + Math.max(0, (2.6 + 1.6 * hh(i, 44)) * i1 - 4.0 * i1 * i1);
                double[] c = {Math.cos(az) * r, y, Math.sin(az) * r};
                if (rente(c, lente, 0.6 + tam)) {
                    continue;
                }
                caixa(m, PEDRAS[i % PEDRAS.length], c, new double[]{tam, tam, tam},
                        mul(ry(i1 * 200 * (hh(i, 45) - 0.5)), rx(i1 * 150 * hh(i, 46))), 1.0f, false);
            }
        }
    }

    static void fundo(RenderLevelStageEvent e) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        // No stage origin means no scene, so nothing is drawn.
        if (origem == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.m_109911_();
        // A single scene time is used for the sky state, tones and both meshes, so they stay in
        // step.
        float t = TransformCinemaArcos.tempoCena();
        Ceu c = ceuEm(t);
        Vec3 camera = e.getCamera().m_90583_();
        Vec3 lente = camera.m_82546_(origem);   // camera relativa a origem do palco

        // The sky is drawn first. It writes no depth, so the floor and boxes drawn afterwards
        // appear over it.
        desenharCeu(e, c);
        // Has to run before any sp call this frame, which montarPilares and montarPedras make
        // through caixa.
        conferirAtlas();   // se o atlas mudou, os sprites guardados sao outros

        // Tons do palco: claro segue a escuridao; tudo escurece quando o mundo apaga.
        float esc = TransformCinemaDaimaDarkKing.escuridao(t);
        // 1 - apagado. Multiplying both tones by it below takes the stage to black as the world
        // fades.
        float escuro = 1.0f - TransformCinemaDaimaDarkKing.apagado(t);
        float[] claro = TransformCinemaDaimaDarkKing.mistura(new float[]{1.0f, 0.98f, 0.94f},
                new float[]{0.55f, 0.40f, 0.42f}, esc);
        float[] sombra = t < 17.84f ? new float[]{0.62f, 0.50f, 0.54f} : new float[]{0.70f, 0.50f, 0.52f};
        if (c.flashK > 0) {
            // Mixes the shadow tone toward red by flashK, so flashes show only on dark surfaces.
            sombra = TransformCinemaDaimaDarkKing.mistura(sombra, new float[]{1.0f, 0.45f, 0.45f}, c.flashK);   // so o flash vermelho
        }
        for (int k = 0; k < 3; k++) {
            claro[k] *= escuro;
            sombra[k] *= escuro;
        }
        // Fog do palco; fica mais curta com a escuridao.
        float f0 = 30.0f - 8.0f * esc, f1 = 150.0f - 40.0f * esc;
        float[] fogcor = c.hz;   // a fog tem a cor do horizonte do ceu
        float escala = TransformCinemaArcosActor.escalaVisual(t);
        float[] pp = TransformCinemaDaimaDarkKingVfx.amostra(TransformCinemaSuperformsPlanos.PONTOS_DAIMA[8], t);
        // A sample with fewer than three values falls back to the origin, so the stones are pulled
        // to (0,0,0).
        if (pp.length < 3) {
            pp = new float[3];
        }
        // Divides the sample by 16 and multiplies by the actor's scale. For example, (0, 24, 0) at
        // scale 1 becomes (0, 1.5, 0).
        double[] peito = {pp[0] * escala / 16, pp[1] * escala / 16, pp[2] * escala / 16};
        // Both meshes are rebuilt every frame from t alone.
        Malha pil = new Malha();
        Malha ped = new Malha();
        montarPilares(pil, t);
        montarPedras(ped, t, peito, lente);

        PoseStack pose = e.getPoseStack();
        // One normal, the up vector transformed by the pose, is given to every vertex, including
        // the box sides.
        org.joml.Vector3f normal = pose.m_85850_().m_252943_().transform(new org.joml.Vector3f(0, 1, 0));
        // The call before the try is paired with the last call in finally, so the translation
        // below is undone even if drawing throws.
        pose.m_85836_();
        VertexConsumer vc;
        // Saves the fog state so finally can put it back after the stage fog is applied.
        float fs = RenderSystem.getShaderFogStart();
        float fe = RenderSystem.getShaderFogEnd();
        float[] fc = RenderSystem.getShaderFogColor().clone();
        FogShape forma = RenderSystem.getShaderFogShape();
        try {
            Vec3 d = origem.m_82546_(camera);
            // Stage coordinates are offset by origin minus camera, so they are drawn relative to
            // the camera.
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            org.joml.Matrix4f m = pose.m_85850_().m_252922_();
            // The near floor and boxes go through ma, which includes the actor axes. The far tiles
            // use m and apply dir() per vertex instead.
            org.joml.Matrix4f ma = matrizDoAtor(m);
            // Perto: um quad texturizado por bloco.
            vc = buffers.m_6299_(PALCO);
            int ov = OverlayTexture.m_118093_(0, 10);
            // Dentro do raio da mare o bloco fica escuro; a partir de 17.84 todo.
            float rm = t < 17.84f ? TransformCinemaDaimaDarkKing.raioMare(t) : 999f;
            for (int k = 0; k < PERTO.size(); k++) {
                float[] q = PERTO.get(k);
                // Uses the jittered radius from the static block, so the tide front is irregular
                // rather than a clean circle.
                boolean preto = q[2] < rm;
                TextureAtlasSprite sp = sp(PERTO_NOMES.get(k)[preto ? 1 : 0]);
                float[] tn = preto ? sombra : claro;
                float r = q[3] * tn[0], g = q[3] * tn[1], b = q[3] * tn[2];
                float i = q[0], j = q[1];
                // Covers cell [i, i+1] × [j, j+1] at y = 0 with the full sprite.
                vert(vc, ma, i, 0, j, sp.m_118409_(), sp.m_118412_(), r, g, b, ov, normal);
                vert(vc, ma, i + 1, 0, j, sp.m_118410_(), sp.m_118412_(), r, g, b, ov, normal);
                vert(vc, ma, i + 1, 0, j + 1, sp.m_118410_(), sp.m_118411_(), r, g, b, ov, normal);
                vert(vc, ma, i, 0, j + 1, sp.m_118409_(), sp.m_118411_(), r, g, b, ov, normal);
            }
            // Pillars take the shadow tone from 4.19 on. Stones always do.
            emitir(vc, ma, pil, t >= 4.19f ? sombra : claro, ov, normal);
            emitir(vc, ma, ped, sombra, ov, normal);
            // The stage fog is set before the PALCO buffer call and stays in place for the SOLIDO
            // call too; finally restores the saved values.
            RenderSystem.setShaderFogStart(f0);
            RenderSystem.setShaderFogEnd(f1);
            RenderSystem.setShaderFogColor(fogcor[0], fogcor[1], fogcor[2], 1.0f);
            RenderSystem.setShaderFogShape(FogShape.CYLINDER);
            buffers.m_109912_(PALCO);
            // Longe: faixas 6x6 so de cor, com a fog aplicada por vertice.
            vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
            for (float[] q : LONGE) {
                boolean preto = q[2] < rm;
                float[] tn = preto ? sombra : claro;
                float cr = (preto ? q[6] : q[3]) * tn[0], cg = (preto ? q[7] : q[4]) * tn[1], cb = (preto ? q[8] : q[5]) * tn[2];
                float x0 = q[0], z0 = q[1];
                // Each far tile is a 6 by 6 square with its corner at (x0, z0).
                double[][] p = {{x0, z0}, {x0 + 6, z0}, {x0 + 6, z0 + 6}, {x0, z0 + 6}};
                for (double[] pl : p) {
                    Vec3 w = dir(pl[0], -0.01, pl[1]);   // um pouco abaixo, contra z-fighting
                    Vec3 r = w.m_82546_(lente);
                    // Distance is the larger of the horizontal distance and the vertical gap, in
                    // line with the CYLINDER fog shape set above.
                    double dist = Math.max(Math.sqrt(r.f_82479_ * r.f_82479_ + r.f_82481_ * r.f_82481_), Math.abs(r.f_82480_));
                    // kf is 0 up to f0 and 1 beyond f1. For example, at esc = 0 and distance 90,
                    // the value passed to suave is (90 - 30) / 120 = 0.5.
                    float kf = dist <= f0 ? 0f : (dist < f1 ? TransformCinemaDaimaDarkKing.suave((float) ((dist - f0) / (f1 - f0))) : 1f);
                    vc.m_252986_(m, (float) w.f_82479_, (float) w.f_82480_, (float) w.f_82481_)
                            .m_85950_(cr * (1 - kf) + fogcor[0] * kf, cg * (1 - kf) + fogcor[1] * kf, cb * (1 - kf) + fogcor[2] * kf, 1.0f)
                            .m_5752_();
                }
            }
            buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
        } finally {
            RenderSystem.setShaderFogStart(fs);
            RenderSystem.setShaderFogEnd(fe);
            RenderSystem.setShaderFogColor(fc[0], fc[1], fc[2], fc[3]);
            RenderSystem.setShaderFogShape(forma);
            pose.m_85849_();
        }
    }

    // Vertice do palco: posicao, cor, textura, overlay, luz maxima e normal.
    private static void vert(VertexConsumer vc, org.joml.Matrix4f m, float x, float y, float z,
            float u, float v, float r, float g, float b, int ov, org.joml.Vector3f n) {
        // Colours are clamped to bytes by cor and drawn with the light value the comment above
        // calls maximum.
        vc.m_252986_(m, x, y, z).m_6122_(cor(r), cor(g), cor(b), 255).m_7421_(u, v).m_86008_(ov)
                .m_85969_(15728880).m_5601_(n.x, n.y, n.z).m_5752_();
    }

    // Emite a malha multiplicando a cor de cada vertice pela tinta.
    private static void emitir(VertexConsumer vc, org.joml.Matrix4f m, Malha malha, float[] tinta, int ov, org.joml.Vector3f n) {
        float[] d = malha.d;
        // Each vertex takes 8 floats. Only the colour is multiplied by the tint; position and UV
        // pass through unchanged.
        for (int i = 0; i < malha.n; i += 8) {
            vert(vc, m, d[i], d[i + 1], d[i + 2], d[i + 3], d[i + 4], d[i + 5] * tinta[0], d[i + 6] * tinta[1], d[i + 7] * tinta[2], ov, n);
        }
    }

    private static int cor(float x) {
        // Rounds and clamps. For example, 0.5 gives 128 and 1.2 gives 306, clamped to 255.
        return Math.max(0, Math.min(255, Math.round(x * 255.0f)));
    }

    // Matriz m seguida da base do ator: leva coordenadas do palco para o mundo.
    private static org.joml.Matrix4f matrizDoAtor(org.joml.Matrix4f m) {
        // The columns are the stage axes mapped by dir(), with no translation column.
        net.minecraft.world.phys.Vec3 ex = dir(1, 0, 0), ey = dir(0, 1, 0), ez = dir(0, 0, 1);
        return new org.joml.Matrix4f(m).mul(new org.joml.Matrix4f(
                (float) ex.f_82479_, (float) ex.f_82480_, (float) ex.f_82481_, 0,
                (float) ey.f_82479_, (float) ey.f_82480_, (float) ey.f_82481_, 0,
                (float) ez.f_82479_, (float) ez.f_82480_, (float) ez.f_82481_, 0, 0, 0, 0, 1));
    }

    private static net.minecraft.world.phys.Vec3 dir(double x, double y, double z) {
        return TransformCinemaSuperformsVfx.ator(x, y, z);
    }

    // Rotacoes 3x3 em graus.
    static double[][] ry(double graus) {
        double r = Math.toRadians(graus), c = Math.cos(r), s = Math.sin(r);
        // Yaw about y. For example, ry(90) sends (1,0,0) to (0,0,-1).
        return new double[][]{{c, 0, s}, {0, 1, 0}, {-s, 0, c}};
    }

    static double[][] rx(double graus) {
        double r = Math.toRadians(graus), c = Math.cos(r), s = Math.sin(r);
        return new double[][]{{1, 0, 0}, {0, c, -s}, {0, s, c}};
    }

    static double[][] rz(double graus) {
        double r = Math.toRadians(graus), c = Math.cos(r), s = Math.sin(r);
        return new double[][]{{c, -s, 0}, {s, c, 0}, {0, 0, 1}};
    }

    static double[][] mul(double[][] a, double[][] b) {
        double[][] r = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Row-by-column product. Applying mul(A, B) to a vector applies B first, then A.
                r[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
            }
        }
        return r;
    }

    static double[] aplica(double[][] m, double[] v) {
        return new double[]{
            m[0][0] * v[0] + m[0][1] * v[1] + m[0][2] * v[2],
            m[1][0] * v[0] + m[1][1] * v[1] + m[1][2] * v[2],
            m[2][0] * v[0] + m[2][1] * v[1] + m[2][2] * v[2]};
    }

    private static double[] soma(double[] p, double[] q) {
        return new double[]{p[0] + q[0], p[1] + q[1], p[2] + q[2]};
    }

    // Faces da caixa: {normal, eixo u, eixo v}.
    private static final int[][][] FACES = {
        {{0, 1, 0}, {1, 0, 0}, {0, 0, -1}}, // teto
        {{0, -1, 0}, {1, 0, 0}, {0, 0, 1}},
        {{1, 0, 0}, {0, 0, -1}, {0, 1, 0}},
        {{-1, 0, 0}, {0, 0, 1}, {0, 1, 0}},
        {{0, 0, 1}, {1, 0, 0}, {0, 1, 0}},
        {{0, 0, -1}, {-1, 0, 0}, {0, 1, 0}}};

    // Materiais do chao: perto, um bloco por celula; longe (ate RAIO_LONGE), faixas 6x6 com a cor media.
    private static final String[] CLARO_LONGE = {"quartz_block_top", "quartz_bricks", "calcite"};
    /**
     * These weights sum to 1. sorteia divides by the sum anyway.
     */
    private static final double[] CLARO_LONGE_P = {0.70, 0.20, 0.10};
    private static final String[] ESCURO = {"polished_blackstone", "blackstone_top", "obsidian",
        "cracked_polished_blackstone_bricks", "polished_basalt_top"};
    /**
     * Weights for ESCURO in the same order; they also sum to 1.
     */
    private static final double[] ESCURO_P = {0.42, 0.20, 0.16, 0.14, 0.08};
    /**
     * Rows line up with CLARO_LONGE by index. The far tiles use these averages in place of
     * sprites.
     */
    private static final float[][] MEDIA_CLARO = {   // cores medias das texturas de CLARO_LONGE
        {0.9246324f, 0.9015778f, 0.8743413f}, {0.920435f, 0.8987286f, 0.8696538f}, {0.8763634f, 0.8802543f, 0.8653493f}};
    private static final float[][] MEDIA_ESCURO = {   // cores medias das texturas de ESCURO
        {0.2087316f, 0.1907169f, 0.2225337f}, {0.1664522f, 0.1429841f, 0.1646446f}, {0.0593597f, 0.041636f, 0.0962776f},
        {0.1727022f, 0.1475184f, 0.1723192f}, {0.3897825f, 0.3865349f, 0.3948529f}};
    /**
     * Cells whose centre lies within radius 26 get textured quads; farther ones are left to LONGE.
     */
    private static final int RAIO_PERTO = 26;   // raio dos blocos texturizados
    /**
     * Far tiles are kept up to a centre radius of 70.
     */
    private static final int RAIO_LONGE = 70;   // raio das faixas de cor

    // Escolhe um indice pelos pesos, deterministico pela celula (i, j) e pela seed.
    private static int sorteia(double[] pesos, int i, int j, int seed) {
        // Picks from cumulative shares. With CLARO_LONGE_P and x = 0.85: 0.70 is below x, and 0.90
        // reaches it, so index 1 is chosen.
        double soma = 0;
        for (double p : pesos) {
            soma += p;
        }
        double x = hh(i * 31 + seed, j * 17 + 3);
        double acum = 0;
        for (int k = 0; k < pesos.length; k++) {
            acum += pesos[k];
            if (acum / soma >= x) {
                return k;
            }
        }
        // Fallback for when rounding leaves the final share just below x, which can be exactly
        // 1.0.
        return pesos.length - 1;
    }

    // Bloco claro da celula, por aneis a partir do centro.
    private static String blocoClaro(int i, int j, double r) {
        // Rings from the centre: chiseled quartz up to 1.55, gold to 2.45, quartz bricks to 5.6, a
        // chiseled ring to 6.5, then a weighted pick.
        if (r < 1.55) {
            return "chiseled_quartz_block_top";
        }
        if (r < 2.45) {
            return "gold_block";
        }
        if (r < 5.6) {
            return "quartz_bricks";
        }
        if (r < 6.5) {
            return "chiseled_quartz_block_top";
        }
        return CLARO_LONGE[sorteia(CLARO_LONGE_P, i, j, 7)];
    }

    private static String blocoEscuro(int i, int j, double r) {
        // The gilded ring uses the same bounds as the gold ring in blocoClaro, so the pattern
        // survives when the floor turns dark.
        if (r >= 1.55 && r < 2.45) {
            return "gilded_blackstone";
        }
        if (r < 1.55) {
            return "chiseled_polished_blackstone";
        }
        return ESCURO[sorteia(ESCURO_P, i, j, 11)];
    }

    /**
     * PERTO and PERTO_NOMES are parallel lists: entry k of each describes the same cell, and fundo
     * reads them by that shared index.
     */
    private static final java.util.List<float[]> PERTO = new java.util.ArrayList<>();   // {i,j,raio,luz}
    private static final java.util.List<String[]> PERTO_NOMES = new java.util.ArrayList<>();   // {claro,escuro}
    private static final java.util.List<float[]> LONGE = new java.util.ArrayList<>();   // {x0,z0,raio,Rc,Gc,Bc,Re,Ge,Be}
    static {
        // Cells i and j run from -26 to 25; r is measured from the cell's centre (i + 0.5, j +
        // 0.5).
        for (int i = -RAIO_PERTO; i < RAIO_PERTO; i++) {
            for (int j = -RAIO_PERTO; j < RAIO_PERTO; j++) {
                double r = Math.hypot(i + 0.5, j + 0.5);
                if (r > RAIO_PERTO) {
                    continue;
                }
                float luz = (float) (0.84 + 0.16 * hh(i + 400, j + 900));   // variacao de brilho por bloco
                // raio com ruido: a borda da mare fica irregular
                float rm = (float) Math.max(0.35, r + 1.6 * (hh(i + 77, j + 13) - 0.5));
                PERTO.add(new float[]{i, j, rm, luz});
                PERTO_NOMES.add(new String[]{blocoClaro(i, j, r), blocoEscuro(i, j, r)});
            }
        }
        // Tile corners run from -72 to 66 in steps of 6. A tile is kept when its centre radius is
        // between 24 and 70, so the inner tiles slip under the textured disc, drawn just below it.
        for (int i = -12; i < 12; i++) {
            for (int j = -12; j < 12; j++) {
                int x0 = i * 6, z0 = j * 6;
                double r = Math.hypot(x0 + 3, z0 + 3);
                if (r < RAIO_PERTO - 2 || r > RAIO_LONGE) {
                    continue;
                }
                float k = (float) (0.94 + 0.06 * hh(i + 3, j + 5));   // variacao de brilho por faixa
                // Uses seeds 5 and 9, different from the near cells, so far tile choices are
                // independent of them.
                float[] cl = MEDIA_CLARO[sorteia(CLARO_LONGE_P, i, j, 5)];
                float[] es = MEDIA_ESCURO[sorteia(ESCURO_P, i, j, 9)];
                LONGE.add(new float[]{x0, z0, (float) r, cl[0] * k, cl[1] * k, cl[2] * k, es[0] * k, es[1] * k, es[2] * k});
            }
        }
    }

    // Cache de sprites por bloco; zerado quando o atlas muda (ver conferirAtlas).
    private static final java.util.Map<String, TextureAtlasSprite> SPRITES = new java.util.HashMap<>();
    /**
     * Starting at NaN, which equals nothing, so the first conferirAtlas always sets the key and
     * clears the cache.
     */
    private static float chaveAtlas = Float.NaN;

    private static TextureAtlasSprite sp(String nome) {
        java.util.function.Function<ResourceLocation, TextureAtlasSprite> atlas
                = Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_);
        // A name is looked up once as minecraft:block/<name> and reused until the cache is
        // cleared.
        return SPRITES.computeIfAbsent(nome, bloco
                -> atlas.apply(new ResourceLocation("minecraft", "block/" + bloco)));
    }

    private static void conferirAtlas() {
        java.util.function.Function<ResourceLocation, TextureAtlasSprite> atlas
                = Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_);
        TextureAtlasSprite ref = atlas.apply(new ResourceLocation("minecraft", "block/quartz_block_top"));
        // The key is the reference sprite's u0 * 31 + v0. A change is only noticed if this one
        // sprite moves in the atlas.
        float chave = ref.m_118409_() * 31f + ref.m_118411_();
        if (chave != chaveAtlas) {
            chaveAtlas = chave;
            SPRITES.clear();
        }
    }

}
