/*
 * Renders the stage and effects of one transformation cinematic from a single scene time t. fase()
 * maps t to one of five phases, and the phase indexes every per-phase table: sky colours, ground
 * and actor tints, and fog. fundo draws the shader sky, then the ground, spikes, rocks, crystals
 * and loose stones through PALCO, then the far tiles with fog baked into their colour. efeitos
 * collects the current phase's effects into a Lote and flushes it in solid, alpha and additive
 * passes. Geometry is built in the actor's frame through dir and Basis, with the pose translated
 * to the actor origin. The sky shader, the cloud texture and the static meshes are built lazily
 * and shared across frames.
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
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * O palco do SSJ4 Daima no cinema de transformacao: ceu por shader, chao de
 * blocos do atlas, rochas, cristais, espinhos, pedras soltas e os efeitos de
 * cada fase.
 */
public final class TransformCinemaDaimaPalco extends RenderType {

    /**
     * Extending RenderType lets the PALCO definition below name the inherited state fields
     * directly; the constructor only forwards its arguments to super.
     */
    private TransformCinemaDaimaPalco(String n, VertexFormat f, VertexFormat.Mode m, int b,
                                      boolean c, boolean s, Runnable su, Runnable cl) {
        super(n, f, m, b, c, s, su, cl);
    }

    /**
     * Quad batch used for every textured stage mesh; emitir writes position, colour, UV, overlay,
     * light and normal for each vertex into this type.
     */
    private static final RenderType PALCO = RenderType.m_173215_("zenkai_daima_palco",
            DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 262144, false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173114_).m_173290_(f_110145_)
                    .m_110685_(f_110134_).m_110661_(f_110110_)
                    .m_110671_(f_110152_).m_110677_(f_110154_)
                    .m_110663_(f_110113_).m_110687_(f_110114_)
                    .m_110691_(false));

    // =====================================================================
    // As fases do ceu
    // =====================================================================

    static final int REINO = 0, VAZIO = 1, CASULO = 2, CLARO = 3, FINAL = 4;

    /**
     * RGB triples in 0..1 used as effect colours; Lote.desdesenhar clamps each channel to [0,1]
     * when it draws, so products that exceed 1 saturate.
     */
    private static final float[] OURO = {1.0f, 0.78f, 0.22f};
    private static final float[] OURO_CLARO = {1.0f, 0.95f, 0.62f};
    private static final float[] LARANJA = {1.0f, 0.5f, 0.12f};
    private static final float[] BRANCO = {1.0f, 1.0f, 1.0f};
    private static final float[] CIANO = {0.5f, 0.95f, 1.0f};
    private static final float[] AZUL = {0.3f, 0.7f, 1.0f};
    private static final float[] CARMIM = {0.85f, 0.06f, 0.12f};
    private static final float[] ESCARLATE = {1.0f, 0.18f, 0.12f};
    private static final float[] TEAL = {0.25f, 1.0f, 0.95f};
    private static final float[] ROSA_OLHO = {1.0f, 0.45f, 0.72f};
    private static final float[] VERMELHO_OLHO = {1.0f, 0.08f, 0.1f};
    private static final float[] ROSA_CLARO = {1.0f, 0.8f, 0.9f};
    private static final float[] VIOLETA = {0.75f, 0.5f, 1.0f};
    private static final float[] POEIRA = {0.62f, 0.46f, 0.38f};

    /** Se o cinema ativo e o do SSJ4 Daima. */
    public static boolean ativo() {
        // True only while the cinema client is active, in arcs mode, showing superforms and on
        // variant 31; the drawing methods below do not check this themselves.
        return TransformCinemaClient.ativa() && TransformCinemaClient.arcos() && TransformCinemaArcos.superforms()
                && TransformCinemaSuperforms.variante() == 31;
    }

    /** Fase do SSJ4 Daima no tempo t. */
    static int fase(float t) { return TransformCinemaSuperforms.faseD4(t); }

    /** Cores do ceu por fase: zenite, horizonte, chao, nuvens escuras, nuvens claras (RGB cada) e densidade das nuvens. */
    private static final float[][] CEUS = {
            {0.17f, 0.03f, 0.05f, 0.93f, 0.42f, 0.16f, 0.30f, 0.10f, 0.06f, 0.32f, 0.05f, 0.05f, 1.0f, 0.68f, 0.34f, 0.95f},
            {0.025f, 0.0f, 0.01f, 0.28f, 0.02f, 0.05f, 0.05f, 0.0f, 0.01f, 0.08f, 0.0f, 0.015f, 0.5f, 0.03f, 0.07f, 0.75f},
            {0.30f, 0.02f, 0.05f, 0.96f, 0.22f, 0.10f, 0.14f, 0.02f, 0.02f, 0.26f, 0.01f, 0.035f, 1.0f, 0.36f, 0.20f, 1.0f},
            {1.0f, 0.96f, 0.88f, 1.0f, 0.88f, 0.64f, 0.75f, 0.58f, 0.42f, 0.95f, 0.82f, 0.62f, 1.0f, 1.0f, 0.95f, 0.35f},
            {0.27f, 0.03f, 0.05f, 0.95f, 0.37f, 0.16f, 0.22f, 0.05f, 0.04f, 0.34f, 0.04f, 0.06f, 1.0f, 0.56f, 0.28f, 0.95f},
    };
    /** Ceu quente para onde o Claro vai aos poucos. */
    private static final float[] QUENTE = {0.85f, 0.42f, 0.22f, 1.0f, 0.62f, 0.30f, 0.50f, 0.25f, 0.15f, 0.70f, 0.30f, 0.15f, 1.0f, 0.82f, 0.55f, 0.6f};

    /** Tintas do chao por fase. */
    private static final float[][] TINTA_PALCO = {
            {0.70f, 0.45f, 0.38f}, {0.50f, 0.20f, 0.20f}, {0.30f, 0.12f, 0.11f},
            {1.00f, 0.86f, 0.72f}, {0.80f, 0.50f, 0.42f},
    };
    /** Tintas do ator por fase. */
    private static final float[][] TINTA_ATOR = {
            {1.00f, 0.90f, 0.80f}, {1.00f, 0.62f, 0.60f}, {1.00f, 0.70f, 0.60f},
            {1.00f, 0.92f, 0.84f}, {1.00f, 0.80f, 0.72f},
    };
    /** Nevoa (linear) do palco por fase: {@code {inicio, fim}} em blocos. */
    private static final float[][] NEVOA = {
            {26f, 140f}, {60f, 200f}, {40f, 150f}, {22f, 120f}, {26f, 140f},
    };

    // =====================================================================
    // O ceu
    // =====================================================================

    /** Shader do ceu do Daima (cliente). */
    private static net.minecraft.client.renderer.ShaderInstance ceuShader;

    private static net.minecraft.client.renderer.texture.DynamicTexture nuvens;
    private static boolean nuvensFalhou;

    /** Parametros do ceu num instante. */
    private static final class Ceu {
        /**
         * c holds the 16 sky values in CEUS order: zenith, horizon, ground, dark clouds and light
         * clouds as RGB, then cloud density. flashK, branco and the sun fields are filled in by
         * ceu() and sent as shader uniforms.
         */
        final float[] c = new float[16];
        float flashK, branco, solK;
        net.minecraft.world.phys.Vec3 solD;
        float[] solC;
    }

    /**
     * Builds a fresh Ceu for time t from the phase row, then layers on the Claro warm-up, the two
     * lightning flashes, the Casulo whitening and the per-phase sun. tintaDoAtor also calls it,
     * but only to read flashK.
     */
    private static Ceu ceu(float t) {
        int ph = fase(t);
        Ceu c = new Ceu();
        // Copied so that the blend below does not change the shared CEUS row.
        System.arraycopy(CEUS[ph], 0, c.c, 0, 16);

        // No Claro o ceu esquenta aos poucos.
        if (ph == CLARO) {
            // k eases from 0 at t=27.74 to 1 at 27.74+1.56. At t=28.52 the input is 0.5 and suave
            // gives 0.5, so every sky value sits halfway between its Claro row and QUENTE.
            float k = suave((t - 27.74f) / 1.5599995f);
            for (int i = 0; i < 16; i++) c.c[i] += (QUENTE[i] - c.c[i]) * k;
        }

        // Clarao dos dois estalos de raio, piscando.
        for (float m : new float[]{0.82f, 2.22f}) {
            // Each flash peaks at 0.62 times soco for its mark. The flicker factor switches
            // between 1 and 0.55 because (int)((t-m)*30) changes parity once every thirtieth of a
            // second.
            float k = 0.62f * soco(t, m, 0.32f) * ((int) ((t - m) * 30) % 2 == 0 ? 1f : 0.55f);
            // The stronger of the two flashes is kept rather than the sum, so overlapping flashes
            // do not add up.
            if (k > c.flashK) c.flashK = k;
        }

        // No Casulo o ceu clareia ate o branco da troca.
        c.branco = ph == CASULO
                ? 0.9f * suave((t - 20.52f) / (TransformCinemaSuperforms.troca() - 20.52f - 0.25f))
                : 0f;

        // Direcao, cor e forca do sol por fase.
        if (ph == CLARO) {
            // Sun direction, colour and strength per phase; the direction goes through dir, so it
            // is expressed in the actor's frame.
            c.solD = dir(0.0, 0.2, -1.0);
            c.solC = new float[]{1.0f, 0.93f, 0.78f};
            c.solK = 1.0f;
        } else if (ph == CASULO) {
            c.solD = dir(0.0, 0.08, -1.0);
            c.solC = new float[]{1.0f, 0.40f, 0.30f};
            c.solK = 0.40f;
        } else {
            c.solD = dir(0.0, 0.10, -1.0);
            c.solC = new float[]{1.0f, 0.55f, 0.30f};
            // Outside Claro and Casulo the sun has strength 0.25 in Reino and Final, and 0 in
            // Vazio.
            c.solK = ph == REINO || ph == FINAL ? 0.25f : 0.0f;
        }
        return c;
    }

    /**
     * Runs when shaders are registered. ceuShader is assigned only by the callback, so if
     * construction throws it stays null and desenharCeu draws nothing, which leaves the game's own
     * sky.
     */
    static void registrar(net.minecraftforge.client.event.RegisterShadersEvent e) {
        // Cleared first so that a failed reload does not keep a shader from the previous resource
        // set.
        ceuShader = null;
        try {
            e.registerShader(new net.minecraft.client.renderer.ShaderInstance(
                    e.getResourceProvider(), new ResourceLocation("zenkaismp", "cinema_ceu_daima"),
                    DefaultVertexFormat.f_85814_), s -> ceuShader = s);
        } catch (java.io.IOException | RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu do SSJ4 Daima indisponivel; fica o ceu do jogo.", ex);
        }
    }

    /**
     * Gera uma vez a textura das nuvens, com nuvens escuras, claras e detalhe
     * em canais separados.
     *
     * @return o id GL da textura do ceu, ou 0 se nao ha como gera-la.
     */
    private static int texturaNuvens() {
        // The texture is generated at most once and then reused by id; the first build happens on
        // the first desenharCeu call that already has a shader.
        if (nuvens != null) return nuvens.m_117963_();
        // After one failure this returns 0 at once instead of rebuilding 1024x256 noise every
        // frame; desenharCeu treats any id of 0 or below as "skip the sky".
        if (nuvensFalhou) return 0;
        try {
            // det is fine detail with 14x22 base cells and 4 octaves. mask and mask2 are coarser
            // fields, 4x9 and 7x15 with 5 octaves, and they use distinct seeds so the two cloud
            // layers do not line up.
            int w = 1024, h = 256;
            float[] det   = fbm(w, h, 14, 22, 37, 4);
            float[] mask  = fbm(w, h,  4,  9, 11, 5);
            float[] mask2 = fbm(w, h,  7, 15, 23, 5);

            com.mojang.blaze3d.platform.NativeImage img =
                    new com.mojang.blaze3d.platform.NativeImage(
                            com.mojang.blaze3d.platform.NativeImage.Format.RGBA, w, h, false);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = y * w + x;
                    // Each layer mixes its mask with some detail and passes the result through a
                    // smoothstep band. Example: mask 0.6 and det 0.5 give 0.578; passo(0.44, 0.66)
                    // turns that into suave(0.627)=0.686, so tonEscuro is 175.
                    int tonEscuro  = Math.round(0xFF * passo(0.44f, 0.66f, mask[i]  * 0.78f + det[i] * 0.22f));
                    int tonClaro   = Math.round(0xFF * passo(0.56f, 0.80f, mask2[i] * 0.72f + det[i] * 0.28f));
                    int ruido = Math.round(0xFF * det[i]);
                    // Packs the three 8-bit values into bits 0-7, 8-15 and 16-23, with 0xFF in the
                    // top byte. The shader can then read dark clouds, light clouds and detail from
                    // separate channels.
                    img.m_84988_(x, y, 0xFF000000 | (ruido << 16) | (tonClaro << 8) | tonEscuro);
                }
            }
            // The texture object is kept in nuvens, so every later call returns its id without
            // rebuilding.
            nuvens = new net.minecraft.client.renderer.texture.DynamicTexture(img);
            nuvens.m_117960_(true, false);
            // Repete na horizontal e prende na vertical.
            com.mojang.blaze3d.systems.RenderSystem.bindTexture(nuvens.m_117963_());
            GlStateManager._texParameter(3553, 10242, 10497);
            GlStateManager._texParameter(3553, 10243, 33071);
            return nuvens.m_117963_();
        } catch (RuntimeException e) {
            // Failure is remembered so that later frames do not retry.
            nuvensFalhou = true;
            ZenkaiCore.LOGGER.warn("[Cinema] Nuvens do SSJ4 Daima nao puderam ser feitas.", e);
            return 0;
        }
    }

    /**
     * Uma oitava de ruido de valor com interpolacao suave, chaveada no
     * {@code hh}. E deterministica: a mesma semente desenha a mesma nuvem.
     */
    private static float[] ruido(int w, int h, int fx, int fy, int semente) {
        // Os valores nos nos da grade.
        float[] g = new float[(fy + 2) * fx];
        // The grid needs at least fy+1 rows, because y0+1 reaches fy on the last pixel row.
        // Columns wrap instead, so only fx of them are stored per row.
        for (int j = 0; j < fy + 2; j++)
            for (int i = 0; i < fx; i++)
                g[j * fx + i] = hh(j * 4099 + i, semente * 1013 + 7);
        float[] r = new float[w * h];
        for (int y = 0; y < h; y++) {
            // Pixel row y maps to grid coordinate y*fy/h; the integer part picks the cell and the
            // fraction is eased below.
            float ys = (float) y * fy / h;
            int y0 = (int) ys;
            float ty = ys - y0;
            // The smoothstep weight 3t²-2t³ hides creases along grid lines; for example t=0.25
            // becomes 0.156.
            ty = ty * ty * (3 - 2 * ty);
            for (int x = 0; x < w; x++) {
                float xs = (float) x * fx / w;
                int x0 = (int) xs;
                // The column wraps with % fx, so the right edge blends back into column 0 and the
                // texture tiles horizontally. Example: with w=1024 and fx=14, x=1023 gives
                // xs≈13.99, x0=13 and x1=0.
                int x1 = (x0 + 1) % fx;
                float tx = xs - x0;
                tx = tx * tx * (3 - 2 * tx);
                float a = g[y0 * fx + x0],       b = g[y0 * fx + x1];
                float c = g[(y0 + 1) * fx + x0], d = g[(y0 + 1) * fx + x1];
                float cima = a + (b - a) * tx, baixo = c + (d - c) * tx;
                // Bilinear blend of four grid values; the result stays in [0,1] because hh does
                // and every blend is a convex mix.
                r[y * w + x] = cima + (baixo - cima) * ty;
            }
        }
        return r;
    }

    /** fbm normalizado, com as frequencias base de cada oitava. */
    private static float[] fbm(int w, int h, int fx, int fy, int semente, int oitavas) {
        // Sums octaves with doubling frequency and halving amplitude, then divides by the total
        // amplitude so the output keeps the [0,1] range.
        float[] s = new float[w * h];
        float amp = 0.5f, tot = 0f;
        for (int o = 0; o < oitavas; o++) {
            // Octave o uses (fx<<o) by (fy<<o) cells and seed semente+o; for example, detail
            // octave 3 has 112x176 cells.
            float[] r = ruido(w, h, fx << o, fy << o, semente + o);
            for (int i = 0; i < s.length; i++) s[i] += amp * r[i];
            tot += amp;
            amp *= 0.5f;
        }
        // With four octaves the weights add up to 0.5+0.25+0.125+0.0625=0.9375. Dividing by that
        // total makes a pixel where every octave reads 1 end at exactly 1.
        for (int i = 0; i < s.length; i++) s[i] /= tot;
        return s;
    }

    /**
     * Pinta o ceu da fase num quad de tela cheia; o shader remonta a direcao
     * do olho por pixel pela inversa da vista e projecao.
     */
    private static void desenharCeu(net.minecraftforge.client.event.RenderLevelStageEvent e,
            Ceu c, float t) {
        // Without a shader or a texture the method returns before touching GL state, so nothing
        // needs restoring.
        if (ceuShader == null) return;
        int tex = texturaNuvens();
        if (tex <= 0) return;

        // Only the camera rotation is kept. With the translation dropped, the inverse maps screen
        // positions to view directions regardless of where the camera stands.
        Matrix4f vista = new Matrix4f(e.getPoseStack().m_85850_().m_252922_());
        vista.setTranslation(0f, 0f, 0f);
        // The inverse of projection times rotation is sent as InvVista, so the shader can turn
        // each pixel's clip position back into an eye direction.
        Matrix4f inversa = new Matrix4f(e.getProjectionMatrix()).mul(vista).invert();

        // Records the current shader and every GL flag changed below, so that finally can put them
        // back even if a uniform or the draw throws.
        net.minecraft.client.renderer.ShaderInstance anterior = RenderSystem.getShader();
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean prof = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean escreve = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        try {
            // Depth testing stays on with LEQUAL, but depth writes are off, so the sky writes no
            // depth for later geometry to test against. Blend and culling are off, which makes the
            // quad's winding irrelevant.
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(false);
            RenderSystem.disableBlend();
            RenderSystem.disableCull();

            // The colour uniforms come straight from c.c in CEUS order: 0-2 zenith, 3-5 horizon,
            // 6-8 ground, 9-11 dark clouds, 12-14 light clouds, and 15 density.
            ceuShader.m_173350_("Nuvens", tex);
            ceuShader.m_173356_("InvVista").m_5679_(inversa);
            ceuShader.m_173356_("Ze").m_5889_(c.c[0], c.c[1], c.c[2]);
            ceuShader.m_173356_("Hz").m_5889_(c.c[3], c.c[4], c.c[5]);
            ceuShader.m_173356_("Chao").m_5889_(c.c[6], c.c[7], c.c[8]);
            ceuShader.m_173356_("NuvE").m_5889_(c.c[9], c.c[10], c.c[11]);
            ceuShader.m_173356_("NuvC").m_5889_(c.c[12], c.c[13], c.c[14]);
            ceuShader.m_173356_("Nuv").m_5985_(c.c[15]);
            ceuShader.m_173356_("Tempo").m_5985_(t);
            // The flash colour is a fixed violet; only its strength, FlashK, changes with time.
            ceuShader.m_173356_("Flash").m_5889_(0.68f, 0.24f, 1.00f);
            ceuShader.m_173356_("FlashK").m_5985_(c.flashK);
            ceuShader.m_173356_("Branco").m_5985_(c.branco);
            ceuShader.m_173356_("SolD").m_5889_((float) c.solD.f_82479_, (float) c.solD.f_82480_, (float) c.solD.f_82481_);
            ceuShader.m_173356_("SolC").m_5889_(c.solC[0], c.solC[1], c.solC[2]);
            ceuShader.m_173356_("SolK").m_5985_(c.solK);

            // One quad covers clip space from -1 to 1 in x and y. It uses the same position-only
            // vertex format the shader was registered with.
            RenderSystem.setShader(() -> ceuShader);
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            b.m_5483_(-1, -1, 0).m_5752_();
            b.m_5483_(1, -1, 0).m_5752_();
            b.m_5483_(1, 1, 0).m_5752_();
            b.m_5483_(-1, 1, 0).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
        } catch (RuntimeException err) {
            // The shader is dropped after a runtime failure, so the following frames skip the sky
            // instead of failing again.
            ceuShader = null;
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu do SSJ4 Daima falhou; fica o ceu do jogo.", err);
        } finally {
            // Restores the depth mask, then each flag to its recorded state, then the previous
            // shader.
            RenderSystem.depthMask(escreve);
            if (prof) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.setShader(() -> anterior);
        }
    }

    /**
     * Malha texturizada do atlas de blocos, com o UV alinhado em 1 bloco = 1
     * textura: cada quad e partido em pedacos de um bloco.
     */
    private static final class Malha {
        /** {@code {x,y,z,u,v,r,g,b}} por vertice. */
        float[] d = new float[8192];
        /**
         * Number of floats written so far, always a multiple of 8 because each vertex takes 8
         * floats.
         */
        int n;

        private void v(net.minecraft.world.phys.Vec3 p, float u, float g,
                       float a, float b, float c) {
            // The array doubles when the next vertex would not fit; starting at 8192 floats, the
            // first copy happens after 1024 vertices.
            if (n + 8 > d.length) d = java.util.Arrays.copyOf(d, d.length * 2);
            d[n++] = (float) p.f_82479_; d[n++] = (float) p.f_82480_; d[n++] = (float) p.f_82481_;
            d[n++] = u; d[n++] = g;
            d[n++] = a; d[n++] = b; d[n++] = c;
        }

        /** Um quad repetindo a textura {@code su} x {@code sv} vezes. */
        void quad(TextureAtlasSprite sp, net.minecraft.world.phys.Vec3 p0,
                  net.minecraft.world.phys.Vec3 p2, net.minecraft.world.phys.Vec3 p3,
                  double su, double sv, float a, float b, float c) {
            // p3 is the origin corner, eu runs from p3 to p2 and ev from p3 to p0, so every point
            // on the quad is p3 + eu*fu + ev*fv.
            net.minecraft.world.phys.Vec3 eu = p2.m_82546_(p3), ev = p0.m_82546_(p3);
            // Cell count per axis. The small epsilon stops a size like 2.00001 from adding a third
            // sliver cell, and max(1, ..) turns zero or negative sizes into a single cell.
            int nu = Math.max(1, (int) Math.ceil(su - 1e-4));
            int nv = Math.max(1, (int) Math.ceil(sv - 1e-4));
            float u0 = sp.m_118409_(), du = sp.m_118410_() - u0;
            float v0 = sp.m_118411_(), dv = sp.m_118412_() - v0;
            for (int p = 0; p < nu; p++) {
                // Cell p covers [p, min(su, p+1)] in texture units, so the last cell may be only
                // partly filled.
                double ua = p, ub = Math.min(su, p + 1);
                for (int q = 0; q < nv; q++) {
                    double va = q, vb = Math.min(sv, q + 1);
                    // Every cell starts at the sprite's first texel and spans only the fraction it
                    // covers, so the texture repeats once per block. Example with su=2.5: cells 0
                    // and 1 use the whole sprite width, while cell 2 covers 2..2.5 and uses u0 to
                    // u0+du*0.5.
                    float tu0 = u0, tu1 = u0 + du * (float) (ub - ua);
                    float tv0 = v0, tv1 = v0 + dv * (float) (vb - va);
                    // Corners are emitted in the order (ua,vb), (ub,vb), (ub,va), (ua,va). The vb
                    // side lies toward p0 and gets tv1, the larger v.
                    v(no(p3, eu, ev, ua / su, vb / sv), tu0, tv1, a, b, c);
                    v(no(p3, eu, ev, ub / su, vb / sv), tu1, tv1, a, b, c);
                    v(no(p3, eu, ev, ub / su, va / sv), tu1, tv0, a, b, c);
                    v(no(p3, eu, ev, ua / su, va / sv), tu0, tv0, a, b, c);
                }
            }
        }

        /**
         * Point on the quad at fraction fu along eu and fraction fv along ev, measured from o.
         */
        private static net.minecraft.world.phys.Vec3 no(net.minecraft.world.phys.Vec3 o,
                net.minecraft.world.phys.Vec3 eu, net.minecraft.world.phys.Vec3 ev,
                double fu, double fv) {
            return o.m_82549_(eu.m_82490_(fu)).m_82549_(ev.m_82490_(fv));
        }

        /** Um triangulo (quad degenerado), base {@code ab} de largura {@code larg} em texturas. */
        void ponta(TextureAtlasSprite sp, net.minecraft.world.phys.Vec3 a,
                   net.minecraft.world.phys.Vec3 b, net.minecraft.world.phys.Vec3 c,
                   double larg, float ca, float cb, float cc) {
            // The base corners a and b take the sprite's far v, with u spanning larg sprite widths
            // between them. The apex takes the middle of that u span and the near v.
            float u0 = sp.m_118409_(), du = sp.m_118410_() - u0;
            float v0 = sp.m_118411_(), dv = sp.m_118412_() - v0;
            v(a, u0, v0 + dv, ca, cb, cc);
            v(b, u0 + du * (float) larg, v0 + dv, ca, cb, cc);
            v(c, u0 + du * (float) (larg * 0.5), v0, ca, cb, cc);
            // The apex is sent twice so the triangle fits the quad batch as a degenerate quad of
            // four vertices.
            v(c, u0 + du * (float) (larg * 0.5), v0, ca, cb, cc);
        }

        /** {@code {normal, eixo u, eixo v}} de cada face. */
        private static final int[][][] FACES = {
                {{0, 1, 0}, {1, 0, 0}, {0, 0, -1}},   // +Y
                {{0, -1, 0}, {1, 0, 0}, {0, 0, 1}},   // -Y
                {{1, 0, 0}, {0, 0, -1}, {0, 1, 0}},   // +X
                {{-1, 0, 0}, {0, 0, 1}, {0, 1, 0}},   // -X
                {{0, 0, 1}, {1, 0, 0}, {0, 1, 0}},    // +Z
                {{0, 0, -1}, {-1, 0, 0}, {0, 1, 0}},  // -Z
        };

        /**
         * Caixa {@code tx,ty,tz} girada por {@code m}. Com {@code uvBloco} a
         * textura repete a cada bloco; sem ele e esticada sobre cada face.
         */
        void caixa(TextureAtlasSprite sp, net.minecraft.world.phys.Vec3 c,
                   double tx, double ty, double tz, double[] m, float luz, boolean uvBloco) {
            // Half-extents of the box; each face picks its own below.
            double[] h = {tx / 2, ty / 2, tz / 2};
            for (int[][] f : FACES) {
                int[] n = f[0], u = f[1], v = f[2];
                // Dotting an axis with h picks the half-extent along that axis, because each axis
                // has exactly one non-zero component. For the +X face this gives hn=tx/2, hu=tz/2
                // and hv=ty/2.
                double hn = Math.abs(n[0] * h[0] + n[1] * h[1] + n[2] * h[2]);
                double hu = Math.abs(u[0] * h[0] + u[1] * h[1] + u[2] * h[2]);
                double hv = Math.abs(v[0] * h[0] + v[1] * h[1] + v[2] * h[2]);
                // p0 sits at -u,-v, p2 at +u,+v and p3 at -u,+v, each rotated by m and moved to
                // centre c; quad works out the fourth corner from these three.
                net.minecraft.world.phys.Vec3 p0 = c.m_82549_(gira(m,
                        n[0] * hn - u[0] * hu - v[0] * hv,
                        n[1] * hn - u[1] * hu - v[1] * hv,
                        n[2] * hn - u[2] * hu - v[2] * hv));
                net.minecraft.world.phys.Vec3 p2 = c.m_82549_(gira(m,
                        n[0] * hn + u[0] * hu + v[0] * hv,
                        n[1] * hn + u[1] * hu + v[1] * hv,
                        n[2] * hn + u[2] * hu + v[2] * hv));
                net.minecraft.world.phys.Vec3 p3 = c.m_82549_(gira(m,
                        n[0] * hn - u[0] * hu + v[0] * hv,
                        n[1] * hn - u[1] * hu + v[1] * hv,
                        n[2] * hn - u[2] * hu + v[2] * hv));
                // The rotated normal drives a fixed shading weighted by its squared components:
                // 0.8 for x, 0.64 for z, 1.0 up and 0.5 down. A face tilted 45 degrees between +X
                // and +Y gets 0.5*0.8 + 0.5*1.0 = 0.9.
                net.minecraft.world.phys.Vec3 nr = gira(m, n[0], n[1], n[2]);
                // Sombreado por face: X 0.8, Z 0.64, cima 1.0, baixo 0.5.
                float s = (float) (0.8 * nr.f_82479_ * nr.f_82479_ + 0.64 * nr.f_82481_ * nr.f_82481_
                        + (nr.f_82480_ > 0 ? 1.0 : 0.5) * nr.f_82480_ * nr.f_82480_);
                // With uvBloco the repeat count equals the face size in blocks (2*hu by 2*hv);
                // otherwise a count of 1 stretches one sprite over the face. The shade scales luz
                // equally in all three channels.
                quad(sp, p0, p2, p3,
                        uvBloco ? 2 * hu : 1, uvBloco ? 2 * hv : 1, luz * s, luz * s, luz * s);
            }
        }

    }

    // =====================================================================
    // O chao
    // =====================================================================

    private static final String[] CHAO_NOMES = {
            "coarse_dirt", "brown_terracotta", "blackstone_top", "basalt_top", "red_terracotta", "tuff"};
    /** Distribuicao acumulada dos blocos do chao. */
    private static final float[] CHAO_ACUM = {0.30f, 0.52f, 0.70f, 0.85f, 0.93f, 1.00f};
    /** Cor media de cada bloco do chao, usada nos ladrilhos distantes. */
    private static final float[][] CHAO_MEDIA = {
            {0.4684f, 0.3357f, 0.2329f}, {0.3029f, 0.2007f, 0.1400f}, {0.1665f, 0.1430f, 0.1646f},
            {0.3160f, 0.3196f, 0.3382f}, {0.5612f, 0.2393f, 0.1839f}, {0.4238f, 0.4280f, 0.4025f}};

    /**
     * Meshes built by montar and kept between frames; a null chao also tells montar that nothing
     * has been built yet.
     */
    private static Malha chao, espinhos, rocha, cristais;

    /** Ladrilhos de 8x8 fora da bolha: {@code {x0, z0, r, g, b}}. */
    private static float[][] longe;

    /** Indice 0..5 da textura do bloco para um ponto do campo. */
    private static int blocoDoChao(int i, int j) {
        // The cell hash gives a value in [0,1], and the first cumulative bound that reaches it
        // picks the block. Example: 0.6 passes 0.30 and 0.52 and stops at 0.70, giving index 2
        // (blackstone_top); exactly 0.30 still gives coarse_dirt.
        float t = hh(i * 31 + 7, j * 17 + 3);
        for (int b = 0; b < CHAO_ACUM.length; b++) if (t <= CHAO_ACUM[b]) return b;
        // Fallback for any value above the last bound.
        return CHAO_ACUM.length - 1;
    }

    /** Chave do atlas com que as malhas foram montadas; muda quando o atlas recarrega. */
    private static float chaveAtlas = Float.NaN;

    /**
     * Looks up a vanilla block texture by name through the block atlas lookup function.
     */
    private static net.minecraft.client.renderer.texture.TextureAtlasSprite sprite(
            java.util.function.Function<ResourceLocation, TextureAtlasSprite> atlas, String nome) {
        return atlas.apply(new ResourceLocation("minecraft", "block/" + nome));
    }

    private static void montar() {
        java.util.function.Function<ResourceLocation, TextureAtlasSprite> atlas =
                net.minecraft.client.Minecraft.m_91087_().m_91258_(
                        net.minecraft.client.renderer.texture.TextureAtlas.f_118259_);
        // Remonta se o atlas foi recarregado e os sprites mudaram de lugar.
        float chave = sprite(atlas, "coarse_dirt").m_118409_() * 31f + sprite(atlas, "amethyst_block").m_118411_();
        // Rebuilding is skipped while meshes exist and the key still matches. The key mixes a u of
        // one sprite with a v of another, so sprites that move after an atlas reload produce a new
        // key and force a rebuild. The initial NaN key is never compared, because chao is null on
        // the first call.
        if (chao != null && chave == chaveAtlas) return;
        chaveAtlas = chave;

        net.minecraft.client.renderer.texture.TextureAtlasSprite[] chaoSp =
                new net.minecraft.client.renderer.texture.TextureAtlasSprite[CHAO_NOMES.length];
        for (int k = 0; k < chaoSp.length; k++) chaoSp[k] = sprite(atlas, CHAO_NOMES[k]);

        chao = new Malha();
        for (int i = -26; i < 26; i++)
            for (int j = -26; j < 26; j++) {
                // Cells whose corner (i,j) lies farther than 26 from the origin are skipped, which
                // leaves a disc of 1x1 tiles. For example (20,17) gives 400+289=689>676 and is
                // dropped.
                if (i * i + j * j > 26 * 26) continue; // circulo: so' a bolha
                // Each tile gets its own brightness between 0.80 and 1.0, hashed from arguments
                // different from those of the block choice.
                float luz = 0.80f + 0.20f * hh(i + 400, j + 900);
                chao.quad(chaoSp[blocoDoChao(i, j)],
                        new net.minecraft.world.phys.Vec3(i, 0, j),
                        new net.minecraft.world.phys.Vec3(i + 1, 0, j + 1),
                        new net.minecraft.world.phys.Vec3(i, 0, j + 1),
                        1, 1, luz, luz, luz);
            }

        // Ladrilhos distantes de 8 blocos, em cor media, fora da bolha.
        List<float[]> l = new ArrayList<>();
        // Far tiles form a 42x42 grid of 8-block squares covering -168 to 168 on each axis.
        for (int i = -21; i < 21; i++)
            for (int j = -21; j < 21; j++) {
                int x0 = i * 8, z0 = j * 8;
                // Tiles whose centre has a Chebyshev distance below 24 are skipped, which removes
                // the 6x6 tiles covering -24..24. For example, i=2 has its centre at 20 and is
                // skipped, while i=3 has its centre at 28 and stays.
                if (Math.max(Math.abs(x0 + 4), Math.abs(z0 + 4)) < 24) continue;
                // Shifted indices give far tiles their own block picks. Only each block's average
                // colour is kept, because these tiles are drawn without texture.
                float[] m = CHAO_MEDIA[blocoDoChao(i + 77, j + 55)];
                float k = 0.85f + 0.15f * hh(i + 3, j + 5);
                l.add(new float[]{x0, z0, m[0] * k, m[1] * k, m[2] * k});
            }
        // Each entry is stored as {x0, z0, r, g, b}; fundo builds the tile's quad from it at draw
        // time.
        longe = l.toArray(new float[0][]);

        rocha = new Malha();
        // Rock entries are read as {x, y, z, size, y-rotation in degrees, block index}, with
        // positions and size multiplied by 0.06. Each becomes a cube with one sprite stretched
        // over every face (uvBloco false).
        for (float[] c : TransformCinemaSuperformsPlanos.ROCHA_D4) {
            float luz = 0.82f + 0.18f * hh((int) (c[0] * 10), (int) (c[2] * 10));
            double lado = c[3] * 0.06f;
            rocha.caixa(sprite(atlas, TransformCinemaSuperformsPlanos.BLOCOS_D4[(int) c[5]]),
                    new net.minecraft.world.phys.Vec3(c[0] * 0.06f, c[1] * 0.06f, c[2] * 0.06f),
                    lado, lado, lado, ry(c[4]), luz, false);
        }

        cristais = new Malha();
        net.minecraft.client.renderer.texture.TextureAtlasSprite ametista = sprite(atlas, "amethyst_block");
        // Each crystal entry is passed as x, z, height, width, tilt and spin.
        for (float[] c : TransformCinemaSuperformsPlanos.CRISTAIS_D4) cristal(cristais, ametista, c[0], c[1], c[2], c[3], c[4], c[5]);

        espinhos = new Malha();
        net.minecraft.client.renderer.texture.TextureAtlasSprite negra = sprite(atlas, "blackstone");
        net.minecraft.client.renderer.texture.TextureAtlasSprite basalto = sprite(atlas, "basalt_side");
        // The spike's index doubles as its hash seed, so every spike gets its own lean, jitter and
        // texture order.
        for (int n = 0; n < TransformCinemaSuperformsPlanos.ESPINHOS_D4.length; n++) {
            float[] c = TransformCinemaSuperformsPlanos.ESPINHOS_D4[n];
            espinho(espinhos, negra, basalto, c[0], c[1], c[2], c[3], n);
        }
    }

    private static final net.minecraft.world.phys.Vec3 CIMA = new net.minecraft.world.phys.Vec3(0, 1, 0);

    /** Direcao do eixo de um cristal inclinado para fora do centro. */
    private static net.minecraft.world.phys.Vec3 eixoCristal(double x, double z, double incl) {
        // Horizontal outward direction from the stage centre; a crystal exactly at the centre
        // leans toward +X instead of normalising a zero vector.
        net.minecraft.world.phys.Vec3 fora = new net.minecraft.world.phys.Vec3(x, 0, z);
        fora = fora.m_82553_() > 0 ? fora.m_82541_() : new net.minecraft.world.phys.Vec3(1, 0, 0);
        double a = Math.toRadians(incl);
        // Tilts the up axis outward by incl degrees; incl=30 gives up*0.866 + out*0.5.
        return CIMA.m_82490_(Math.cos(a)).m_82549_(fora.m_82490_(Math.sin(a)));
    }

    /** Cristal hexagonal: seis faces de corpo e seis de ponta. */
    private static void cristal(Malha m, net.minecraft.client.renderer.texture.TextureAtlasSprite sp,
            double x, double z, double alt, double larg, double incl, double giro) {
        // The base sits at y=-0.5, below the ground disc at y=0, so the crystal rises out of the
        // ground.
        net.minecraft.world.phys.Vec3 base = new net.minecraft.world.phys.Vec3(
                x * 0.06f, -0.5, z * 0.06f);
        // H is the full height and r is the hexagon's radius, half the width.
        double H = alt * 0.06f, r = larg * 0.06f / 2;
        net.minecraft.world.phys.Vec3 eixo = eixoCristal(x, z, incl);
        // e1 and e2 span the plane across the axis: e1 is the axis crossed with +Z, and e2
        // completes the frame, so the six rim points sit evenly around the axis.
        net.minecraft.world.phys.Vec3 e1 = eixo.m_82537_(new net.minecraft.world.phys.Vec3(0, 0, 1)).m_82541_();
        net.minecraft.world.phys.Vec3 e2 = eixo.m_82537_(e1);
        double g0 = Math.toRadians(giro);
        // Fracao da altura ocupada pelo corpo; o resto e a ponta.
        double corpo = 0.80;
        // Fixed light direction used only for crystal faces.
        net.minecraft.world.phys.Vec3 luz = new net.minecraft.world.phys.Vec3(0.35, 0.90, 0.45).m_82541_();
        net.minecraft.world.phys.Vec3 ponta = base.m_82549_(eixo.m_82490_(H));
        // Six sides; side i spans the angles a0..a1, both offset by the spin g0.
        for (int i = 0; i < 6; i++) {
            double a0 = g0 + 2 * Math.PI * i / 6, a1 = g0 + 2 * Math.PI * (i + 1) / 6;
            net.minecraft.world.phys.Vec3 d0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
            net.minecraft.world.phys.Vec3 d1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));
            net.minecraft.world.phys.Vec3 b0 = base.m_82549_(d0.m_82490_(r)), b1 = base.m_82549_(d1.m_82490_(r));
            net.minecraft.world.phys.Vec3 t0 = b0.m_82549_(eixo.m_82490_(H * corpo));
            net.minecraft.world.phys.Vec3 t1 = b1.m_82549_(eixo.m_82490_(H * corpo));
            // The face normal points midway between the face's two rim directions. Shading runs
            // from 0.62 for faces turned away from the light to 1.0 for faces facing it.
            net.minecraft.world.phys.Vec3 nr = d0.m_82549_(d1).m_82541_();
            float s = (float) (0.62 + 0.38 * Math.max(0, nr.m_82526_(luz)));
            // Face width in blocks, so the body texture repeats once per block across and up the
            // face.
            double largF = b1.m_82554_(b0);
            double altF = H * corpo;
            // The body quad runs from the rim edge b0-b1 up to t0-t1. The tip triangle above it is
            // 12% brighter, capped at 1.
            m.quad(sp, b0, t1, t0, largF, altF, s, s, s);
            float s2 = Math.min(1, s * 1.12f);
            m.ponta(sp, t0, t1, ponta, largF, s2, s2, s2);
        }
    }

    /** Espinho de pedra: pilha de caixas afinando para cima, levemente inclinada. */
    private static void espinho(Malha m, net.minecraft.client.renderer.texture.TextureAtlasSprite negra,
            net.minecraft.client.renderer.texture.TextureAtlasSprite basalto,
            double x, double z, double alt, double base, int semente) {
        // Eight stacked boxes per spike.
        final int n = 8;
        double H = alt * 0.06f, B = base * 0.06f;
        // A lean of up to ±0.175 per unit of height on each of x and z, fixed per spike by its
        // seed; below, it slides each box sideways as y grows.
        double incX = (hh(semente, 21) - .5) * .35, incZ = (hh(semente, 22) - .5) * .35;
        double y = -0.30;
        for (int i = 0; i < n; i++) {
            double u0 = (double) i / n;
            // Width tapers with (1-u0)^1.15 times a jitter between 0.82 and 1.18, but never drops
            // below 0.25.
            double w = Math.max(0.25, B * Math.pow(1 - u0, 1.15) * (0.82 + 0.36 * hh(i, semente + 30)));
            // Cada degrau um pouco mais alto que o passo, para se sobreporem.
            double hs = (H / n) * 1.18;
            // Box centre: the base position, plus the lean times the current y, plus a jitter of
            // up to ±12.5% of the width; vertically it sits at y plus half the step height.
            net.minecraft.world.phys.Vec3 c = new net.minecraft.world.phys.Vec3(
                    x * 0.06f + incX * y + (hh(i, semente + 40) - .5) * w * .25, y + hs / 2,
                    z * 0.06f + incZ * y + (hh(i, semente + 50) - .5) * w * .25);
            float luz = 0.55f + 0.25f * hh(i, semente + 60);
            // The texture follows (i+semente)%3: two blackstone boxes, then one basalt; seed 0
            // puts basalt at i=0, 3 and 6. Boxes turn up to 90 degrees about Y and tip ±5 degrees
            // about X, and use per-block UVs.
            m.caixa((i + semente) % 3 != 0 ? negra : basalto, c, w, hs,
                    w * (0.8 + 0.4 * hh(i, semente + 70)),
                    mul(ry(hh(i, semente + 80) * 90f), rx((hh(i, semente + 90) - .5) * 10)), luz, true);
            // y advances by the plain step H/n while each box is 1.18 steps tall, so neighbouring
            // boxes overlap by 18% of a step.
            y += H / n;
        }
    }

    /** Pedras que sobem do chao no Reino e, no Final, em volta dos pes. */
    private static Malha pedrasSoltas(float t, int ph, net.minecraft.world.phys.Vec3 pesLocal,
                                      Basis bs, net.minecraft.world.phys.Vec3 lente) {
        // Built fresh on every call because the positions depend on t; fundo calls this once per
        // frame.
        Malha m = new Malha();
        java.util.function.Function<ResourceLocation, TextureAtlasSprite> atlas =
                net.minecraft.client.Minecraft.m_91087_().m_91258_(
                        net.minecraft.client.renderer.texture.TextureAtlas.f_118259_);
        String[] texs = {"coarse_dirt", "blackstone", "basalt_side", "brown_terracotta", "granite"};

        // In Reino, 26 stones ring the stage at radius 1.7 to 7.5.
        if (ph == REINO) {
            for (int i = 0; i < 26; i++) {
                double az = Math.PI * 2 * hh(i, 1);
                double r = 1.7 + 5.8 * hh(i, 2);
                // Squaring the hash skews sizes toward small ones: they range from 0.10 to 0.48,
                // and the size at hash 0.5 is only 0.195.
                double tam = 0.10 + 0.38 * hh(i, 3) * hh(i, 3);     // muitas pequenas, poucas grandes
                // Each stone starts rising between t=0.82 and t=4.02; before that sobe is 0 and
                // the stone rests on the ground.
                double t0 = 0.82f + 3.2 * hh(i, 4);
                double sobe = Math.max(0, t - t0);
                // Height is half the size, so the stone sits on the ground, plus a climb of 0.2 to
                // 0.65 blocks per second. A ±0.06 bob is added on top and fades in over the first
                // second of rising.
                double y = tam / 2 + sobe * (0.2 + 0.45 * hh(i, 5))
                        + Math.sin(t * 2 + i) * 0.06 * Math.min(1, sobe);
                net.minecraft.world.phys.Vec3 c = new net.minecraft.world.phys.Vec3(
                        Math.cos(az) * r, y, Math.sin(az) * r);
                // Nao desenha pedra colada na camera.
                if (bs.mundo(c).m_82554_(lente) < 0.6 + tam) continue;
                // Spin grows with climb time: up to ±20 degrees per second about Y on top of a
                // fixed 0..90, and up to ±15 degrees per second about X.
                double[] g = mul(ry(sobe * 40 * (hh(i, 6) - .5) + hh(i, 7) * 90),
                        rx(sobe * 30 * (hh(i, 8) - .5)));
                m.caixa(sprite(atlas, texs[i % texs.length]), c, tam, tam, tam, g, 1f, false);
            }
        }

        // In Final, 18 smaller stones circle the feet at radius 1.6 to 5.2, starting just after
        // 35.87. Each one is delayed by up to a further 0.15 s.
        if (ph == FINAL && t >= 35.870003f) {
            for (int i = 0; i < 18; i++) {
                double az = Math.PI * 2 * hh(i, 11);
                double r = 1.6 + 3.6 * hh(i, 12);
                double tam = 0.08 + 0.30 * hh(i, 13) * hh(i, 13);
                double sobe = Math.max(0, t - 35.88f - 0.15 * hh(i, 14));
                // Sobe desacelerando, ate no maximo 2.6 blocos.
                double y = tam / 2 + Math.min(2.6, sobe * (0.5 + 0.7 * hh(i, 15))
                        * (1.0 / (1.0 + 0.35 * sobe)));
                // The centre is offset around pesLocal in actor coordinates; bs.mundo converts it
                // before the camera test, so it is compared in the same space as lente.
                net.minecraft.world.phys.Vec3 c = new net.minecraft.world.phys.Vec3(
                        pesLocal.f_82479_ + Math.cos(az) * r, y, pesLocal.f_82481_ + Math.sin(az) * r);
                // As in Reino, stones within 0.6 plus their size of the camera are skipped.
                if (bs.mundo(c).m_82554_(lente) < 0.6 + tam) continue;
                double[] g = mul(ry(sobe * 60 * (hh(i, 16) - .5) + hh(i, 17) * 90),
                        rx(sobe * 40 * (hh(i, 18) - .5)));
                m.caixa(sprite(atlas, texs[(i + 2) % texs.length]), c, tam, tam, tam, g, 1f, false);
            }
        }
        return m;
    }

    /** A base do referencial do ator, em coordenadas de mundo. */
    private static final class Basis {
        /**
         * The actor-frame axes expressed in world coordinates, read once per Basis from
         * TransformCinemaSuperformsVfx.ator.
         */
        final net.minecraft.world.phys.Vec3 ex, ey, ez;

        Basis() {
            ex = TransformCinemaSuperformsVfx.ator(1, 0, 0);
            ey = TransformCinemaSuperformsVfx.ator(0, 1, 0);
            ez = TransformCinemaSuperformsVfx.ator(0, 0, 1);
        }

        net.minecraft.world.phys.Vec3 mundo(net.minecraft.world.phys.Vec3 p) {
            // A change of basis only, x*ex + y*ey + z*ez with no translation added, so its input
            // must already be relative to the actor origin.
            return ex.m_82490_(p.f_82479_).m_82549_(ey.m_82490_(p.f_82480_)).m_82549_(ez.m_82490_(p.f_82481_));
        }

        /** {@code m} seguida da mudanca de base do ator para o mundo. */
        Matrix4f matriz(Matrix4f m) {
            // JOML's 16-float constructor is column-major, so ex, ey and ez become the columns.
            // The product applies the basis to a local point first and m afterwards.
            return new Matrix4f(m).mul(new Matrix4f(
                    (float) ex.f_82479_, (float) ex.f_82480_, (float) ex.f_82481_, 0,
                    (float) ey.f_82479_, (float) ey.f_82480_, (float) ey.f_82481_, 0,
                    (float) ez.f_82479_, (float) ez.f_82480_, (float) ez.f_82481_, 0,
                    0, 0, 0, 1));
        }
    }

    // =====================================================================
    // Renderizacao
    // =====================================================================

    /** Despeja uma malha num buffer, com tinta e luz cheia. */
    private static void emitir(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m,
                               Malha malha, float[] tinta, int branco, Vector3f normal) {
        // One overlay value for the whole mesh, built from branco (0 for most meshes, 2 for
        // crystals); the light value is fixed at full brightness.
        int ov = OverlayTexture.m_118093_(branco, 10);
        float[] d = malha.d;
        // Walks the mesh in strides of 8 floats: position, UV, then a per-vertex shade that is
        // multiplied by the tint channel by channel.
        for (int i = 0; i < malha.n; i += 8) {
            vc.m_252986_(m, d[i], d[i + 1], d[i + 2])
                    .m_6122_(cor(d[i + 5] * tinta[0]), cor(d[i + 6] * tinta[1]), cor(d[i + 7] * tinta[2]), 255)
                    .m_7421_(d[i + 3], d[i + 4]).m_86008_(ov).m_85969_(0x00F000F0).m_5601_(normal.x, normal.y, normal.z).m_5752_();
        }
    }

    /**
     * Maps 0..1 to 0..255 with rounding and clamping; 0.5 gives 128 and 1.2 gives 255.
     */
    private static int cor(float x) { return Math.max(0, Math.min(255, Math.round(x * 255))); }

    /**
     * In Claro the ground tint moves toward {1, 0.7, 0.5} on the same 1.56 s ramp that warms the
     * sky, so ground and sky change together.
     */
    private static float[] tintaDoPalco(float t, int ph) {
        float[] tp = TINTA_PALCO[ph].clone();
        if (ph == CLARO) {
            float k = suave((t - 27.74f) / 1.5599995f);
            tp = mistura(tp, new float[]{1f, 0.7f, 0.5f}, k);
        }
        return tp;
    }

    /** Desenha o ceu, o chao e as malhas do palco. */
    static void fundo(RenderLevelStageEvent e) {
        // Without an actor origin there is nothing to anchor the stage to, so nothing is drawn.
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return;
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.m_109911_();
        // Every step below uses this one scene time, so sky, tints, fog and meshes stay in the
        // same phase within a frame.
        float t = TransformCinemaArcos.tempoCena();
        int ph = fase(t);
        Ceu c = ceu(t);
        // The sky goes first so the ground and meshes draw over it; montar runs afterwards and
        // rebuilds only when needed.
        desenharCeu(e, c, t);
        montar();
        float[] tp = tintaDoPalco(t, ph);
        float[] fogcor = new float[3];
        // The fog colour is the horizon colour pushed toward white by branco. With a horizon red
        // of 0.96 and branco 0.9, the fog red becomes 0.096+0.9=0.996.
        for (int k = 0; k < 3; k++) fogcor[k] = c.c[3 + k] * (1f - c.branco) + c.branco;
        // Linear fog distances in blocks for this phase, used both for the shader fog and for the
        // fog baked into the far tiles.
        float f0 = NEVOA[ph][0], f1 = NEVOA[ph][1];
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        // Camera position relative to the actor origin, the same space the meshes use once the
        // pose is translated; pedrasSoltas and the far-tile fog measure distances from it.
        Vec3 lente = camera.m_82546_(origem);
        Basis bs = new Basis();
        // An upward normal transformed by the current pose entry before the push; every stage
        // vertex gets this single normal.
        Vector3f normal = pose.m_85850_().m_252943_().transform(new Vector3f(0f, 1f, 0f));
        pose.m_85836_();
        // The current fog settings are saved here and restored in finally, so the game's fog is
        // unchanged after the stage draws.
        float fs = RenderSystem.getShaderFogStart();
        float fe = RenderSystem.getShaderFogEnd();
        float[] fc = RenderSystem.getShaderFogColor().clone();
        FogShape forma = RenderSystem.getShaderFogShape();
        try {
            // Moves the pose from the camera to the actor origin, so mesh coordinates count from
            // the origin.
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            // ma adds the actor basis to the pose, so meshes built in actor coordinates turn with
            // the actor. The far tiles below use m instead, because their corners are converted
            // with bs.mundo first.
            Matrix4f ma = bs.matriz(m);
            VertexConsumer vc = buffers.m_6299_(PALCO);
            // Vazio draws no ground disc, and the far tiles are skipped there too. Spikes appear
            // only in Reino and Final, at half the stage tint.
            if (ph != VAZIO) emitir(vc, ma, chao, tp, 0, normal);
            if (ph == REINO || ph == FINAL)
                emitir(vc, ma, espinhos, new float[]{tp[0] * 0.5f, tp[1] * 0.5f, tp[2] * 0.5f}, 0, normal);
            // Rocks appear in Claro and Final. In Claro their tint moves from a fixed brown to the
            // stage tint over the 0.4 s after 27.74; in both phases they are drawn 5% brighter,
            // capped at 1.
            if (ph == CLARO || ph == FINAL) {
                float[] tr = ph == CLARO ? mistura(new float[]{0.5f, 0.36f, 0.31f}, tp, suave((t - 27.74f) / 0.4f)) : tp;
                emitir(vc, ma, rocha, new float[]{Math.min(1f, tr[0] * 1.05f), Math.min(1f, tr[1] * 1.05f),
                        Math.min(1f, tr[2] * 1.05f)}, 0, normal);
            }
            // Crystals show from 26.43 in Claro and throughout Final, with red and blue boosted
            // (red and blue capped at 1) and overlay value 2.
            if (ph == CLARO && t >= 26.43f || ph == FINAL)
                emitir(vc, ma, cristais, new float[]{Math.min(1f, tp[0] * 1.3f), tp[1] * 1.05f,
                        Math.min(1f, tp[2] * 1.6f)}, 2, normal);
            // Loose stones use the stage tint; their Final ring is centred on the feet at the
            // actor's current visual scale.
            emitir(vc, ma, pedrasSoltas(t, ph, pesLocal(t, TransformCinemaArcosActor.escalaVisual(t)), bs, lente),
                    tp, 0, normal);
            // The stage fog is set before the PALCO batch call so that the batch draws with it.
            // The cylinder shape matches the distance used for the far tiles below.
            RenderSystem.setShaderFogStart(f0);
            RenderSystem.setShaderFogEnd(f1);
            RenderSystem.setShaderFogColor(fogcor[0], fogcor[1], fogcor[2], 1f);
            RenderSystem.setShaderFogShape(FogShape.CYLINDER);
            buffers.m_109912_(PALCO);
            if (ph != VAZIO) {
                // Ladrilhos distantes, com a nevoa aplicada na cor do vertice.
                vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
                // Far tiles go through SOLIDO with colour only, so their fog is mixed into the
                // vertex colour by hand.
                for (float[] q : longe) {
                    float x0 = q[0], z0 = q[1];
                    Vec3[] p = {new Vec3(x0, -0.01, z0), new Vec3(x0 + 8f, -0.01, z0),
                            new Vec3(x0 + 8f, -0.01, z0 + 8f), new Vec3(x0, -0.01, z0 + 8f)};
                    for (Vec3 pl : p) {
                        // Corners sit at y=-0.01, just below the ground disc at y=0; they are
                        // converted to world axes and measured from the camera.
                        Vec3 w = bs.mundo(pl);
                        Vec3 r = w.m_82546_(lente);
                        // Same distance rule as the cylinder fog: the larger of the horizontal
                        // distance and the absolute height difference.
                        double dist = Math.max(Math.sqrt(r.f_82479_ * r.f_82479_ + r.f_82481_ * r.f_82481_),
                                Math.abs(r.f_82480_));
                        // The fog factor is 0 before f0, follows a smoothstep up to f1, then stays
                        // at 1. Example with f0=26 and f1=140: a corner 83 blocks away gives
                        // suave(0.5)=0.5, a half mix of tile colour and fog colour.
                        float k = dist <= f0 ? 0f : dist < f1 ? passo(f0, f1, (float) dist) : 1f;
                        vc.m_252986_(m, (float) w.f_82479_, (float) w.f_82480_, (float) w.f_82481_)
                                .m_85950_(q[2] * tp[0] * (1f - k) + fogcor[0] * k,
                                        q[3] * tp[1] * (1f - k) + fogcor[1] * k,
                                        q[4] * tp[2] * (1f - k) + fogcor[2] * k, 1f).m_5752_();
                    }
                }
                // The SOLIDO batch call comes before finally restores the fog, so the tiles are
                // drawn under the stage fog settings.
                buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
            }
        } finally {
            // Fog and pose are restored even if any draw above throws.
            RenderSystem.setShaderFogStart(fs);
            RenderSystem.setShaderFogEnd(fe);
            RenderSystem.setShaderFogColor(fc[0], fc[1], fc[2], fc[3]);
            RenderSystem.setShaderFogShape(forma);
            pose.m_85849_();
        }
    }

    /** Tinta do ator na fase, com o clarao do raio misturado. */
    static float[] tintaDoAtor(float t) {
        // The phase tint is copied, so the mix below never alters TINTA_ATOR.
        float[] ta = TINTA_ATOR[fase(t)].clone();
        // The sky is recomputed only for its flash value; a flash of 0.62 moves the tint 62% of
        // the way toward violet.
        float fk = ceu(t).flashK;
        if (fk > 0) ta = mistura(ta, new float[]{0.85f, 0.60f, 1.00f}, fk);
        return ta;
    }

    /** Cor do olho do ator A na cena, ou null para manter a do jogo. */
    public static float[] olhoDoA(net.minecraft.world.entity.Entity e) {
        // Three cases, tried in order: variant 35 defers to TransformCinemaCrimsonFrost, variant
        // 32 gives actor A a fixed red from 18.61, and otherwise only this cinema with actor A is
        // handled.
        if (TransformCinemaClient.ativa() && TransformCinemaClient.arcos()
                && TransformCinemaArcos.superforms()
                && TransformCinemaSuperforms.variante() == 35 && TransformCinemaArcosActor.isA(e)) {
            return TransformCinemaCrimsonFrost.olhoDoA(TransformCinemaArcos.tempoCena());
        }
        if (TransformCinemaArcos.superforms() && TransformCinemaSuperforms.variante() == 32) {
            if (!TransformCinemaArcosActor.isA(e)) return null;
            // Before 18.61, null keeps the game's eye colour.
            return TransformCinemaArcos.tempoCena() >= 18.61f
                    ? new float[]{0.89411765f, 0.07058824f, 0.14117648f} : null;
        }
        if (!ativo() || !TransformCinemaArcosActor.isA(e)) return null;
        float t = TransformCinemaArcos.tempoCena();
        // Same timeline as fxOlhos: no change before 8.76, pink for 0.4 s, then red.
        if (t < 8.76f) return null;
        if (t < 9.16f) return new float[]{1.0f, 0.4392157f, 0.69803923f};
        return new float[]{0.89411765f, 0.07058824f, 0.14117648f};
    }

    /** Interpola uma tabela amostrada a 20 por segundo a partir de {@code t0}. */
    private static float[] amostra(float[][] tab, float t0, float t) {
        // Empty tables give an empty array and one-row tables a copy, so the interpolation below
        // always has two rows to blend.
        if (tab.length == 0) return new float[0];
        if (tab.length == 1) return tab[0].clone();
        // Sample position as a float at 20 samples per second; times before t0 clamp to sample 0.
        float x = Math.max(0, (t - t0) * 20f);
        // i is clamped so that i+1 stays in range, and u is capped at 1 so that times past the end
        // hold the last row. Example: a 10-row table with t-t0=0.75 gives x=15, i=8 and u=1, which
        // returns row 9.
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1f, x - i);
        float[] a = tab[i], b = tab[i + 1], r = new float[a.length];
        // Linear blend per component; for example, t-t0=1.23 gives x=24.6, i=24 and u=0.6.
        for (int k = 0; k < a.length; k++) r[k] = a[k] + (b[k] - a[k]) * u;
        return r;
    }

    /** Peito, cabeca, mao direita e mao esquerda do ator no mundo. */
    private static Vec3[] pontos(float t, float s) {
        // Each row of PONTOS_DAIMA[0] holds 12 values, three per point, in the order chest, head,
        // right hand, left hand.
        float[] p = amostra(TransformCinemaSuperformsPlanos.PONTOS_DAIMA[0], 0f, t);
        // Table values are multiplied by s/16 before being passed to ator.
        double px = s / 16.0;
        Vec3[] r = new Vec3[4];
        for (int k = 0; k < 4; k++)
            r[k] = TransformCinemaSuperformsVfx.ator(p[3 * k] * px, p[3 * k + 1] * px, p[3 * k + 2] * px);
        return r;
    }

    /** Posicao dos pes no referencial do ator. */
    private static Vec3 pesLocal(float t, float s) {
        // Same sampling and s/16 scale as pontos, but the result stays in actor coordinates;
        // callers convert it with Basis when they need world axes.
        float[] p = amostra(TransformCinemaSuperformsPlanos.PES_D4, 0f, t);
        double px = s / 16.0;
        return new Vec3(p[0] * px, p[1] * px, p[2] * px);
    }

    /** Desenha os efeitos da fase atual. */
    static void efeitos(RenderLevelStageEvent e) {
        // Effects use the same origin check and the same camera-to-origin translation as fundo.
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        Matrix4f vista = pose.m_85850_().m_252922_();
        // The first row of the view matrix is the camera's right vector and the second its up
        // vector; Lote uses them to turn billboards toward the camera.
        Vec3 direita = new Vec3(vista.m00(), vista.m10(), vista.m20()).m_82541_();
        Vec3 cima = new Vec3(vista.m01(), vista.m11(), vista.m21()).m_82541_();
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            // Lote measures from the camera in origin-relative coordinates, matching the
            // translated pose.
            Lote L = new Lote(camera.m_82546_(origem), direita, cima);
            Basis bs = new Basis();
            Vec3[] pts = pontos(t, s);
            Vec3 pes = bs.mundo(pesLocal(t, s));
            // Exactly one phase function runs per frame; the default branch covers Final and any
            // other phase value.
            switch (fase(t)) {
                case REINO:
                    fxReino(L, t, s, pts, pes);
                    break;
                case VAZIO:
                    fxVazio(L, t, pts, pes);
                    break;
                case CASULO:
                    fxCasulo(L, t);
                    break;
                case CLARO:
                    fxClaro(L, t, pts);
                    break;
                default:
                    fxFinal(L, t, pts, pes, bs);
                    break;
            }
            // All collected vertices are flushed once, with the translated pose matrix.
            L.desenhar(mc.m_91269_().m_110104_(), pose.m_85850_().m_252922_());
        } finally {
            pose.m_85849_();
        }
    }

    /** Lote de vertices coloridos em tres modos: solido, alfa e aditivo. */
    private static final class Lote {
        /**
         * Mode indices select one of three float buffers; desenhar pairs them with SOLIDO, VEU and
         * LUZ in that order.
         */
        static final int SOLIDO = 0, ALFA = 1, ADITIVO = 2;
        final Vec3 lente, direita, cima;
        /**
         * Each vertex takes 7 floats, position then RGBA; the buffers grow by doubling, as in
         * Malha.
         */
        final float[][] d = {new float[4096], new float[8192], new float[32768]};
        /**
         * Floats used so far in each buffer.
         */
        final int[] n = new int[3];

        Lote(Vec3 lente, Vec3 direita, Vec3 cima) {
            this.lente = lente;
            this.direita = direita;
            this.cima = cima;
        }

        private void v(int modo, Vec3 p, float[] c, float a) {
            // The capacity check can replace the array, so b is read only after it.
            if (n[modo] + 7 > d[modo].length) d[modo] = Arrays.copyOf(d[modo], d[modo].length * 2);
            float[] b = d[modo];
            int i = n[modo];
            b[i] = (float) p.f_82479_;
            b[i + 1] = (float) p.f_82480_;
            b[i + 2] = (float) p.f_82481_;
            b[i + 3] = c[0];
            b[i + 4] = c[1];
            b[i + 5] = c[2];
            b[i + 6] = a;
            n[modo] = i + 7;
        }

        void quad(int modo, Vec3 a, Vec3 b, Vec3 c, Vec3 dd, float[] ca, float aa, float[] cb, float ab,
                  float[] cc, float ac, float[] cd, float ad) {
            v(modo, a, ca, aa);
            v(modo, b, cb, ab);
            v(modo, c, cc, ac);
            v(modo, dd, cd, ad);
        }

        void tri(int modo, Vec3 a, Vec3 b, Vec3 c, float[] ca, float aa, float[] cb, float ab, float[] cc, float ac) {
            // A triangle sent as a quad with c repeated, to fit the four-vertex faces the batches
            // take.
            quad(modo, a, b, c, c, ca, aa, cb, ab, cc, ac, cc, ac);
        }

        /** Disco voltado para a camera, opaco no centro e transparente na borda. */
        void brilho(Vec3 c, double raio, float[] cor, float a, int n, int modo, boolean lenteFade) {
            // lenteFade lowers alpha near the camera: zero within 0.5+0.3*raio, full from one
            // block beyond that. Example: raio 1 at distance 1.3 gives (1.3-0.8)/1=0.5, which
            // halves the alpha.
            if (lenteFade) a *= (float) Math.max(0, Math.min(1, (c.m_82554_(lente) - 0.5 - raio * 0.3) / 1.0));
            // Faint or zero-sized glows add no vertices.
            if (a <= 0.003f || raio <= 0) return;
            Vec3 r = direita.m_82490_(raio);
            Vec3 u = cima.m_82490_(raio);
            // A fan of n triangles in the camera plane, with alpha a at the centre and 0 at the
            // rim, which gives a soft radial falloff.
            for (int i = 0; i < n; i++) {
                double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
                tri(modo, c, c.m_82549_(r.m_82490_(Math.cos(a0))).m_82549_(u.m_82490_(Math.sin(a0))),
                        c.m_82549_(r.m_82490_(Math.cos(a1))).m_82549_(u.m_82490_(Math.sin(a1))),
                        cor, a, cor, 0f, cor, 0f);
            }
        }

        /**
         * Default glow: 14 segments, additive, fading near the camera.
         */
        void brilho(Vec3 c, double raio, float[] cor, float a) {
            brilho(c, raio, cor, a, 14, ADITIVO, true);
        }

        /**
         * Cloud puff: 12 segments, alpha-blended rather than additive, fading near the camera.
         */
        void nuvem(Vec3 c, double raio, float[] cor, float a) {
            brilho(c, raio, cor, a, 12, ALFA, true);
        }

        /** Faixa entre dois pontos, virada para a camera. */
        void faixa(Vec3 p0, Vec3 p1, double l0, double l1, float[] c0, float a0, float[] c1, float a1, int modo) {
            // The side vector is the segment crossed with the direction toward the camera, so the
            // ribbon spreads across the view.
            Vec3 dd = p1.m_82546_(p0);
            Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            Vec3 s = dd.m_82537_(lente.m_82546_(meio));
            double n = s.m_82553_();
            // A segment pointing straight at the camera has no usable side vector and is dropped.
            if (n < 1e-6) return;
            s = s.m_82490_(1.0 / n);
            // l0 and l1 are half-widths at p0 and p1; colour and alpha run from c0/a0 to c1/a1
            // along the length.
            quad(modo, p0.m_82549_(s.m_82490_(l0)), p0.m_82546_(s.m_82490_(l0)), p1.m_82546_(s.m_82490_(l1)),
                    p1.m_82549_(s.m_82490_(l1)), c0, a0, c0, a0, c1, a1, c1, a1);
        }

        void faixa(Vec3 p0, Vec3 p1, double l0, double l1, float[] c0, float a0, float[] c1, float a1) {
            faixa(p0, p1, l0, l1, c0, a0, c1, a1, ADITIVO);
        }

        /** Risco afinando nas pontas, com miolo branco. */
        void risco(Vec3 p0, Vec3 p1, double larg, float[] cor, float a) {
            // The coloured body narrows to 20% of the width and 0 alpha at both ends and peaks at
            // the midpoint. The white core runs between 8% and 35% of the width.
            Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            faixa(p0, meio, larg * 0.2, larg, cor, 0f, cor, a);
            faixa(meio, p1, larg, larg * 0.2, cor, a, cor, 0f);
            faixa(p0, meio, larg * 0.08, larg * 0.35, BRANCO, 0f, BRANCO, a);
            faixa(meio, p1, larg * 0.35, larg * 0.08, BRANCO, a, BRANCO, 0f);
        }

        /** Anel no plano perpendicular a {@code normal}. */
        void anel(Vec3 c, Vec3 normal, double raio, double larg, float[] cor, float a) {
            // 40 segments around the ring.
            int n = 40;
            Vec3 nn = normal.m_82541_();
            // The helper axis is chosen so it is never nearly parallel to the normal, which would
            // make the cross product collapse.
            Vec3 aux = Math.abs(nn.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            Vec3 e1 = nn.m_82537_(aux).m_82541_();
            Vec3 e2 = nn.m_82537_(e1);
            for (int i = 0; i < n; i++) {
                double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
                Vec3 d0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
                Vec3 d1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));
                Vec3 pi0 = c.m_82549_(d0.m_82490_(raio - larg));
                Vec3 po0 = c.m_82549_(d0.m_82490_(raio + larg));
                Vec3 pi1 = c.m_82549_(d1.m_82490_(raio - larg));
                Vec3 po1 = c.m_82549_(d1.m_82490_(raio + larg));
                Vec3 m0 = c.m_82549_(d0.m_82490_(raio));
                Vec3 m1 = c.m_82549_(d1.m_82490_(raio));
                // The inner half fades from 0 at raio-larg to a at raio, and the outer half
                // mirrors it, so the ring is a bright line with soft edges.
                quad(ADITIVO, pi0, m0, m1, pi1, cor, 0f, cor, a, cor, a, cor, 0f);
                quad(ADITIVO, m0, po0, po1, m1, cor, a, cor, 0f, cor, 0f, cor, a);
            }
        }

        /** Risco deitado no chao, afinando para {@code p1}. */
        void chaoRisco(Vec3 p0, Vec3 p1, double larg, float[] cor, float a) {
            // The side vector is horizontal and perpendicular to the stroke.
            Vec3 s = p1.m_82546_(p0).m_82537_(CIMA);
            double n = s.m_82553_();
            if (n < 1e-6) return;
            // Half-width larg at p0 and 30% of that at p1, with alpha falling from a to 0.3a.
            s = s.m_82490_(larg / n);
            quad(ADITIVO, p0.m_82549_(s), p0.m_82546_(s), p1.m_82546_(s.m_82490_(0.3)), p1.m_82549_(s.m_82490_(0.3)),
                    cor, a, cor, a, cor, a * 0.3f, cor, a * 0.3f);
        }

        /** Disco deitado no chao. */
        void discoChao(Vec3 c, double raio, float[] cor, float a) {
            // A 20-segment flat fan built from plain x/z offsets, with alpha a at the centre
            // fading to 0 at the rim.
            if (a <= 0.003f || raio <= 0) return;
            int n = 20;
            for (int i = 0; i < n; i++) {
                double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
                tri(ADITIVO, c, c.m_82520_(Math.cos(a0) * raio, 0, Math.sin(a0) * raio),
                        c.m_82520_(Math.cos(a1) * raio, 0, Math.sin(a1) * raio), cor, a, cor, 0f, cor, 0f);
            }
        }

        /** Cubinho solido girado, com sombreado simples. */
        void cubo(Vec3 c, double tam, double giroA, double giroB, float[] cor) {
            // Rotation product of Y by giroA and X by giroB (both in radians), row-major as in ry
            // and rx, and applied to vectors by gira.
            double[] m = mul(new double[]{Math.cos(giroA), 0, Math.sin(giroA), 0, 1, 0, -Math.sin(giroA), 0, Math.cos(giroA)},
                    new double[]{1, 0, 0, 0, Math.cos(giroB), -Math.sin(giroB), 0, Math.sin(giroB), Math.cos(giroB)});
            double h = tam / 2;
            // Each row holds a face normal followed by that face's four corners, for a cube of
            // half-size h.
            double[][][] faces = {
                    {{1, 0, 0}, {h, -h, -h}, {h, h, -h}, {h, h, h}, {h, -h, h}},
                    {{-1, 0, 0}, {-h, -h, h}, {-h, h, h}, {-h, h, -h}, {-h, -h, -h}},
                    {{0, 1, 0}, {-h, h, -h}, {-h, h, h}, {h, h, h}, {h, h, -h}},
                    {{0, -1, 0}, {-h, -h, h}, {-h, -h, -h}, {h, -h, -h}, {h, -h, h}},
                    {{0, 0, 1}, {-h, -h, h}, {h, -h, h}, {h, h, h}, {-h, h, h}},
                    {{0, 0, -1}, {h, -h, -h}, {-h, -h, -h}, {-h, h, -h}, {h, h, -h}},
            };
            Vec3 luz = new Vec3(0.3, 0.9, -0.3).m_82541_();
            for (double[][] f : faces) {
                Vec3 nw = gira(m, f[0][0], f[0][1], f[0][2]);
                // Shade runs from 0.55 to 1.0 depending on how far the rotated normal faces the
                // fixed light; the solid mode always uses alpha 1.
                float k = (float) (0.55 + 0.45 * Math.max(0, nw.m_82526_(luz)));
                float[] col = {cor[0] * k, cor[1] * k, cor[2] * k};
                quad(SOLIDO, c.m_82549_(gira(m, f[1][0], f[1][1], f[1][2])),
                        c.m_82549_(gira(m, f[2][0], f[2][1], f[2][2])),
                        c.m_82549_(gira(m, f[3][0], f[3][1], f[3][2])),
                        c.m_82549_(gira(m, f[4][0], f[4][1], f[4][2])),
                        col, 1f, col, 1f, col, 1f, col, 1f);
            }
        }

        void desenhar(MultiBufferSource.BufferSource buffers, Matrix4f m) {
            // Modes are sent in order: solid, then alpha, then additive. Each mode's vertices go
            // to its own type, followed by that type's batch call, before the next mode starts.
            RenderType[] tipos = {TransformCinemaSuperformsVfx.SOLIDO, TransformCinemaSuperformsVfx.VEU,
                    TransformCinemaSuperformsVfx.LUZ};
            for (int modo = 0; modo < 3; modo++) {
                // Empty modes open no buffer.
                if (n[modo] == 0) continue;
                VertexConsumer vc = buffers.m_6299_(tipos[modo]);
                float[] b = d[modo];
                for (int i = 0; i < n[modo]; i += 7) {
                    // Each channel is clamped to [0,1] here, so values pushed outside that range
                    // while building saturate.
                    vc.m_252986_(m, b[i], b[i + 1], b[i + 2])
                            .m_85950_(Math.min(1f, Math.max(0f, b[i + 3])), Math.min(1f, Math.max(0f, b[i + 4])),
                                    Math.min(1f, Math.max(0f, b[i + 5])), Math.min(1f, Math.max(0f, b[i + 6])))
                            .m_5752_();
                }
                buffers.m_109912_(tipos[modo]);
            }
        }
    }

    // =====================================================================
    // Raios e auras
    // =====================================================================

    /** Lingua de fogo de {@code p0} a {@code p1}, opcionalmente curvada; some perto da camera. */
    private static void lingua(Lote L, Vec3 p0, Vec3 p1, double larg, float[] cor, float a, Vec3 curva) {
        // Control point: the midpoint pushed by curva, which gives a bent two-segment tongue.
        Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
        if (curva != null) meio = meio.m_82549_(curva);
        // Fades by the nearer of base and midpoint to the camera: zero within 0.45+larg/2, full
        // from 1.1 beyond that.
        double dl = Math.min(meio.m_82554_(L.lente), p0.m_82554_(L.lente));
        a *= (float) Math.max(0, Math.min(1, (dl - 0.45 - larg * 0.5) / 1.1));
        if (a <= 0.003f) return;
        Vec3[] pts = {p0, meio, p1};
        // Width and alpha at the three points: full at the base, 62% width and 80% alpha at the
        // middle, and zero at the tip.
        double[] ws = {larg, larg * 0.62, 0};
        float[] als = {a, a * 0.8f, 0f};
        for (int i = 0; i < 2; i++) {
            Vec3 q0 = pts[i], q1 = pts[i + 1];
            // Each segment's side vector faces the camera as in Lote.faixa; segments pointing at
            // the camera are skipped.
            Vec3 s = q1.m_82546_(q0).m_82537_(L.lente.m_82546_(q0.m_82549_(q1).m_82490_(0.5)));
            double n = s.m_82553_();
            if (n < 1e-6) continue;
            s = s.m_82490_(1.0 / n);
            // Four triangles per segment, two on each side running from spine to edge. The spine
            // carries the alpha and the edges have 0, so the tongue has soft sides.
            L.tri(Lote.ADITIVO, q0.m_82549_(s.m_82490_(ws[i])), q0, q1, cor, 0f, cor, als[i], cor, als[i + 1]);
            L.tri(Lote.ADITIVO, q0.m_82549_(s.m_82490_(ws[i])), q1, q1.m_82549_(s.m_82490_(ws[i + 1])),
                    cor, 0f, cor, als[i + 1], cor, 0f);
            L.tri(Lote.ADITIVO, q0.m_82546_(s.m_82490_(ws[i])), q0, q1, cor, 0f, cor, als[i], cor, als[i + 1]);
            L.tri(Lote.ADITIVO, q0.m_82546_(s.m_82490_(ws[i])), q1, q1.m_82546_(s.m_82490_(ws[i + 1])),
                    cor, 0f, cor, als[i + 1], cor, 0f);
        }
    }

    /** Chamas subindo de {@code base}; as mais perto da camera que {@code atrasDe} sao puladas. */
    private static void chamas(Lote L, float t, Vec3 base, double altura, float forca, int n, int sem, double abre,
                               double largura, float[] fora, float[] miolo, Vec3 atrasDe) {
        // Weak strengths draw nothing.
        if (forca <= 0.01f) return;
        // dref < 0 means there is no occluder. Otherwise, flames whose base is not at least 0.15
        // farther from the camera than atrasDe are skipped.
        double dref = atrasDe == null ? -1 : atrasDe.m_82554_(L.lente);
        for (int i = 0; i < n; i++) {
            // Each flame loops through a life phase u in [0,1) at its own rate and offset.
            double u = frac(t * (1.3 + 0.9 * hh(i, sem + 2)) + hh(i, sem + 1));
            double az = Math.PI * 2 * hh(i, sem + 3);
            double r0 = 0.22 + 0.3 * hh(i, sem + 4);
            double y0 = altura * (0.02 + 0.62 * hh(i, sem + 5));
            Vec3 p0 = base.m_82549_(dir(Math.cos(az) * r0, y0, Math.sin(az) * r0));
            if (dref >= 0 && p0.m_82554_(L.lente) < dref + 0.15) continue;
            Vec3 lado = dir(Math.cos(az), 0, Math.sin(az));
            // Length scales with strength and swells with sin(pi*u), from 30% to 100% of its base
            // length over the cycle.
            double comp = altura * (0.55 + 0.75 * hh(i, sem + 6)) * (0.3 + 0.7 * Math.sin(Math.PI * u)) * forca;
            // Flames that start higher lean further outward: abre*(0.5+y0/altura).
            Vec3 d = CIMA.m_82549_(lado.m_82490_(abre * (0.5 + y0 / altura))).m_82541_();
            Vec3 p1 = p0.m_82549_(d.m_82490_(comp));
            // A sideways bend that wobbles with time, up to 12% of the length.
            Vec3 torce = dir(Math.cos(az + 1.6), 0, Math.sin(az + 1.6)).m_82490_(0.12 * comp * Math.sin(t * 7f + i));
            // Alpha follows sin(pi*u), so each flame fades in and out. Strength above 1 lengthens
            // flames but never raises alpha past 0.5.
            float a = (float) (0.5 * Math.sin(Math.PI * u) * Math.min(1f, forca));
            lingua(L, p0, p1, 0.2 * largura * (0.6 + 0.6 * hh(i, sem + 7)), fora, a, torce);
            // Inner core: 65% of the length, narrower, drawn with the second colour at 90% alpha.
            lingua(L, p0, p0.m_82549_(p1.m_82546_(p0).m_82490_(0.65)), 0.09 * largura, miolo, a * 0.9f,
                    torce.m_82490_(0.6));
        }
    }

    private static void chamas(Lote L, float t, Vec3 base, double altura, float forca, int n, int sem, double abre,
                               double largura) {
        // Orange outside, pale gold core, and no occluder.
        chamas(L, t, base, altura, forca, n, sem, abre, largura, LARANJA, OURO_CLARO, null);
    }

    /** Linha quebrada com halo, afinando para o fim; some perto da camera. */
    private static void polilinha(Lote L, Vec3[] pts, double larg, float[] cor, float a) {
        // Fewer than two points, or a near-zero alpha, draws nothing.
        int n = pts.length - 1;
        if (n < 1 || a <= 0.003f) return;
        for (int i = 0; i < n; i++) {
            Vec3 q0 = pts[i], q1 = pts[i + 1];
            double dl = Math.min(q0.m_82554_(L.lente), q1.m_82554_(L.lente));
            // Segments fade within 1.2 blocks of the camera and vanish below 0.4.
            float k = (float) Math.max(0, Math.min(1, (dl - 0.4) / 0.8));
            if (k <= 0.01f) continue;
            // Width tapers linearly to 30% at the last point.
            double w0 = larg * (1 - 0.7 * i / n);
            double w1 = larg * (1 - 0.7 * (i + 1) / n);
            float a0 = a * k;
            // Only the final point drops to 40% alpha.
            float a1 = a * k * (i + 1 < n ? 1f : 0.4f);
            // Three layers per segment: a wide faint halo (2.6 times the width at 22% alpha), the
            // body (60% alpha) and a white core at 30% width.
            L.faixa(q0, q1, w0 * 2.6, w1 * 2.6, cor, a0 * 0.22f, cor, a1 * 0.22f);
            L.faixa(q0, q1, w0, w1, cor, a0 * 0.6f, cor, a1 * 0.6f);
            L.faixa(q0, q1, w0 * 0.3, w1 * 0.3, BRANCO, a0, BRANCO, a1);
        }
    }

    /** Raio em zigue-zague, com um galho que pode nascer no meio. */
    private static void raioGalho(Lote L, Vec3 p0, Vec3 d, double comp, double larg, float[] cor, float a, int sem,
                                  int segs, double abre) {
        // segs+1 points starting at p0 and running along d.
        Vec3[] pts = new Vec3[segs + 1];
        pts[0] = p0;
        Vec3 galhoP = null, galhoD = null;
        for (int i = 1; i <= segs; i++) {
            double u = (double) i / segs;
            // Each point is pushed off the line by a hashed offset of up to ±0.5*comp*abre per
            // axis; the last point gets half of that, so the bolt ends near its target.
            Vec3 p = p0.m_82549_(d.m_82490_(comp * u))
                    .m_82549_(dir(hh(i, sem) - .5, hh(i, sem + 1) - .5, hh(i, sem + 2) - .5)
                            .m_82490_(comp * abre * (i < segs ? 1 : 0.5)));
            pts[i] = p;
            // At the middle point a branch may start, depending on the seed's hash; it heads
            // roughly along d with a hashed bias.
            if (i == segs / 2 && hh(sem, 5) > 0.35f) {
                galhoP = p;
                galhoD = d.m_82549_(dir(hh(sem, 6) - .5, hh(sem, 7) - .2, hh(sem, 8) - .5)).m_82541_();
            }
        }
        polilinha(L, pts, larg, cor, a);
        // Branches are 45% as long, 60% as wide and at 80% alpha, with half the segments but at
        // least 3. Only bolts with more than 3 segments branch, so the recursion stops: 12
        // segments lead to 6, then 3, and the 3-segment branch has no child.
        if (galhoP != null && segs > 3)
            raioGalho(L, galhoP, galhoD, comp * 0.45, larg * 0.6, cor, a * 0.8f, sem + 97, Math.max(3, segs / 2), abre);
    }

    /** Raios em volta de {@code centro}, sorteados de novo 12 vezes por segundo. */
    private static void raiosAzuis(Lote L, float t, Vec3 centro, double raio, int n, float forca, int sem, float[] cor,
                                   double larg) {
        if (forca <= 0.01f) return;
        // s changes 12 times per second, which reseeds every bolt.
        int s = (int) (t * 12f);
        for (int j = 0; j < n; j++) {
            // Bolts whose hash exceeds 0.8 are skipped in that reseed.
            if (hh(j, s * 31 + sem) > 0.8f) continue;
            double az = Math.PI * 2 * hh(j, s * 7 + sem + 1);
            // Elevation runs from -0.5 to 1.1 radians, from slightly below horizontal to well
            // above it.
            double el = -0.5 + 1.6 * hh(j, s * 7 + sem + 2);
            Vec3 d = dir(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
            // Each bolt starts a quarter radius out from the centre, plus a vertical jitter of up
            // to ±0.4 radius.
            Vec3 p0 = centro.m_82549_(d.m_82490_(raio * 0.25)).m_82549_(dir(0, (hh(j, s + 3) - .5) * raio * 0.8, 0));
            raioGalho(L, p0, d, raio * (1.1 + 0.9 * hh(j, s * 7 + sem + 3)), larg, cor, 0.95f * forca,
                    s * 101 + j * 13 + sem, 7, 0.35);
        }
    }

    /** Raios caindo do ceu no chao em volta do ator. */
    private static void raioCeu(Lote L, float idade, int sem) {
        // Alpha falls linearly to 0 over 0.32 s and flickers between full and 55% every 1/30 s,
        // like the sky flash.
        float a = (1f - idade / 0.32f) * ((int) (idade * 30) % 2 == 0 ? 1f : 0.55f);
        // Three or four bolts per strike.
        int n = 3 + (hh(sem, 99) > 0.5f ? 1 : 0);
        for (int b = 0; b < n; b++) {
            // Azimuths fall inside -170 to -10 degrees in the actor frame. With three bolts, bolt
            // 0 with hash 0.5 gets -170+160*0.4/3 ≈ -148.7 degrees.
            double az = Math.toRadians(-170 + 160.0 * (b + 0.8 * hh(sem, b * 5 + 1)) / n);
            double r = 2f + 4f * hh(sem, b * 5 + 2);
            Vec3 pe = dir(Math.cos(az) * r, 0, Math.sin(az) * r);
            // The top is 12 blocks above the ground point, drifting by up to ±2 on x and ±1.5 on
            // z.
            Vec3 topo = pe.m_82549_(dir((hh(sem, b * 5 + 3) - .5) * 4, 12, (hh(sem, b * 5 + 4) - .5) * 3));
            Vec3 d = pe.m_82546_(topo);
            double comp = d.m_82553_();
            // Each bolt runs from top to ground with 12 segments and low jitter; two glows mark
            // where it hits.
            raioGalho(L, topo, d.m_82490_(1.0 / comp), comp, 0.17, CIANO, a, sem * 7 + b, 12, 0.09);
            L.brilho(pe, 1.7, CIANO, 0.45f * a);
            L.brilho(pe, 0.6, BRANCO, 0.7f * a);
        }
    }

    /** Brilho com cruz de riscos. */
    private static void estrela(Lote L, Vec3 c, double raio, float[] cor, float a) {
        // No near-camera fade on this glow, so the star stays visible close up.
        L.brilho(c, raio, cor, a, 14, Lote.ADITIVO, false);
        // A horizontal streak 4.8 radii long and a vertical one 3.2 radii long, the vertical one
        // dimmer.
        L.risco(c.m_82546_(L.direita.m_82490_(raio * 2.4)), c.m_82549_(L.direita.m_82490_(raio * 2.4)), raio * 0.14,
                cor, a);
        L.risco(c.m_82546_(L.cima.m_82490_(raio * 1.6)), c.m_82549_(L.cima.m_82490_(raio * 1.6)), raio * 0.1,
                cor, a * 0.8f);
    }

    /** Semiesfera de onda de choque, visivel so' pela borda. */
    private static void cupula(Lote L, Vec3 c, double raio, float[] cor, float a) {
        // A hemisphere split into 8 elevation rings by 28 azimuth segments.
        if (a <= 0.01f || raio <= 0) return;
        int aneis = 8, segs = 28;
        Vec3[][] p = new Vec3[aneis + 1][segs + 1];
        float[][] al = new float[aneis + 1][segs + 1];
        for (int i = 0; i <= aneis; i++) {
            double el = Math.PI / 2 * i / aneis;
            for (int j = 0; j <= segs; j++) {
                double az = Math.PI * 2 * j / segs;
                Vec3 n = dir(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
                p[i][j] = c.m_82549_(n.m_82490_(raio));
                Vec3 v = L.lente.m_82546_(p[i][j]).m_82541_();
                // Alpha is a*(1-|n·v|)², so parts seen head-on vanish and the outline glows;
                // n·v=0.5 gives 0.25a.
                double borda = 1 - Math.abs(n.m_82526_(v));
                al[i][j] = (float) (a * borda * borda);
            }
        }
        for (int i = 0; i < aneis; i++)
            for (int j = 0; j < segs; j++)
                L.quad(Lote.ADITIVO, p[i][j], p[i][j + 1], p[i + 1][j + 1], p[i + 1][j], cor, al[i][j], cor,
                        al[i][j + 1], cor, al[i + 1][j + 1], cor, al[i + 1][j]);
    }

    /** Brasas subindo em espiral. */
    private static void brasas(Lote L, float t, Vec3 base, int n, double raio, double altura, float[] cor, int sem,
                               float forca) {
        for (int i = 0; i < n; i++) {
            // The life phase loops at 0.25 to 0.6 cycles per second; height follows u while the
            // angle winds 2 radians per climb.
            double u = frac(t * (0.25 + 0.35 * hh(i, sem + 1)) + hh(i, sem + 2));
            double az = Math.PI * 2 * hh(i, sem + 3) + u * 2;
            double r = raio * (0.3 + 0.7 * hh(i, sem + 4));
            Vec3 p = base.m_82549_(dir(Math.cos(az) * r, altura * u, Math.sin(az) * r));
            // Alpha follows sin(pi*u), so each ember fades in and out; a tiny white glow marks its
            // core.
            float a = (float) (forca * Math.sin(Math.PI * u) * 0.9);
            L.brilho(p, 0.05 + 0.05 * hh(i, sem + 5), cor, a);
            L.brilho(p, 0.018, BRANCO, a);
        }
    }

    /** Brilho dos olhos: ciano, um instante rosa em 8.76 e depois vermelho. */
    private static void fxOlhos(Lote L, float t, float s) {
        // Eyes glow only from 5.8 on, which is also the start time passed to amostra for OLHOS_D4.
        if (t < 5.7999997f) return;
        float[] o = amostra(TransformCinemaSuperformsPlanos.OLHOS_D4, 5.7999997f, t);
        // Each row needs six values, xyz for each eye; shorter rows draw nothing.
        if (o.length < 6) return;
        double px = s / 16.0;
        float vm = 8.76f;
        // The colour turns pink at 8.76 for 0.4 s, then red, the same timeline olhoDoA uses for
        // the eye colour.
        float[] cor = t < vm ? TEAL : t < vm + 0.4f ? ROSA_OLHO : VERMELHO_OLHO;
        for (int k = 0; k < 2; k++) {
            Vec3 c = TransformCinemaSuperformsVfx.ator(o[3 * k] * px, o[3 * k + 1] * px, o[3 * k + 2] * px);
            Vec3 ver = L.lente.m_82546_(c);
            // A camera exactly at the eye gives no direction to pull toward.
            if (ver.m_82556_() < 1e-10) continue;
            // Puxa o brilho um pouco para a camera, para nao afundar no rosto.
            c = c.m_82549_(ver.m_82541_().m_82490_(0.02));
            L.brilho(c, 0.045, cor, 0.38f, 14, Lote.ADITIVO, false);
            L.brilho(c, 0.013, BRANCO, 0.3f, 14, Lote.ADITIVO, false);
            // Bursts at the colour changes: the stronger of a 0.6 s pulse at 8.76 and a 70% pulse
            // of 0.5 s at 9.16 drives a star and an extra glow.
            float g = Math.max(soco(t, vm, 0.6f), 0.7f * soco(t, vm + 0.4f, 0.5f));
            if (g > 0.01f) {
                estrela(L, c, 0.03 + 0.045 * g, BRANCO, g);
                L.brilho(c, 0.14 * g, cor, 0.45f * g, 14, Lote.ADITIVO, false);
            }
        }
    }

    /** Efeitos do Reino. */
    private static void fxReino(Lote L, float t, float s, net.minecraft.world.phys.Vec3[] pts,
                                net.minecraft.world.phys.Vec3 pes) {
        net.minecraft.world.phys.Vec3 peito = pts[0], cab = pts[1];
        // liga eases the effects in over 0.70 s, starting at 0.05.
        float liga = suave((t - 0.05f) / 0.70f);

        // Com a camera perto, chamas menores e escondidas atras da cabeca.
        boolean perto = 3.39f <= t;
        float pul = TransformCinemaSuperforms.pulso(t);
        if (!perto) {
            // With the camera far: 44 tall, wide flames. With the camera close (from 3.39): 30
            // shorter, narrower flames, limited to those behind the head point.
            chamas(L, t, pes, 3.2, liga * (1f + 0.25f * pul), 44, 3, 1.10, 1.60);
        } else {
            chamas(L, t, pes, 1.9, liga * (1f + 0.25f * pul), 30, 3, 0.55, 1.00,
                    LARANJA, OURO_CLARO, cab);
        }

        // Five blue bolts around the chest, with strength following liga.
        raiosAzuis(L, t, peito, 1.3, 5, liga, 11, CIANO, 0.06);

        // Rachaduras no chao, de ouro passando a escarlate.
        float k = suave((t - 0.82f) / 0.40f);
        // Cracks grow over 0.4 s from 0.82, the first lightning strike.
        if (k > 0.01f) {
            // Gold until 8.76, then blending to scarlet over 0.8 s.
            float[] cor = t < 8.76f ? OURO : mistura(OURO, ESCARLATE, suave((t - 8.76f) / 0.8f));
            Vec3 c = pes.m_82520_(0, 0.03, 0);
            for (int i = 0; i < 10; i++) {
                // Ten cracks at roughly even angles, each jittered by up to 0.4 of a step,
                // reaching 1.6 to 4.2 blocks once fully grown.
                double az = Math.PI * 2 * (i + 0.4 * hh(i, 231)) / 10;
                double r = (1.6 + 2.6 * hh(i, 232)) * k;
                Vec3 d = dir(Math.cos(az), 0, Math.sin(az));
                // Each crack bends at its midpoint by up to ±0.225 sideways and is drawn as two
                // tapering strokes.
                Vec3 meio = c.m_82549_(d.m_82490_(r * 0.5))
                        .m_82549_(dir(-Math.sin(az), 0, Math.cos(az)).m_82490_(0.45 * (hh(i, 233) - .5)));
                L.chaoRisco(c, meio, 0.08, cor, 0.85f * k);
                L.chaoRisco(meio, c.m_82549_(d.m_82490_(r)), 0.05, cor, 0.65f * k);
            }
            // The glow under the feet pulses with pulso.
            L.discoChao(c, 2.4 + 0.6 * pul, cor, 0.35f * k);
        }

        // Poeira girando em volta dos pes.
        for (int i = 0; i < 14; i++) {
            // Fourteen puffs orbit at 0.3 rad/s, at radius 1 to 3.2.
            double az = Math.PI * 2 * hh(i, 251) + t * 0.3;
            double r = 1.0 + 2.2 * hh(i, 252);
            L.nuvem(pes.m_82549_(dir(Math.cos(az) * r, 0.2 + 0.3 * hh(i, 253), Math.sin(az) * r)),
                    0.5 + 0.5 * hh(i, 254), POEIRA, 0.16f * liga);
        }

        // Os dois estalos de raio do ceu, nos mesmos instantes do clarao.
        float[][] estalos = {{0.82f, 7}, {2.22f, 19}};
        // Strikes at 0.82 and 2.22 with seeds 7 and 19, each drawn for 0.32 s; these match the
        // marks and the duration of the sky flash in ceu.
        for (float[] m : estalos) {
            float idade = t - m[0];
            if (idade >= 0f && idade < 0.32f) raioCeu(L, idade, (int) m[1]);
        }

        // Aura atras da cabeca quando a camera esta perto.
        if (perto) {
            net.minecraft.world.phys.Vec3 v = cab.m_82546_(L.lente);
            // A point 1.8 blocks past the head along the camera-to-head line, so from the viewer
            // the aura sits behind the head.
            net.minecraft.world.phys.Vec3 atras = cab.m_82549_(v.m_82541_().m_82490_(1.8));
            L.brilho(atras, 3.4, OURO, 0.5f * liga);
            L.brilho(atras, 1.9, OURO_CLARO, 0.38f * liga);
            raiosAzuis(L, t, cab, 0.9, 3, liga, 41, CIANO, 0.035);
        }

        fxOlhos(L, t, s);
    }

    /** Pilares do Vazio: {@code {x, z, altura, largura, inclinacao em graus}}. */
    private static final double[][] PILARES = {
            {-14, -26, 32, 2.6, 12}, {11, -22, 28, 2.2, -9},
            {-26, -14, 24, 3.0, 16}, {24, -30, 38, 3.4, -14},
            {-5, -40, 44, 3.8, 4}, {35, -12, 22, 2.4, -18},
    };

    /** Efeitos do Vazio: pilares escuros, explosao de fogo, esfera de energia e a liberacao. */
    private static void fxVazio(Lote L, float t, net.minecraft.world.phys.Vec3[] pts, net.minecraft.world.phys.Vec3 pes) {
        net.minecraft.world.phys.Vec3 peito = pts[0];
        float pul = TransformCinemaSuperforms.pulso(t);

        // Each pillar rises from y=-2 to its height. The top's x shifts by tan(tilt)*height; for
        // example 12 degrees over 32 blocks gives about 6.8.
        for (double[] p : PILARES) {
            net.minecraft.world.phys.Vec3 b = dir(p[0], -2, p[1]);
            net.minecraft.world.phys.Vec3 topo = dir(p[0] + Math.tan(Math.toRadians(p[4])) * p[2], p[2], p[1]);
            // A near-black core at full alpha in the alpha pass, surrounded by a wider crimson
            // additive halo.
            L.faixa(b, topo, p[3], p[3] * 0.55, new float[]{0.015f, 0, 0.008f}, 1, new float[]{0.020f, 0, 0.010f}, 1, Lote.ALFA);
            L.faixa(b, topo, p[3] * 1.25, p[3] * 0.7, CARMIM, 0.12f, CARMIM, 0.03f);
        }
        // Two large rings far behind the stage at z=-46, with radii 26 and 34; the second value in
        // each pair leans the ring's normal sideways.
        double[][] arcos = {{26, 12}, {34, -8}};
        for (int j = 0; j < 2; j++)
            L.anel(dir(0, 9 + 4 * j, -46), dir(Math.sin(Math.toRadians(arcos[j][1])), 0.25, 1),
                    arcos[j][0], 0.22, CARMIM, 0.5f);
        L.discoChao(pes.m_82520_(0, 0.02, 0), 2.6 + 0.5 * pul, CARMIM, 0.30f);

        brasas(L, t, pes, 34, 3.2, 3.5, LARANJA, 5, 0.8f);

        // Phase marks: fire burst at 14.18, energy sphere from 14.48, release at 16.29.
        float fogo = 14.18f;
        float esfera = 14.48f;
        float b1 = 16.29f;

        // Before the burst there are only small steady flames and two bolts.
        if (t < fogo) {
            chamas(L, t, pes, 1.6, 0.35f + 0.2f * pul, 16, 9, 0.55, 1.0);
            raiosAzuis(L, t, peito, 1.0, 2, 0.6f, 23, CIANO, 0.06);
        }

        // A explosao de fogo.
        float i = t - fogo;
        if (i >= 0f && i < 1.4f) {
            // The burst grows over 0.18 s and fades between 0.35 s and 1.35 s.
            float cresce = suave(i / 0.18f);
            float some = 1f - suave((i - 0.35f) / 1f);
            for (int lado = -1; lado <= 1; lado += 2) {
                // Two fans of flame at ±35 degrees from camera up, built from the camera vectors
                // so they spread across the screen.
                double ang = Math.toRadians(35 * lado);
                Vec3 d = L.cima.m_82490_(Math.cos(ang)).m_82549_(L.direita.m_82490_(Math.sin(ang)));
                for (int s = 0; s < 10; s++) {
                    double u = s / 9.0;
                    // Ten tongues per side, spaced from 1.2 behind the chest to 7 beyond it and
                    // scaled by growth, with sideways jitter; later tongues are shorter and
                    // thinner.
                    Vec3 p0 = peito.m_82549_(d.m_82490_((-1.2 + 8.2 * u) * cresce))
                            .m_82549_(L.direita.m_82490_((hh(s, 401 + lado) - .5) * 0.45));
                    double comp = (1.5 + 1.0 * hh(s, 411 + lado)) * (1 - 0.4 * u) * cresce;
                    Vec3 torce = L.cima.m_82490_((hh(s, 421 + lado) - .5) * 0.5 * Math.sin(t * 9f + s));
                    lingua(L, p0, p0.m_82549_(d.m_82490_(comp)), 0.8 * (1 - 0.4 * u), LARANJA, 0.5f * some, torce);
                    lingua(L, p0, p0.m_82549_(d.m_82490_(comp * 0.7)), 0.32 * (1 - 0.4 * u), OURO_CLARO, 0.6f * some,
                            torce.m_82490_(0.6));
                }
            }
            // The dome radius approaches 6.4 quickly; at i=0.5 it is 0.4+6*(1-e^-1.6) ≈ 5.2. Its
            // alpha fades out over 0.9 s.
            cupula(L, pes, 0.4 + 6.0 * (1 - Math.exp(-3.2 * i)), OURO_CLARO, 0.45f * (1f - suave(i / 0.9f)));
            // Three ground rings expand at 1x, 1.7x and 2.6x speed. Each is drawn while its scaled
            // time is below 1.2 and starts fading after 0.5.
            float[] fatores = {1f, 1.7f, 2.6f};
            for (float f : fatores) {
                float u = i * f;
                if (u < 1.2f)
                    L.anel(pes.m_82520_(0, 0.05, 0), CIMA, 0.5 + 12f * u, 0.3, OURO_CLARO,
                            0.7f * (1f - suave((u - 0.5f) / 0.7f)));
            }
            L.brilho(peito, 1.4 + 1.2 * cresce, OURO, 0.35f * some);
            L.brilho(peito, 0.6 + 0.4 * cresce, BRANCO, 0.45f * some);
            // Forty sparks fly out from the chest along hashed directions; every third one is
            // scarlet.
            for (int j = 0; j < 40; j++) {
                double az = Math.PI * 2 * hh(j, 301);
                double el = -0.3 + 1.4 * hh(j, 302);
                Vec3 dd = dir(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
                Vec3 p0 = peito.m_82549_(dd.m_82490_(0.5 + 7f * i * (0.5 + 0.8 * hh(j, 303))));
                L.risco(p0, p0.m_82549_(dd.m_82490_(0.3 + 0.4 * hh(j, 304))), 0.05, j % 3 == 0 ? ESCARLATE : OURO_CLARO,
                        0.9f * some);
            }
        }

        // A esfera de energia no peito, ate a liberacao em b1.
        if (t >= esfera && t < b1 + 0.12f) {
            // k fades in over 0.3 s and out over the 0.12 s after b1; bat is the pulse applied to
            // both radius and alpha.
            float k = suave((t - esfera) / 0.3f) * (1 - suave((t - b1) / 0.12f)), bat = pul;
            // Layers are {radius, r, g, b, alpha}, from widest and faintest to smallest. Each is
            // drawn at three heights to stretch the glow vertically.
            float[][] camadas = {
                    {2.3f, 1, 0.45f, 0.10f, 0.20f},
                    {1.65f, 1, 0.66f, 0.20f, 0.32f},
                    {1.15f, 1, 0.85f, 0.50f, 0.45f},
                    {0.65f, 1, 1f, 0.85f, 0.55f},
            };
            for (float[] c : camadas)
                for (double dy : new double[]{-0.5, 0, 0.5})
                    L.brilho(peito.m_82520_(0, dy, 0), c[0] * (1 + 0.08 * bat),
                            new float[]{c[1], c[2], c[3]}, c[4] * k * (1 + 0.30f * bat));
            // Twenty-two flame tongues circle the sphere at radius 1.45, turning 0.8 rad/s in the
            // camera plane.
            for (int j = 0; j < 22; j++) {
                double ang = Math.PI * 2 * (j + hh(j, 431)) / 22 + t * 0.8;
                net.minecraft.world.phys.Vec3 d = L.cima.m_82490_(Math.sin(ang)).m_82549_(L.direita.m_82490_(Math.cos(ang)));
                double u = frac(t * (1.6 + hh(j, 432)) + hh(j, 433));
                net.minecraft.world.phys.Vec3 p = peito.m_82549_(d.m_82490_(1.45));
                lingua(L, p, p.m_82549_(d.m_82490_((0.8 + 0.9 * hh(j, 434)) * (0.4 + 0.6 * Math.sin(Math.PI * u)))),
                        0.55, LARANJA, 0.45f * k, null);
            }
            // Disco horizontal em volta do peito, com aro brilhante.
            int nd = 72;
            // Horizontal disc: two alpha bands meet at radius 2.8, where they peak at 0.45. An
            // additive rim is brightest at 2.8 and fades out toward 2.66 and 2.94.
            float[] disco = {1f, 0.9f, 0.8f};
            float[] aro = {1f, 0.96f, 0.86f}, aroZ = {1f, 0.80f, 0.50f};
            for (int j = 0; j < nd; j++) {
                double a0 = Math.PI * 2 * j / nd, a1 = Math.PI * 2 * (j + 1) / nd;
                double[][] faixas = {{1.6, 2.8, 0, 0.45}, {2.8, 4.2, 0.45, 0}};
                for (double[] f : faixas)
                    L.quad(Lote.ALFA, noDisco(peito, f[0], a0), noDisco(peito, f[1], a0),
                            noDisco(peito, f[1], a1), noDisco(peito, f[0], a1),
                            disco, (float) f[2] * k, disco, (float) f[3] * k,
                            disco, (float) f[3] * k, disco, (float) f[2] * k);
                for (double r1 : new double[]{2.66, 2.94})
                    L.quad(Lote.ADITIVO, noDisco(peito, 2.8, a0), noDisco(peito, r1, a0),
                            noDisco(peito, r1, a1), noDisco(peito, 2.8, a1),
                            aro, 0.5f * k, aroZ, 0f, aroZ, 0f, aro, 0.5f * k);
            }
            chamas(L, t, pes, 2, k, 22, 13, 0.3, 1);
            raiosAzuis(L, t, peito, 1.4, 6, k, 31, AZUL, 0.07);
            brasas(L, t, pes, 40, 2.6, 4, OURO_CLARO, 17, k);
        }

        // A liberacao: chamas altas, raios e colunas de luz.
        if (t >= b1) {
            // The release eases in over 0.2 s; the bolts get an extra soco kick at 16.4.
            float k = suave((t - b1) / 0.2f);
            chamas(L, t, pes, 2.3, 1.15f * k, 36, 21, 0.25, 1.0);
            raiosAzuis(L, t, peito, 1.5, 7, k * (1f + soco(t, 16.4f, 0.4f)), 37, CIANO, 0.08);
            // Ten light columns rise 4.5 to 6.5 blocks, fading from pale gold to transparent gold.
            for (int j = 0; j < 10; j++) {
                double x = (hh(j, 61) - .5) * 1.4;
                L.faixa(pes.m_82549_(dir(x, 0, (hh(j, 62) - .5) * 0.8)),
                        pes.m_82549_(dir(x * 1.4, 4.5 + 2f * hh(j, 63), 0)), 0.18, 0.05, OURO_CLARO, 0.35f * k,
                        OURO, 0f);
            }
        }
    }

    /**
     * A point on a horizontal circle, in the actor frame.
     */
    private static Vec3 noDisco(Vec3 c, double r, double a) {
        return c.m_82549_(dir(Math.cos(a) * r, 0, Math.sin(a) * r));
    }

    /** Perfil da casca do casulo: {@code {altura relativa, raio relativo}}. */
    private static final double[][] PERFIL_CASCA = {{0.0, 0.72}, {0.07, 0.9}, {0.18, 0.99}, {0.32, 1.0}, {0.48, 0.93},
            {0.62, 0.79}, {0.75, 0.6}, {0.86, 0.4}, {0.94, 0.22}, {1.0, 0.1}};
    /**
     * Shell height and maximum radius; the PERFIL_CASCA rows are scaled by them.
     */
    private static final double CASCA_H = 2.5;
    private static final double CASCA_R = 1.35;

    /** Casca do casulo: superficie de revolucao com nervuras, borda iluminada e topo brilhante. */
    private static void casca(Lote L, float brilhoTopo, float[] rimCor) {
        // 36 segments around; each profile band becomes a ring of quads.
        int nseg = 36;
        for (int i = 0; i < PERFIL_CASCA.length - 1; i++) {
            // The band's slope, used for a single normal shared by its four corners.
            double dr = (PERFIL_CASCA[i + 1][1] - PERFIL_CASCA[i][1]) * CASCA_R;
            double dh = (PERFIL_CASCA[i + 1][0] - PERFIL_CASCA[i][0]) * CASCA_H;
            for (int j = 0; j < nseg; j++) {
                int[][] cantos = {{i, j}, {i, j + 1}, {i + 1, j + 1}, {i + 1, j}};
                Vec3[] p = new Vec3[4];
                float[][] c = new float[4][];
                for (int q = 0; q < 4; q++) {
                    double hf = PERFIL_CASCA[cantos[q][0]][0];
                    double rf = PERFIL_CASCA[cantos[q][0]][1];
                    double a = Math.PI * 2 * cantos[q][1] / nseg;
                    Vec3 radial = dir(Math.cos(a), 0, Math.sin(a));
                    p[q] = CIMA.m_82490_(hf * CASCA_H).m_82549_(radial.m_82490_(rf * CASCA_R));
                    // The normal radial*dh - up*dr is perpendicular to the profile tangent
                    // radial*dr + up*dh; a vertical wall (dr=0) gives a purely radial normal.
                    Vec3 n = radial.m_82490_(dh).m_82546_(CIMA.m_82490_(dr)).m_82541_();
                    Vec3 v = L.lente.m_82546_(p[q]).m_82541_();
                    // Rim light (1-|n·v|)³ brightens surfaces seen edge-on.
                    double rim = Math.pow(1 - Math.abs(n.m_82526_(v)), 3);
                    // Twelve ribs around the shell; nerv darkens the grooves between them down to
                    // 45%.
                    double onda = 0.5 + 0.5 * Math.cos(a * 12);
                    double nerv = 0.45 + 0.55 * Math.pow(onda, 3);
                    // Highlights sit on the rib crests (onda^10) and grow brighter with height.
                    double luz = rim * 0.9 + 0.32 * Math.pow(onda, 10) * (0.4 + 0.6 * hf);
                    double[] cc = {0.075 * nerv + rimCor[0] * luz, 0.045 * nerv + rimCor[1] * luz,
                            0.055 * nerv + rimCor[2] * luz};
                    // Above 78% of the height, a pinkish glow grows quadratically up to
                    // brilhoTopo*0.8 at the tip.
                    if (hf > 0.78) {
                        double topo = Math.pow((hf - 0.78) / 0.22, 2) * brilhoTopo * 0.8;
                        cc[0] += topo;
                        cc[1] += 0.45 * topo;
                        cc[2] += 0.55 * topo;
                    }
                    c[q] = new float[]{(float) Math.min(1, cc[0]), (float) Math.min(1, cc[1]),
                            (float) Math.min(1, cc[2])};
                }
                // Drawn in the solid pass at full alpha, with each channel capped at 1 above.
                L.quad(Lote.SOLIDO, p[0], p[1], p[2], p[3], c[0], 1f, c[1], 1f, c[2], 1f, c[3], 1f);
            }
        }
    }

    /** Efeitos do Casulo: casca, corte horizontal, feixe ao ceu e arcos girando. */
    private static void fxCasulo(Lote L, float t) {
        float pul = TransformCinemaSuperforms.pulso(t);
        float troca = TransformCinemaSuperforms.troca();
        Vec3 topo = new Vec3(0, 2.425, 0);
        // The same ramp as the sky's Casulo whitening; it greys the rim light and fades out the
        // crimson disc and the embers.
        float brancoCeu = suave((t - 20.52f) / (troca - 20.52f - 0.25f));
        // The top glow steps up from 18.33, when the beam starts, and pulses.
        float luzTopo = 0.55f + 0.45f * suave((t - 18.33f) / 0.3f) + 0.3f * pul;
        casca(L, luzTopo, mistura(new float[]{0.85f, 0.12f, 0.1f}, new float[]{0.3f, 0.25f, 0.25f}, brancoCeu));
        L.brilho(topo, 0.7 + 0.4 * pul, ROSA_CLARO, 0.7f * luzTopo);
        L.brilho(topo, 0.28, BRANCO, 0.95f);
        L.discoChao(new Vec3(0, 0.03, 0), 3.2, CARMIM, 0.3f * (1f - brancoCeu));
        brasas(L, t, Vec3.f_82478_, 26, 2.6, 4, ESCARLATE, 41, 0.7f * (1f - brancoCeu));

        // Corte horizontal saindo do topo.
        float i = t - 17.43f;
        // Horizontal cut at 17.43 lasting 1.1 s: it opens to 80 blocks on each side in 0.14 s and
        // fades from 0.25 s on.
        if (i >= 0f && i < 1.1f) {
            float abre = suave(i / 0.14f);
            float some = 1f - suave((i - 0.25f) / 0.85f);
            double comp = 80f * abre;
            for (int lado = -1; lado <= 1; lado += 2) {
                Vec3 fim = topo.m_82549_(L.direita.m_82490_(comp * lado));
                L.faixa(topo, fim, 0.55, 0.03, LARANJA, 0.4f * some, LARANJA, 0f);
                L.faixa(topo, fim, 0.13, 0.01, BRANCO, 0.95f * some, BRANCO, 0f);
            }
            L.brilho(topo, 2.4, ROSA_CLARO, 0.55f * some);
        }

        // Feixe subindo ao ceu.
        i = t - 18.33f;
        if (i >= 0f) {
            // The beam grows to 150 blocks high in 0.35 s, and its width flickers.
            double alto = 150f * suave(i / 0.35f);
            double w = 0.55 + 0.08 * Math.sin(t * 31f) + 0.15 * pul;
            Vec3 ceu = topo.m_82520_(0, alto, 0);
            L.faixa(topo, ceu, w * 2.6, w * 1.6, VIOLETA, 0.3f, ROSA_CLARO, 0.12f);
            L.faixa(topo, ceu, w * 0.95, w * 0.7, BRANCO, 0.95f, BRANCO, 0.7f);
            L.brilho(topo, 2.6 + 2f * soco(t, 18.33f, 0.5f), BRANCO, 0.75f);
            // Sixteen streaks rise through the first 30 blocks of the beam on looping phases.
            for (int j = 0; j < 16; j++) {
                double u = frac(t * (0.6 + 0.5 * hh(j, 71)) + hh(j, 72));
                Vec3 p0 = topo.m_82549_(dir((hh(j, 73) - .5) * 1.6, u * 30, (hh(j, 74) - .5) * 1.6));
                L.risco(p0, p0.m_82520_(0, 1.5 + 2f * hh(j, 75), 0), 0.08, ROSA_CLARO,
                        (float) (0.6 * Math.sin(Math.PI * u)));
            }
        }

        // Arcos girando acima do casulo, em sentidos alternados.
        i = t - 19.29f;
        // Four arcs for 1.5 s, fading in over 0.1 s and out from 0.7 s.
        if (i >= 0f && i < 1.5f) {
            float some = suave(i / 0.1f) * (1f - suave((i - 0.7f) / 0.8f));
            Vec3 centro = topo.m_82520_(0, 3, 0);
            for (int j = 0; j < 4; j++) {
                double raio = 5 + 2.3 * j;
                double larg = 0.35 + 0.08 * j;
                int sentido = j % 2 == 0 ? 1 : -1;
                // Arc j has radius 5+2.3j and turns at 2+0.35j rad/s, with direction alternating
                // between arcs; each arc covers 2.3 radians.
                double th0 = sentido * (2 + 0.35 * j) * i + j * 1.75 + 0.6;
                double arco = 2.3;
                int seg = 40;
                for (int s = 0; s < seg; s++) {
                    double u0 = (double) s / seg, u1 = (double) (s + 1) / seg;
                    double a0 = th0 + arco * u0, a1 = th0 + arco * u1;
                    Vec3 r0 = L.direita.m_82490_(Math.cos(a0)).m_82549_(L.cima.m_82490_(Math.sin(a0)));
                    Vec3 r1 = L.direita.m_82490_(Math.cos(a1)).m_82549_(L.cima.m_82490_(Math.sin(a1)));
                    // Width follows sin(pi*u)^0.7, so it is zero at both ends of the arc.
                    double w0 = larg * Math.pow(Math.max(0, Math.sin(Math.PI * u0)), 0.7);
                    double w1 = larg * Math.pow(Math.max(0, Math.sin(Math.PI * u1)), 0.7);
                    Vec3 p0 = centro.m_82549_(r0.m_82490_(raio));
                    Vec3 p1 = centro.m_82549_(r1.m_82490_(raio));
                    float ab = 0.95f * some;
                    float av = 0.35f * some;
                    // Three strips per segment: white fading to violet outward, a violet fade
                    // beyond that, and a white-to-clear inner edge.
                    L.quad(Lote.ADITIVO, p0, p1, p1.m_82549_(r1.m_82490_(w1)), p0.m_82549_(r0.m_82490_(w0)),
                            BRANCO, ab, BRANCO, ab, VIOLETA, av, VIOLETA, av);
                    L.quad(Lote.ADITIVO, p0.m_82549_(r0.m_82490_(w0)), p1.m_82549_(r1.m_82490_(w1)),
                            p1.m_82549_(r1.m_82490_(w1 * 1.8)), p0.m_82549_(r0.m_82490_(w0 * 1.8)),
                            VIOLETA, av, VIOLETA, av, VIOLETA, 0f, VIOLETA, 0f);
                    L.quad(Lote.ADITIVO, p0, p1, p1.m_82546_(r1.m_82490_(w1 * 0.6)), p0.m_82546_(r0.m_82490_(w0 * 0.6)),
                            BRANCO, ab, BRANCO, ab, VIOLETA, 0f, VIOLETA, 0f);
                }
            }
        }
    }

    /** Efeitos do Claro: poeira e cascalho das pancadas das maos, e pedrinhas caindo. */
    private static void fxClaro(Lote L, float t, Vec3[] pts) {
        Vec3 md = pts[2];
        Vec3 me = pts[3];
        float[] marcas = {23.95f, 24.2f, 26.43f};
        float[] forcas = {0.8f, 1.0f, 0.7f};
        for (int q = 0; q < 3; q++) {
            // Slam marks are 23.95, 24.2 and 26.43. The third slam uses the left hand when it is
            // no more than 0.3 below the right.
            Vec3 mao = q == 2 && me.f_82480_ > md.f_82480_ - 0.3 ? me : md;
            float i = t - marcas[q];
            float forca = forcas[q];
            // Each slam's effects last 1.3 s.
            if (i < 0f || i >= 1.3f) continue;
            for (int j = 0; j < 12; j++) {
                double az = Math.PI * 2 * hh(j, 81);
                double v = 0.35 + 0.8 * hh(j, 82);
                Vec3 p = mao.m_82549_(dir(Math.cos(az) * v * i, 0.15 + 0.5 * hh(j, 83) * i, Math.sin(az) * v * i));
                // Dust fades near the camera: zero within 0.25 and full beyond 0.75.
                float rente = (float) Math.max(0, Math.min(1, (p.m_82554_(L.lente) - 0.25) / 0.5));
                L.nuvem(p, 0.05 + 0.22 * i, POEIRA, 0.32f * (1f - i / 1.3f) * forca * rente);
            }
            for (int j = 0; j < 8; j++) {
                double az = Math.PI * 2 * hh(j, 91);
                double v = 0.8 + 1.4 * hh(j, 92);
                // Gravel flies on a parabola with upward speed 1.2 to 2.4 and a 4.5i² drop. With
                // speed 1.8 it peaks at i=0.2, 0.18 above the start.
                Vec3 p = mao.m_82549_(dir(Math.cos(az) * v * i, (1.2 + 1.2 * hh(j, 93)) * i - 4.5 * i * i,
                        Math.sin(az) * v * i));
                // Only even-numbered pieces that stay above -0.2 and away from the camera are
                // drawn.
                if (p.f_82480_ > -0.2 && p.m_82554_(L.lente) > 0.35 && j % 2 == 0)
                    L.cubo(p, 0.007 + 0.009 * hh(j, 94), i * 7f * hh(j, 95), i * 5f, POEIRA);
            }
        }
        // From 27.74, for 2.2 s, ten pebbles loop downward from y=13 to y=3 in table units (times
        // 0.06).
        float i = t - 27.74f;
        if (i >= 0f && i < 2.2f) {
            for (int j = 0; j < 10; j++) {
                double u = frac(i * 1.1 + hh(j, 101));
                Vec3 p = dir((hh(j, 102) - .5) * 14 * 0.06f, (13 - 10 * u) * 0.06f,
                        (5f + hh(j, 103) * 6f) * 0.06f);
                if (p.m_82554_(L.lente) > 0.35)
                    L.cubo(p, 0.01 + 0.014 * hh(j, 104), u * 9, u * 4, POEIRA);
            }
        }
    }

    /** Efeitos do Final: poeira, brilho dos cristais, onda de choque e energia nas maos. */
    private static void fxFinal(Lote L, float t, Vec3[] pts, Vec3 pes, Basis bs) {
        Vec3 md = pts[2];
        Vec3 me = pts[3];
        float pul = TransformCinemaSuperforms.pulso(t);
        // Twenty-two large dust clouds drift across x from -30 to 30, in alternating directions,
        // fading at each end of their loop.
        for (int j = 0; j < 22; j++) {
            double u = frac(t * (0.12 + 0.1 * hh(j, 111)) + hh(j, 112));
            Vec3 p = dir((-30 + 60 * u) * (j % 2 != 0 ? 1 : -1), 0.3 + 2.2 * hh(j, 113), -6f + 22f * hh(j, 114));
            L.nuvem(p, 0.8 + 1.2 * hh(j, 115), POEIRA, (float) (0.1 * Math.sin(Math.PI * u)));
        }
        brasas(L, t, pes, 30, 5, 5, LARANJA, 51, 0.7f);
        // Crystal glows reuse the crystal table's position, height, width and tilt, converted to
        // world axes with bs.mundo in the same way the crystal mesh is oriented.
        for (float[] c : TransformCinemaSuperformsPlanos.CRISTAIS_D4) {
            Vec3 eixo = eixoCristal(c[0], c[1], c[4]);
            Vec3 b = new Vec3(c[0] * 0.06f, -0.5, c[1] * 0.06f);
            L.faixa(bs.mundo(b), bs.mundo(b.m_82549_(eixo.m_82490_(c[2] * 0.06f))), c[3] * 0.06f * 1.2, 0.05,
                    VIOLETA, 0.1f, ROSA_CLARO, 0.05f);
        }
        // The shockwave starts at 35.88, as the Final stones begin to rise.
        float i = t - 35.88f;
        if (i < 0f) return;
        // During the first second: two rings at 1x and 1.8x speed, a dome, and 16 dust clouds
        // pushed outward.
        if (i < 1f) {
            float[] fatores = {1f, 1.8f};
            for (float f : fatores) {
                float u = i * f;
                if (u < 1f)
                    L.anel(pes.m_82520_(0, 0.05, 0), CIMA, 0.5 + 9f * u, 0.28, OURO_CLARO,
                            0.75f * (1f - suave((u - 0.4f) / 0.6f)));
            }
            cupula(L, pes, 0.4 + 4.5 * (1 - Math.exp(-3.5 * i)), OURO_CLARO, 0.55f * (1f - suave(i / 0.8f)));
            for (int j = 0; j < 16; j++) {
                double az = Math.PI * 2 * j / 16 + hh(j, 121);
                double r = 1 + 5.5 * suave(i / 0.9f);
                L.nuvem(pes.m_82549_(dir(Math.cos(az) * r, 0.4 + 0.4 * hh(j, 122), Math.sin(az) * r)), 0.7 + 1.2 * i,
                        POEIRA, 0.32f * (1f - i));
            }
        }
        // Hand energy stays full for one second, then fades over two seconds to a floor of 0.1; at
        // i=2 it is 0.5*0.9+0.1=0.55.
        float k = (1f - suave((i - 1f) / 2f)) * 0.9f + 0.1f;
        // Hand sparks are reseeded 12 times per second.
        int s = (int) (t * 12f);
        for (Vec3 mao : new Vec3[]{md, me}) {
            L.brilho(mao, 0.3 + 0.1 * pul, ESCARLATE, 0.45f * k);
            L.brilho(mao, 0.12, BRANCO, 0.5f * k);
            for (int j = 0; j < 4; j++) {
                Vec3 d = dir(hh(j, s + 1) - .5, hh(j, s + 2) * 0.8, hh(j, s + 3) - .5).m_82541_();
                L.risco(mao, mao.m_82549_(d.m_82490_(0.25 + 0.25 * hh(j, s + 4))), 0.03, ESCARLATE, 0.8f * k);
            }
        }
    }

    // =====================================================================
    // Utilitarios
    // =====================================================================

    /** Hash deterministico de dois inteiros em [0, 1]. */
    static float hh(int i, int s) {
        // Mixes the two ints with two large multipliers and XOR, keeps 32 bits, then runs one
        // xorshift-multiply round.
        long x = (i * 73856093L ^ s * 19349663L) & 0xffffffffL;
        x = (x ^ x >>> 13) * 1274126177L & 0xffffffffL;
        // The low 16 bits divided by 65535 give a value in [0,1] with both ends included, and the
        // same pair always gives the same value.
        return ((x ^ x >>> 16) & 0xffffL) / 65535f;
    }

    /** Vetor no referencial do ator. */
    private static Vec3 dir(double x, double y, double z) {
        // Offsets pass through the actor's orientation, so every effect built with dir turns with
        // the actor.
        return TransformCinemaSuperformsVfx.ator(x, y, z);
    }

    private static double frac(double x) {
        // Fractional part in [0,1), negatives included: -0.25 gives 0.75.
        return x - Math.floor(x);
    }

    /** Smoothstep de 0 a 1. */
    private static float suave(float x) {
        // The input is clamped first, so values before the window give 0 and values after it give
        // 1; 0.25 gives 0.156.
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3 - 2 * x);
    }

    private static float passo(float a, float b, float x) {
        // Smoothstep between a and b.
        return suave((x - a) / (b - a));
    }

    private static float soco(float t, float marca, float dur) {
        // The pulse shape comes from TransformCinemaSuperforms.soco.
        return TransformCinemaSuperforms.soco(t, marca, dur);
    }

    private static float[] mistura(float[] a, float[] b, float k) {
        // Linear blend per component; k=0 returns a's values and k=1 returns b's.
        float[] r = new float[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i] + (b[i] - a[i]) * k;
        return r;
    }

    /** Rotacao 3x3 em torno de Y, em graus. */
    private static double[] ry(double g) {
        double a = Math.toRadians(g), c = Math.cos(a), s = Math.sin(a);
        // Row-major 3x3 matrix, applied by gira.
        return new double[]{c, 0, s, 0, 1, 0, -s, 0, c};
    }

    /** Rotacao 3x3 em torno de X, em graus. */
    private static double[] rx(double g) {
        double a = Math.toRadians(g), c = Math.cos(a), s = Math.sin(a);
        return new double[]{1, 0, 0, 0, c, -s, 0, s, c};
    }

    /** Produto de matrizes 3x3 em linha. */
    private static double[] mul(double[] a, double[] b) {
        // Row-major 3x3 product a·b; when gira applies the result to a vector, b acts before a.
        double[] r = new double[9];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                r[i * 3 + j] = a[i * 3] * b[j] + a[i * 3 + 1] * b[3 + j] + a[i * 3 + 2] * b[6 + j];
        return r;
    }

    private static net.minecraft.world.phys.Vec3 gira(double[] m, double x, double y, double z) {
        // Row-major matrix times a column vector.
        return new net.minecraft.world.phys.Vec3(m[0] * x + m[1] * y + m[2] * z,
                m[3] * x + m[4] * y + m[5] * z, m[6] * x + m[7] * y + m[8] * z);
    }

}
