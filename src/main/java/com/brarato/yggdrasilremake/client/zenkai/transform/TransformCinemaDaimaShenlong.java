/*
 * Drives the client side of one cinematic scene, variant 32 of the superforms arc, and only while
 * ativo() holds. Each frame, fundo draws the background stage and efeitos draws the effects, both
 * positioned around the actor origin and timed by the scene clock. Both pull their values for that
 * time from TransformCinemaDaimaShenlongEstado. eventos fires sounds when the clock crosses fixed
 * marks, tremor shakes the camera, and overlay paints screen lines and a black curtain. The public
 * per-entity getters let aura, lightning and overlay rendering elsewhere ask for scene values.
 * They return a neutral value outside the scene.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainSounds;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TransformCinemaDaimaShenlong {

    private TransformCinemaDaimaShenlong() {
    }

    /** Se a cena Shenlong Daima (variante 32) esta ativa. */
    public static boolean ativo() {
        // All four conditions must hold, so the scene counts as active only while cinema, arcs and
        // superforms are all on and the variant is exactly 32.
        return TransformCinemaClient.ativa()
                && TransformCinemaClient.arcos()
                && TransformCinemaArcos.superforms()
                && TransformCinemaSuperforms.variante() == 32;
    }

    /**
     * Shared failure latch. Once set, fundo, efeitos, tremor and overlay return at once for the
     * rest of the session. eventos and the entity getters do not check it.
     */
    private static boolean quebrou;

    private static void falhou(String onde, RuntimeException erro) {
        // Only the first failure is logged, so a per-frame error does not flood the log.
        if (!quebrou) {
            ZenkaiCore.LOGGER.error(
                    "[Cinema] Shenlong Daima: erro em {}; a cena segue sem o palco e os efeitos dela.",
                    onde, erro);
        }
        quebrou = true;
    }

    static void fundo(RenderLevelStageEvent e) {
        if (quebrou) {
            return;
        }
        try {
            fundoDoQuadro(e);
        } catch (RuntimeException erro) {
            falhou("fundo", erro);
        }
    }

    /**
     * tintas returns six values: the first three tint the stage, the last three tint the actor.
     */
    private static void fundoDoQuadro(RenderLevelStageEvent e) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) {
            return;
        }

        float t = TransformCinemaArcos.tempoCena();
        TransformCinemaDaimaShenlongEstado.Quadro c = TransformCinemaDaimaShenlongEstado.estado(t);
        double[] tin = TransformCinemaDaimaShenlongEstado.tintas(t);
        float[] palco = {(float) tin[0], (float) tin[1], (float) tin[2]};
        float[] ator = {(float) tin[3], (float) tin[4], (float) tin[5]};
        Minecraft.m_91087_().m_91269_().m_110104_().m_109911_();
        Vec3 lente = e.getCamera().m_90583_().m_82546_(origem);

        // When comecar refuses, the frame is skipped and terminar is not called. terminar runs in
        // finally only after a successful comecar, so the stage is always closed even if a drawing
        // step throws.
        if (!TransformCinemaDaimaShenlongPalco.comecar(e, origem, lente, t)) {
            return;
        }
        try {
            // The sky goes first, then the temple, spheres and dragon, each drawn over the earlier
            // ones in this order.
            TransformCinemaDaimaShenlongPalco.ceu(e, lente, t, c);
            TransformCinemaDaimaShenlongPalco.templo(palco);
            TransformCinemaDaimaShenlongPalco.esferas(c, ator, palco);
            TransformCinemaDaimaShenlongPalco.dragao(t, c, ator);
        } finally {
            TransformCinemaDaimaShenlongPalco.terminar();
        }
    }

    static void efeitos(RenderLevelStageEvent e) {
        if (quebrou) {
            return;
        }
        try {
            efeitosDoQuadro(e);
        } catch (RuntimeException erro) {
            falhou("efeitos", erro);
        }
    }

    private static void efeitosDoQuadro(RenderLevelStageEvent e) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        TransformCinemaDaimaShenlongEstado.Quadro c = TransformCinemaDaimaShenlongEstado.estado(t);
        double vis = TransformCinemaArcosActor.escalaVisual(t);

        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        Vec3 lente = camera.m_82546_(origem);
        Matrix4f vista = pose.m_85850_().m_252922_();
        // The first two rows of the pose matrix's rotation give the camera's right and up
        // directions, normalized so effect quads can face the viewer.
        Vec3 direita = new Vec3(vista.m00(), vista.m10(), vista.m20()).m_82541_();
        Vec3 cima = new Vec3(vista.m01(), vista.m11(), vista.m21()).m_82541_();

        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.m_109911_();

        // Stays null unless the spirit weight exceeds 0.01 and the stage opens, and the effects
        // frame receives that null as is.
        double[][] olhosEspirito = null;
        if (c.espirito > 0.01 && TransformCinemaDaimaShenlongPalco.comecar(e, origem, lente, t)) {
            try {
                olhosEspirito = TransformCinemaDaimaShenlongPalco.espirito(t, c, vis);
            } finally {
                TransformCinemaDaimaShenlongPalco.terminar();
            }
        }

        // The push is paired with the pop in finally, and the translation by origin minus camera
        // lets the effects work in coordinates relative to the actor origin.
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            // The three ator calls pass the unit X, Y and Z directions through
            // TransformCinemaSuperformsVfx.ator.
            TransformCinemaDaimaShenlongFx.Lote lote = new TransformCinemaDaimaShenlongFx.Lote(
                    lente, direita, cima,
                    TransformCinemaSuperformsVfx.ator(1.0, 0.0, 0.0),
                    TransformCinemaSuperformsVfx.ator(0.0, 1.0, 0.0),
                    TransformCinemaSuperformsVfx.ator(0.0, 0.0, 1.0));
            TransformCinemaDaimaShenlongFx.quadro(
                    lote, t, c, vis, TransformCinemaDaimaShenlongPalco.olhosDoDragao, olhosEspirito);
            lote.desenhar(buffers, pose.m_85850_().m_252922_());
        } finally {
            pose.m_85849_();
        }
    }

    /** Cor tingida do ator no instante t. */
    static float[] tintaDoAtor(float t) {
        double[] tin = TransformCinemaDaimaShenlongEstado.tintas(t);
        return new float[] {(float) tin[3], (float) tin[4], (float) tin[5]};
    }

    /** Filtro de cor da cena no instante t. */
    static float[] filtro(float t) {
        return TransformCinemaDaimaShenlongEstado.filtro(t);
    }

    /** FOV extra da cena no instante t. */
    static float fovExtra(float t) {
        return (float) TransformCinemaDaimaShenlongEstado.fovExtra(t);
    }

    /**
     * Unlike the other entry points, this does not check quebrou, but a failure here still sets
     * it.
     */
    static void eventos(float atual, float anterior) {
        try {
        if (passou(atual, anterior, 8.12f)) {
            som(SoundEvents.f_11890_, 0.3f, 1.35f);
        }
        if (passou(atual, anterior, 18.060001F)) {
            som(MainSounds.AURA_START.get(), 0.5f, 0.85f);
            TransformCinemaArcosActor.ligarAuraDaOrigem();
        }
        if (passou(atual, anterior, 18.36f)) {
            som(MainSounds.ABSORB1.get(), 0.6f, 0.8f);
        }
        } catch (RuntimeException erro) {
            falhou("eventos", erro);
        }
    }

    private static boolean passou(float atual, float anterior, float marca) {
        // True only on the frame whose interval (anterior, atual] contains the mark. For example,
        // with anterior 8.0 and atual 8.2 the 8.12 mark fires once. The next frame, from 8.2 to
        // 8.3, does not fire it again. A clock that runs backwards or a negative mark never fires.
        return marca >= 0f && atual >= marca && anterior < marca;
    }

    private static void som(SoundEvent s, float volume, float tom) {
        TransformCinemaAudio.efeito(s, volume, tom);
    }

    /**
     * Tremor leve de camera: so desvia yaw e pitch, sem tocar FOV nem posicao.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void tremor(ViewportEvent.ComputeCameraAngles e) {
        if (quebrou || !ativo()) {
            return;
        }
        try {
        double[] d = TransformCinemaDaimaShenlongEstado.desvio(TransformCinemaArcos.tempoCena());
        // No offset means the event's angles are left untouched.
        if (d[0] == 0 && d[1] == 0) {
            return;
        }
        e.setYaw((float) (e.getYaw() + d[0]));
        // Yaw gets the first offset added and pitch gets the second subtracted.
        e.setPitch((float) (e.getPitch() - d[1]));
        } catch (RuntimeException erro) {
            falhou("tremor", erro);
        }
    }

    /** Linhas de impacto e cortina preta por cima da tela. */
    static void overlay(GuiGraphics g, int w, int h, float t) {
        if (quebrou) {
            return;
        }
        try {
        float forca = (float) TransformCinemaDaimaShenlongEstado.linhas(t);
        float preto = (float) TransformCinemaDaimaShenlongEstado.preto(t);
        // Lines below a strength of 0.05 are skipped. The seed advances with scene time (170 plus
        // t times 12, truncated), so the line pattern changes twelve times per scene second.
        if (forca > 0.05f) {
            linhasTela(g, w, h, forca, 170 + (int) (t * 12f));
        }
        if (preto > 0f) {
            // The alpha byte is placed in the top 8 bits over black RGB. Values above 1 are
            // clamped, so preto 0.5 gives 128 shifted left by 24.
            g.m_280509_(0, 0, w, h, java.lang.Math.round(255f * java.lang.Math.min(1f, preto)) << 24);
        }
        } catch (RuntimeException erro) {
            falhou("tela", erro);
        }
    }

    /** 24 faixas radiais perto da borda, com posicao e espessura por semente. */
    private static void linhasTela(
            GuiGraphics g, int w, int h, float forca, int semente) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // meia is the full screen diagonal. The inner ends sit 0.42 to 0.52 of it from the center
        // and the outer ends at the whole diagonal, so on most screens the strips show mainly near
        // the edges and corners.
        double meia = java.lang.Math.hypot(w, h);
        double cx = w / 2.0;
        double cy = h / 2.0;
        g.m_280262_();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < 24; i++) {
            // Ruido pseudoaleatorio em [0, 1) a partir do indice e da semente
            double ruido = (java.lang.Math.sin(i * 12.9898 + 3.7 + semente * 78.233) * 43758.5453 % 1.0 + 1.0) % 1.0;
            // The alpha runs from 85 to 170 out of 255 at full strength, scaled by forca.
            float alfa = java.lang.Math.round(170f * forca * (0.5 + 0.5 * ruido)) / 255f;
            double esp = java.lang.Math.max(1.0, h * (0.003 + 0.006 * ruido));
            // The base angles step by 15 degrees, so 24 strips cover the full circle, with up to 9
            // degrees of noise jitter.
            double ang = java.lang.Math.toRadians(i * 15 + ruido * 9.0);
            double r0 = meia * (0.42 + 0.10 * ruido);
            double co = java.lang.Math.cos(ang);
            double sn = java.lang.Math.sin(ang);
            double p0x = cx + co * r0;
            double p0y = cy + sn * r0;
            double p1x = cx + co * meia;
            double p1y = cy + sn * meia;
            // The perpendicular half-width is scaled by 0.3 at the inner end, so each quad tapers
            // toward the center.
            double nx = -sn * esp;
            double ny = co * esp;
            bb.m_252986_(m, (float) (p0x + nx * 0.3), (float) (p0y + ny * 0.3), 0f)
                    .m_85950_(0f, 0f, 0f, alfa).m_5752_();
            bb.m_252986_(m, (float) (p1x + nx), (float) (p1y + ny), 0f)
                    .m_85950_(0f, 0f, 0f, alfa).m_5752_();
            bb.m_252986_(m, (float) (p1x - nx), (float) (p1y - ny), 0f)
                    .m_85950_(0f, 0f, 0f, alfa).m_5752_();
            bb.m_252986_(m, (float) (p0x - nx * 0.3), (float) (p0y - ny * 0.3), 0f)
                    .m_85950_(0f, 0f, 0f, alfa).m_5752_();
        }
        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    // ----- Aura dos atores -----

    /** Alfa da aura do ator; -1 fora do cinema ou para outras entidades. */
    public static float alfaDaAura(net.minecraft.world.entity.Entity p) {
        if (p == null || !TransformCinemaDaimaShenlong.ativo()) {
            return -1f;
        }
        float t = TransformCinemaArcos.tempoCena();
        if (TransformCinemaArcosActor.isA(p)) {
            // Negative scene values are clamped to 0 for actor A.
            return (float) Math.max(0.0, TransformCinemaDaimaShenlongEstado.auraDoA(t));
        }
        if (TransformCinemaArcosActor.isB(p)) {
            double a = TransformCinemaDaimaShenlongEstado.auraDoB(t);
            // For actor B, values of 0.01 or less become 0, hiding the aura.
            return a > 0.01 ? (float) a : 0f;
        }
        return -1f;
    }

    /** Multiplicador de escala da aura do ator; 1 fora do cinema ou para outras entidades. */
    public static float escalaDaAura(net.minecraft.world.entity.Entity p) {
        if (p == null || !TransformCinemaDaimaShenlong.ativo()) {
            return 1f;
        }
        float t = TransformCinemaArcos.tempoCena();
        if (TransformCinemaArcosActor.isA(p)) {
            return (float) TransformCinemaDaimaShenlongEstado.escalaAuraDoA(t);
        }
        if (TransformCinemaArcosActor.isB(p)) {
            return (float) TransformCinemaDaimaShenlongEstado.escalaAuraDoB(t);
        }
        return 1f;
    }

    public static final float[] COR_DA_AURA = {0.18039216F, 0.9098039F, 0.47843137F};
    /** Cor dos raios em hexadecimal. */
    public static final String COR_DOS_RAIOS = "#A8FFC8";
    /**
     * Set by faiscasDe and read by alfaDasFaiscas, so the pivot must be set before the sparks are
     * drawn. It keeps the last entity until replaced.
     */
    private static Entity faiscas;

    /** 0..1 durante os raios do ator; -1 fora do cinema ou para outras entidades. */
    public static float alfaDosRaios(net.minecraft.world.entity.Entity p) {
        if (p == null || !TransformCinemaDaimaShenlong.ativo()) {
            return -1f;
        }
        float t = TransformCinemaArcos.tempoCena();
        return TransformCinemaArcosActor.isA(p)
                ? (float) Math.max(0.0, TransformCinemaDaimaShenlongEstado.raiosDoA(t))
                : TransformCinemaArcosActor.isB(p)
                        ? (float) Math.max(0.0, TransformCinemaDaimaShenlongEstado.raiosDoB(t))
                        : -1f;
    }

    /** Se o ator tem raios agora; null fora do cinema ou para outras entidades. */
    public static Boolean temRaios(net.minecraft.world.entity.Entity p) {
        if (p == null || !TransformCinemaDaimaShenlong.ativo()) {
            return null;
        }
        float t = TransformCinemaArcos.tempoCena();
        if (TransformCinemaArcosActor.isA(p)) {
            // A tri-state result: a raw lightning value of zero or more means lightning is on,
            // negative means off, and null means the entity is not a scene actor.
            return TransformCinemaDaimaShenlongEstado.raiosDoA(t) >= 0.0;
        }
        if (TransformCinemaArcosActor.isB(p)) {
            return TransformCinemaDaimaShenlongEstado.raiosDoB(t) >= 0.0;
        }
        return null;
    }

    /** Marca a entidade cujas faiscas sao desenhadas a seguir. */
    public static void faiscasDe(net.minecraft.world.entity.Entity pivo) {
        faiscas = pivo;
    }

    public static float alfaDasFaiscas(float base) {
        float raios = alfaDosRaios(faiscas);
        // With no pivot set or no matching actor, alfaDosRaios gives -1 and the base alpha is
        // returned unchanged.
        return raios < 0f ? base : base * raios;
    }

    /** Overlay branco do boneco; -1 quando nao se aplica. */
    public static int overlayDoBoneco(net.minecraft.world.entity.Entity p) {
        if (p == null || !TransformCinemaDaimaShenlong.ativo()) {
            return -1;
        }
        float t = TransformCinemaArcos.tempoCena();
        double br = TransformCinemaArcosActor.isA(p)
                ? TransformCinemaDaimaShenlongEstado.brancoDoA(t)
                : TransformCinemaArcosActor.isB(p)
                        ? TransformCinemaDaimaShenlongEstado.brancoDoB(t)
                        : -1;
        // Entities that are neither actor, and negative scene values, leave the model's overlay
        // alone.
        if (br < 0) {
            return -1;
        }
        int u = OverlayTexture.m_118088_(
                (float) Math.max(0.0, Math.min(1.0, br)));
        // The brightness is clamped to [0, 1] and converted by OverlayTexture into a u value. A u
        // of zero or below yields -1, meaning no overlay. Otherwise it is packed with the value
        // from the false call.
        return u <= 0 ? -1
                : OverlayTexture.m_118093_(
                        u, OverlayTexture.m_118096_(false));
    }
}
