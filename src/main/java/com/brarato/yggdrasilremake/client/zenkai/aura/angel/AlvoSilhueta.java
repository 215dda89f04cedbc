/*
 * Keeps one off-screen colour target, the same size as the game's main render target, for drawing
 * the aura silhouette mask. garantir creates the target, and recreates it whenever the screen size
 * changes. It also tries to attach the screen's own depth texture, so mask drawing is depth-tested
 * against the real scene. ligarEscrita binds the mask for writing, limpar clears it, and
 * voltarParaTela binds the main target again. All state is static and shared, and textura, largura
 * and altura expose it to whatever samples the mask.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.angel;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class AlvoSilhueta {


    /**
     * Null until the first garantir that finds a usable main target. When the screen dimensions
     * change it is replaced, not resized.
     */
    private static TextureTarget alvo;
    private static int largura;
    private static int altura;
    /**
     * Id of the scene depth texture currently attached. 0 means none, so the next garantir tries
     * to attach again.
     */
    private static int profundidadeDaCena;
    /**
     * Set after the first attach outcome is logged and never cleared, so only one message, success
     * or warning, is ever written.
     */
    private static boolean avisouAnexo;

    private AlvoSilhueta() {}

    public static RenderTarget garantir() {
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget principal = mc.m_91385_();
        if (principal == null) return null;

        int w = principal.f_83915_;
        int h = principal.f_83916_;
        // A main target with no area yields null instead of an empty texture.
        if (w <= 0 || h <= 0) return null;

        // Resize path: the old buffers are released before the new target is made. The attachment
        // record resets to 0 because the new framebuffer starts without the scene depth.
        if (alvo == null || w != largura || h != altura) {
            if (alvo != null) alvo.m_83930_();
            alvo = new TextureTarget(w, h, false, Minecraft.f_91002_);
            // Transparent black clear colour, so cleared mask areas hold no silhouette.
            alvo.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
            largura = w;
            altura = h;
            profundidadeDaCena = 0;
        }

        // Reaproveita a textura de profundidade da tela como anexo de profundidade da mascara.
        int daCena = principal.m_83980_();
        // Attaches only when the screen's depth texture id changes, so the GL work runs once per
        // new texture rather than on every call.
        if (daCena != 0 && daCena != profundidadeDaCena) anexarProfundidade(daCena);
        return alvo;
    }

    private static void anexarProfundidade(int textura) {
        // The previously bound framebuffer is saved here and rebound in finally, so callers keep
        // their binding even when attaching fails.
        int anterior = GlStateManager.getBoundFramebuffer();
        try {
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, alvo.f_83920_);
            GlStateManager._glFramebufferTexture2D(
                    GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, textura, 0);
            int estado = GlStateManager.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
            // An incomplete framebuffer has its depth attachment removed again. That leaves a
            // colour-only mask that draws without occlusion, as the warning says.
            if (estado != GL30.GL_FRAMEBUFFER_COMPLETE) {
                GlStateManager._glFramebufferTexture2D(
                        GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, 0, 0);
                profundidadeDaCena = 0;
                avisar("framebuffer incompleto (0x" + Integer.toHexString(estado) + ")");
                return;
            }
            profundidadeDaCena = textura;
            avisar(null);
        } catch (Throwable erro) {

            // Any thrown error is handled like incompleteness: no depth is recorded, so the next
            // garantir retries.
            profundidadeDaCena = 0;
            avisar(String.valueOf(erro));
        } finally {
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, anterior);
        }
    }

    private static void avisar(String falha) {
        if (avisouAnexo) return;
        avisouAnexo = true;
        if (falha == null) {
            ZenkaiCore.LOGGER.info("[Angel] Profundidade da cena anexada a mascara (textura {}, {}x{}). "
                    + "A silhueta testa contra a cena real.", profundidadeDaCena, largura, altura);
        } else {
            ZenkaiCore.LOGGER.warn("[Angel] Nao consegui anexar a profundidade da cena ({}); a aura "
                    + "vai aparecer por cima de bloco. O resto continua.", falha);
        }
    }

    public static void ligarEscrita() {
        RenderTarget destino = garantir();
        // The false argument leaves the viewport unchanged; the mask already matches the screen
        // size.
        if (destino != null) destino.m_83947_(false);
    }

    public static void voltarParaTela() {
        RenderTarget principal = Minecraft.m_91087_().m_91385_();
        if (principal != null) principal.m_83947_(true);
    }

    public static void limpar() {
        RenderTarget destino = garantir();
        if (destino == null) return;
        try {
            // finally rebinds the main target so later drawing never lands in the mask, even if
            // clearing throws.
            destino.m_83954_(Minecraft.f_91002_);
        } finally {
            voltarParaTela();
        }
    }

    public static int textura() {
        // 0 signals that no mask exists yet.
        return alvo == null ? 0 : alvo.m_83975_();
    }

    public static int largura() {
        return largura;
    }

    public static int altura() {
        return altura;
    }
}
