/*
 * Draws the client-side effects of a transformation cutscene during a world render stage, all as
 * colored quads placed around the actor's origin. fundo paints a camera-facing backdrop with
 * drifting dark stripes. desenhar hands off to another effects class or picks one of four
 * timelines here (pink, red, final, full power) from TransformCinemaArcos flags. Each timeline
 * turns time into janela envelopes that switch shared shape helpers on and off in the LUZ and
 * SOLIDO batches, and can add block-textured rocks. Every timeline sets the static paleta before
 * any helper reads colors from it, and all geometry ends in quad and vert.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaArcosScript;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Extending RenderType gives unqualified access to the inherited static factory and state shards
 * used by the three RenderType fields below; the private constructor only forwards to super and is
 * not called in this class.
 */
public final class TransformCinemaArcosVfx extends RenderType {
    private TransformCinemaArcosVfx(String nome, VertexFormat formato, VertexFormat.Mode modo,
                                    int tamanho, boolean afetaRuptura, boolean ordenaNoUpload,
                                    Runnable preparar, Runnable limpar) {
        super(nome, formato, modo, tamanho, afetaRuptura, ordenaNoUpload, preparar, limpar);
    }

    // Additive blending: GL_SRC_ALPHA (770), GL_ONE (1)
    private static final RenderStateShard.TransparencyStateShard ADITIVO = new RenderStateShard.TransparencyStateShard(
            "zenkai_arcos_aditivo",
            () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(770, 1);
            },
            () -> {
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableBlend();
            }
    );
    /**
     * Additive batch for glowing shapes, so overlapping bands brighten one another; every helper
     * that runs between the LUZ request and its matching end call in desenhar writes here.
     */
    private static final RenderType LUZ = m_173215_("zenkai_arcos_luz", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 65536, false, false, CompositeState.m_110628_()
                    .m_173292_(f_173104_).m_110685_(ADITIVO).m_110661_(f_110110_)
                    .m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));
    /**
     * Batch for shards, cuts, ground rings and the backdrop stripes; it differs from LUZ in its
     * transparency shard and buffer size.
     */
    private static final RenderType SOLIDO = m_173215_("zenkai_arcos_solido", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 16384, false, true, CompositeState.m_110628_()
                    .m_173292_(f_173104_).m_110685_(f_110139_).m_110661_(f_110110_)
                    .m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));
    /**
     * Backdrop batch used only by fundo, which writes a single quad into it before moving on to
     * SOLIDO.
     */
    private static final RenderType FUNDO = m_173215_("zenkai_arcos_fundo", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 4096, false, false, CompositeState.m_110628_()
                    .m_173292_(f_173104_).m_110685_(f_110134_).m_110661_(f_110110_)
                    .m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));

    /**
     * Each int[] is an RGB triple in 0..255 that the helpers index as [0], [1], [2]; estouro holds
     * three colors that estilhacosEstourando cycles through by index modulo 3, so it needs at
     * least three entries.
     */
    private record Paleta(int[] espinhoFora, int[] espinhoDentro, int[] laminaFora,
                          int[] laminaDentro, int[] corte, int[] estilhaco, int[][] estouro) {}

    private static final Paleta ROSA = new Paleta(
            new int[]{255, 40, 190}, new int[]{255, 150, 235},
            new int[]{110, 45, 255}, new int[]{190, 140, 255},
            new int[]{255, 40, 200}, new int[]{245, 110, 210},
            new int[][]{{245, 110, 210}, {150, 60, 230}, {230, 225, 245}});
    private static final Paleta VERMELHA = new Paleta(
            new int[]{255, 30, 60}, new int[]{255, 150, 150},
            new int[]{235, 25, 55}, new int[]{255, 130, 130},
            new int[]{255, 35, 70}, new int[]{235, 45, 60},
            new int[][]{{250, 250, 250}, {235, 235, 245}, {255, 200, 210}});
    private static final Paleta FINAL = new Paleta(
            new int[]{255, 60, 200}, new int[]{255, 190, 240},
            new int[]{200, 255, 225}, new int[]{245, 255, 250},
            new int[]{255, 70, 210}, new int[]{230, 240, 235},
            new int[][]{{245, 245, 250}, {225, 170, 250}, {150, 40, 205}});
    private static final Paleta FULLPOWER = new Paleta(
            new int[]{60, 240, 225}, new int[]{200, 255, 250},
            new int[]{40, 225, 215}, new int[]{210, 255, 250},
            new int[]{255, 40, 30}, new int[]{225, 215, 195},
            new int[][]{{245, 245, 250}, {120, 245, 235}, {255, 90, 60}});
    /**
     * Shared, mutable color choice: each timeline assigns it first, before its origin check, and
     * espinhos, laminas, cortes, estilhacosSubindo and estilhacosEstourando read it. Calling those
     * helpers without a timeline having set it uses whichever palette was assigned last.
     */
    private static Paleta paleta = ROSA;

    /**
     * Deterministic pseudo-random value in [0, 1] for an index pair, so one shard or bolt gets the
     * same random traits every frame; feeding a time-derived frame number as b makes values change
     * only when that number changes.
     */
    private static float hash(int a, int b) {
        // Multiplication overflow wraps in int arithmetic, which is part of the mixing; hash(0, 0)
        // yields h = 0 and returns 0.
        int h = a * 374761393 + b * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        // Keeping the low 16 bits and dividing by 65535 maps the result onto 0..1 inclusive.
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535f;
    }

    /**
     * Trapezoid envelope: 0 outside [a, b], a linear ramp up over entrada seconds after a, a ramp
     * down over saida seconds before b, and 1 between.
     */
    private static float janela(float t, float a, float b, float entrada, float saida) {
        if (t < a || t > b) return 0f;
        // Example: janela(0.03, 0, 1.65, 0.05, 0.12) gives min(0.6, 13.5) = 0.6; at t = 1.6 it
        // gives min(32, 0.417) = 0.417. Results above 1 are capped here.
        return Math.min(1f, Math.min((t - a) / entrada, (b - t) / saida));
    }

    /**
     * Backdrop pass: for superforms it defers to the SSJ2 backdrop when scenery isolation is on;
     * otherwise it draws only in scene 2 with isolation on.
     */
    public static void fundo(RenderLevelStageEvent e) {
        if (TransformCinemaArcos.superforms()) {
            if (TransformCinemaArcos.isolarCenario()) TransformCinemaSaiyajinVfx.fundoSsj2(e);
            return;
        }
        if (TransformCinemaArcos.cena() != 2 || !TransformCinemaArcos.isolarCenario()) return;
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.m_109911_();
        // frente, cima and direita form the camera's viewing axes, and the backdrop is laid out in
        // camera-relative space along them.
        Vec3 frente = new Vec3(e.getCamera().m_253058_()).m_82541_();
        Vec3 cima = new Vec3(e.getCamera().m_253028_());
        Vec3 direita = frente.m_82537_(cima).m_82541_();
        Vec3 origem = TransformCinemaArcosActor.origem();
        // With no actor origin the distance counts as 0, so the backdrop falls back to the
        // 16-block minimum.
        double distancia = origem == null ? 0d : e.getCamera().m_90583_().m_82554_(origem);
        // Keeps the backdrop at least 8 blocks beyond the actor and never nearer than 16; an actor
        // 10 blocks away puts it at 18.
        double fundo = Math.max(16d, distancia + 8d);
        Vec3 centro = frente.m_82490_(fundo);
        // Half the visible height at that depth, from the scene's field of view; the half-width
        // below scales it by the ratio of the two window dimensions, with the divisor clamped to
        // at least 1.
        double meia = fundo * Math.tan(Math.toRadians(TransformCinemaArcos.fov()) * 0.5);
        // Both extents are doubled, so the quad overshoots the view and its edges stay off screen.
        Vec3 r = direita.m_82490_(meia * mc.m_91268_().m_85441_()
                / Math.max(1, mc.m_91268_().m_85442_()) * 2.0);
        Vec3 u = cima.m_82490_(meia * 2.0);
        Matrix4f m = e.getPoseStack().m_85850_().m_252922_();
        VertexConsumer v = buffers.m_6299_(FUNDO);
        // The first two corners take one color and the last two a darker one, giving a vertical
        // gradient across the backdrop.
        vert(v, m, centro.m_82546_(r).m_82546_(u), 138, 20, 36, 1f);
        vert(v, m, centro.m_82549_(r).m_82546_(u), 138, 20, 36, 1f);
        vert(v, m, centro.m_82549_(r).m_82549_(u), 74, 8, 20, 1f);
        vert(v, m, centro.m_82546_(r).m_82549_(u), 74, 8, 20, 1f);
        buffers.m_109912_(FUNDO);
        float t = TransformCinemaClient.segundos();
        v = buffers.m_6299_(SOLIDO);
        // Stripes sit at 98% of the backdrop depth so they lie in front of it.
        Vec3 perto = frente.m_82490_(fundo * 0.98);
        for (int i = 0; i < 6; i++) {
            // x runs through [-1, 1) in units of the half-width and wraps around; stripes drift at
            // three speeds by i % 3. At t = 0, i = 0 gives x = -1 and i = 4 gives 1.48 - 1 = 0.48.
            double x = (-1d + ((i * 0.37 + t * 0.05 * (1 + (i % 3))) % 2d));
            // Width ranges from 0.03 to 0.08 of the half-width and is fixed per stripe because the
            // hash uses constant arguments.
            double largura = 0.03 + 0.05 * hash(i, 3);
            Vec3 a = perto.m_82549_(r.m_82490_(x));
            Vec3 b = perto.m_82549_(r.m_82490_(x + largura));
            vert(v, m, a.m_82546_(u), 20, 0, 8, 0.35f);
            vert(v, m, b.m_82546_(u), 20, 0, 8, 0.35f);
            vert(v, m, b.m_82549_(u), 20, 0, 8, 0.35f);
            vert(v, m, a.m_82549_(u), 20, 0, 8, 0.35f);
        }
        buffers.m_109912_(SOLIDO);
    }

    /**
     * Dispatch is ordered: superforms, then super perfect, then cell or perfect, then full power,
     * final and third form; only the first matching check draws, and the pink timeline runs when
     * none match.
     */
    public static void desenhar(RenderLevelStageEvent e) {
        if (TransformCinemaArcos.superforms()) {
            TransformCinemaSuperformsVfx.desenhar(e);
            return;
        }
        if (TransformCinemaArcos.superPerfeito()) {
            TransformCinemaCellSuperVfx.desenhar(e);
            return;
        }
        if (TransformCinemaArcos.cell() || TransformCinemaArcos.perfeito()) {
            TransformCinemaCellVfx.desenhar(e);
            return;
        }
        if (TransformCinemaArcos.fullPower()) {
            desenhar5(e);
            return;
        }
        if (TransformCinemaArcos.finalForma()) {
            desenhar4(e);
            return;
        }
        if (TransformCinemaArcos.terceira()) {
            desenhar3(e);
            return;
        }
        // The palette is set before the origin check, so it changes even on frames that draw
        // nothing.
        paleta = ROSA;
        Vec3 origem = TransformCinemaArcosActor.origem();
        // Without an actor origin there is nothing to anchor the effects to, so the frame is
        // skipped.
        if (origem == null) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaClient.segundos();
        float r = TransformCinemaArcos.rev();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // This call is matched by the one in the finally block, which runs on every exit including
        // a thrown exception.
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            // lente is the camera position relative to the origin; helpers use it to turn bands
            // and shards toward the viewer.
            Vec3 lente = camera.m_82546_(origem);

            // A negative rev value marks the charge phase, which runs on cinema time t; once rev
            // is zero or above, the burst phase runs on r instead.
            float carga = r < 0f ? janela(t, 0.00f, 1.65f, 0.05f, 0.12f) : 0f;
            // The burst flash lasts 0.46 s of r, with a 0.02 s rise and a 0.12 s fade.
            float estouro = r < 0f ? 0f : janela(r, 0.00f, 0.46f, 0.02f, 0.12f);

            VertexConsumer v = buffers.m_6299_(LUZ);
            if (carga > 0f) {
                espinhos(v, m, lente, t, s, carga);
                laminas(v, m, lente, t, s, carga);
                raios(v, m, lente, t, s, carga, 0);
            }
            // Adding 10 to the time shifts the frame numbers fed to hash, so the burst bolts
            // differ from the charge bolts even at similar times.
            if (estouro > 0f) raios(v, m, lente, r + 10f, s, estouro, 1);
            float colunas = r < 0f ? 0f : janela(r, 0.63f, 1.48f, 0.05f, 0.30f);
            if (colunas > 0f) colunas(v, m, lente, r, colunas);
            buffers.m_109912_(LUZ);

            v = buffers.m_6299_(SOLIDO);
            // The four marks are start times of 0.14 s slash flashes during the charge phase.
            if (r < 0f) cortes(v, m, lente, t, s, new float[]{0.22f, 0.35f, 0.50f, 0.58f});
            // The window multiplier fades the rising shards in over 0.15 s from t = 0.60 and out
            // over the last 0.10 s before 1.65.
            if (r < 0f && t >= 0.60f && t < 1.65f)
                estilhacosSubindo(v, m, lente, t, s, janela(t, 0.60f, 1.65f, 0.15f, 0.10f));
            // Exploding shards and the ground ring receive an age measured from their own start (r
            // and r - 0.85), which their fades rely on.
            if (r >= 0f && r < 0.75f) estilhacosEstourando(v, m, lente, r, s);
            if (r >= 0.85f && r < 1.40f) ondaDeTerra(v, m, lente, r - 0.85f, s);
            buffers.m_109912_(SOLIDO);

            // Rocks use the block state below the origin; with no loaded level, or when the
            // m_60795_ check on that state is true, no rocks are drawn.
            BlockState chao = mc.f_91073_ == null ? null
                    : mc.f_91073_.m_8055_(BlockPos.m_274446_(origem).m_7495_());
            if (chao != null && !chao.m_60795_()) {
                if (r < 0f && t >= 0.80f && t < 1.65f) pedrasSubindo(pose, buffers, chao, t - 0.80f, s);
                if (r >= 0.85f && r < 1.60f) pedrasVoando(pose, buffers, chao, r - 0.85f, s);
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Red timeline on scene time: charge until the switch at 8.80 s, a burst at that switch, a
     * roar window at 10 to 11.8 s, and a final burst at 13.40 s.
     */
    private static void desenhar3(RenderLevelStageEvent e) {
        paleta = VERMELHA;
        Vec3 origem = TransformCinemaArcosActor.origem();
        // Unlike the pink timeline, this one draws nothing while scenery isolation is on.
        if (origem == null || TransformCinemaArcos.isolarCenario()) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        final float troca = 8.80f;
        final float estouro = 13.40f;
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            Vec3 lente = camera.m_82546_(origem);
            // The second envelope lifts charge strength from 55% to full. At t = 1.0 the result is
            // 1 × 0.55 = 0.55; from t = 1.5 both factors are 1.
            float carga = janela(t, 0.70f, troca, 0.30f, 0.10f)
                    * (0.55f + 0.45f * janela(t, 1.10f, troca, 0.40f, 0.10f));
            VertexConsumer v = buffers.m_6299_(LUZ);
            if (carga > 0f) {
                espinhos(v, m, lente, t, s, carga);
                laminas(v, m, lente, t, s, carga);
                raios(v, m, lente, t, s, carga, 2);
            }
            // The two windows never overlap, so the sum is one flash at the switch and one at the
            // final burst; the cap to 1 is a guard.
            float pos = janela(t, troca, troca + 0.90f, 0.02f, 0.30f)
                    + janela(t, estouro, estouro + 0.90f, 0.02f, 0.30f);
            if (pos > 0f) raios(v, m, lente, t + 20f, s, Math.min(1f, pos), 3);
            float roar = janela(t, 10.00f, 11.80f, 0.20f, 0.30f);
            // The roar reuses the spikes at 70% strength, independent of the charge.
            if (roar > 0f) espinhos(v, m, lente, t, s, roar * 0.7f);
            buffers.m_109912_(LUZ);

            v = buffers.m_6299_(SOLIDO);
            // Five slash flashes; the last two at 3.62 and 7.62 s fall in the middle of the
            // charge.
            cortes(v, m, lente, t, s, new float[]{1.10f, 1.22f, 1.33f, 3.62f, 7.62f});
            float petalas = janela(t, 1.40f, troca, 0.30f, 0.20f);
            if (petalas > 0f) estilhacosSubindo(v, m, lente, t, s, petalas);
            if (t >= troca && t < troca + 0.75f)
                estilhacosEstourando(v, m, lente, t - troca, s);
            if (t >= estouro && t < estouro + 0.75f)
                estilhacosEstourando(v, m, lente, t - estouro, s);
            if (t >= estouro && t < estouro + 0.55f)
                ondaDeTerra(v, m, lente, t - estouro, s);
            buffers.m_109912_(SOLIDO);

            BlockState chao = mc.f_91073_ == null ? null
                    : mc.f_91073_.m_8055_(BlockPos.m_274446_(origem).m_7495_());
            if (chao != null && !chao.m_60795_()) {
                // Rising rocks last 2.6 s from t = 1.40; flying rocks start with the final burst
                // and use their own age.
                if (t >= 1.40f && t < 4.00f) pedrasSubindo(pose, buffers, chao, t - 1.40f, s);
                if (t >= estouro && t < estouro + 0.75f)
                    pedrasVoando(pose, buffers, chao, t - estouro, s);
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Final-form timeline: sparks from 0.85 s, a power surge at 3.95 to 5.50 s, cracks at 5.90 to
     * 8.66 s, a shard burst at 5.70 s and a crystal eruption at 9.83 s.
     */
    private static void desenhar4(RenderLevelStageEvent e) {
        paleta = FINAL;
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null || TransformCinemaArcos.isolarCenario()) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            Vec3 lente = camera.m_82546_(origem);

            VertexConsumer v = buffers.m_6299_(LUZ);
            // poder also scales the rising shards in the solid pass below.
            float poder = janela(t, 3.95f, 5.50f, 0.05f, 0.15f);
            if (poder > 0f) {
                laminas(v, m, lente, t, s, poder);
                raios(v, m, lente, t, s, poder, 4);
            }
            float faisca = janela(t, 0.85f, 3.95f, 0.30f, 0.20f);
            // The +7 time offset and the 0.8 scale give the sparks a different random pattern and
            // size from the surge bolts that use seed 4.
            if (faisca > 0f) raios(v, m, lente, t + 7f, s * 0.8f, faisca * 0.6f, 5);
            float racha = janela(t, 5.90f, 8.66f, 0.30f, 0.05f);
            // Crack strength grows from 35% to full over 2.76 s, which ends exactly at the window
            // end of 8.66, so the cracks are at full strength when they cut off.
            if (racha > 0f)
                rachaduras(v, m, lente, t, s, racha * (0.35f + 0.65f * Math.min(1f, (t - 5.90f) / 2.76f)));
            float cristal = janela(t, 9.83f, 11.00f, 0.02f, 0.40f);
            if (cristal > 0f) espinhosLonge(v, m, lente, t, cristal);
            buffers.m_109912_(LUZ);

            v = buffers.m_6299_(SOLIDO);
            if (t >= 3.95f && t < 5.50f) estilhacosSubindo(v, m, lente, t, s * 0.9f, poder * 0.7f);
            if (t >= 3.95f && t < 4.50f) ondaDeTerra(v, m, lente, t - 3.95f, s);
            if (t >= 5.70f && t < 6.45f) estilhacosEstourando(v, m, lente, t - 5.70f, s * 1.4f);
            if (t >= 9.83f && t < 10.60f) cristaisVoando(v, m, lente, t - 9.83f);
            buffers.m_109912_(SOLIDO);

            BlockState chao = mc.f_91073_ == null ? null
                    : mc.f_91073_.m_8055_(BlockPos.m_274446_(origem).m_7495_());
            if (chao != null && !chao.m_60795_()) {
                // Taking the age modulo 0.75 restarts the flying-rock burst every 0.75 s during
                // the surge, about twice in its 1.55 s.
                if (t >= 3.95f && t < 5.50f)
                    pedrasVoando(pose, buffers, chao, (t - 3.95f) % 0.75f, s);
                // Scale is fixed at 1 here rather than the actor's visual scale.
                if (t >= 9.83f && t < 11.00f) pedrasSubindo(pose, buffers, chao, t - 9.83f, 1f);
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Up to 16 glowing cracks radiate from a point in front of the actor's chest height; each is
     * drawn as three bands from wide and dim to narrow and bright.
     */
    private static void rachaduras(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float forca) {
        Vec3 centro = new Vec3(0.0, 0.62 * s, 0.62 * s);
        // Frame counter at 8 per second; dividing by 3 below re-rolls which cracks show about
        // every 0.375 s.
        int quadro = (int) (t * 8f);
        for (int i = 0; i < 16; i++) {
            // The visible share grows with strength: at forca 1 only hashes above 0.95 are
            // skipped, at forca 0 those above 0.35.
            if (hash(i, quadro / 3) > 0.35f + 0.6f * forca) continue;
            double ang = hash(i, 11) * Math.PI * 2;
            double sobe = hash(i, 13) * 1.6 - 0.4;
            Vec3 dir = new Vec3(Math.cos(ang), sobe, Math.sin(ang)).m_82541_();
            Vec3 a = centro.m_82549_(dir.m_82490_(0.35 * s));
            double comp = (0.4 + 1.8 * hash(i, 17)) * s * forca * (0.7 + 0.3 * Math.sin(t * 9f + i));
            Vec3 b = a.m_82549_(dir.m_82490_(comp));
            // lado is perpendicular both to the crack and to the line of sight to its midpoint, so
            // the band faces the camera.
            Vec3 lado = b.m_82546_(a).m_82537_(a.m_82549_(b).m_82490_(0.5).m_82546_(lente)).m_82541_();
            faixa(v, m, a, b, lado, 0.09 * s * forca, 255, 70, 200, 0.18f * forca);
            faixa(v, m, a, b, lado, 0.035 * s, 255, 200, 245, 0.55f * forca);
            faixa(v, m, a, b, lado, 0.012 * s, 255, 255, 255, 0.9f * forca);
        }
    }

    /**
     * 26 tall spikes on a ring of radius 2.2 to 5.7 around the actor, growing with strength; their
     * colors are fixed here and do not come from paleta.
     */
    private static void espinhosLonge(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float forca) {
        for (int i = 0; i < 26; i++) {
            double ang = i * 2.39996 + 0.5;
            double raio = 2.2 + 3.5 * hash(i, 29);
            double altura = (0.6 + 1.8 * hash(i, 31)) * forca;
            Vec3 base = new Vec3(Math.cos(ang) * raio, 0.02, Math.sin(ang) * raio);
            Vec3 lado = base.m_82546_(lente).m_82537_(new Vec3(0, 1, 0)).m_82541_()
                    .m_82490_(0.18 + 0.12 * hash(i, 37));
            Vec3 topo = base.m_82520_(0, altura, 0);
            tri(v, m, base.m_82546_(lado.m_82490_(2.4)), base.m_82549_(lado.m_82490_(2.4)), topo,
                    255, 40, 190, 0.30f * forca);
            tri(v, m, base.m_82546_(lado), base.m_82549_(lado), topo, 255, 150, 235, 0.85f * forca);
        }
    }

    /**
     * 30 crystals burst outward and upward from the origin and fade to nothing at 0.77 s.
     */
    private static void cristaisVoando(VertexConsumer v, Matrix4f m, Vec3 lente, float idade) {
        float a = Math.max(0f, 1f - idade / 0.77f);
        for (int i = 0; i < 30; i++) {
            double ang = i * 2.39996;
            double vel = 4f + 7f * hash(i, 41);
            Vec3 p = new Vec3(Math.cos(ang) * vel * idade, 0.4 + 2.5 * hash(i, 43)
                    + idade * (1.5 + 2.0f * hash(i, 47)), Math.sin(ang) * vel * idade);
            // Every third crystal (i = 0, 3, 6, …, 10 of the 30) uses the darker color.
            boolean escuro = (i % 3) == 0;
            losango(v, m, lente, p, 0.16 + 0.14 * hash(i, 53), idade * 7f + i,
                    escuro ? 150 : 235, escuro ? 20 : 60, escuro ? 90 : 170, a);
        }
    }

    /**
     * Full-power timeline: a blade charge from 1.30 s up to the switch at 8.36 s, red bolts
     * pulsing with the script's beat, sky strikes just before the switch, then a cyan wave and
     * ground burst at 9.95 s.
     */
    private static void desenhar5(RenderLevelStageEvent e) {
        paleta = FULLPOWER;
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null || TransformCinemaArcos.isolarCenario()) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        final float troca = 8.36f;
        // Beat strength for this time, taken from the shared script so it matches the pulse used
        // there.
        final float bate = TransformCinemaArcosScript.pulso5(t);
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            Vec3 lente = camera.m_82546_(origem);

            VertexConsumer v = buffers.m_6299_(LUZ);
            // The charge ramps in over 0.15 s and cuts off 0.05 s before the switch.
            float carga = janela(t, 1.30f, troca, 0.15f, 0.05f);
            // Linear ramp from 0 at 1.30 s to 1 at 7.50 s; for example, t = 4.40 gives 0.5.
            float sobe = Math.min(1f, Math.max(0f, (t - 1.30f) / 6.20f));
            if (carga > 0f) {
                laminas(v, m, lente, t, s, carga * (0.35f + 0.65f * sobe));
                if (t < 2.39f) raios(v, m, lente, t, s, carga * 0.6f, 6);
            }
            // Before the switch, red strength follows the beat scaled by min(1, 0.30 + sobe), 0.8
            // at t = 4.40; after it, a steady envelope at 75% takes over until 15.60 s.
            float vermelho = t < troca
                    ? bate * Math.min(1f, 0.30f + sobe)
                    : janela(t, troca, 15.60f, 0.05f, 0.60f) * 0.75f;
            // Values at or below 0.02 skip the bolts entirely rather than drawing them nearly
            // invisible.
            if (vermelho > 0.02f) raiosVermelhos(v, m, lente, t, s, vermelho);
            if (t >= 7.55f && t < troca) raiosDoCeu(v, m, lente, t);
            float onda = janela(t, 9.95f, 11.52f, 0.02f, 0.50f);
            if (onda > 0f) ondaCiano(v, m, lente, t - 9.95f, onda);
            buffers.m_109912_(LUZ);

            v = buffers.m_6299_(SOLIDO);
            // Cracks open from 4.39 s and reach full length at 7.89 s; they stay drawn until 11.52
            // s.
            float racha = t < 4.39f ? 0f : Math.min(1f, (t - 4.39f) / 3.50f);
            // Glow inside the cracks ramps to full over 0.30 s after 9.95 s and is 0 before that.
            if (racha > 0f && t < 11.52f)
                rachadurasChao(v, m, racha, t >= 9.95f ? Math.min(1f, (t - 9.95f) / 0.30f) : 0f);
            if (t >= 2.39f && t < troca)
                estilhacosSubindo(v, m, lente, t, s * 1.1f, 0.35f + 0.50f * sobe);
            if (t >= 9.95f && t < 10.50f) ondaDeTerra(v, m, lente, t - 9.95f, s * 1.2f);
            buffers.m_109912_(SOLIDO);

            BlockState chao = mc.f_91073_ == null ? null
                    : mc.f_91073_.m_8055_(BlockPos.m_274446_(origem).m_7495_());
            if (chao != null && !chao.m_60795_()) {
                if (t >= 4.39f && t < troca) pedrasSubindo(pose, buffers, chao, t - 4.39f, s);
                if (t >= 9.95f && t < 10.80f) pedrasVoando(pose, buffers, chao, t - 9.95f, s * 1.2f);
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Up to 7 jagged red bolts hang around the actor, each a 6-segment random walk redrawn 14
     * times per second, in three nested bands.
     */
    private static void raiosVermelhos(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float forca) {
        int quadro = (int) (t * 14f);
        for (int i = 0; i < 7; i++) {
            // Roughly 35% of bolts are skipped on each frame, so the count flickers.
            if (hash(i + 70, quadro) < 0.35f) continue;
            double ang = hash(i, quadro * 5 + 1) * Math.PI * 2;
            double raio = (0.35 + 0.5 * hash(i, quadro + 3)) * s;
            double base = (0.3 + 1.2 * hash(i, quadro + 9)) * s;
            Vec3 anterior = new Vec3(Math.cos(ang) * raio, base, Math.sin(ang) * raio);
            for (int k = 1; k <= 6; k++) {
                double desvio = (hash(i * 17 + k, quadro) - 0.5) * 0.45 * s;
                // The vertical direction of each step depends only on bolt and step, not the
                // frame, so a bolt keeps its overall up or down zig-zag while its sideways jitter
                // changes.
                double subida = (0.12 + 0.1 * hash(k, i + quadro)) * s * (hash(i, k) > 0.5 ? 1 : -1);
                Vec3 p = anterior.m_82520_(desvio, subida, (hash(k * 3, quadro + i) - 0.5) * 0.45 * s);
                Vec3 lado = p.m_82546_(anterior).m_82537_(anterior.m_82549_(p).m_82490_(0.5).m_82546_(lente)).m_82541_();
                faixa(v, m, anterior, p, lado, 0.07 * s, 255, 30, 20, 0.18f * forca);
                faixa(v, m, anterior, p, lado, 0.025 * s, 255, 120, 70, 0.60f * forca);
                faixa(v, m, anterior, p, lado, 0.009 * s, 255, 240, 200, forca);
                anterior = p;
            }
        }
    }

    /**
     * Six lightning strikes land at fixed times, each living 0.25 s and fading linearly, with an
     * expanding ring where it hits the ground.
     */
    private static void raiosDoCeu(VertexConsumer v, Matrix4f m, Vec3 lente, float t) {
        final float[] quedas = {7.55f, 7.68f, 7.80f, 7.93f, 8.05f, 8.20f};
        for (int i = 0; i < quedas.length; i++) {
            float idade = t - quedas[i];
            // A strike is drawn only in the 0.25 s after its listed time.
            if (idade < 0f || idade >= 0.25f) continue;
            float a = 1f - idade / 0.25f;
            double ang = hash(i, 91) * Math.PI * 2;
            double dist = 4f + 5f * hash(i, 93);
            Vec3 chao = new Vec3(Math.cos(ang) * dist, 0.0, Math.sin(ang) * dist);
            Vec3 anterior = chao.m_82520_(0, 26, 0);
            for (int k = 1; k <= 14; k++) {
                double h = 26.0 * (1.0 - k / 14.0);
                // The last of the 14 steps gets no jitter, so the bolt ends exactly on its ground
                // point, 4 to 9 blocks from the origin.
                double jx = (hash(i * 7 + k, 5) - 0.5) * 1.4 * (k == 14 ? 0 : 1);
                double jz = (hash(i * 11 + k, 7) - 0.5) * 1.4 * (k == 14 ? 0 : 1);
                Vec3 p = chao.m_82520_(jx, h, jz);
                Vec3 lado = p.m_82546_(anterior).m_82537_(anterior.m_82549_(p).m_82490_(0.5).m_82546_(lente)).m_82541_();
                faixa(v, m, anterior, p, lado, 0.45, 255, 30, 25, 0.16f * a);
                faixa(v, m, anterior, p, lado, 0.14, 255, 120, 80, 0.55f * a);
                faixa(v, m, anterior, p, lado, 0.05, 255, 245, 220, a);
                anterior = p;
            }
            // The ring is 33 points spanning one full turn in 32 segments; ultimo skips the first
            // point, which has no predecessor.
            Vec3 ultimo = null;
            for (int k = 0; k <= 32; k++) {
                double an = k * Math.PI / 16;
                // The ring grows at 6 blocks per second from radius 0.3; at age 0.1 it has radius
                // 0.9 and alpha 0.6.
                double r = 0.3 + idade * 6f;
                Vec3 q = chao.m_82520_(Math.cos(an) * r, 0.05, Math.sin(an) * r);
                if (ultimo != null) {
                    Vec3 lado = q.m_82546_(ultimo).m_82537_(ultimo.m_82549_(q).m_82490_(0.5).m_82546_(lente)).m_82541_();
                    faixa(v, m, ultimo, q, lado, 0.08, 255, 90, 60, 0.50f * a);
                }
                ultimo = q;
            }
        }
    }

    /**
     * Four cyan ribbons expand outward from the origin, each faster than the one before, with a
     * wavy height; both layers fade to zero by age 1.4 s.
     */
    private static void ondaCiano(VertexConsumer v, Matrix4f m, Vec3 lente, float idade, float forca) {
        for (int anel = 0; anel < 4; anel++) {
            // Outer rings expand faster: ring 0 at 9 blocks per second, ring 3 at 16.5.
            double raio = 1.2 + idade * (9.0 + anel * 2.5);
            double altura = 0.3 + anel * 0.45 + idade * 0.8;
            Vec3 anterior = null, ladoAnterior = null;
            for (int k = 0; k <= 40; k++) {
                double an = k * Math.PI / 20 + anel * 0.6 + idade * 1.5;
                double onda = Math.sin(k * 0.9 + anel) * 0.35;
                Vec3 p = new Vec3(Math.cos(an) * raio, altura + onda, Math.sin(an) * raio);
                Vec3 lado = new Vec3(0, 0.35 + 0.25 * Math.sin(k * 1.3 + anel), 0);
                if (anterior != null) {
                    // Each segment joins the previous point's width to the current one, so the
                    // ribbon stays continuous as its vertical thickness varies.
                    float a = (float) (0.55 * forca * Math.max(0.0, 1.0 - idade / 1.4));
                    quad(v, m, anterior.m_82546_(ladoAnterior), anterior.m_82549_(ladoAnterior),
                            p.m_82549_(lado), p.m_82546_(lado), 40, 225, 215, a * 0.5f);
                    quad(v, m, anterior.m_82546_(ladoAnterior.m_82490_(0.35)),
                            anterior.m_82549_(ladoAnterior.m_82490_(0.35)),
                            p.m_82549_(lado.m_82490_(0.35)), p.m_82546_(lado.m_82490_(0.35)),
                            210, 255, 250, a);
                }
                anterior = p;
                ladoAnterior = lado;
            }
        }
    }

    /**
     * 14 dark ground cracks grow outward from radius 0.4 as abre goes from 0 to 1, each in 7
     * jittered steps; a cyan glow appears inside them when brilho is above 0.
     */
    private static void rachadurasChao(VertexConsumer v, Matrix4f m, float abre, float brilho) {
        for (int i = 0; i < 14; i++) {
            double ang = i * 2.39996 + hash(i, 101) * 0.5;
            // At abre = 1 cracks reach 2.5 to 7 blocks beyond the inner radius.
            double comp = (2.5 + 4.5 * hash(i, 103)) * abre;
            Vec3 anterior = new Vec3(Math.cos(ang) * 0.4, 0.03, Math.sin(ang) * 0.4);
            int passos = 7;
            for (int k = 1; k <= passos; k++) {
                double u = (double) k / passos;
                double a2 = ang + (hash(i * 13 + k, 107) - 0.5) * 0.5;
                Vec3 p = new Vec3(Math.cos(a2) * (0.4 + comp * u), 0.03, Math.sin(a2) * (0.4 + comp * u));
                // The side vector is the horizontal perpendicular of the step, so cracks lie flat;
                // width tapers from 0.06 at the start to 30% of that at the tip.
                Vec3 lado = new Vec3(-(p.f_82481_ - anterior.f_82481_), 0,
                        p.f_82479_ - anterior.f_82479_).m_82541_().m_82490_(0.06 * (1.0 - u * 0.7));
                quad(v, m, anterior.m_82546_(lado), anterior.m_82549_(lado),
                        p.m_82549_(lado), p.m_82546_(lado), 25, 20, 22, 0.85f);
                // The glow is 40% as wide and lifted by 0.005 so it sits just above the dark band
                // instead of in the same plane.
                if (brilho > 0f) {
                    Vec3 fino = lado.m_82490_(0.4);
                    Vec3 cima = new Vec3(0, 0.005, 0);
                    quad(v, m, anterior.m_82546_(fino).m_82549_(cima),
                            anterior.m_82549_(fino).m_82549_(cima),
                            p.m_82549_(fino).m_82549_(cima), p.m_82546_(fino).m_82549_(cima),
                            90, 255, 240, 0.80f * brilho);
                }
                anterior = p;
            }
        }
    }

    /**
     * 20 palette-colored spikes stand on five rings around the actor (i % 5 chooses the radius)
     * and rotate at 0.35 rad/s; heights are re-rolled 12 times per second and alpha flickers with
     * a fast sine.
     */
    private static void espinhos(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float forca) {
        for (int i = 0; i < 20; i++) {
            double ang = i * 2.39996 + t * 0.35;
            double raio = (0.5 + (i % 5) * 0.3) * s * 1.3;
            float pulso = hash(i, (int) (t * 12f));
            double altura = s * (0.35 + 1.25 * pulso) * forca;
            float alpha = (0.35f + 0.65f * (float) Math.abs(Math.sin(t * 31f + i))) * forca;
            Vec3 base = new Vec3(Math.cos(ang) * raio, 0.02, Math.sin(ang) * raio);
            Vec3 lado = base.m_82546_(lente).m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(0.07 * s);
            Vec3 topo = base.m_82520_(0, altura, 0);
            int[] fora = paleta.espinhoFora();
            int[] dentro = paleta.espinhoDentro();
            tri(v, m, base.m_82546_(lado.m_82490_(2.2)), base.m_82549_(lado.m_82490_(2.2)), topo,
                    fora[0], fora[1], fora[2], alpha * 0.35f);
            tri(v, m, base.m_82546_(lado), base.m_82549_(lado), topo,
                    dentro[0], dentro[1], dentro[2], alpha * 0.90f);
        }
    }

    /**
     * Five tapered blades, evenly spaced by 2π/5, spiral up to 4.2 × s while the set turns at 1.4
     * rad/s.
     */
    private static void laminas(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float forca) {
        for (int i = 0; i < 5; i++) {
            double giro = i * 1.2566 + t * 1.4;
            Vec3 anterior = null, ladoAnterior = null;
            for (int k = 0; k <= 10; k++) {
                double u = k / 10.0;
                // The radius widens from 1.1 to 2.0 times s going up, with a small breathing
                // wobble over time.
                double raio = (1.1 + 0.9 * u + 0.15 * Math.sin(t * 3f + i)) * s;
                double ang = giro + u * 0.9;
                Vec3 p = new Vec3(Math.cos(ang) * raio, u * 4.2 * s, Math.sin(ang) * raio);
                Vec3 lado = p.m_82546_(lente).m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_((0.45 - 0.3 * u) * s);
                if (anterior != null) {
                    // sin(uπ) makes each blade transparent at both ends and strongest at
                    // mid-height.
                    float a = (float) (Math.sin(u * Math.PI) * 0.38 * forca);
                    int[] fora = paleta.laminaFora();
                    int[] dentro = paleta.laminaDentro();
                    quad(v, m, anterior.m_82546_(ladoAnterior), anterior.m_82549_(ladoAnterior),
                            p.m_82549_(lado), p.m_82546_(lado), fora[0], fora[1], fora[2], a);
                    quad(v, m, anterior.m_82546_(ladoAnterior.m_82490_(0.35)),
                            anterior.m_82549_(ladoAnterior.m_82490_(0.35)),
                            p.m_82549_(lado.m_82490_(0.35)), p.m_82546_(lado.m_82490_(0.35)),
                            dentro[0], dentro[1], dentro[2], a * 0.8f);
                }
                anterior = p;
                ladoAnterior = lado;
            }
        }
    }

    /**
     * Up to five bolts rise from the ground and lean inward to half their base radius, redrawn 10
     * times per second; semente keeps bolt sets from different calls apart.
     */
    private static void raios(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s,
                              float forca, int semente) {
        int quadro = (int) (t * 10f);
        for (int i = 0; i < 5; i++) {
            // Roughly 30% of the bolts are skipped on each frame.
            if (hash(i + semente * 31, quadro) < 0.30f) continue;
            double ang = hash(i, quadro * 3 + semente) * Math.PI * 2;
            double raio = (0.6 + 0.9 * hash(i, quadro + 7)) * s;
            Vec3 anterior = new Vec3(Math.cos(ang) * raio, 0.05, Math.sin(ang) * raio);
            double altura = (0.9 + 1.2 * hash(i, quadro + 11)) * s;
            for (int k = 1; k <= 8; k++) {
                double u = k / 8.0;
                // The top point gets no jitter, so each bolt ends cleanly on its leaning axis.
                double desvio = (hash(i * 13 + k, quadro) - 0.5) * 0.5 * s * (k == 8 ? 0 : 1);
                Vec3 p = new Vec3(Math.cos(ang) * raio * (1 - 0.5 * u) + desvio, altura * u,
                        Math.sin(ang) * raio * (1 - 0.5 * u) - desvio);
                faixaLuz(v, m, lente, anterior, p, 0.025f * s, forca);
                anterior = p;
            }
        }
    }

    /**
     * Four tall columns, 16 blocks high, stand at fixed spots 5 to 8.9 blocks out, turned toward
     * the camera.
     */
    private static void colunas(VertexConsumer v, Matrix4f m, Vec3 lente, float r, float forca) {
        for (int i = 0; i < 4; i++) {
            double ang = i * 1.9 + 0.7;
            double dist = 5.0 + i * 1.3;
            Vec3 base = new Vec3(Math.cos(ang) * dist, -1.0, Math.sin(ang) * dist);
            Vec3 topo = base.m_82520_(0, 16.0, 0);
            Vec3 lado = base.m_82546_(lente).m_82537_(new Vec3(0, 1, 0)).m_82541_();
            // The pulse keeps brightness between 20% and 100% of the faded strength.
            float pulso = 0.6f + 0.4f * (float) Math.sin(r * 18f + i * 2);
            quad(v, m, base.m_82546_(lado.m_82490_(0.55)), base.m_82549_(lado.m_82490_(0.55)),
                    topo.m_82549_(lado.m_82490_(0.55)), topo.m_82546_(lado.m_82490_(0.55)),
                    255, 60, 200, 0.28f * forca * pulso);
            quad(v, m, base.m_82546_(lado.m_82490_(0.18)), base.m_82549_(lado.m_82490_(0.18)),
                    topo.m_82549_(lado.m_82490_(0.18)), topo.m_82546_(lado.m_82490_(0.18)),
                    255, 210, 250, 0.60f * forca * pulso);
        }
    }

    /**
     * Each entry in marcas starts a slash that flashes for 0.14 s across the actor at 1.1 × s
     * height, in the plane facing the camera.
     */
    private static void cortes(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float[] marcas) {
        for (int i = 0; i < marcas.length; i++) {
            float idade = t - marcas[i];
            // Slashes outside their 0.14 s window are skipped, so any number of marks may be
            // passed.
            if (idade < 0f || idade >= 0.14f) continue;
            float a = (1.0f - idade / 0.14f) * 0.9f;
            Vec3 centro = new Vec3(0, 1.1 * s, 0);
            Vec3 visao = centro.m_82546_(lente).m_82541_();
            Vec3 x = visao.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            Vec3 y = x.m_82537_(visao).m_82541_();
            // Each mark gets its own fixed angle, stepping 1.3 rad per index.
            double ang = 0.5 + i * 1.3;
            Vec3 dir = x.m_82490_(Math.cos(ang)).m_82549_(y.m_82490_(Math.sin(ang)));
            Vec3 perp = dir.m_82537_(visao).m_82541_();
            // Example: at age 0.07 the slash spans 3.02 × s each way from the center with alpha
            // 0.45.
            double comprimento = (2.6 + idade * 6.0f) * s;
            double largura = 0.16 * s;
            Vec3 aPonta = centro.m_82549_(dir.m_82490_(comprimento));
            Vec3 bPonta = centro.m_82546_(dir.m_82490_(comprimento));
            int[] cor = paleta.corte();
            // Corners alternate tip, side, opposite tip, opposite side, which draws a thin
            // diamond.
            quad(v, m, aPonta, centro.m_82549_(perp.m_82490_(largura)),
                    bPonta, centro.m_82546_(perp.m_82490_(largura)),
                    cor[0], cor[1], cor[2], a);
        }
    }

    /**
     * 28 palette-colored shards rise in a loop around the actor while the set turns.
     */
    private static void estilhacosSubindo(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float forca) {
        for (int i = 0; i < 28; i++) {
            double ang = i * 2.39996 + t * 0.6;
            double raio = (0.9 + 2.2 * hash(i, 5)) * s;
            // Each shard climbs to 4 × s and wraps to the bottom about every 2.86 s (1 / 0.35),
            // offset by index so they do not move in step.
            double y = ((t * 0.35 + i * 0.137) % 1.0) * 4.0 * s;
            int[] cor = paleta.estilhaco();
            losango(v, m, lente, new Vec3(Math.cos(ang) * raio, y, Math.sin(ang) * raio),
                    0.08 * s, t * 4f + i, cor[0], cor[1], cor[2], 0.85f * forca);
        }
    }

    /**
     * 36 shards fly out on ballistic paths from 1.2 × s height, fading linearly to zero at 0.75 s
     * of age.
     */
    private static void estilhacosEstourando(VertexConsumer v, Matrix4f m, Vec3 lente, float r, float s) {
        float a = Math.max(0f, 1f - r / 0.75f);
        for (int i = 0; i < 36; i++) {
            double ang = i * 2.39996;
            double sobe = hash(i, 9) * 1.2 + 0.2;
            double vel = (4f + 6f * hash(i, 17)) * s;
            // The height adds upward launch speed and subtracts 5 × r², so shards arc up and then
            // fall.
            Vec3 p = new Vec3(Math.cos(ang) * vel * r, 1.2 * s + sobe * vel * r - 5f * r * r,
                    Math.sin(ang) * vel * r);
            // The three burst colors repeat every three shards.
            int[] cor = paleta.estouro()[i % 3];
            losango(v, m, lente, p, 0.10 * s, r * 9f + i, cor[0], cor[1], cor[2], a);
        }
    }

    /**
     * Dust ring expanding from the origin at 14 blocks per second, 1.6 blocks wide, with a low
     * wall on its outer edge; it is gone after 0.55 s.
     */
    private static void ondaDeTerra(VertexConsumer v, Matrix4f m, Vec3 lente, float idade, float s) {
        float a = Math.max(0f, 1f - idade / 0.55f);
        double dentro = idade * 14f;
        double fora = dentro + 1.6;
        for (int i = 0; i < 48; i++) {
            double a0 = i * Math.PI * 2 / 48;
            // Each of the 48 segments covers 80% of its slot, leaving small gaps around the ring.
            double a1 = (i + 0.8) * Math.PI * 2 / 48;
            Vec3 p0 = new Vec3(Math.cos(a0) * dentro, 0.06, Math.sin(a0) * dentro);
            Vec3 p1 = new Vec3(Math.cos(a1) * dentro, 0.06, Math.sin(a1) * dentro);
            Vec3 q0 = new Vec3(Math.cos(a0) * fora, 0.06, Math.sin(a0) * fora);
            Vec3 q1 = new Vec3(Math.cos(a1) * fora, 0.06, Math.sin(a1) * fora);
            quad(v, m, p0, p1, q1, q0, 120, 86, 56, 0.55f * a);
            // The wall height shrinks with the same fade as the ring's alpha.
            double h = (0.6 + 0.8 * hash(i, 23)) * s * a;
            quad(v, m, q0, q1, q1.m_82520_(0, h, 0), q0.m_82520_(0, h, 0),
                    150, 112, 76, 0.35f * a);
        }
    }

    /**
     * Nine copies of the ground block float up around the actor, slowly tumbling; their positions
     * depend only on age and index.
     */
    private static void pedrasSubindo(PoseStack pose, MultiBufferSource buffers, BlockState chao,
                                      float idade, float s) {
        Minecraft mc = Minecraft.m_91087_();
        for (int i = 0; i < 9; i++) {
            double ang = i * 2.39996 + 0.4;
            double raio = 1.6 + 2.2 * hash(i, 41);
            // The rise is capped at 3.2 blocks, plus a small bob.
            double y = Math.min(3.2, idade * (0.8 + 0.5 * hash(i, 43)))
                    + 0.05 * Math.sin(idade * 4f + i);
            // Rocks scale with the actor's visual scale, but never below its own base size because
            // of Math.max(1, s).
            float tam = (0.16f + 0.20f * hash(i, 47)) * Math.max(1f, s);
            pose.m_85836_();
            try {
                pose.m_85837_(Math.cos(ang) * raio, y, Math.sin(ang) * raio);
                pose.m_252781_(Axis.f_252529_.m_252977_(idade * 60f + i * 31));
                pose.m_252781_(Axis.f_252403_.m_252977_(idade * 40f + i * 17));
                pose.m_85841_(tam, tam, tam);
                pose.m_85837_(-0.5, -0.5, -0.5);
                // Each rock is drawn as the ground block with the renderer at this pose, and each
                // is wrapped in its own matched pose call pair so transforms do not build up from
                // rock to rock.
                mc.m_91289_().m_110912_(chao, pose, buffers, 15728880,
                        OverlayTexture.f_118083_);
            } finally {
                pose.m_85849_();
            }
        }
    }

    /**
     * 22 copies of the ground block burst outward on a parabola and spin quickly.
     */
    private static void pedrasVoando(PoseStack pose, MultiBufferSource buffers, BlockState chao,
                                     float idade, float s) {
        Minecraft mc = Minecraft.m_91087_();
        for (int i = 0; i < 22; i++) {
            double ang = i * 2.39996;
            double vel = 5f + 7f * hash(i, 53);
            // Height peaks and then falls at 6 × age²; rocks that have dropped below -0.3 are
            // skipped instead of drawn under the ground.
            double y = idade * (2.5 + 3f * hash(i, 59)) - 6f * idade * idade;
            if (y < -0.3) continue;
            float tam = (0.12f + 0.18f * hash(i, 61)) * Math.max(1f, s);
            pose.m_85836_();
            try {
                pose.m_85837_(Math.cos(ang) * vel * idade, y, Math.sin(ang) * vel * idade);
                pose.m_252781_(Axis.f_252529_.m_252977_(idade * 400f + i * 27));
                pose.m_252781_(Axis.f_252403_.m_252977_(idade * 300f + i * 13));
                pose.m_85841_(tam, tam, tam);
                pose.m_85837_(-0.5, -0.5, -0.5);
                mc.m_91289_().m_110912_(chao, pose, buffers, 15728880,
                        OverlayTexture.f_118083_);
            } finally {
                pose.m_85849_();
            }
        }
    }

    /**
     * Flat diamond at p facing the camera, rotated by giro within that plane, with a short axis
     * 0.45 times its long one.
     */
    private static void losango(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 p,
                                double tam, double giro, int r, int g, int b, float a) {
        Vec3 visao = p.m_82546_(lente).m_82541_();
        Vec3 x = visao.m_82537_(new Vec3(0, 1, 0));
        // When the line of sight is close to vertical the cross product nearly vanishes, so a
        // fixed x axis is used to keep the basis from collapsing.
        if (x.m_82556_() < 1.0e-6) x = new Vec3(1, 0, 0);
        x = x.m_82541_();
        Vec3 y = x.m_82537_(visao).m_82541_();
        Vec3 d1 = x.m_82490_(Math.cos(giro)).m_82549_(y.m_82490_(Math.sin(giro))).m_82490_(tam);
        Vec3 d2 = x.m_82490_(-Math.sin(giro)).m_82549_(y.m_82490_(Math.cos(giro))).m_82490_(tam * 0.45);
        quad(v, m, p.m_82549_(d1), p.m_82549_(d2), p.m_82546_(d1), p.m_82546_(d2), r, g, b, a);
    }

    /**
     * Glowing segment from a to b: three nested bands at 5×, 2× and 0.6× the width with increasing
     * alpha, so it has a bright core in a soft halo.
     */
    private static void faixaLuz(VertexConsumer v, Matrix4f m, Vec3 lente,
                                 Vec3 a, Vec3 b, float largura, float forca) {
        Vec3 lado = b.m_82546_(a).m_82537_(a.m_82549_(b).m_82490_(0.5).m_82546_(lente)).m_82541_();
        faixa(v, m, a, b, lado, largura * 5f, 200, 150, 255, forca * 0.12f);
        faixa(v, m, a, b, lado, largura * 2f, 225, 200, 255, forca * 0.35f);
        faixa(v, m, a, b, lado, largura * 0.6, 255, 255, 255, forca * 0.95f);
    }

    /**
     * Strip from a to b, with half-width largura along eixo on each side; callers pass a unit
     * eixo.
     */
    private static void faixa(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, Vec3 eixo,
                              double largura, int r, int g, int bl, float alpha) {
        Vec3 s = eixo.m_82490_(largura);
        quad(v, m, a.m_82546_(s), a.m_82549_(s), b.m_82549_(s), b.m_82546_(s), r, g, bl, alpha);
    }

    /**
     * The batch mode is QUADS, so a triangle is sent as a quad whose last corner repeats c.
     */
    private static void tri(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, Vec3 c,
                            int r, int g, int bl, float alpha) {
        quad(v, m, a, b, c, c, r, g, bl, alpha);
    }

    /**
     * Writes the corners in the given order; callers supply them around the outline so the quad
     * does not cross itself.
     */
    private static void quad(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             int r, int g, int bl, float alpha) {
        vert(v, m, a, r, g, bl, alpha);
        vert(v, m, b, r, g, bl, alpha);
        vert(v, m, c, r, g, bl, alpha);
        vert(v, m, d, r, g, bl, alpha);
    }

    /**
     * Alpha is clamped to 0..1 before scaling to 0..255, so summed or overshooting strengths
     * saturate: 1.3 gives 255 and 0.5 gives 127.
     */
    private static void vert(VertexConsumer v, Matrix4f m, Vec3 p, int r, int g, int b, float a) {
        v.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(r, g, b, (int) (Mth.m_14036_(a, 0f, 1f) * 255f))
                .m_5752_();
    }
}
