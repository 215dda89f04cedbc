package com.brarato.yggdrasilremake.client.zenkai.render.contorno;

import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.dragonminez.client.render.util.IrisCompat;
import com.dragonminez.client.render.util.ModRenderTypes;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.server.events.players.statuseffect.RelicItemsStatusHandler;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.client.zenkai.render.brilho.BrilhoPipeline;
import com.brarato.yggdrasilremake.client.zenkai.render.brilho.QuadDeTela;
import com.brarato.yggdrasilremake.client.zenkai.render.brilho.ShadersBrilho;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.mixin.client.zenkai.contorno.ContornoGerenteAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Contorno com brilho da v2.2: com a chave {@code ZenkaiFeatureOptions#outlineGlow()} ligada,
 * troca a cadeia do contorno do DMZ pela nossa e compoe o brilho sobre o quadro principal,
 * dentro do retangulo de tela das entidades ativas. Falhas repetidas desligam o contorno com
 * brilho na sessao e voltam o contorno classico do fork.
 */
public final class ContornoV22 {

    private ContornoV22() {
    }

    /** A cadeia do contorno com brilho, usada pelo gerente do DMZ enquanto a chave estiver ligada. */
    public static final ResourceLocation NOSSA =
            new ResourceLocation("zenkaismp", "shaders/post/contorno_mascara.json");
    /**
     * Compared against the name of the active PostChain.
     */
    private static final String NOSSA_NOME = NOSSA.toString();

    /** A cadeia padrao do contorno do DMZ. */
    private static final ResourceLocation DO_DMZ_PADRAO =
            new ResourceLocation("dragonminez", "shaders/post/transformation_outline.json");

    private static final String ALVO_MASCARA = "entity_mask";

    /**
     * Shared by the fonte and compoe shaders, so both see the same strengths.
     */
    private static final float FORCA_BLOOM = 0.95f;
    private static final float FORCA_ANEL = 1.35f;
    private static final float FORCA_BRILHO = 2.5f;

    /** Espessura usada quando o estado do DMZ nao informa uma. */
    private static final float ESPESSURA_PADRAO = 3.5f;

    /** Periodo, em ticks do mundo, do relogio passado aos shaders. */
    private static final long VOLTA_DO_TEMPO = 24000L;

    /** Raio do borrado de cada nivel da piramide de brilho. */
    private static final float[] RAIO_PIRAMIDE = {3.0f, 3.0f, 3.0f};

    /** Folga em pixels da tela em volta do retangulo das entidades, para o brilho. */
    private static final int MARGEM_BRILHO_PX = 112;

    /** Cor de limpeza dos alvos. */
    private static final float[] TRANSPARENTE = {0f, 0f, 0f, 0f};

    /** Fusivel: tantas falhas seguidas compondo desligam o contorno com brilho na sessao. */
    private static final int MAX_FALHAS = 3;

    /** Tempo sem compor depois do qual os alvos sao liberados. */
    private static final long LIBERA_APOS_MS = 10_000L;

    /** A cadeia do contorno do DMZ a restaurar quando a nossa nao e usada. */
    private static ResourceLocation doDmz;

    /** Nome da cadeia ativa do gerente do contorno. */
    private static volatile String efeitoAtual;

    private static boolean desligado;
    private static int falhasSeguidas;

    /** Quantos ticks seguidos sem a cadeia carregada: passado o limite, o contorno desliga na sessao. */
    private static int ticksSemCarregar;

    /** Quadros desenhados desde o ultimo tick do cliente. */
    private static int quadrosDesdeOTick;

    /** Se o gancho do contorno com shaderpack ja avisou alguma mascara pronta. */
    private static boolean ganchoPackVivo;

    /** A mascara do pack ja recebida neste quadro. */
    private static boolean mascaraDoPack;

    /* Alvos em meia resolucao do quadro principal. */
    private static TextureTarget cor;       // mascara desempacotada
    private static TextureTarget rascunho;  // meia passada do borrado separavel
    private static TextureTarget interna;   // camada interna borrada
    private static TextureTarget externa;   // camada externa borrada; so no gradiente
    private static TextureTarget fonte;     // fonte do bloom; base da piramide
    private static final TextureTarget[] NIVEL = new TextureTarget[3];
    private static final TextureTarget[] NIVEL_RASCUNHO = new TextureTarget[3];

    /** Ultimo momento em que o contorno com brilho foi composto. */
    private static long ultimoUso;

    /** Se o framebuffer ligado era um dos alvos destruidos. */
    private static boolean ligadoEraNosso;

    /* Leitura por reflexao do estado de uniformes do TransformationPostShaderManager do DMZ. */
    private static Field campoEstado;
    private static Method metodoEspessura;
    private static boolean reflexaoQuebrada;

    /** Estilo do contorno, atualizado uma vez por tick do mundo. */
    private static long tickDoEstilo = Long.MIN_VALUE;
    private static FormasContorno.Estilo estilo = FormasContorno.PADRAO;
    private static float espessuraDoDmz = ESPESSURA_PADRAO;

    /** Logs feitos uma vez por sessao. */
    private static boolean reciboTroca;
    private static boolean reciboSemPack;
    private static boolean reciboComPack;
    private static boolean reciboGanchoPack;
    private static boolean reciboFalha;

    /**
     * Nome da cadeia ativa do contorno; na primeira chamada le do gerente do DMZ, ou cai
     * na cadeia padrao do DMZ.
     */
    public static String efeitoAtual() {
        // The cache is filled lazily; two threads may both read it, but they write the same kind
        // of value.
        var e = efeitoAtual;
        if (e == null) {
            try {
                var r = ContornoGerenteAccessor.zenkai$efeitoAtual();
                e = (r != null ? r : DO_DMZ_PADRAO).toString();
            } catch (Throwable t) {
                e = DO_DMZ_PADRAO.toString();
            }
            efeitoAtual = e;
        }

        return e;
    }

    /* ===================== com shaderpack ===================== */

    /**
     * Chamado pelo gancho processShaderpackOutline quando a mascara do pack ficou pronta
     * neste quadro.
     */
    public static void mascaraDoPackPronta() {
        if (!reciboGanchoPack) {
            reciboGanchoPack = true;
            ZenkaiCore.LOGGER.info("[Contorno] Gancho do contorno com shaderpack ativo (processShaderpackOutline).");
        }

        ganchoPackVivo = true;
        mascaraDoPack = true;
    }

    /* ===================== a cadeia ===================== */

    @SubscribeEvent
    public static void aoTick(TickEvent.ClientTickEvent e) {
        // Only the START phase switches chains, so this runs once per tick.
        if (e.phase != TickEvent.Phase.START) {
            return;
        }

        // The counter is read and reset together, so each tick sees only its own frames.
        int quadros = quadrosDesdeOTick;
        quadrosDesdeOTick = 0;

        try {
            escolherCadeia(quadros);
        } catch (Throwable t) {
            quebrar("troca da cadeia do contorno", t);
        }
    }

    /**
     * Uma vez por tick, escolhe a cadeia do gerente do contorno: a nossa com a chave ligada
     * e os shaders prontos, senao a do DMZ. Com a nossa ja ativa, confere se ela carregou.
     */
    private static void escolherCadeia(int quadros) {
        ResourceLocation atual = ContornoGerenteAccessor.zenkai$efeitoAtual();

        if (doDmz == null) {
            // Captured only once. Our own chain is never stored as the DMZ one; in that case the
            // DMZ default is used.
            doDmz = atual != null && !NOSSA.equals(atual) ? atual : DO_DMZ_PADRAO;
        }

        // Our chain is only wanted while the session is not shut off, the option is on and the
        // shaders are ready.
        boolean quer = !desligado && ZenkaiFeatureOptions.outlineGlow() && ShadersBrilho.contornoPronto();
        ResourceLocation alvo = quer ? NOSSA : doDmz;

        if (!alvo.equals(atual)) {
            // The manager is reset before the chain is switched.
            TransformationPostShaderManager.reset();

            ContornoGerenteAccessor.zenkai$efeito(alvo);
            efeitoAtual = alvo.toString();
            ticksSemCarregar = 0;

            // The first switch is logged, and so is every switch back to the DMZ chain.
            if (!reciboTroca || !quer) {
                reciboTroca = true;
                ZenkaiCore.LOGGER.info("[Contorno] Cadeia do contorno do DMZ trocada para {} ({}).",
                        alvo, quer ? "contorno com brilho da v2.2" : "contorno classico do fork");
            }
        } else {
            // alvo is never null and equals atual here, so atual is not null.
            efeitoAtual = atual.toString();

            if (quer) {
                vigiarCarga(quadros);
            }
        }
    }

    /**
     * Com entidades ativas e o shader de mascara do DMZ presente, desliga o contorno com
     * brilho se a nossa cadeia nao carregar dentro do limite de ticks.
     */
    private static void vigiarCarga(int quadros) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91063_ == null) {
            ticksSemCarregar = 0;
            return;
        }

        if (ContornoGerenteAccessor.zenkai$ativos().isEmpty() || !ModRenderTypes.hasTransformationMaskShader()) {
            ticksSemCarregar = 0;
            return;
        }

        boolean pack = IrisCompat.isShaderPackInUse(mc.f_91073_.m_46467_());
        boolean carregada;
        int limite;
        // With a shaderpack a tick without a frame is neither a success nor a failure, and the
        // limit is 20 counted ticks. Without a pack the active chain must carry our name within 3
        // ticks.
        if (pack) {
            // Com shaderpack so contam os ticks em que houve quadro.
            if (quadros == 0) {
                return;
            }
            carregada = ContornoGerenteAccessor.zenkai$cadeiaPack() != null;
            limite = 20;
        } else {
            PostChain c = mc.f_91063_.m_109149_();
            carregada = c != null && NOSSA_NOME.equals(c.m_110022_());
            limite = 3;
        }

        if (carregada) {
            ticksSemCarregar = 0;
        } else if (++ticksSemCarregar >= limite) {
            quebrar("a cadeia " + NOSSA + " nao carregou", null);
        }
    }

    /* ===================== a composicao ===================== */

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void aoDesenhar(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        // O sinal do pack vale so para este quadro.
        boolean sinalDoPack = mascaraDoPack;
        mascaraDoPack = false;
        // aoTick reads this counter to know whether any frame was drawn during the tick.
        quadrosDesdeOTick++;

        try {
            // Only a frame that did not compose can release the targets once they have been idle
            // long enough.
            if (!compor(e, sinalDoPack)) {
                liberarSeOcioso();
            }
        } catch (RuntimeException ex) {
            falhou(ex);
        }
    }

    /**
     * Compoe o contorno com brilho em cima do quadro principal. Retorna se compos de fato.
     */
    private static boolean compor(RenderLevelStageEvent e, boolean sinalDoPack) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91063_ == null) {
            return false;
        }

        if (desligado || !NOSSA_NOME.equals(efeitoAtual) || !ShadersBrilho.contornoPronto()) {
            return false;
        }

        Set<UUID> ativos = ContornoGerenteAccessor.zenkai$ativos();
        if (ativos.isEmpty()) {
            return false;
        }

        boolean pack = IrisCompat.isShaderPackInUse(mc.f_91073_.m_46467_());
        RenderTarget mascara = mascaraDoQuadro(mc, pack, sinalDoPack);
        if (mascara == null) {
            return false;
        }

        atualizarEstilo(mc, ativos);

        // A thickness above zero from the form's style wins over the one from the DMZ state.
        float t = estilo.espessura() > 0.0f ? estilo.espessura() : espessuraDoDmz;
        // The blur radius is three times the thickness, clamped to [2, 14]. A thickness of 3.5
        // gives 10.5, and 5 gives 15, which is clamped to 14.
        float raio = Math.max(2.0f, Math.min(14.0f, t * 3.0f));
        RenderTarget principal = mc.m_91385_();
        // The margin grows with the radius and with fogo. With raio 10.5 and fogo 0 it is
        // ceil(10.5 * 1.5) + 112 = 128 px.
        int margem = (int) Math.ceil(raio * (1.5f + 1.1f * estilo.fogo())) + MARGEM_BRILHO_PX;

        int[] ret = retangulo(mc, e, ativos, principal.f_83915_, principal.f_83916_, margem);
        if (ret == null) {
            return false; // nenhuma entidade ativa visivel
        }

        desenhar(mc, e, mascara, principal, ret, raio);

        // A full composition resets the count of consecutive failures.
        falhasSeguidas = 0;
        if (pack ? !reciboComPack : !reciboSemPack) {
            if (pack) {
                reciboComPack = true;
            } else {
                reciboSemPack = true;
            }

            ZenkaiCore.LOGGER.info("[Contorno] Contorno com brilho da v2.2 composto {} (raio {} px, fogo {}, {}).", pack ? "com shaderpack" : "sem shaderpack", raio, estilo.fogo(), estilo.gradiente() ? "gradiente" : "pulso");
        }

        return true;
    }

    /**
     * A mascara que este quadro vai compor, ou null. Com shaderpack vem da cadeia do pack,
     * sem ele da cadeia de pos-processamento ativa.
     */
    private static RenderTarget mascaraDoQuadro(Minecraft mc, boolean pack, boolean sinalDoPack) {
        if (pack) {
            // Once the pack hook has fired in this session, only the per-frame signal counts.
            // Before that, the DMZ mask conditions decide.
            if (ganchoPackVivo ? !sinalDoPack : !condicoesDoDmz()) {
                return null;
            }

            PostChain c = ContornoGerenteAccessor.zenkai$cadeiaPack();
            return c == null ? null : c.m_110036_(ALVO_MASCARA);
        }

        PostChain c = mc.f_91063_.m_109149_();
        if (c == null || !NOSSA_NOME.equals(c.m_110022_()) || !condicoesDoDmz()) {
            return null;
        }

        return c.m_110036_(ALVO_MASCARA);
    }

    /** O DMZ tem o shader de mascara e um estado de uniformes ativo. */
    private static boolean condicoesDoDmz() {
        return ModRenderTypes.hasTransformationMaskShader() && estadoPresente();
    }

    /* ===================== o desenho ===================== */

    /**
     * Monta as camadas e o bloom em meia resolucao, reduz o bloom numa piramide e compoe
     * tudo no quadro principal dentro do retangulo {@code ret} ([x0, y0, x1, y1] em pixels
     * do quadro principal). Todo estado de GL alterado e restaurado no finally.
     */
    private static void desenhar(Minecraft mc, RenderLevelStageEvent e, RenderTarget mascara,
                                 RenderTarget principal, int[] ret, float raio) {
        ShaderInstance desempacota = ShadersBrilho.desempacota();
        ShaderInstance desfoque = ShadersBrilho.desfoque();
        ShaderInstance fonteShader = ShadersBrilho.fonte();
        ShaderInstance compoe = ShadersBrilho.compoeContorno();
        boolean gradiente = estilo.gradiente();

        int largura = principal.f_83915_;
        int altura = principal.f_83916_;
        // Shader clock in seconds: the world tick wraps every 24000 ticks, and dividing by 20
        // gives seconds, so the clock runs from 0 up to just under 1200 s. For example, tick 24010
        // with partial tick 0.5 gives (10 + 0.5) / 20 = 0.525.
        float tempo = (mc.f_91073_.m_46467_() % VOLTA_DO_TEMPO + e.getPartialTick()) / 20.0f;

        // Everything read here is put back in the finally block. The scissor box is only read when
        // the scissor test is on.
        int ligado = GlStateManager.getBoundFramebuffer();
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean profundidade = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean escrita = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        boolean tesoura = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        int[] caixa = new int[4];
        if (tesoura) {
            GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, caixa);
        }

        try {
            // Scissor, depth, culling and blending are turned off so each full-screen quad
            // overwrites its target.
            RenderSystem.disableScissor();
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.disableBlend();

            // Targets are sized before they are cleared or bound. externa only exists with
            // gradiente.
            garantirAlvos(largura, altura, gradiente);

            RenderSystem.colorMask(true, true, true, true);

            // The clears come before the scissor is set, so whole targets are cleared and not just
            // the box.
            limpar(cor);
            limpar(rascunho);
            limpar(interna);
            limpar(fonte);
            if (gradiente) {
                limpar(externa);
            }

            int hw = cor.f_83915_;
            int hh = cor.f_83916_;

            // Scissor em meia resolucao, com folga de dois texels.
            int mx0 = Math.max(0, ret[0] / 2 - 2);
            int my0 = Math.max(0, ret[1] / 2 - 2);
            int mx1 = Math.min(hw, (ret[2] + 1) / 2 + 2);
            int my1 = Math.min(hh, (ret[3] + 1) / 2 + 2);
            RenderSystem.enableScissor(mx0, my0, mx1 - mx0, my1 - my0);

            // The targets are at half resolution, so the radius is halved: 10.5 px becomes 5.25
            // texels.
            float meioRaio = raio * 0.5f;

            // Camada interna: desempacota a mascara e borra em duas passadas separaveis.
            cor.m_83947_(true);
            desempacota.m_173350_("Mascara", mascara);
            desempacota.m_173356_("TexelMascara").m_7971_(1.0f / mascara.f_83915_, 1.0f / mascara.f_83916_);
            desempacota.m_173356_("Canal").m_5985_(gradiente ? 1.0f : 0.0f);
            desempacota.m_173356_("Tempo").m_5985_(tempo);
            QuadDeTela.desenhar(desempacota);

            // Horizontal pass into rascunho, then vertical pass into interna.
            BrilhoPipeline.borrar(desfoque, cor, rascunho, 1.0f, 0.0f, meioRaio);
            BrilhoPipeline.borrar(desfoque, rascunho, interna, 0.0f, 1.0f, meioRaio);

            if (gradiente) {
                externa.m_83947_(true);
                desempacota.m_173350_("Mascara", mascara);
                desempacota.m_173356_("Canal").m_5985_(2.0f);
                QuadDeTela.desenhar(desempacota);
                BrilhoPipeline.borrar(desfoque, externa, rascunho, 1.0f, 0.0f, meioRaio);
                BrilhoPipeline.borrar(desfoque, rascunho, externa, 0.0f, 1.0f, meioRaio);
            }

            // Fonte do bloom, base da piramide.
            fonte.m_83947_(true);
            fonteShader.m_173350_("Cobertura", cor);
            // Without gradiente, externa is not sized or cleared this frame, so interna is bound
            // to this sampler.
            fonteShader.m_173350_("Borrada", gradiente ? externa : interna);
            fonteShader.m_173356_("ForcaBloom").m_5985_(FORCA_BLOOM);
            fonteShader.m_173356_("ForcaAnel").m_5985_(FORCA_ANEL);
            QuadDeTela.desenhar(fonteShader);

            // The pyramid levels have other sizes, so the half-resolution box does not fit them.
            RenderSystem.disableScissor();

            // Piramide de brilho: cada nivel reduz e borra o anterior.
            RenderTarget origem = fonte;
            for (int i = 0; i < NIVEL.length; i++) {
                BrilhoPipeline.reduzirEBorrar(origem, NIVEL[i], NIVEL_RASCUNHO[i], RAIO_PIRAMIDE[i]);
                origem = NIVEL[i];
            }

            principal.m_83947_(true);
            // The composition is limited to the full-resolution rectangle of the entities.
            RenderSystem.enableScissor(ret[0], ret[1], ret[2] - ret[0], ret[3] - ret[1]);
            compoe.m_173350_("Mascara", mascara);
            compoe.m_173350_("Interna", interna);
            // Same rule as for Borrada: without gradiente, interna is bound to Externa.
            compoe.m_173350_("Externa", gradiente ? externa : interna);
            compoe.m_173350_("Brilho0", NIVEL[0]);
            compoe.m_173350_("Brilho1", NIVEL[1]);
            compoe.m_173350_("Brilho2", NIVEL[2]);
            compoe.m_173356_("Tamanho").m_7971_(largura, altura);
            compoe.m_173356_("Tempo").m_5985_(tempo);
            compoe.m_173356_("Raio").m_5985_(raio);
            compoe.m_173356_("Fogo").m_5985_(estilo.fogo());
            compoe.m_173356_("Gradiente").m_5985_(gradiente ? 1.0f : 0.0f);
            compoe.m_173356_("BrilhoCorpo").m_5985_(estilo.brilhoCorpo());
            compoe.m_173356_("ForcaBloom").m_5985_(FORCA_BLOOM);
            compoe.m_173356_("ForcaAnel").m_5985_(FORCA_ANEL);
            compoe.m_173356_("ForcaBrilho").m_5985_(FORCA_BRILHO);

            compoe.m_173363_();
            RenderSystem.enableBlend();
            // The colour factors are ONE and ONE_MINUS_SRC_ALPHA, which expects premultiplied
            // colour from the shader. The alpha factors are ZERO and ONE, so the main frame's
            // alpha is left unchanged.
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
            QuadDeTela.desenharAplicado(compoe);

            // Only updated after a composition reaches this point, so an exception leaves the idle
            // timer running.
            ultimoUso = Util.m_137550_();
        } finally {
            // Blending is only turned back on if it was on before; the scissor is turned off first
            // and then restored with the saved box.
            BrilhoPipeline.normalizarMistura();
            RenderSystem.disableScissor();
            if (tesoura) {
                RenderSystem.enableScissor(caixa[0], caixa[1], caixa[2], caixa[3]);
            }
            if (blend) {
                RenderSystem.enableBlend();
            }
            if (profundidade) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            if (cull) {
                RenderSystem.enableCull();
            } else {
                RenderSystem.disableCull();
            }
            RenderSystem.depthMask(escrita);
            // The previous framebuffer and viewport are restored last, after the targets bound
            // during drawing.
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, ligado);
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        }
    }

    /**
     * Retangulo de tela {@code [x0, y0, x1, y1]} que cobre as entidades ativas visiveis,
     * projetando as 8 quinas da caixa de cada uma, mais a margem. null = nenhuma visivel.
     */
    private static int[] retangulo(Minecraft mc, RenderLevelStageEvent e, Set<UUID> ativos,
                                   int largura, int altura, int margem) {
        if (!DepoisDoShaderpack.temCamera()) {
            // Without a camera there is nothing to project, so the whole screen is composed.
            return new int[]{0, 0, largura, altura}; // sem camera para projetar: tela inteira
        }

        Matrix4f vistaProj = DepoisDoShaderpack.projecao().mul(DepoisDoShaderpack.vista());
        Vec3 cam = e.getCamera().m_90583_();
        Frustum frustum = e.getFrustum();
        float pt = e.getPartialTick();

        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        boolean algum = false;
        Vector4f v = new Vector4f();

        for (Entity ent : mc.f_91073_.m_104735_()) {
            if (!ativos.contains(ent.m_20148_())) {
                continue;
            }

            // The offset from the current position to the interpolated one moves the box to where
            // the entity is drawn in this frame.
            double dx = Mth.m_14139_(pt, ent.f_19790_, ent.m_20185_()) - ent.m_20185_();
            double dy = Mth.m_14139_(pt, ent.f_19791_, ent.m_20186_()) - ent.m_20186_();
            double dz = Mth.m_14139_(pt, ent.f_19792_, ent.m_20189_()) - ent.m_20189_();

            // The box is inflated by at least 0.6 blocks, or by 60% of the height; a height of 1.8
            // gives 1.08.
            AABB caixa = ent.m_6921_().m_82386_(dx, dy, dz)
                    .m_82400_(Math.max(0.6, ent.m_20206_() * 0.6));

            if (frustum != null && !frustum.m_113029_(caixa)) {
                continue; // fora do frustum da camera
            }

            for (int i = 0; i < 8; i++) {
                double x = (i & 1) == 0 ? caixa.f_82288_ : caixa.f_82291_;
                double y = (i & 2) == 0 ? caixa.f_82289_ : caixa.f_82292_;
                double z = (i & 4) == 0 ? caixa.f_82290_ : caixa.f_82293_;
                vistaProj.transform(v.set((float) (x - cam.f_82479_), (float) (y - cam.f_82480_),
                        (float) (z - cam.f_82481_), 1.0f));

                // At w close to or below zero, dividing by w would flip or blow up the corner. Any
                // such corner makes the whole screen the rectangle instead of only that entity
                // being skipped.
                if (v.w <= 0.05f) {
                    // Quina atras da camera: a projecao nao vale, usa a tela inteira.
                    return new int[]{0, 0, largura, altura};
                }

                // Clip space to pixels: x/w in [-1, 1] maps to [0, largura], so 0 lands at largura
                // / 2. Y grows upward from the bottom edge, which is the same origin enableScissor
                // uses.
                float sx = (v.x / v.w * 0.5f + 0.5f) * largura;
                float sy = (v.y / v.w * 0.5f + 0.5f) * altura;
                minX = Math.min(minX, sx);
                minY = Math.min(minY, sy);
                maxX = Math.max(maxX, sx);
                maxY = Math.max(maxY, sy);
            }

            algum = true;
        }

        if (!algum) {
            return null;
        }

        int x0 = Math.max(0, (int) Math.floor(minX) - margem);
        int y0 = Math.max(0, (int) Math.floor(minY) - margem);
        int x1 = Math.min(largura, (int) Math.ceil(maxX) + margem);
        int y1 = Math.min(altura, (int) Math.ceil(maxY) + margem);

        // A rectangle left empty after clamping means the entities project fully off screen.
        return x1 <= x0 || y1 <= y0 ? null : new int[]{x0, y0, x1, y1};
    }

    /* ===================== estilo: forma + espessura ===================== */

    /** Atualiza a espessura e o estilo uma vez por tick do mundo. */
    private static void atualizarEstilo(Minecraft mc, Set<UUID> ativos) {
        long agora = mc.f_91073_.m_46467_();
        // Once per world tick. aoSair sets tickDoEstilo to Long.MIN_VALUE so the next session
        // recomputes it.
        if (agora == tickDoEstilo) {
            return;
        }

        tickDoEstilo = agora;

        float t = espessuraDoEstado();
        // A thickness of zero, a negative one, or -1 from failed reflection falls back to 3.5.
        espessuraDoDmz = t > 0.0f ? t : ESPESSURA_PADRAO;

        estilo = FormasContorno.de(chaveDoQuadro(mc, ativos));
    }

    /**
     * A chave da forma que determina o contorno: a do jogador local quando ele esta ativo,
     * senao a do primeiro jogador ativo.
     */
    private static String chaveDoQuadro(Minecraft mc, Set<UUID> ativos) {
        Player local = null;
        Player primeiro = null;
        for (Player p : mc.f_91073_.m_6907_()) {
            if (!ativos.contains(p.m_20148_())) {
                continue;
            }

            // The local player wins regardless of list order. Otherwise the first active player in
            // list order is used.
            if (p == mc.f_91074_) {
                local = p;
            } else if (primeiro == null) {
                primeiro = p;
            }
        }

        Player escolhido = local != null ? local : primeiro;
        return escolhido == null ? null : chaveDaForma(escolhido);
    }

    /**
     * Chave do contorno do jogador: "demon_eye", a forma empilhada com contorno ou a forma
     * ativa com contorno; null se nenhuma.
     */
    private static String chaveDaForma(Player p) {
        try {
            StatsData dados = StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
            if (dados == null) {
                return null;
            }

            com.dragonminez.common.stats.character.Character c = dados.getCharacter();
            if (c == null) {
                return null;
            }

            // demon_eye takes precedence over stacked and active forms when both checks on p pass.
            if (RelicItemsStatusHandler.isDemonEyeActive(dados) && !p.m_5833_() && !p.m_20145_()) {
                return "demon_eye";
            }

            FormConfig.FormData pilha = c.getActiveStackFormData();
            if (pilha != null && pilha.getOutlineShader().isEnabled()) {
                // The key is "group:form" of the stacked form, which takes precedence over the
                // active form.
                return c.getActiveStackFormGroup() + ":" + c.getActiveStackForm();
            }

            FormConfig.FormData forma = c.getActiveFormData();
            if (forma != null && forma.getOutlineShader().isEnabled()) {
                return c.getActiveFormGroup() + ":" + c.getActiveForm();
            }
        } catch (RuntimeException ex) {
            // dados indisponiveis: sem chave
        }

        return null;
    }

    /* ===================== reflexao sobre o shader do fork ===================== */

    private static Object estadoDoDmz() throws ReflectiveOperationException {
        if (campoEstado == null) {
            campoEstado = TransformationPostShaderManager.class.getDeclaredField("activeUniformState");
            campoEstado.setAccessible(true);
        }

        return campoEstado.get(null);
    }

    /** Se o DMZ tem um estado de uniformes ativo; com a reflexao quebrada, assume que sim. */
    private static boolean estadoPresente() {
        // Once reflection has failed, the state is assumed present so composition is not blocked
        // for the rest of the session.
        if (reflexaoQuebrada) {
            return true;
        }

        try {
            return estadoDoDmz() != null;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            quebrarReflexao(ex);
            return true;
        }
    }

    /** Espessura do contorno no estado do DMZ, ou -1 se indisponivel. */
    private static float espessuraDoEstado() {
        if (reflexaoQuebrada) {
            return -1.0f;
        }

        try {
            Object estado = estadoDoDmz();
            if (estado == null) {
                return -1.0f;
            }

            if (metodoEspessura == null) {
                // The method is looked up once from the class of the first state read and reused
                // afterwards.
                metodoEspessura = estado.getClass().getDeclaredMethod("outlineThickness");
                metodoEspessura.setAccessible(true);
            }

            // A non-numeric result throws ClassCastException, which the catch treats as broken
            // reflection.
            return ((Number) metodoEspessura.invoke(estado)).floatValue();
        } catch (ReflectiveOperationException | RuntimeException ex) {
            quebrarReflexao(ex);
            return -1.0f;
        }
    }

    private static void quebrarReflexao(Throwable t) {
        // Logged only once; after this, both readers stop using reflection.
        if (!reflexaoQuebrada) {
            reflexaoQuebrada = true;
            ZenkaiCore.LOGGER.warn("[Contorno] Estado de uniformes do DMZ ilegivel (fork mudou?): espessura padrao {} no contorno com brilho. {}", ESPESSURA_PADRAO, t.toString());
        }
    }

    /* ===================== os alvos ===================== */

    /** Alvos em meia resolucao e piramide em 1/4, 1/8 e 1/16 do quadro principal. */
    private static void garantirAlvos(int largura, int altura, boolean gradiente) {
        int hw = Math.max(1, largura / 2);
        int hh = Math.max(1, altura / 2);

        cor = tamanho(cor, hw, hh);
        rascunho = tamanho(rascunho, hw, hh);
        interna = tamanho(interna, hw, hh);
        fonte = tamanho(fonte, hw, hh);
        if (gradiente) {
            externa = tamanho(externa, hw, hh);
        }

        for (int i = 0; i < NIVEL.length; i++) {
            // The shift binds after the addition, so this is largura >> (i + 2). With a width of
            // 1920 the levels are 480, 240 and 120 wide, which is 1/4, 1/8 and 1/16. The minimum
            // of 1 keeps tiny windows from producing empty targets.
            int w = Math.max(1, largura >> i + 2);
            int h = Math.max(1, altura >> i + 2);

            NIVEL[i] = tamanho(NIVEL[i], w, h);
            NIVEL_RASCUNHO[i] = tamanho(NIVEL_RASCUNHO[i], w, h);
        }
    }

    private static TextureTarget tamanho(TextureTarget alvo, int w, int h) {
        // A target is reused at the same size; otherwise redimensionar receives the old one.
        if (alvo != null && alvo.f_83915_ == w && alvo.f_83916_ == h) {
            return alvo;
        }

        return BrilhoPipeline.redimensionar(alvo, w, h);
    }

    /** Liga o alvo e limpa sua cor para transparente. */
    private static void limpar(TextureTarget alvo) {
        alvo.m_83947_(false);
        GL30.glClearBufferfv(GL11.GL_COLOR, 0, TRANSPARENTE);
    }

    /* ===================== os fusiveis ===================== */

    /** Libera os alvos depois de {@link #LIBERA_APOS_MS} sem compor. */
    private static void liberarSeOcioso() {
        // Release after more than 10 s without composing, and only if some target exists.
        if (Util.m_137550_() - ultimoUso > LIBERA_APOS_MS && algumAlvo()) {
            liberar();
        }
    }

    /**
     * Destroi os alvos e religa o framebuffer que estava ligado, ou o principal se o
     * ligado era um dos destruidos.
     */
    private static void liberar() {
        if (!algumAlvo()) {
            return;
        }

        int ligado = GlStateManager.getBoundFramebuffer();
        // destruir accumulates into this flag across all targets, so it has to start false.
        ligadoEraNosso = false;

        cor = destruir(cor, ligado);
        rascunho = destruir(rascunho, ligado);
        interna = destruir(interna, ligado);
        externa = destruir(externa, ligado);
        fonte = destruir(fonte, ligado);
        for (int i = 0; i < NIVEL.length; i++) {
            NIVEL[i] = destruir(NIVEL[i], ligado);
            NIVEL_RASCUNHO[i] = destruir(NIVEL_RASCUNHO[i], ligado);
        }

        // If the bound framebuffer was one of ours it no longer exists, so the main one is bound
        // instead.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, ligadoEraNosso ? Minecraft.m_91087_().m_91385_().f_83920_ : ligado);
    }

    private static boolean algumAlvo() {
        if (cor != null || rascunho != null || interna != null || externa != null || fonte != null) {
            return true;
        }

        for (int i = 0; i < NIVEL.length; i++) {
            if (NIVEL[i] != null || NIVEL_RASCUNHO[i] != null) {
                return true;
            }
        }

        return false;
    }

    private static TextureTarget destruir(TextureTarget alvo, int ligado) {
        if (alvo != null) {
            ligadoEraNosso |= alvo.f_83920_ == ligado;
            alvo.m_83930_();
        }

        return null;
    }

    /** Conta uma falha; {@link #MAX_FALHAS} seguidas desligam o contorno com brilho na sessao. */
    private static void falhou(RuntimeException ex) {
        falhasSeguidas++;

        if (!reciboFalha) {
            reciboFalha = true;
            ZenkaiCore.LOGGER.warn("[Contorno] Falha compondo o contorno com brilho.", ex);
        }

        if (falhasSeguidas >= MAX_FALHAS) {
            quebrar("3 falhas seguidas na composicao", ex);
        }
    }

    /** Desliga o contorno com brilho nesta sessao e libera os alvos. */
    private static void quebrar(String motivo, Throwable t) {
        // Idempotent. Nothing here sets desligado back to false, so it stays off until the game
        // restarts.
        if (desligado) {
            return;
        }

        desligado = true;
        liberar();

        ZenkaiCore.LOGGER.warn("[Contorno] Contorno com brilho DESLIGADO nesta sessao ({}): volta o contorno classico do fork. {}", motivo, t == null ? "" : t.toString());
    }

    /**
     * On leaving the server, targets and per-session state are cleared.
     */
    @SubscribeEvent
    public static void aoSair(ClientPlayerNetworkEvent.LoggingOut e) {
        // Releases the targets and the pipeline, drops any pending pack signal and forces the
        // style to be recomputed. desligado is kept.
        liberar();
        BrilhoPipeline.liberar();
        mascaraDoPack = false;
        tickDoEstilo = Long.MIN_VALUE;
    }

}
