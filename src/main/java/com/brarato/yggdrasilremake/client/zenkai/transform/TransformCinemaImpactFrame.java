package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Impact Frame: um flash de poucos quadros que marca o clímax da cena. Copia o
 * frame buffer principal e o redesenha por cima com o shader {@code cinema_impact},
 * uma única vez por cena.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TransformCinemaImpactFrame
{
    /**
     * Null means the effect is off. It is set only by the registration callback and cleared on any
     * failure, so it stays off until the next shader registration.
     */
    private static ShaderInstance shader;
    private static TextureTarget copy;
    /**
     * Once set, no further flash fires until reset or limpar clears it.
     */
    private static boolean usado;

    @SubscribeEvent
    public static void registrar(RegisterShadersEvent event)
    {
        // Cleared first so a failed reload leaves the effect off instead of keeping the shader
        // from an earlier load.
        shader = null;
        try
        {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation("zenkaismp", "cinema_impact"),
                            DefaultVertexFormat.f_85817_),
                    loaded -> shader = loaded);
        }
        catch(IOException | RuntimeException exception)
        {
            // Sem o shader, a imagem segue normal.
            ZenkaiCore.LOGGER.warn("[Cinema] Impact frame indisponível; mantendo imagem normal.", exception);
        }
    }

    /** Libera o flash para disparar de novo. */
    public static void reset()
    {
        usado = false;
    }

    /** A marca já passou no relógio de {@code tempo}? Consome o flash (uma vez só); 0.18s de janela. */
    public static boolean consumirEm(float tempo, float marca)
    {
        // The flash is consumed as soon as the mark is reached, even when the call returns false.
        // With marca 6.93 and a first call at 7.20 (past 6.93 + 0.18 = 7.11), usado becomes true
        // and nothing is drawn, so a late frame skips the flash rather than showing it late.
        if(usado || tempo < marca) return false;
        usado = true;
        return tempo < marca + 0.18f;
    }

    /** Versão SSJ2: marca fixa em 22.12s do relógio da cena, com janela até 22.30s. */
    public static boolean consumir(float tempo)
    {
        // Same rule with the SSJ2 mark: the window is 22.30 - 22.12 = 0.18s, and a first call
        // after 22.30 burns the flash without drawing.
        if(usado || tempo < 22.12f) return false;
        usado = true;
        return tempo < 22.30f;
    }

    public static void limpar()
    {
        reset();
        if(copy != null) { copy.m_83930_(); copy = null; }
    }

    /** Desenha o flash. Ver a classe para a estratégia (cópia do quadro + shader). */
    public static void desenhar()
    {
        if(!TransformCinemaClient.ativa()) return;
        // Na cena do Cooler o flash usa o relógio da cena; fora dela, só o SSJ2 tem flash.
        boolean clone = TransformCinemaClient.arcos() && TransformCinemaArcos.superforms()
                && TransformCinemaSuperforms.impactoSsj2();
        if(!clone && !TransformCinemaClient.ssj2()) return;
        if(shader == null) return;
        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget main = minecraft.m_91385_();
        // Only draws when main is the bound draw framebuffer and the id later fed to DepthSampler
        // is positive.
        int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        if(draw != main.f_83920_ || main.m_83980_() <= 0) return;
        // Consumption comes after the framebuffer checks, so a frame drawn into another target
        // does not use up the flash.
        if(clone ? !consumirEm(TransformCinemaArcos.tempoCena(), 6.93f)
                 : !consumir(TransformCinemaClient.segundos())) return;

        // Everything captured here is put back in finally, including on the early return after a
        // failed blit.
        int read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        var previous = RenderSystem.getShader();
        float[] tint = RenderSystem.getShaderColor().clone();
        try
        {
            // The copy is created lazily and kept the same size as main, so the blit below copies
            // 1:1 with no scaling.
            if(copy == null)
                copy = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            else if(copy.f_83915_ != main.f_83915_ || copy.f_83916_ != main.f_83916_)
                copy.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            // A depth blit needs matching depth/stencil formats, so the copy takes on stencil when
            // main has it.
            if(main.isStencilEnabled() && !copy.isStencilEnabled()) copy.enableStencil();

            // Descarta erros GL pendentes de antes, para o teste após a cópia só ver o da cópia.
            for(int i = 0; i < 16 && GL11.glGetError() != GL11.GL_NO_ERROR; i++) {}
            // Cópia completa (cor + profundidade) do quadro principal.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copy.f_83920_);
            GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, copy.f_83915_, copy.f_83916_,
                    GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            // A blit error turns the effect off until shaders are registered again. The return
            // still runs finally, which restores the bindings.
            if(GL11.glGetError() != GL11.GL_NO_ERROR)
            {
                // Formato de framebuffer que o blit não aceita: desliga o efeito.
                shader = null;
                ZenkaiCore.LOGGER.warn("[Cinema] Cópia do quadro falhou (formato do framebuffer); impact frame desativado.");
                return;
            }

            main.m_83947_(false);
            // The quad replaces the whole frame opaquely: no depth test or writes, no culling, no
            // blending, and a white tint.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.setShader(() -> shader);
            shader.m_173350_("SceneSampler", copy.m_83975_());
            shader.m_173350_("DepthSampler", copy.m_83980_());
            // Size of one pixel in UV space. For example, a 1920x1080 target gives 1/1920 ≈
            // 0.00052 by 1/1080 ≈ 0.00093.
            shader.m_173356_("Texel").m_7971_(1f / main.f_83915_, 1f / main.f_83916_);

            BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            // Clip-space corners -1..1 with UVs 0..1 make the quad cover exactly the screen and
            // sample the whole copy.
            buffer.m_5483_(-1.0, -1.0, 0.0).m_7421_(0.0f, 0.0f).m_5752_();
            buffer.m_5483_(1.0, -1.0, 0.0).m_7421_(1.0f, 0.0f).m_5752_();
            buffer.m_5483_(1.0, 1.0, 0.0).m_7421_(1.0f, 1.0f).m_5752_();
            buffer.m_5483_(-1.0, 1.0, 0.0).m_7421_(0.0f, 1.0f).m_5752_();
            BufferUploader.m_231202_(buffer.m_231175_());
        }
        catch(RuntimeException exception)
        {
            // Any runtime failure while composing disables the effect the same way a blit error
            // does.
            shader = null;
            ZenkaiCore.LOGGER.warn("[Cinema] Impact frame não pôde ser composto; efeito desativado.", exception);
        }
        finally
        {
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
            RenderSystem.depthMask(depthWrite);
            if(depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if(blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if(cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.setShaderColor(tint[0], tint[1], tint[2], tint[3]);
            // Restores the caller's shader; the lambda captures the value saved before the draw.
            RenderSystem.setShader(() -> previous);
        }
    }
}
