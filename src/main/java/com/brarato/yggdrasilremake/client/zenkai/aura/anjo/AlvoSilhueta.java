/*
 * Keeps one off-screen TextureTarget, the mask, sized like the main render target and sharing the
 * main target's depth texture, so that whatever is drawn into it is depth-tested against the
 * scene. garantir is the entry point: it rebuilds the mask when the main size changes and then
 * attaches the depth texture. ligarEscrita and limpar both go through garantir. textura, largura
 * and altura expose the current state to the other classes and read 0 until garantir first
 * succeeds.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.anjo;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;

public final class AlvoSilhueta {

    private static TextureTarget alvo;
    private static int largura;
    private static int altura;

    /**
     * Depth texture id currently attached to the mask, or 0 for none; while it is 0, each garantir
     * call tries the attach again.
     */
    private static int profundidadeDaCena;
    /**
     * Success and failure logging share this flag and it is never reset, so only the first attach
     * outcome is logged.
     */
    private static boolean avisouAnexo;

    private AlvoSilhueta() {}

    public static RenderTarget garantir() {
        Minecraft mc = Minecraft.m_91087_();

        RenderTarget principal = mc.m_91385_();
        // With no main target, or one with a zero size, there is nothing to match and callers get
        // null.
        if (principal == null) return null;

        int w = principal.f_83915_;
        int h = principal.f_83916_;
        if (w <= 0 || h <= 0) return null;

        // A new mask is built on first use or when the size differs, e.g. a change from 1920x1080
        // to 1280x720 drops the old mask through m_83930_ and builds a 1280x720 one.
        if (alvo == null || w != largura || h != altura) {
            if (alvo != null) {
                alvo.m_83930_();
            }
            alvo = new TextureTarget(w, h, false, Minecraft.f_91002_);
            alvo.m_83931_(0.0f, 0.0f, 0.0f, 0.0f);
            largura = w;
            altura = h;

            // The fresh target has no depth attached, so this makes the attach below run again
            // even if the main depth id is unchanged.
            profundidadeDaCena = 0;
        }

        int daCena = principal.m_83980_();
        // Attaches only when the main target reports a texture that differs from the recorded one,
        // so repeated calls cost a single comparison.
        if (daCena != 0 && daCena != profundidadeDaCena) {
            anexarProfundidade(daCena);
        }

        return alvo;
    }

    // 36160 = GL_FRAMEBUFFER, 36096 = GL_DEPTH_ATTACHMENT, 3553 = GL_TEXTURE_2D, 36053 = GL_FRAMEBUFFER_COMPLETE
    private static void anexarProfundidade(int textura) {
        // The previously bound framebuffer is restored in finally, so callers keep their binding
        // whether the attach succeeds, fails or throws.
        int anterior = GlStateManager.getBoundFramebuffer();
        try {
            GlStateManager._glBindFramebuffer(36160, alvo.f_83920_);
            GlStateManager._glFramebufferTexture2D(
                    36160, 36096, 3553, textura, 0);

            int estado = GlStateManager.glCheckFramebufferStatus(36160);
            // An incomplete framebuffer is not kept: the depth slot is emptied and the id cleared,
            // so a later garantir retries.
            if (estado != 36053) {
                GlStateManager._glFramebufferTexture2D(
                        36160, 36096, 3553, 0, 0);
                profundidadeDaCena = 0;
                avisar("framebuffer incompleto (0x" + Integer.toHexString(estado) + ")");
                return;
            }
            profundidadeDaCena = textura;
            avisar(null);
        } catch (Throwable e) {

            profundidadeDaCena = 0;
            avisar(String.valueOf(e));
        } finally {
            GlStateManager._glBindFramebuffer(36160, anterior);
        }
    }

    private static void avisar(String falha) {
        if (avisouAnexo) return;
        avisouAnexo = true;
        if (falha == null) {
            ZenkaiCore.LOGGER.info(
                    "[Anjo] Profundidade da cena anexada a mascara (textura {}, {}x{}). "
                            + "A silhueta testa contra a cena real.",
                    profundidadeDaCena, largura, altura);
        } else {
            ZenkaiCore.LOGGER.warn(
                    "[Anjo] Nao consegui anexar a profundidade da cena ({}); a aura vai aparecer "
                            + "por cima de bloco. O resto continua.", falha);
        }
    }

    public static void ligarEscrita() {
        RenderTarget t = garantir();
        // Does nothing when garantir cannot produce the mask.
        if (t != null) t.m_83947_(false);
    }

    public static void voltarParaTela() {
        RenderTarget principal = Minecraft.m_91087_().m_91385_();
        if (principal != null) {
            principal.m_83947_(true);
        }
    }

    public static void limpar() {
        RenderTarget t = garantir();
        if (t == null) return;
        // The finally block runs voltarParaTela even if m_83954_ throws.
        try {
            t.m_83954_(Minecraft.f_91002_);
        } finally {
            voltarParaTela();
        }
    }

    public static int textura() {
        // Returns 0 before any mask exists; ComposicaoAura.desenhar treats 0 as nothing to draw.
        return alvo == null ? 0 : alvo.m_83975_();
    }

    public static int largura() {
        return largura;
    }

    public static int altura() {
        return altura;
    }
}
