package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/**
 * Feixe de luz dourado na nave mais próxima, durante os estágios de dungeon do
 * tutorial: uma cruz vertical do fundo ao topo do mundo e o contorno da caixa
 * da nave, pulsando juntos.
 */
public final class ZenkaiTutorialFeixe {

    /**
     * Only the static event handler is used, so the class is never instantiated.
     */
    private ZenkaiTutorialFeixe() {}

    /** Id de registro da nave. */
    private static final String POD = "dragonminez:spacepod";

    /** Meia largura de CADA plano da cruz (blocos). */
    private static final float MEIA_LARGURA = 0.55F;

    /** Transparência base (0–255). */
    private static final int ALPHA = 85;

    /** Da base pro topo do mundo. */
    private static final int Y_BAIXO = -64;
    /**
     * The beam always spans this fixed height of 384 blocks, whatever the current dimension's own
     * height is.
     */
    private static final int Y_ALTO = 320;

    /** Alcance da busca pela nave (blocos). */
    private static final double RAIO = 160.0D;

    /** O feixe só acende nestes estágios do tutorial. */
    private static final Set<String> ESTAGIOS_DA_DUNGEON =
            Set.of("dungeon_raid", "dungeon", "ir_pra_dungeon");

    /**
     * The handler is static, so it runs only once the class itself is registered on the event bus.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once for each stage of every frame. Filtering to one stage draws the
        // beam once per frame, after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        try {
            String estagio = ZenkaiTutorialHud.stageId();
            // When the tutorial is in any other stage, or has no stage, nothing is searched or
            // drawn.
            if (estagio == null || !ESTAGIOS_DA_DUNGEON.contains(estagio)) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
            Entity pod = maisProxima(mc);
            if (pod == null) return;
            // The vertices are built in world coordinates, and this camera position is subtracted
            // from them in desenhar and contorno.
            Vec3 cam = event.getCamera().m_90583_();
            // Pulso de 1.2s, de 0 a 1.
            double fase = (System.currentTimeMillis() % 1200L) / 1200.0D;
            // This maps the sine onto 0..1. At 300 ms into the cycle onda is 1, at 900 ms it is 0,
            // and at 0 and 600 ms it is 0.5.
            float onda = (float) ((Math.sin(fase * Math.PI * 2.0D) + 1.0D) / 2.0D);
            // Only the pod's x and z are used. The beam's height comes from Y_BAIXO and Y_ALTO,
            // not from the pod.
            desenhar(event.getPoseStack(), cam, pod.m_20185_(), pod.m_20189_(), onda);
            // O contorno da caixa da nave, um pouco maior, no mesmo pulso do feixe.
            contorno(event.getPoseStack(), cam, pod.m_20191_().m_82400_(0.25D), onda);
        } catch (Throwable ignored) {
            // Overlay silencioso: uma exceção daqui não derruba o jogo.
        }
    }

    /** A nave mais perto do jogador, até {@link #RAIO}; {@code null} se não houver. */
    private static Entity maisProxima(Minecraft mc) {
        Vec3 olho = mc.f_91074_.m_20182_();
        AABB caixa = mc.f_91074_.m_20191_().m_82400_(RAIO);
        Entity melhor = null;
        double menor = Double.MAX_VALUE;
        // The search region is a box of RAIO around the player, so a pod in a corner of the box
        // can be farther than RAIO in a straight line.
        for (Entity e : mc.f_91073_.m_45933_(mc.f_91074_, caixa)) {
            String id = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString();
            if (!POD.equals(id)) continue;
            double d = e.m_20182_().m_82557_(olho);
            // The strict comparison keeps the first entity found when two are equally close.
            if (d < menor) {
                menor = d;
                melhor = e;
            }
        }
        return melhor;
    }

    /**
     * Cruz vertical centrada na posição da nave: dois planos perpendiculares,
     * ambos verticais, translúcidos e aditivos.
     */
    private static void desenhar(PoseStack pose, Vec3 cam, double x, double z, float onda) {
        // Alpha pulses between 46 when onda is 0 (85 × 0.55) and 85 when onda is 1.
        int alpha = (int) (ALPHA * (0.55F + 0.45F * onda));
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE is additive blending, so the beam brightens whatever is behind it
        // instead of covering it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // With the depth test off, the beam shows through terrain, and with the depth mask off it
        // writes no depth that could hide later geometry.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        // Culling is off so each plane is visible from both sides, whatever the vertex winding.
        RenderSystem.disableCull();

        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f mat = pose.m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        float fx = (float) x;
        float fz = (float) z;
        // Each plane is 2 × 0.55 = 1.1 blocks wide, centred on the pod.
        quad(buf, mat, fx - MEIA_LARGURA, fz, fx + MEIA_LARGURA, fz, alpha); // plano X-Y
        quad(buf, mat, fx, fz - MEIA_LARGURA, fx, fz + MEIA_LARGURA, alpha); // plano Z-Y

        tess.m_85914_();
        pose.m_85849_();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        // The blend function is reset before blending is disabled, so the additive mode does not
        // leak into later draws.
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /** Contorno das 12 arestas da caixa, com linhas de espessura 3. */
    private static void contorno(PoseStack pose, Vec3 cam, AABB caixa, float onda) {
        // The outline pulses from 170 to 255 and peaks at exactly the channel maximum, which makes
        // it stronger than the beam.
        int alpha = (int) (170 + 85 * onda);
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // The outline uses ordinary alpha blending, not the additive mode that desenhar uses.
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        // This width is reset to 1 after drawing, so other line renders are unaffected.
        RenderSystem.lineWidth(3.0F);

        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f mat = pose.m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // In DEBUG_LINES, each pair of vertices forms one segment. aresta always adds exactly two
        // vertices, which keeps the pairs aligned.
        buf.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

        float x0 = (float) caixa.f_82288_;
        float y0 = (float) caixa.f_82289_;
        float z0 = (float) caixa.f_82290_;
        float x1 = (float) caixa.f_82291_;
        float y1 = (float) caixa.f_82292_;
        float z1 = (float) caixa.f_82293_;
        // quatro verticais
        aresta(buf, mat, x0, y0, z0, x0, y1, z0, alpha);
        aresta(buf, mat, x1, y0, z0, x1, y1, z0, alpha);
        aresta(buf, mat, x0, y0, z1, x0, y1, z1, alpha);
        aresta(buf, mat, x1, y0, z1, x1, y1, z1, alpha);
        // quatro da base, quatro do topo
        for (float y : new float[] {y0, y1}) {
            aresta(buf, mat, x0, y, z0, x1, y, z0, alpha);
            aresta(buf, mat, x1, y, z0, x1, y, z1, alpha);
            aresta(buf, mat, x1, y, z1, x0, y, z1, alpha);
            aresta(buf, mat, x0, y, z1, x0, y, z0, alpha);
        }

        tess.m_85914_();
        pose.m_85849_();
        RenderSystem.lineWidth(1.0F);
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * The gold here (255, 210, 74) is the same as in quad, and the two must be kept equal so the
     * beam and outline match.
     */
    private static void aresta(BufferBuilder buf, Matrix4f mat,
                               float x1, float y1, float z1, float x2, float y2, float z2, int alpha) {
        buf.m_252986_(mat, x1, y1, z1).m_6122_(255, 210, 74, alpha).m_5752_();
        buf.m_252986_(mat, x2, y2, z2).m_6122_(255, 210, 74, alpha).m_5752_();
    }

    /** Quad vertical de {@link #Y_BAIXO} até {@link #Y_ALTO}, todo com a mesma cor. */
    private static void quad(BufferBuilder buf, Matrix4f mat,
                             float x1, float z1, float x2, float z2, int alpha) {
        int r = 255, g = 210, b = 74;
        // The vertices go around the rectangle in order (bottom 1, bottom 2, top 2, top 1), which
        // QUADS needs to avoid producing a twisted shape.
        buf.m_252986_(mat, x1, Y_BAIXO, z1).m_6122_(r, g, b, alpha).m_5752_();
        buf.m_252986_(mat, x2, Y_BAIXO, z2).m_6122_(r, g, b, alpha).m_5752_();
        buf.m_252986_(mat, x2, Y_ALTO, z2).m_6122_(r, g, b, alpha).m_5752_();
        buf.m_252986_(mat, x1, Y_ALTO, z1).m_6122_(r, g, b, alpha).m_5752_();
    }

}
