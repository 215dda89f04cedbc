/*
 * Adds a full-screen post-processing pass for scenes, drawn after the level has rendered. Shader
 * registration runs on the mod bus. Each frame, onRender on the Forge bus asks
 * KitCenaClient.vetorDoQuadro for a scene vector and flash values, and parametros packs them into
 * the 25 uniform slots. desenhar then copies the main framebuffer's colour and depth into an
 * offscreen target and draws one quad through the shader. A false result from desenhar sets
 * reserva, which the package reads through reservaNesteQuadro. A failed copy or composition clears
 * the shader, which turns the pass off until shaders are registered again.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem.kit;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KitCenaPost {

    private KitCenaPost() {}

    /**
     * Set only by the registration callback; while it is null, desenhar returns false at once.
     */
    private static ShaderInstance shader;

    /**
     * Offscreen copy of the main target, reused across frames: it is created on first use, resized
     * when the main target's size changes, and released on login.
     */
    private static TextureTarget copia;

    /**
     * Cleared at every AFTER_LEVEL stage and set only when a vector was produced but could not be
     * drawn, so it describes the current frame.
     */
    private static boolean reserva;

    @OnlyIn(Dist.CLIENT)
    @Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registro {
        private Registro() {}

        @SubscribeEvent
        public static void registrar(RegisterShadersEvent e) {
            // Clearing first means a failed construction leaves the pass off rather than keeping a
            // shader from an earlier registration.
            shader = null;
            try {
                e.registerShader(new ShaderInstance(e.getResourceProvider(),
                                new ResourceLocation("zenkaismp", "cinema_arcos"), DefaultVertexFormat.f_85817_),
                        s -> shader = s);
            } catch (IOException | RuntimeException ex) {
                ZenkaiCore.LOGGER.warn("[Cena] Filtro de pos das cenas indisponivel; vai o 2D.", ex);
            }
        }
    }

    static boolean reservaNesteQuadro() {
        return reserva;
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        // Other stages return before reserva is touched, so its value lasts through the rest of
        // the frame.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        reserva = false;
        // While the cinema transform is active the pass is skipped without marking reserva.
        if (TransformCinemaClient.ativa()) return;
        // vetorDoQuadro fills flash as an out-parameter; a null vector means there is no effect to
        // draw this frame.
        float[] flash = new float[4];
        float[] v = KitCenaClient.vetorDoQuadro(e.getPartialTick(), flash);
        if (v == null) return;
        if (!desenhar(parametros(v, flash))) reserva = true;
    }

    /**
     * Slots 4–7, 10–13, 18–20 and 24 are left at zero. Slots 21–23, the background colour, default
     * to white.
     */
    static float[] parametros(float[] v, float[] flash) {
        float[] p = new float[25];
        float wt = v[3], wc = v[10];
        float tr = 1f, tg = 1f, tb = 1f, ta = 0f;
        // v[3] weights the tint colour v[0..2] and v[10] weights a 0.55 grey; the threshold avoids
        // dividing by zero. Example: wt=0.5, wc=0.5 gives tr=v[0]*0.5+0.275 and ta=1-0.5*0.5=0.75.
        if (wt + wc > 1.0e-4f) {
            tr = (v[0] * wt + 0.55f * wc) / (wt + wc);
            tg = (v[1] * wt + 0.55f * wc) / (wt + wc);
            tb = (v[2] * wt + 0.55f * wc) / (wt + wc);
            ta = 1f - (1f - wt) * (1f - wc);
        }
        float branco = v[9];
        float k = flash[3];
        // Flash strength raises the white level in the same screen-style way. Example: branco 0.2
        // with k 0.5 gives 1-0.8*0.5=0.6.
        if (k > 0.001f) {
            branco = 1f - (1f - branco) * (1f - k);
            // Only a coloured flash, with any channel below 0.99, changes the tint; a white flash
            // only raises branco.
            if (flash[0] < 0.99f || flash[1] < 0.99f || flash[2] < 0.99f) {
                // tot stays positive because k>0.001 makes w>0.00085. Example: ta=0 and k=1 give
                // the flash colour as tint with ta=0.85.
                float w = 0.85f * k;
                float tot = ta + w;
                tr = (tr * ta + flash[0] * w) / tot;
                tg = (tg * ta + flash[1] * w) / tot;
                tb = (tb * ta + flash[2] * w) / tot;
                ta = Math.min(1f, Math.max(ta, w));
            }
        }
        p[0] = tr; p[1] = tg; p[2] = tb; p[3] = ta;
        // Aberration and blur are set here in units that desenhar later multiplies by the height
        // scale px; the radial value is capped at 0.2.
        p[8] = v[4] * 6f;
        p[9] = v[5];
        p[14] = Math.min(0.2f, v[6]);
        p[15] = v[7] * 40f;
        p[16] = v[8] * 40f;
        p[17] = branco;
        p[23] = 1f;
        p[22] = 1f;
        p[21] = 1f;
        return p;
    }

    private static boolean desenhar(float[] p) {
        if (shader == null) return false;
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        // The pass draws only when the main target is the current draw framebuffer and its depth
        // texture id is positive, since that texture feeds DepthSampler.
        if (draw != main.f_83920_ || main.m_83980_() <= 0) return false;
        int read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        // The state read here is restored in finally; an early return before the try skips that
        // block, but nothing has been changed by then.
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        ShaderInstance anterior = RenderSystem.getShader();
        float[] tinta = RenderSystem.getShaderColor().clone();
        try {
            if (copia == null) {
                copia = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            } else if (copia.f_83915_ != main.f_83915_ || copia.f_83916_ != main.f_83916_) {
                copia.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            }
            // A depth blit needs matching depth formats, so the copy gets a stencil attachment
            // whenever the main target has one.
            if (main.isStencilEnabled() && !copia.isStencilEnabled()) copia.enableStencil();
            // limpa um eventual erro pendente no contexto GL, para o teste de erro abaixo
            // nao culpar um erro de outro lugar do frame
            for (int i = 0; i < 16 && GL11.glGetError() != GL11.GL_NO_ERROR; i++) {}
            // Colour and depth are copied at the same size with nearest filtering, and the shader
            // reads them from the copy rather than from the buffer it writes to.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copia.f_83920_);
            GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_,
                    0, 0, copia.f_83915_, copia.f_83916_,
                    GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            // Se o blit falhar, desliga o filtro e o jogo segue no 2D.
            if (GL11.glGetError() != GL11.GL_NO_ERROR) {
                // Clearing the shader turns the pass off for later frames too, not just this one.
                shader = null;
                ZenkaiCore.LOGGER.warn("[Cena] Copia do quadro falhou (formato do framebuffer); "
                        + "filtro de pos das cenas no 2D.");
                return false;
            }
            main.m_83947_(false);
            // With depth test and writes off, the quad covers every pixel and leaves depth alone;
            // with blending off, the shader output replaces the scene.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.setShader(() -> shader);
            // Pixel-based offsets are scaled to a 1080-pixel-tall reference. Example: at 2160
            // rows, px=2, so aberration and blur double.
            float px = main.f_83916_ / 1080f;
            shader.m_173350_("SceneSampler", copia.m_83975_());
            shader.m_173350_("DepthSampler", copia.m_83980_());
            // One pixel measured in texture coordinates, for example 1/1920 across.
            shader.m_173356_("Texel").m_7971_(1f / main.f_83915_, 1f / main.f_83916_);
            shader.m_173356_("Tint").m_5805_(p[0], p[1], p[2], p[3]);
            shader.m_173356_("Foreground").m_5805_(p[4], p[5], p[6], p[7]);
            shader.m_173356_("Aberration").m_5985_(p[8] * px);
            shader.m_173356_("Vignette").m_5985_(p[9]);
            shader.m_173356_("Silhouette").m_5985_(p[10]);
            shader.m_173356_("SilhouetteColor").m_5889_(p[11], p[12], p[13]);
            shader.m_173356_("Radial").m_5985_(p[14]);
            shader.m_173356_("BlurDir").m_7971_(p[15] * px, p[16] * px);
            shader.m_173356_("Branco").m_5985_(p[17]);
            shader.m_173356_("Negativo").m_5985_(p[18]);
            shader.m_173356_("Tinta").m_5985_(p[19]);
            shader.m_173356_("FundoBranco").m_5985_(p[20]);
            shader.m_173356_("FundoCor").m_5889_(p[21], p[22], p[23]);
            shader.m_173356_("Raiox").m_5985_(p[24]);
            // The quad spans clip space from -1 to 1 with UV 0 to 1, in the same vertex format the
            // shader was registered with.
            BufferBuilder v = Tesselator.m_85913_().m_85915_();
            v.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            v.m_5483_(-1, -1, 0).m_7421_(0, 0).m_5752_();
            v.m_5483_(1, -1, 0).m_7421_(1, 0).m_5752_();
            v.m_5483_(1, 1, 0).m_7421_(1, 1).m_5752_();
            v.m_5483_(-1, 1, 0).m_7421_(0, 1).m_5752_();
            BufferUploader.m_231202_(v.m_231175_());
            return true;
        } catch (RuntimeException ex) {
            // Any runtime failure while composing clears the shader in the same way as a failed
            // blit.
            shader = null;
            ZenkaiCore.LOGGER.warn("[Cena] Filtro de pos das cenas nao pode ser composto; vai o 2D.", ex);
            return false;
        } finally {
            // Framebuffer bindings and render state are restored on success, on the blit-error
            // return and on exception alike.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
            RenderSystem.depthMask(depthWrite);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.setShaderColor(tinta[0], tinta[1], tinta[2], tinta[3]);
            RenderSystem.setShader(() -> anterior);
        }
    }

    @SubscribeEvent
    public static void onEntrar(ClientPlayerNetworkEvent.LoggingIn e) {
        // The copy is released on login, and the next drawn frame creates a fresh one.
        if (copia != null) { copia.m_83930_(); copia = null; }
    }
}
