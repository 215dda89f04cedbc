package com.brarato.yggdrasilremake.client.zenkai.render.brilho;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.render.effects.LightningBoltRenderer;
import com.dragonminez.client.render.shader.DMZShaders;
import com.dragonminez.client.render.util.PlayerEffectQueue;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/** Desenha o brilho do ki, dos raios e das auras da v2.2 no lugar do {@code KiBloomRenderer} do fork.
 *  Ganchos: a fila de ki guarda as tarefas ({@link #guardar}), o fork chama
 *  {@link #noLugarDoFork} no lugar do seu bloom, e o raio avisa antes e depois de desenhar
 *  ({@link #antesDoRaio}/{@link #depoisDoRaio}) para o estado do ki ser devolvido. */
public final class BrilhoKi {

    // Avisos de primeira vez no log, um por gancho.
    private static boolean reciboFila;        // PlayerEffectsRenderHandler.renderEffects()
    private static boolean reciboTroca;       // gancho no lugar do KiBloomRenderer
    private static boolean reciboDesenho;     // brilho do ki desenhado sem shaderpack
    private static boolean reciboDesenhoPack; // brilho do ki desenhado com shaderpack
    private static boolean reciboRaio;        // gancho do raio
    private static boolean reciboExcecao;
    private static boolean reciboAura;        // brilho das auras desenhado

    // Tarefas de ki guardadas pela fila até o gancho do fork consumi-las.
    private static List<PlayerEffectQueue.KiRenderTask> guardadas;

    private static boolean ganchoDoForkVivo; // o gancho do fork já rodou
    private static boolean raioCorrigido;
    private static boolean raioComProfundidade = true;

    private BrilhoKi() {}

    /** Gancho de PlayerEffectsRenderHandler.renderEffects(); guarda as tarefas e devolve a lista intocada. */
    public static List<PlayerEffectQueue.KiRenderTask> guardar(List<PlayerEffectQueue.KiRenderTask> ki) {
        // Marca o início de um novo quadro no pipeline.
        BrilhoPipeline.novoQuadro();
        // The tasks wait here for noLugarDoFork. If that hook does not run, the next frame
        // overwrites them.
        guardadas = ki;

        if (!reciboFila) {
            reciboFila = true;
            ZenkaiCore.LOGGER.info("[Brilho] Gancho da fila de ki ativo (PlayerEffectsRenderHandler.renderEffects).");
        }
        // Fila vazia: libera o pipeline se estiver ocioso.
        if (ki == null || ki.isEmpty()) {
            BrilhoPipeline.liberarSeOcioso();
        }
        return ki;
    }

    /** Gancho no lugar do {@code KiBloomRenderer} do fork. {@code retorno} é o valor original do fork;
     *  devolve {@code true} quando o bloom do fork deve ficar calado. */
    public static boolean noLugarDoFork(boolean retorno, Minecraft mc, RenderLevelStageEvent frame) {
        // The tasks are taken and cleared together, so each batch is drawn at most once. A second
        // call in the same frame sees null.
        List<PlayerEffectQueue.KiRenderTask> ki = guardadas;
        guardadas = null;
        // This flag is never reset, so once the fork hook has run, antesDoRaio can arm on every
        // later call.
        ganchoDoForkVivo = true;
        boolean temKi = ki != null && !ki.isEmpty();
        boolean temAura = AuraRenderer.hasBloomDraws();
        boolean temBorda = BrilhoPipeline.pendente();

        if (!reciboTroca) {
            reciboTroca = true;
            ZenkaiCore.LOGGER.info("[Brilho] Gancho do bloom do ki ativo (Ki Bloom {}).",
                ZenkaiFeatureOptions.kiBloom() ? "ligado" : "desligado: ki sem brilho");
        }
        // With Ki Bloom off, the fork's bloom is always silenced, whatever it returned.
        if (!ZenkaiFeatureOptions.kiBloom()) return true; // Ki Bloom desligado: nenhum brilho
        // A null frame, or nothing pending, passes the fork's original value through unchanged.
        if ((!temKi && !temAura && !temBorda) || frame == null) return retorno; // nada a desenhar

        // Com o retorno original ligado, só desenha no AFTER_LEVEL.
        if (retorno && frame.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return retorno;
        // Sem o retorno original e com DepoisDoShaderpack ligado, fora do AFTER_LEVEL apenas cala o fork.
        if (!retorno && DepoisDoShaderpack.ligado()
            && frame.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return true;

        // Sem pipeline de brilho: deixa o fork decidir.
        if (!BrilhoPipeline.disponivel()) return retorno;

        try {
            // Without ki tasks an empty list is passed, so the task loop is skipped while auras
            // can still draw.
            if (!renderizar(temKi ? ki : List.of(), temAura, frame.getPoseStack(), frame.getProjectionMatrix())) {
                return retorno;
            }
        } catch (final RuntimeException ex) {
            if (!reciboExcecao) {
                reciboExcecao = true;
                ZenkaiCore.LOGGER.warn("[Brilho] Excecao desenhando o brilho do ki.", ex);
            }
            // Only RuntimeException is caught, and Errors propagate. The warning is logged once,
            // but the pipeline is told about every failure.
            BrilhoPipeline.falhou(ex.toString());
            return true; // melhor sem brilho do que um bloom torto
        }

        if (temKi) {
            // The two paths have separate one-time flags, so each one logs its first draw
            // independently.
            if (retorno ? !reciboDesenhoPack : !reciboDesenho) {
                if (retorno) reciboDesenhoPack = true; else reciboDesenho = true;
                ZenkaiCore.LOGGER.info("[Brilho] Brilho do ki da v2.2 desenhado {} (no lugar do KiBloomRenderer do fork).",
                    retorno ? "com shaderpack, no AFTER_LEVEL" : "sem shaderpack, no estagio de efeitos do DMZ");
            }
        }
        if (temAura && !reciboAura) {
            reciboAura = true;
            ZenkaiCore.LOGGER.info("[Brilho] Brilho das auras da v2.2 desenhado pela primeira vez ({}).",
                retorno
                    ? "com shaderpack, no AFTER_LEVEL" : "sem shaderpack, no estagio de efeitos do DMZ");
        }
        return true;
    }

    /** Desenha o brilho: primeiro as tarefas de ki (com {@code bloomMode} ligado nos shaders do ki e
     *  do raio), depois as auras; restaura o estado de render e resolve o resultado no alvo principal.
     *  Devolve {@code false} se o redesenho não pôde começar. */
    private static boolean renderizar(List<PlayerEffectQueue.KiRenderTask> ki, boolean temAura,
                                      PoseStack pose, Matrix4f projecao) {
        RenderTarget principal = Minecraft.m_91087_().m_91385_();
        // The depth function and the depth test state are read before the redraw so the finally
        // block can restore them. Cull, blend and depth mask are forced to fixed values instead.
        int funcaoAntes = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        boolean profundidadeAntes = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);

        // If the redraw cannot start, no GL state has been touched yet, so nothing needs undoing.
        if (!BrilhoPipeline.comecarRedesenho(principal)) return false;

        ShaderInstance shaderKi = DMZShaders.ki3dShader;
        ShaderInstance shaderRaio = DMZShaders.lightningShader;

        try {
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            estadoDoKi(true);
            if (shaderKi != null) shaderKi.m_173356_("bloomMode").m_5985_(1f);
            if (shaderRaio != null) shaderRaio.m_173356_("bloomMode").m_5985_(1f);
            LightningBoltRenderer.bloomPass = true;
            for (PlayerEffectQueue.KiRenderTask tarefa : ki) {
                tarefa.render(pose, projecao);
                estadoDoKi(true); // cada tarefa pode mudar o estado de render
            }
            // The lightning bloom mode is switched off before the auras, but the ki shader keeps
            // bloomMode at 1 while auras draw.
            LightningBoltRenderer.bloomPass = false;
            if (shaderRaio != null) shaderRaio.m_173356_("bloomMode").m_5985_(0f);
            if (temAura) {
                AuraRenderer.renderBloomDraws();
                estadoDoKi(true);
            }
        } finally {
            // These resets repeat the ones above so a task that throws does not leave bloomPass or
            // bloomMode set.
            LightningBoltRenderer.bloomPass = false;
            if (shaderRaio != null) shaderRaio.m_173356_("bloomMode").m_5985_(0f);
            if (shaderKi != null) shaderKi.m_173356_("bloomMode").m_5985_(0f);
            RenderSystem.depthFunc(funcaoAntes);
            if (profundidadeAntes) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.depthMask(true);
            BrilhoPipeline.terminarRedesenho();
        }

        // Resolve runs only after terminarRedesenho and only on success. When an exception
        // escapes, nothing is resolved.
        BrilhoPipeline.resolver(principal);
        return true;
    }

    /** Estado de render do ki: blend padrão, sem escrita de profundidade e sem culling.
     *  {@code testeDeProfundidade} liga ou desliga o DepthTest. */
    public static void estadoDoKi(boolean testeDeProfundidade) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        if (testeDeProfundidade) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
    }

    /** Gancho antes do raio: só arma a correção se o gancho do fork já rodou, o Ki Bloom está ligado
     *  e o pipeline está disponível; nesse caso anota se o DepthTest está ligado. */
    public static void antesDoRaio() {
        // This is recomputed on every call, so a stale true left by an unmatched antesDoRaio is
        // overwritten.
        raioCorrigido = ganchoDoForkVivo
            && ZenkaiFeatureOptions.kiBloom()
            && BrilhoPipeline.disponivel();
        if (!raioCorrigido) return;
        // The depth-test state is only sampled when the fix is armed. Until the first arm it stays
        // true.
        raioComProfundidade = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
    }

    /** Gancho depois do raio: devolve o estado do ki com o DepthTest anotado em {@link #antesDoRaio}. */
    public static void depoisDoRaio() {
        if (!raioCorrigido) return;
        // The flag is cleared here, so an extra depoisDoRaio without a matching antesDoRaio does
        // nothing.
        raioCorrigido = false;
        if (!reciboRaio) {
            reciboRaio = true;
            ZenkaiCore.LOGGER.info("[Brilho] Gancho do raio do Galick Gun ativo (estado do ki devolvido depois do raio).");
        }
        estadoDoKi(raioComProfundidade);
    }
}
