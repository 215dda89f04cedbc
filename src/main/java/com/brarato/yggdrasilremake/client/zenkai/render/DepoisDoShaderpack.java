package com.brarato.yggdrasilremake.client.zenkai.render;

import com.dragonminez.client.render.util.IrisCompat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * Auras e cenas divinas depois do passe final do shaderpack.
 *
 * <p>Detecta no {@code AFTER_SKY} se um shaderpack esta em uso, captura a
 * vista e a projecao do passe principal no {@code AFTER_PARTICLES} e permite
 * redesenhar um estagio mais tarde com essas matrizes via {@link #noFim}.</p>
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DepoisDoShaderpack {

    private DepoisDoShaderpack() {}

    /** Shaderpack em uso. Atualizado no AFTER_SKY. */
    private static volatile boolean ligado;

    /** Verdadeiro desde o AFTER_SKY do frame ate o AFTER_LEVEL. */
    private static boolean passoPrincipal;

    /** Se a camera foi capturada neste frame (AFTER_PARTICLES). */
    private static boolean temCamera;

    // Copias da vista, normal e projecao capturadas no AFTER_PARTICLES.
    private static final Matrix4f VISTA = new Matrix4f();
    private static final Matrix3f NORMAL = new Matrix3f();
    private static final Matrix4f PROJ = new Matrix4f();

    // API do Iris resolvida por reflexao, uma unica vez.
    private static Object api;
    /**
     * These hold null when the Iris API could not be found, and stay that way for the session.
     */
    private static Method sombraMetodo;
    private static boolean resolveu;

    public static boolean ligado() {
        return ligado;
    }

    /** Dentro do passe principal do frame e fora do passe de sombra. */
    public static boolean passoPrincipal() {
        // Both must hold: the flag is set only between AFTER_SKY and AFTER_LEVEL, and the Iris
        // shadow pass is excluded even inside that window.
        return passoPrincipal && !sombra();
    }

    /**
     * Se o Iris esta desenhando o passe de sombra do pack.
     */
    public static boolean sombra() {
        // Without a shaderpack there is no pack shadow pass, so the reflective lookup is never
        // triggered.
        if (!ligado) return false;
        resolver();
        if (sombraMetodo == null) return false;
        try {
            // A null or non-Boolean result counts as not in the shadow pass, and so does any
            // failure of the call.
            return Boolean.TRUE.equals(sombraMetodo.invoke(api));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Resolve a API publica do Iris pelo nome, para funcionar sem o Iris presente. */
    private static void resolver() {
        if (resolveu) return;
        // Marked as done before the attempt, so a failed lookup is not retried every frame.
        resolveu = true;
        try {
            Class<?> classe = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            api = classe.getMethod("getInstance").invoke(null);
            sombraMetodo = classe.getMethod("isRenderingShadowPass");
        } catch (Throwable t) {
            api = null;
            sombraMetodo = null;
        }
    }

    /** Copia da projecao capturada no passe principal. */
    public static Matrix4f projecao() {
        // A new copy each call, so callers can change the result without touching the captured
        // matrix.
        return new Matrix4f(PROJ);
    }

    /** Copia da vista capturada no passe principal. */
    public static Matrix4f vista() {
        return new Matrix4f(VISTA);
    }

    public static boolean temCamera() {
        return temCamera;
    }

    /**
     * HIGHEST priority makes the flag and capture update before other listeners of the same stage
     * read them.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void aoDesenhar(RenderLevelStageEvent e) {
        RenderLevelStageEvent.Stage etapa = e.getStage();

        if (etapa == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // Atualiza a flag do shaderpack a cada frame.
            boolean agora;
            try {
                agora = IrisCompat.isShaderPackInUse();
            } catch (Throwable t) {
                agora = false;
            }
            // Logs only when the state changes, not every frame.
            if (agora != ligado) {
                ligado = agora;
                ZenkaiCore.LOGGER.info("[Shaderpack] {}: auras e cenas divinas desenhadas {}.",
                        agora ? "LIGADO" : "desligado",
                        agora ? "no AFTER_LEVEL, depois do passe final do pack"
                              : "nos estagios de sempre");
            }
            passoPrincipal = true;
            // Cleared every frame, so noFim only draws with matrices captured in this frame's
            // AFTER_PARTICLES.
            temCamera = false;
            return;
        }

        if (etapa == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // O passe de sombra tambem chega aqui; so o passe principal e capturado.
            if (sombra()) return;
            // Copia em vez de reter as instancias do evento.
            VISTA.set(e.getPoseStack().m_85850_().m_252922_());
            NORMAL.set(e.getPoseStack().m_85850_().m_252943_());
            PROJ.set(e.getProjectionMatrix());
            temCamera = true;
            return;
        }

        if (etapa == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            passoPrincipal = false;
        }
    }

    /**
     * Desenha o estagio {@code como} com a vista e a projecao capturadas,
     * chamando {@code desenho} com um evento falso baseado em {@code fim}.
     * Restaura o estado de render ao sair.
     */
    public static void noFim(RenderLevelStageEvent fim,
                             RenderLevelStageEvent.Stage como,
                             Consumer<RenderLevelStageEvent> desenho) {
        // Also skips frames where only the shadow pass reached AFTER_PARTICLES.
        if (!temCamera) return;                   // sem camera, nada para fazer

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget principal = mc.m_91385_();

        // Garante escrita no framebuffer principal.
        principal.m_83947_(true);

        // Estado a restaurar ao sair: mascara de profundidade, projecao,
        // vertex sorting e model view.
        boolean escreviaProfundidade = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        // Projection and sorting are saved here and put back in the finally block.
        Matrix4f projAntes = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting ordemAntes = RenderSystem.getVertexSorting();
        PoseStack modelView = RenderSystem.getModelViewStack();
        // This push is paired with the pop in finally, so the model view stack stays balanced even
        // when drawing throws.
        modelView.m_85836_();

        try {
            // Model view identidade: a vista capturada vai na PoseStack do evento.
            modelView.m_166856_();
            RenderSystem.applyModelViewMatrix();
            // A fresh copy, so the render system never holds the captured PROJ instance.
            RenderSystem.setProjectionMatrix(new Matrix4f(PROJ), VertexSorting.f_276450_);
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();

            PoseStack pilha = new PoseStack();
            pilha.m_85850_().m_252922_().set(VISTA);
            pilha.m_85850_().m_252943_().set(NORMAL);

            // The event carries the requested stage and the captured matrices, but the level
            // renderer, ticks, camera and frustum of fim.
            RenderLevelStageEvent falso = new RenderLevelStageEvent(
                    como, fim.getLevelRenderer(), pilha, new Matrix4f(PROJ),
                    fim.getRenderTick(), fim.getPartialTick(),
                    fim.getCamera(), fim.getFrustum());

            desenho.accept(falso);

            // Descarrega os buffers enfileirados pelo desenho.
            mc.m_91269_().m_110104_().m_109911_();
        } catch (RuntimeException ex) {
            // Only RuntimeException is logged and swallowed; other throwables propagate, but the
            // finally block still restores state.
            ZenkaiCore.LOGGER.warn("[Shaderpack] Falha desenhando {} depois do pack.", como, ex);
        } finally {
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projAntes, ordemAntes);
            RenderSystem.depthMask(escreviaProfundidade);
            principal.m_83947_(true);
        }
    }
}
