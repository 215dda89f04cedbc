package com.brarato.yggdrasilremake.client.zenkai.render.brilho;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Pipeline de FBO do brilho do ki: redesenha na máscara limpa, reduz e desfoca separável em três níveis
 * e compõe o resultado sobre o alvo principal.
 */
public final class BrilhoPipeline {

    private BrilhoPipeline() {
    }

    // Três níveis (meia, um quarto e um oitavo da resolução do alvo principal).
    private static final int NIVEIS = 3;
    /**
     * One radius per level, indexed like NIVEL and RASCUNHO. The array must hold NIVEIS entries
     * (three here), so level 0 blurs with radius 6 and level 2 with radius 10.
     */
    private static final float[] RAIO = {6.0f, 8.0f, 10.0f};
    private static final float INTENSIDADE = 1.0f;
    private static final float ESPALHAMENTO = 0.6f;

    private static final float[] TRANSPARENTE = {0f, 0f, 0f, 0f};
    private static final int[] SO_A_COR = {GL30.GL_COLOR_ATTACHMENT0};

    /**
     * Consecutive failures before the glow turns off. Nothing shown here clears desligado, so the
     * shutdown lasts for the session.
     */
    private static final int MAX_FALHAS = 3;
    /**
     * Idle time after which liberarSeOcioso frees the mask and the chain. It is compared against
     * ultimoUso.
     */
    private static final long LIBERA_APOS_MS = 10_000L;

    // Máscara do redesenho + cadeia blur: recriados quando o tamanho do alvo principal muda.
    private static TextureTarget mascara;
    private static final TextureTarget[] NIVEL = new TextureTarget[NIVEIS];
    private static final TextureTarget[] RASCUNHO = new TextureTarget[NIVEIS];
    /**
     * -1 means no redraw FBO exists yet. anexar creates it on first use, and liberar deletes it
     * and sets -1 again.
     */
    private static int fboRedesenho = -1;

    private static boolean desligado;
    private static int falhasSeguidas;
    /**
     * Makes the first failure log only once. Nothing shown resets it, so later single failures
     * stay silent.
     */
    private static boolean reciboFalha;

    private static int fboAntes;
    private static final int[] VIEWPORT_ANTES = new int[4];
    /**
     * Stays true from the first successful comecarRedesenho until resolver, novoQuadro, falhou or
     * liberar. While it is true the mask is not cleared again, so several redraws in one frame add
     * up.
     */
    private static boolean pendente;
    private static long ultimoUso;

    // True = pode redesenhar na máscara do brilho.
    public static boolean disponivel() {
        return !desligado && ShadersBrilho.brilhoPronto();
    }

    /**
     * Desvia o redesenho para a máscara do brilho. Só roda quando o brilho está pronto. Retorna {@code true}
     * só quando o FBO de redesenho ficou ligado de verdade; nesse caso o alvo anterior volta via
     * {@link #terminarRedesenho()}. Guarda o FBO e o viewport anteriores, faz o clear TRANSPARENTE uma vez por
     * quadro e desliga o scissor enquanto prepara o FBO.
     */
    public static boolean comecarRedesenho(RenderTarget main) {
        if (!disponivel()) {
            return false;
        }
        // The scissor test also limits glClearBufferfv, so it is turned off to clear the whole
        // mask. The finally block turns it back on.
        boolean tesoura = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        if (tesoura) {
            RenderSystem.disableScissor();
        }
        // Captured before garantirAlvos, which can rebind while creating targets. Every failure
        // path returns to this FBO and VIEWPORT_ANTES.
        int ligado = GlStateManager.getBoundFramebuffer();
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, VIEWPORT_ANTES);
        try {
            garantirAlvos(main, ligado);
            int status = anexar(main);
            if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
                voltarPara(ligado);
                falhou("FBO de redesenho incompleto (status 0x" + Integer.toHexString(status) + ")");
                return false;
            }
            // Set only on success, so terminarRedesenho is valid only after a true return.
            fboAntes = ligado;

            // Viewport do tamanho da máscara (o mesmo do alvo principal).
            RenderSystem.viewport(0, 0, mascara.f_83915_, mascara.f_83916_);
            RenderSystem.colorMask(true, true, true, true);

            // Clear uma vez por quadro, antes do primeiro redesenho.
            if (!pendente) {
                // Clears only draw buffer 0, the mask colour. The depth attachment is the main
                // target's own depth, and a full glClear would wipe it.
                GL30.glClearBufferfv(GL11.GL_COLOR, 0, TRANSPARENTE);
            }
            pendente = true;
            // Read by liberarSeOcioso to decide when the chain has been idle long enough.
            ultimoUso = Util.m_137550_();
            return true;
        } catch (RuntimeException ex) {
            // Não propaga: volta ao alvo anterior e retorna false.
            voltarPara(ligado);
            falhou("excecao ligando o redesenho: " + ex);
            return false;
        } finally {
            if (tesoura) {
                GlStateManager._enableScissorTest();
            }
        }
    }

    public static boolean pendente() {
        return pendente;
    }

    // Descarta a máscara pendente sem resolver.
    public static void novoQuadro() {
        pendente = false;
    }

    private static void voltarPara(int framebuffer) {
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        RenderSystem.viewport(VIEWPORT_ANTES[0], VIEWPORT_ANTES[1], VIEWPORT_ANTES[2], VIEWPORT_ANTES[3]);
    }

    /** Devolve o alvo real e o viewport. Chame sempre que {@link #comecarRedesenho} retornou true. */
    public static void terminarRedesenho() {
        // Restores the FBO and viewport saved by the last successful comecarRedesenho.
        voltarPara(fboAntes);
    }

    /** Blur sobre a máscara e composição sobre o alvo principal. */
    public static void resolver(RenderTarget main) {
        if (!pendente) {
            return;
        }
        // Cleared before the early returns, so a skipped resolve also drops this frame's mask.
        pendente = false;

        ShaderInstance compoe = ShadersBrilho.compoe();
        if (!ShadersBrilho.brilhoPronto() || mascara == null) {
            return;
        }
        // Tamanho mudou no meio do quadro: descarta (a máscara do quadro some; o principal continua ok).
        if (mascara.f_83915_ != main.f_83915_ || mascara.f_83916_ != main.f_83916_) {
            return;
        }

        // The caller's FBO, viewport, depth test and scissor are all restored in finally. If an
        // exception occurs it still propagates, but the state is restored first.
        int ligado = GlStateManager.getBoundFramebuffer();
        int[] vp = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, vp);
        boolean profundidade = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean tesoura = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        try {
            if (tesoura) {
                RenderSystem.disableScissor();
            }
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();

            // A cadeia roda sem mistura.
            RenderSystem.disableBlend();
            // The levels chain together: level 0 reduces the mask, and each next level reduces the
            // previous one. For a 1920x1080 target that gives 960x540, then 480x270, then 240x135.
            RenderTarget fonte = mascara;
            for (int i = 0; i < NIVEIS; i++) {
                reduzirEBorrar(fonte, NIVEL[i], RASCUNHO[i], RAIO[i]);
                fonte = NIVEL[i];
            }

            main.m_83947_(true);
            // Mapeamento: Bloom0 meia resolução (r=6), Bloom1 um quarto (r=8), Bloom2 um oitavo (r=10).
            // Entradas LINEAR pro brilho suavizar ao ampliar.
            compoe.m_173350_("Bloom0", NIVEL[0]);
            compoe.m_173350_("Bloom1", NIVEL[1]);
            compoe.m_173350_("Bloom2", NIVEL[2]);
            compoe.m_173356_("Intensity").m_5985_(INTENSIDADE);
            compoe.m_173356_("Spread").m_5985_(ESPALHAMENTO);
            compoe.m_173363_();
            // Cor: fonte + destino * (1 - alfa da fonte); o alfa do principal fica como está.
            RenderSystem.enableBlend();
            // Colour is src + dst*(1-srcA). Alpha is src*0 + dst*1, so the main target's alpha is
            // unchanged.
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ZERO,
                    GlStateManager.DestFactor.ONE);
            QuadDeTela.desenharAplicado(compoe);
            // Only a resolve that reaches the composite draw resets the failure streak.
            falhasSeguidas = 0;
        } finally {
            normalizarMistura();
            RenderSystem.enableCull();
            if (profundidade) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            RenderSystem.depthMask(true);
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, ligado);
            RenderSystem.viewport(vp[0], vp[1], vp[2], vp[3]);
            if (tesoura) {
                GlStateManager._enableScissorTest();
            }
        }
    }

    /**
     * Um nível da cadeia: reduz para o tamanho de saida e desfoca separável em X (→rascunho) e Y (→saida).
     * saida e rascunho são do mesmo tamanho.
     */
    public static void reduzirEBorrar(RenderTarget fonte, RenderTarget saida, RenderTarget rascunho, float raio) {
        ShaderInstance reduz = ShadersBrilho.reduz();
        ShaderInstance desfoque = ShadersBrilho.desfoque();
        if (reduz == null || desfoque == null) {
            return;
        }
        // Passe 1: reduz para a resolução do nível.
        saida.m_83947_(true);
        reduz.m_173350_("Source", fonte);
        // The texel size is the reciprocal of the source size, e.g. 1/1920 by 1/1080 when reducing
        // the full-size mask.
        reduz.m_173356_("SourceTexel").m_7971_(1.0f / fonte.f_83915_, 1.0f / fonte.f_83916_);
        QuadDeTela.desenhar(reduz);

        // Passes 2-3: blur separável.
        borrar(desfoque, saida, rascunho, 1f, 0f, raio);
        borrar(desfoque, rascunho, saida, 0f, 1f, raio);
    }

    /** Passe de blur numa direção: amostra entrada e escreve em saida. */
    public static void borrar(ShaderInstance desfoque, RenderTarget entrada, RenderTarget saida, float dx, float dy, float raio) {
        saida.m_83947_(true);
        desfoque.m_173350_("Source", entrada);
        desfoque.m_173356_("Texel").m_7971_(1.0f / entrada.f_83915_, 1.0f / entrada.f_83916_);
        desfoque.m_173356_("Direction").m_7971_(dx, dy);
        desfoque.m_173356_("Radius").m_5985_(raio);
        QuadDeTela.desenhar(desfoque);
    }

    /** Desliga o shader de composição e volta a mistura ao padrão (desligada, função default). */
    public static void normalizarMistura() {
        ShaderInstance compoe = ShadersBrilho.compoe();
        if (compoe != null) {
            compoe.m_173363_();
            compoe.m_173362_();
        }
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** Libera a cadeia se estiver ociosa há mais de LIBERA_APOS_MS. */
    public static void liberarSeOcioso() {
        // Never frees while a mask is pending. It also does nothing once the mask is already null.
        if (!pendente && mascara != null && Util.m_137550_() - ultimoUso > LIBERA_APOS_MS) {
            liberar();
        }
    }

    /** Apaga máscara, cadeia e FBO de redesenho; se um deles estava ligado, religa o alvo principal do jogo. */
    public static void liberar() {
        int ligado = GlStateManager.getBoundFramebuffer();
        // If the bound FBO is one being deleted here, the game's main target is bound instead.
        // This avoids leaving a deleted FBO bound.
        boolean ligadoEraNosso = ligado == fboRedesenho;
        if (mascara != null) {
            ligadoEraNosso |= ligado == mascara.f_83920_;
            mascara.m_83930_();
        }
        mascara = null;
        for (int i = 0; i < NIVEIS; i++) {
            ligadoEraNosso |= destruir(NIVEL[i], ligado);
            ligadoEraNosso |= destruir(RASCUNHO[i], ligado);
            NIVEL[i] = null;
            RASCUNHO[i] = null;
        }
        if (fboRedesenho >= 0) {
            GlStateManager._glDeleteFramebuffers(fboRedesenho);
        }
        fboRedesenho = -1;
        pendente = false;
        GlStateManager._glBindFramebuffer(
                GL30.GL_FRAMEBUFFER,
                ligadoEraNosso ? Minecraft.m_91087_().m_91385_().f_83920_ : ligado);
    }

    private static boolean destruir(RenderTarget alvo, int ligado) {
        if (alvo == null) {
            return false;
        }
        boolean era = alvo.f_83920_ == ligado;
        alvo.m_83930_();
        return era;
    }

    /** Conta a falha, loga uma vez, e desliga o brilho novo após 3 seguidas (volta o bloom do fork). */
    public static void falhou(String motivo) {
        // Drops the pending mask so resolver skips this frame.
        pendente = false;
        falhasSeguidas++;
        if (!reciboFalha) {
            reciboFalha = true;
            ZenkaiCore.LOGGER.warn("[Brilho] Falha no brilho do ki: {}. Este quadro fica com o bloom do fork.", motivo);
        }
        // The !desligado check makes liberar and the shutdown log happen only once.
        if (falhasSeguidas >= MAX_FALHAS && !desligado) {
            desligado = true;
            liberar();
            ZenkaiCore.LOGGER.warn("[Brilho] {} falhas seguidas ({}): brilho novo do ki DESLIGADO nesta sessao, volta o bloom do fork.",
                    MAX_FALHAS,
                    motivo);
        }
    }

    // Liga a máscara como única cor do FBO de redesenho e compartilha a profundidade do alvo principal.
    private static int anexar(RenderTarget main) {
        if (fboRedesenho < 0) {
            fboRedesenho = GlStateManager.glGenFramebuffers();
        }
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fboRedesenho);
        GlStateManager._glFramebufferTexture2D(
                GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, mascara.m_83975_(), 0);
        // Antes de profundidade/estêncil: zera o anexo antigo.
        GlStateManager._glFramebufferTexture2D(
                GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_STENCIL_ATTACHMENT, GL11.GL_TEXTURE_2D, 0, 0);

        int profundidade = main.m_83980_();
        // A depth id of 0 means the main target has no depth texture, and the FBO then gets colour
        // only.
        if (profundidade > 0) {
            int ponto = main.isStencilEnabled() ? GL30.GL_DEPTH_STENCIL_ATTACHMENT : GL30.GL_DEPTH_ATTACHMENT;
            GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, ponto, GL11.GL_TEXTURE_2D, profundidade, 0);
        }

        // Drawing goes only to the mask. Without this the FBO draw buffers would not be limited to
        // attachment 0.
        GL20.glDrawBuffers(SO_A_COR);
        return GlStateManager.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
    }

    private static void garantirAlvos(RenderTarget main, int ligado) {
        // The arrays are filled in one loop, so checking the last level stands in for the whole
        // chain.
        if (mascara != null
                && mascara.f_83915_ == main.f_83915_
                && mascara.f_83916_ == main.f_83916_
                && NIVEL[NIVEIS - 1] != null
                && RASCUNHO[NIVEIS - 1] != null) {
            return;
        }
        mascara = redimensionar(mascara, main.f_83915_, main.f_83916_);
        for (int i = 0; i < NIVEIS; i++) {
            // Level i is the main size shifted right by i+1, with a minimum of 1. For width 5 that
            // gives 2, 1, 1.
            int meiaW = Math.max(1, main.f_83915_ >> (i + 1));
            int meiaH = Math.max(1, main.f_83916_ >> (i + 1));
            NIVEL[i] = redimensionar(NIVEL[i], meiaW, meiaH);
            RASCUNHO[i] = redimensionar(RASCUNHO[i], meiaW, meiaH);
        }
        // Volta ao alvo que estava ligado ao entrar.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, ligado);
    }

    public static TextureTarget redimensionar(TextureTarget alvo, int largura, int altura) {
        int ligado = GlStateManager.getBoundFramebuffer();
        // When the currently bound target is resized, its FBO id is rebound afterwards because the
        // id may be new.
        boolean ligadoEraEste = alvo != null && alvo.f_83920_ == ligado;
        // The depth test is restored in finally whatever the create or resize calls leave behind.
        boolean profundidade = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        try {
            if (alvo == null) {
                alvo = new TextureTarget(largura, altura, false, Minecraft.f_91002_);
            } else {
                alvo.m_83941_(largura, altura, Minecraft.f_91002_);
            }
            alvo.m_83931_(0.0f, 0.0f, 0.0f, 0.0f); // máscara começa limpa TRANSPARENTE
            alvo.m_83954_(Minecraft.f_91002_);
            // LINEAR: amostragem suave ao reduzir e ao ampliar.
            alvo.m_83936_(GL11.GL_LINEAR);
            return alvo;
        } finally {
            if (profundidade) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, ligadoEraEste && alvo != null ? alvo.f_83920_ : ligado);
        }
    }
}
