/*
 * Draws the tutorial claim preview in the world, driven by the latest TutorialClaimPreviewS2C
 * message that accept stores in a shared static field. Each frame, onRenderLevel reads that
 * message and takes one of two paths. A step that PlanoClaimCriada.criada accepts draws gold
 * outline lines at a height fixed on the first frame, with a caption, until
 * PlanoClaimCriada.vigente stops accepting it. Any other step draws a fading curtain, a beam and
 * an arrow at the corner, plus a text label, coloured gold, red or grey by the message. Every
 * drawing helper sets its own render state and ends with restaurar, and limpar resets all shared
 * state on login, logout and each new message.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialClaimPreviewS2C;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/**
 * Mundo flutuante para o claim do tutorial (estágio "claim"): cortina baixa sobre o terreno,
 * feixe e seta no canto; quando BLOQUEADO a mesma zona fica vermelha com a causa escrita
 * acima dela. Depois de criada, a claim mostra só os limites dourados com a legenda.
 */
public final class ZenkaiTutorialClaimPreview {
    /**
     * Stage id that ZenkaiTutorialHud.stageId() must return before a non-manual preview is drawn.
     */
    private static final String ESTAGIO = "claim";
    /**
     * Gold is used for an allowed area and always for a created claim's outline.
     */
    private static final int R_OK = 255, G_OK = 210, B_OK = 74;
    private static final int R_NAO = 224, G_NAO = 69, B_NAO = 69;
    private static final int R_ESPERA = 154, G_ESPERA = 154, B_ESPERA = 166;
    /**
     * Curtain wall height in blocks above the base; walls fade from full alpha at the base to zero
     * at this height.
     */
    private static final float ALTURA = 2.2F;
    /**
     * Bottom and top Y of the corner beam strips, so the beam spans the full vertical range these
     * bounds give.
     */
    private static final int Y_BAIXO = -64;
    private static final int Y_ALTO = 320;
    /**
     * Half the width of each beam strip, so the two crossed strips are 0.7 blocks wide around the
     * block centre.
     */
    private static final float MEIA_LARGURA = 0.35F;
    /**
     * Horizontal range in blocks; both paths compare a squared distance against 260 * 260 = 67600.
     */
    private static final double ALCANCE = 260.0;

    /**
     * Volatile so a message stored by accept is seen by the render pass; onRenderLevel copies it
     * into a local once per frame so one frame uses one message.
     */
    private static volatile TutorialClaimPreviewS2C dados;

    private ZenkaiTutorialClaimPreview() {
    }

    // Estado da claim recém-criada: altura fixada, instante e mundo em que foi recebida.
    private static float baseCriada = Float.NaN;
    private static long criadaEm;
    private static Object mundoCriada;

    /**
     * Every message first clears the old state, so an inactive or null message simply hides the
     * preview.
     */
    public static void accept(TutorialClaimPreviewS2C msg) {
        limpar();
        if (msg == null || !msg.ativo) {
            return;
        }
        // A block reported on a claim that was just created is dropped, leaving dados null, so it
        // never turns red; otherwise the receive time and world are recorded for the later vigente
        // check.
        if (PlanoClaimCriada.criada(msg.passo)) {
            Minecraft mc = Minecraft.m_91087_();
            if (msg.bloqueado || mc.f_91073_ == null || mc.f_91074_ == null) {
                return; // bloqueio sobre a claim recém-criada: silêncio
            }
            criadaEm = Util.m_137550_();
            mundoCriada = mc.f_91073_;
        }
        dados = msg;
    }

    /**
     * Resets every shared field, including baseCriada to NaN so the next created-claim display
     * picks a fresh height.
     */
    public static void limpar() {
        dados = null;
        baseCriada = Float.NaN;
        criadaEm = 0L;
        mundoCriada = null;
    }

    /**
     * Clearing on both login and logout keeps a preview from one session or server from showing in
     * the next.
     */
    @SubscribeEvent
    public static void aoEntrar(ClientPlayerNetworkEvent.LoggingIn event) {
        limpar();
    }

    @SubscribeEvent
    public static void aoSair(ClientPlayerNetworkEvent.LoggingOut event) {
        limpar();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only one stage is handled, so the preview is drawn once per frame after translucent
        // blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        TutorialClaimPreviewS2C d = dados;
        if (d == null || !d.ativo) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // For a created claim, vigente is checked every frame with the stored time and world
        // against the current ones; when it fails, all state is cleared so the preview stays gone.
        if (PlanoClaimCriada.criada(d.passo)
                && !PlanoClaimCriada.vigente(
                        criadaEm, Util.m_137550_(), mundoCriada, mc.f_91073_)) {
            limpar(); // expirou ou o mundo mudou
            return;
        }
        // Preview manual aparece mesmo fora do estágio de claim do tutorial.
        if (!d.manual && !ESTAGIO.equals(ZenkaiTutorialHud.stageId())) {
            return;
        }
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        Vec3 cam = event.getCamera().m_90583_();
        // Created-claim path: only the gold outline and caption are drawn, never the curtain, beam
        // or arrow.
        if (PlanoClaimCriada.criada(d.passo)) {
            if (d.bloqueado) {
                return; // claim recém-criada nunca sinaliza vermelho
            }
            PlanoClaimCriada.Limites limites = PlanoClaimCriada.limites(
                    d.x0, d.z0, d.x1, d.z1);
            // Passing the camera's own Y makes this a horizontal distance check to the claim
            // centre.
            if (cam.m_82531_(limites.centroX(), cam.f_82480_, limites.centroZ()) > ALCANCE * ALCANCE) {
                return;
            }
            if (Float.isNaN(baseCriada)) {
                baseCriada = (float) Math.floor(mc.f_91074_.m_20186_());
            }
            limitesCriados(event.getPoseStack(), cam, limites, baseCriada + 0.08F);
            // The caption is skipped when this client check returns true; the outline is drawn
            // either way.
            if (!mc.m_293199_().m_294516_()) {
                texto(event.getPoseStack(), cam, limites.centroX(), baseCriada + 1.8F,
                        limites.centroZ(),
                        ClientLang.t(PlanoClaimCriada.legenda()), mc);
            }
            return;
        }
        if (cam.m_82531_(d.cantoX + 0.5, cam.f_82480_, d.cantoZ + 0.5) > ALCANCE * ALCANCE) {
            return;
        }
        // A "loading" reason wins over the blocked flag: colour is grey while loading, red when
        // blocked for any other reason, gold otherwise.
        boolean carregando = "loading".equals(d.motivo);
        boolean nao = d.bloqueado && !carregando;
        int r = carregando ? R_ESPERA : (nao ? R_NAO : R_OK);
        int g = carregando ? G_ESPERA : (nao ? G_NAO : G_OK);
        int b = carregando ? B_ESPERA : (nao ? B_NAO : B_OK);
        // Sine pulse mapped to 0..1 over 1200 units of the clock value; for example at 300 the
        // sine is 1 and onda is 1, at 900 it is 0.
        float onda = (float) ((Math.sin(Util.m_137550_() / 1200.0 * Math.PI * 2.0) + 1.0) / 2.0);
        float base = (float) Math.floor(mc.f_91074_.m_20186_());
        PoseStack pose = event.getPoseStack();

        // Both corners are inclusive block columns, so the far edge is one past the larger
        // coordinate; x0=5, x1=2 gives edges at 2 and 6, four blocks wide.
        int minX = Math.min(d.x0, d.x1);
        int maxX = Math.max(d.x0, d.x1) + 1;
        int minZ = Math.min(d.z0, d.z1);
        int maxZ = Math.max(d.z0, d.z1) + 1;
        cortina(pose, cam, minX, minZ, maxX, maxZ, base, r, g, b, onda);

        feixeDoCanto(pose, cam, d.cantoX, d.cantoZ, r, g, b, onda);
        seta(pose, cam, d.cantoX, d.cantoZ, base, r, g, b, onda);

        // A blocked message with a reason shows that reason centred over the area, above the
        // curtain top; otherwise the step caption hovers over the corner's surface height.
        if (d.bloqueado && !d.motivo.isEmpty()) {
            texto(pose, cam, (minX + maxX) / 2.0F, base + ALTURA + 1.2F,
                    (minZ + maxZ) / 2.0F, frase(d.motivo), mc);
        } else {
            // Legenda acima da superfície do canto.
            float chao = mc.f_91073_.m_6924_(
                    Heightmap.Types.WORLD_SURFACE,
                    d.cantoX, d.cantoZ);
            texto(pose, cam, d.cantoX + 0.5F, chao + 3.2F, d.cantoZ + 0.5F,
                    d.passo == 0
                            ? ClientLang.t("POINT 1: right click here with the shovel")
                            : ClientLang.t("POINT 2: right click here to finish"), mc);
        }
    }

    /**
     * Maps the server reason code to a translated sentence; unknown codes get a generic refusal.
     */
    private static String frase(String motivo) {
        return switch (motivo) {
            case "overlap" -> ClientLang.t("Someone already claimed here");
            case "world" -> ClientLang.t("You cannot claim in this world");
            case "box" -> ClientLang.t("Outside the claimable area");
            case "blocks" -> ClientLang.t("Not enough claim blocks");
            case "small" -> ClientLang.t("Too small: minimum is 3x3");
            case "loading" -> ClientLang.t("Checking this spot...");
            default -> ClientLang.t("You cannot claim here");
        };
    }

    /**
     * Coordinates are shifted by the camera by hand instead of translating the pose, and the
     * try/finally resets line width, pose and render state even if drawing throws.
     */
    private static void limitesCriados(PoseStack pose, Vec3 cam,
            PlanoClaimCriada.Limites limites, float y) {
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        pose.m_85836_();
        try {
            Matrix4f mat = pose.m_85850_().m_252922_();
            float x0 = (float) (limites.x0() - cam.f_82479_);
            float x1 = (float) (limites.x1() - cam.f_82479_);
            float z0 = (float) (limites.z0() - cam.f_82481_);
            float z1 = (float) (limites.z1() - cam.f_82481_);
            // The outline is flat at the single height y, which the caller sets to 0.08 above the
            // fixed base to sit just over the floor.
            float chao = (float) (y - cam.f_82480_);
            Tesselator tess = Tesselator.m_85913_();
            BufferBuilder buf = tess.m_85915_();
            RenderSystem.lineWidth(2.0F);
            buf.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
            // Four gold segments at fixed alpha 240 close the rectangle in order x0z0, x1z0, x1z1,
            // x0z1.
            linha(buf, mat, x0, chao, z0, x1, chao, z0, R_OK, G_OK, B_OK, 240);
            linha(buf, mat, x1, chao, z0, x1, chao, z1, R_OK, G_OK, B_OK, 240);
            linha(buf, mat, x1, chao, z1, x0, chao, z1, R_OK, G_OK, B_OK, 240);
            linha(buf, mat, x0, chao, z1, x0, chao, z0, R_OK, G_OK, B_OK, 240);
            tess.m_85914_();
        } finally {
            RenderSystem.lineWidth(1.0F);
            pose.m_85849_();
            restaurar();
        }
    }

    /**
     * The pose is translated by minus the camera position, so walls and edges are given in world
     * coordinates.
     */
    private static void cortina(PoseStack pose, Vec3 cam, int minX, int minZ, int maxX, int maxZ,
            float base, int r, int g, int b, float onda) {
        // Wall base alpha pulses between 110 and 170 with onda.
        int alphaBase = (int) (110 + 60 * onda);
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        // Culling is off so the walls show from inside and outside the area.
        RenderSystem.disableCull();
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f mat = pose.m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();

        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Four walls around the rectangle as blended quads, drawn before the opaque-alpha base
        // edges so the edges sit on top.
        parede(buf, mat, minX, minZ, maxX, minZ, base, r, g, b, alphaBase);
        parede(buf, mat, maxX, minZ, maxX, maxZ, base, r, g, b, alphaBase);
        parede(buf, mat, maxX, maxZ, minX, maxZ, base, r, g, b, alphaBase);
        parede(buf, mat, minX, maxZ, minX, minZ, base, r, g, b, alphaBase);
        tess.m_85914_();

        // Base edges use full alpha and width 3 so the footprint stays readable when the walls
        // fade.
        RenderSystem.lineWidth(3.0F);
        buf.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        linha(buf, mat, minX, base, minZ, maxX, base, minZ, r, g, b, 255);
        linha(buf, mat, maxX, base, minZ, maxX, base, maxZ, r, g, b, 255);
        linha(buf, mat, maxX, base, maxZ, minX, base, maxZ, r, g, b, 255);
        linha(buf, mat, minX, base, maxZ, minX, base, minZ, r, g, b, 255);
        tess.m_85914_();

        RenderSystem.lineWidth(1.0F);
        pose.m_85849_();
        restaurar();
    }

    /**
     * Quad from the base edge up ALTURA blocks: bottom corners use the given alpha, top corners 0,
     * giving a vertical fade.
     */
    private static void parede(BufferBuilder buf, Matrix4f mat,
            float x1, float z1, float x2, float z2, float base,
            int r, int g, int b, int alpha) {
        buf.m_252986_(mat, x1, base, z1).m_6122_(r, g, b, alpha).m_5752_();
        buf.m_252986_(mat, x2, base, z2).m_6122_(r, g, b, alpha).m_5752_();
        buf.m_252986_(mat, x2, base + ALTURA, z2).m_6122_(r, g, b, 0).m_5752_();
        buf.m_252986_(mat, x1, base + ALTURA, z1).m_6122_(r, g, b, 0).m_5752_();
    }

    /**
     * Beam alpha pulses between 70 and 130; additive blending (source alpha, one) brightens
     * whatever is behind it.
     */
    private static void feixeDoCanto(PoseStack pose, Vec3 cam, int cx, int cz,
            int r, int g, int b, float onda) {
        int alpha = (int) (70 + 60 * onda);
        float x = cx + 0.5F;
        float z = cz + 0.5F;
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f mat = pose.m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Two strips crossed along X and along Z at the block centre, so the beam has width from
        // every horizontal view.
        fita(buf, mat, x - MEIA_LARGURA, z, x + MEIA_LARGURA, z, r, g, b, alpha);
        fita(buf, mat, x, z - MEIA_LARGURA, x, z + MEIA_LARGURA, r, g, b, alpha);
        tess.m_85914_();
        pose.m_85849_();
        restaurar();
    }

    /**
     * Vertical strip with equal alpha at both ends, from Y_BAIXO up to Y_ALTO.
     */
    private static void fita(BufferBuilder buf, Matrix4f mat,
            float x1, float z1, float x2, float z2,
            int r, int g, int b, int alpha) {
        buf.m_252986_(mat, x1, Y_BAIXO, z1).m_6122_(r, g, b, alpha).m_5752_();
        buf.m_252986_(mat, x2, Y_BAIXO, z2).m_6122_(r, g, b, alpha).m_5752_();
        buf.m_252986_(mat, x2, Y_ALTO, z2).m_6122_(r, g, b, alpha).m_5752_();
        buf.m_252986_(mat, x1, Y_ALTO, z1).m_6122_(r, g, b, alpha).m_5752_();
    }

    private static void seta(PoseStack pose, Vec3 cam, int cx, int cz,
            float base, int r, int g, int b, float onda) {
        Minecraft mc = Minecraft.m_91087_();
        // The caller's base is the fallback height when no world is available; otherwise the
        // surface heightmap at the corner is used.
        float chao = base;
        if (mc.f_91073_ != null) {
            chao = mc.f_91073_.m_6924_(
                    Heightmap.Types.WORLD_SURFACE, cx, cz);
        }
        float x = cx + 0.5F;
        float z = cz + 0.5F;
        // The tip bobs between 1.6 and 1.95 above the surface as onda moves from 0 to 1.
        float y = chao + 1.6F + 0.35F * onda;
        float lado = 0.55F;
        float alt = 0.9F;

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.lineWidth(4.0F);
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f mat = pose.m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        // A shaft from 0.9 above the tip down to it, plus four barbs meeting at the tip, two in
        // the X plane and two in the Z plane, so the arrow points down from any side.
        linha(buf, mat, x, y + alt, z, x, y, z, r, g, b, 255);
        linha(buf, mat, x - lado, y + lado, z, x, y, z, r, g, b, 255);
        linha(buf, mat, x + lado, y + lado, z, x, y, z, r, g, b, 255);
        linha(buf, mat, x, y + lado, z - lado, x, y, z, r, g, b, 255);
        linha(buf, mat, x, y + lado, z + lado, x, y, z, r, g, b, 255);
        tess.m_85914_();
        pose.m_85849_();
        // Line width is reset before restaurar so later line drawing is not left at width 4.
        RenderSystem.lineWidth(1.0F);
        restaurar();
    }

    /**
     * Appends one segment's two vertices with the same colour; callers must have begun a
     * DEBUG_LINES buffer.
     */
    private static void linha(BufferBuilder buf, Matrix4f mat,
            float x1, float y1, float z1, float x2, float y2, float z2,
            int r, int g, int b, int alpha) {
        buf.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, alpha).m_5752_();
        buf.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, alpha).m_5752_();
    }

    private static void texto(PoseStack pose, Vec3 cam, double x, double y, double z,
            String txt, Minecraft mc) {
        pose.m_85836_();
        // Moves to the text position relative to the camera, then applies the rotation from the
        // client call so the label faces the viewer.
        pose.m_85837_(x - cam.f_82479_, y - cam.f_82480_, z - cam.f_82481_);
        pose.m_252781_(mc.m_91290_().m_253208_());
        // Negative X and Y scale flip the font's downward, rightward layout so text reads upright
        // at about 0.045 blocks per font pixel.
        pose.m_85841_(-0.045F, -0.045F, 0.045F);
        MultiBufferSource.BufferSource src = mc.m_91269_().m_110104_();
        int largura = mc.f_91062_.m_92895_(txt);
        // Shifting by half the measured width centres the string on x; the see-through mode keeps
        // it visible through blocks, like the other shapes that disable depth testing.
        mc.f_91062_.m_271703_(txt, -largura / 2.0F, 0, 0xFFFFFF, false,
                pose.m_85850_().m_252922_(), src, Font.DisplayMode.SEE_THROUGH, 0x50000000, 0xF000F0);
        // The batch is flushed here, before the pose is popped, so the text is drawn in this
        // render stage.
        src.m_109911_();
        pose.m_85849_();
    }

    /**
     * Puts back the state the drawing helpers change: default blending, culling, depth writing and
     * testing on, blending off.
     */
    private static void restaurar() {
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }
}
