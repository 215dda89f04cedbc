package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;
import com.dragonminez.common.init.entities.ki.KiBlastEntity;
import com.dragonminez.common.init.entities.ki.KiWaveEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renderização do Hakai.
 *
 * <p>Desenha as esferas de luz dos projéteis de ki do Hakai diretamente no
 * {@link RenderLevelStageEvent} {@code AFTER_LEVEL}, com {@code Tesselator} em
 * {@code POSITION_TEX_COLOR}, num único lote por frame.
 */
public final class HakaiKiClient {

    private HakaiKiClient() {}

    /** Fração do sprite ocupada pela esfera de luz; o quad é ampliado por ela. */
    private static final float ESFERA_NO_SPRITE = 0.54f;

    /**
     * A projectile counts as Hakai only when all three colors match exactly. Any other ki, even
     * with one different color, is skipped by this renderer.
     */
    public static boolean ehHakai(AbstractKiProjectile ki) {
        return ki.getColor() == 0xF6D6FF
                && ki.getColorOutline() == 0x22002E
                && ki.getColorBorder() == 0xB32BEA;
    }

    /**
     * LOWEST priority makes this run after the other handlers subscribed to the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRender(RenderLevelStageEvent event) {
        // Only the AFTER_LEVEL stage draws. Every other stage returns at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        float parcial = event.getPartialTick();
        Camera camera = event.getCamera();
        Vec3 cam = camera.m_90583_();
        Vector3f esq = camera.m_252775_();
        Vector3f cima = camera.m_253028_();
        // The alpha is 0.35 when viewing your own player in first person, and 0.85 in every other
        // camera mode or when spectating another entity.
        float alfaBase = mc.f_91066_.m_92176_().m_90612_()
                        && mc.m_91288_() == mc.f_91074_
                ? 0.35f
                : 0.85f;

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // Render state is set up lazily on the first Hakai projectile. A frame with none touches
        // no state, and the restore below is guarded by the same flag.
        boolean comecou = false;
        Matrix4f mat = null;
        Matrix4f projAntes = null;
        VertexSorting ordemAntes = null;

        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof AbstractKiProjectile ki) || !ehHakai(ki)) continue;

            if (!comecou) {
                comecou = true;
                // Matriz de mundo: rotação da câmera seguida da translação para a posição dela.
                PoseStack pose = new PoseStack();
                // Inverting the inverse view rotation gives the view rotation. Followed by the
                // translation by minus the camera position, this maps world coordinates to view
                // space, so vertices are passed in world coordinates.
                pose.m_252931_(new Matrix4f()
                                .set(new Matrix3f(RenderSystem.getInverseViewRotationMatrix())
                                        .invert()));
                pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
                mat = pose.m_85850_().m_252922_();
                // Salva projeção e ordenação ativas para restaurá-las depois do desenho.
                projAntes = new Matrix4f(RenderSystem.getProjectionMatrix());
                ordemAntes = RenderSystem.getVertexSorting();
                RenderSystem.setProjectionMatrix(event.getProjectionMatrix(),
                        VertexSorting.f_276450_);
                PoseStack modelView = RenderSystem.getModelViewStack();
                modelView.m_85836_();
                // The model-view is identity so that only mat transforms the vertices. It is
                // pushed here and popped after tess.end().
                modelView.m_166856_();
                RenderSystem.applyModelViewMatrix();
                RenderSystem.setShader(GameRenderer::m_172820_);
                RenderSystem.setShaderTexture(0, HakaiClient.ESFERA);
                // Translúcido, com teste de profundidade mas sem escrever nela, e sem culling.
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.enableDepthTest();
                // Depth is tested, so terrain still hides the spheres. Depth is not written, so
                // overlapping spheres do not cut into each other.
                RenderSystem.depthMask(false);
                // With culling off, the quad shows whatever its winding is after being rotated by
                // giro.
                RenderSystem.disableCull();
                buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            }

            desenhar(buf, mat, ki, parcial, esq, cima, alfaBase);
        }

        if (!comecou) return;
        // Descarrega ANTES de restaurar a projeção/blend (os verts dependem dela).
        tess.m_85914_();
        RenderSystem.getModelViewStack().m_85849_();
        RenderSystem.applyModelViewMatrix();
        // Restaura a projeção e a ordenação salvas.
        RenderSystem.setProjectionMatrix(projAntes, ordemAntes);
        // These are set to fixed values (cull on, depth writes on, blend off), not to whatever
        // they were before.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    private static void desenhar(BufferBuilder buf, Matrix4f mat, AbstractKiProjectile ki,
            float parcial, Vector3f esq, Vector3f cima, float alfaBase) {
        // Age is in ticks and includes the partial tick. The position is interpolated between the
        // previous tick and the current one.
        float idade = ki.f_19797_ + parcial;
        Vec3 pos = new Vec3(
                Mth.m_14139_(parcial, ki.f_19790_, ki.m_20185_()),
                Mth.m_14139_(parcial, ki.f_19791_, ki.m_20186_()),
                Mth.m_14139_(parcial, ki.f_19792_, ki.m_20189_()));
        // The sprite spins 0.035 rad per tick. For example, at age 100 that is 3.5 rad.
        float giro = idade * 0.035f;

        // ── FEIXE: esfera de carga, ou esferas na raiz e na ponta durante o disparo.
        if ((Object) ki instanceof KiWaveEntity onda) {
            int tipo = onda.getKiRenderType();
            // Tipos 3 e 5 não são desenhados aqui.
            if (tipo == 3 || tipo == 5) return;
            int vida = onda.getMaxLife();
            int disparo = onda.getFireTick();
            // The window runs from the fire tick to the end of life. When fireTick is negative, it
            // is the whole life.
            int janela = disparo >= 0 ? vida - disparo : vida;
            // The fade lasts half the window, clamped to 1..20 ticks. For example, life 60 with
            // fire at 10 gives 20, and life 30 with fire at 20 gives 5. The floor of 1 keeps the
            // division below nonzero.
            int sumico = Math.max(1, Math.min(20, janela / 2));
            float fade = 1f;
            if (onda.f_19797_ >= vida - sumico) {
                // Alpha falls linearly to 0 at vida and stays at 0 after that.
                fade = Math.max(0f, (vida - idade) / sumico);
            }
            float alfa = alfaBase * fade;
            // Types 1 and 2 get the pulse, the offset root and the larger tip sphere.
            boolean brilho = tipo == 1 || tipo == 2;

            if (!onda.isFiring()) {
                // Carga: a esfera cresce conforme o tempo de carga.
                esfera(
                        buf,
                        mat,
                        pos,
                        onda.getCastSize() * cargaDaOnda(onda, idade) * 1.5f,
                        giro,
                        esq,
                        cima,
                        alfa);
                return;
            }

            // Disparo: largura com pulso nos tipos de brilho.
            float pulso = brilho ? 1f + Mth.m_14031_(idade * 1.5f) * 0.15f : 1f;
            float largura = onda.getSize() * pulso;
            // Oscilação leve de tamanho da esfera da raiz.
            float respira = 1.0f + Mth.m_14031_(idade * 3.1f) * 0.09f + Mth.m_14031_(idade * 7.3f) * 0.04f;
            Vec3 dir = Vec3.m_82498_(onda.m_146909_(), onda.m_146908_());
            // The root sphere is 1.5 × 1.55 = 2.325 × the width. For glow types it is moved 0.1
            // block along the beam.
            esfera(
                    buf,
                    mat,
                    brilho ? pos.m_82549_(dir.m_82490_(0.1)) : pos,
                    largura * 1.5f * 1.55f * respira,
                    giro,
                    esq,
                    cima,
                    alfa);
            // The length is floored at 0.1 so the tip is never placed on the root. The tip spins
            // the opposite way.
            float comp = Math.max(onda.getBeamLength(), 0.1f);
            esfera(buf, mat, pos.m_82549_(dir.m_82490_(comp)), largura * (brilho ? 2.5f : 1.5f), -giro, esq,
                    cima, alfa);
            return;
        }

        // ── ORBE (BlastEntity): esfera no centro da entidade.
        if (ki instanceof KiBlastEntity bola) {
            int tipo = bola.getKiRenderType();
            // Tipos 4, 9 e 10 não são desenhados aqui.
            if (tipo == 4 || tipo == 9 || tipo == 10) return;
            float escala = bola.getSize();
            // While charging with castTime above 0.1, the size grows linearly from 0 over castTime
            // ticks. For example, castTime 20 at age 5 gives 25%.
            if (!bola.isFiring() && bola.getCastTime() > 0.1f && idade <= bola.getCastTime()) {
                escala *= idade / bola.getCastTime();
            }
            // Tipo 7 usa uma esfera maior.
            float raio = escala * (tipo == 7 ? 2f : 0.5f);
            // The sphere is raised to half the bounding-box height.
            esfera(buf, mat, pos.m_82520_(0, ki.m_20206_() / 2.0, 0), raio, giro, esq, cima, alfaBase);
        }
    }

    /**
     * Fator de carga (0..1) em smoothstep sobre o tempo de carga do feixe; com castWave<=0.1
     * usa 12 ticks.
     */
    private static float cargaDaOnda(KiWaveEntity onda, float idade) {
        float tempo = onda.getCastWave();
        float rampa = tempo > 0.1f ? tempo : 12.0f;
        // Outside the ramp the fraction is clamped, so the factor is exactly 0 or 1 there.
        float fracao = Mth.m_14036_(idade / rampa, 0f, 1f);
        // Smoothstep examples: 0.25 gives 0.15625, and 0.5 gives 0.5.
        return fracao * fracao * (3f - 2f * fracao);
    }

    /**
     * Esfera de luz como quad voltado para a câmera, em POSITION_TEX_COLOR, com cor branca e
     * alfa por vértice. Não desenha se o raio ou o alfa forem desprezíveis.
     */
    private static void esfera(BufferBuilder buf, Matrix4f mat, Vec3 centro, float raio, float giro,
            Vector3f esq, Vector3f cima, float alfa) {
        if (raio <= 0.01f || alfa <= 0.01f) return;
        // The quad is enlarged so the lit part of the sprite covers the radius. For example,
        // radius 1 gives a half-size of about 1.85.
        float meio = raio / ESFERA_NO_SPRITE;
        // Alpha is clamped to 0..1 and scaled. For example, 0.35 becomes 89.
        int alpha255 = (int) (Mth.m_14036_(alfa, 0f, 1f) * 255f);
        // Meios-eixos do quad girados por "giro" no plano da câmera.
        float cos = Mth.m_14089_(giro);
        float sin = Mth.m_14031_(giro);
        // a and b are esq and cima rotated by giro in their own plane. They stay perpendicular,
        // and both are scaled by meio.
        float ax = (esq.x() * cos + cima.x() * sin) * meio;
        float ay = (esq.y() * cos + cima.y() * sin) * meio;
        float az = (esq.z() * cos + cima.z() * sin) * meio;
        float bx = (cima.x() * cos - esq.x() * sin) * meio;
        float by = (cima.y() * cos - esq.y() * sin) * meio;
        float bz = (cima.z() * cos - esq.z() * sin) * meio;
        // Corners go around the quad in order. The -a-b corner takes uv (1,1) and the +a+b corner
        // takes (0,0).
        buf.m_252986_(mat, (float) (centro.f_82479_ - ax - bx), (float) (centro.f_82480_ - ay - by),
                        (float) (centro.f_82481_ - az - bz))
                .m_7421_(1f, 1f)
                .m_6122_(255, 255, 255, alpha255)
                .m_5752_();
        buf.m_252986_(mat, (float) (centro.f_82479_ + ax - bx), (float) (centro.f_82480_ + ay - by),
                        (float) (centro.f_82481_ + az - bz))
                .m_7421_(0f, 1f)
                .m_6122_(255, 255, 255, alpha255)
                .m_5752_();
        buf.m_252986_(mat, (float) (centro.f_82479_ + ax + bx), (float) (centro.f_82480_ + ay + by),
                        (float) (centro.f_82481_ + az + bz))
                .m_7421_(0f, 0f)
                .m_6122_(255, 255, 255, alpha255)
                .m_5752_();
        buf.m_252986_(mat, (float) (centro.f_82479_ - ax + bx), (float) (centro.f_82480_ - ay + by),
                        (float) (centro.f_82481_ - az + bz))
                .m_7421_(1f, 0f)
                .m_6122_(255, 255, 255, alpha255)
                .m_5752_();
    }
}
