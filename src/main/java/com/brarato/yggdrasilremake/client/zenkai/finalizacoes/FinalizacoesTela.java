/*
 * Draws the 2D overlays shown during finishers: a prompt anchored over the target in the world, a
 * bottom bar with the finisher name and hold-to-skip progress, radial ray, rain and zoom effects,
 * a centred title and an additive halo. The prompt projects a point above the entity with
 * FinalizacoesClient.naTela, and apertou() records the press that drives its 220 ms click burst.
 * Shape effects call begin(), open a TRIANGLES buffer, emit triangles through disco, anel, arco or
 * v, flush, then call end() to restore blend and cull state. Text and textures are drawn through
 * GuiGraphics only after that flush.
 */
package com.brarato.yggdrasilremake.client.zenkai.finalizacoes;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ClienteCelular;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;

/** Elementos desenhados na tela (GUI) durante as finalizações. */
final class FinalizacoesTela {
    private FinalizacoesTela() {}

    /**
     * Plain RGB values with no alpha byte; callers mask with 0xFFFFFF and OR in their own alpha,
     * or pass alpha separately to the primitives.
     */
    static final int LARANJA = 0xf6a61c, FRACO = 0x9b968c, TEXTO = 0xf2e9d8;

    /**
     * All overlay text uses this custom font from the zenkaiextra namespace.
     */
    private static final Style FONTE = Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra", "menu_dmz"));

    /**
     * -1 means nothing has been pressed. apertouEm starts at 0, so the elapsed time is huge until
     * the first press and no burst shows.
     */
    private static int apertouId = -1;
    private static long apertouEm;

    /**
     * Stores the pressed entity id and the press time. prompt() plays the click burst for 220 ms
     * after this call.
     */
    static void apertou(int id) {
        apertouId = id;
        apertouEm = System.currentTimeMillis();
    }

    // ---- prompt "FINISH" sobre o alvo (mouse ou celular) ----

    private static final net.minecraft.resources.ResourceLocation MOUSE =
            new net.minecraft.resources.ResourceLocation("zenkaismp", "textures/gui/shop/mouse_right.png");

    /** Desenha o prompt sobre o alvo atual e o efeito de clique logo após apertar. */
    static void prompt(GuiGraphics g, float parcial) {
        var mc = Minecraft.m_91087_();
        // Nothing is drawn without a player or while any screen is open.
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_)
            return;
        var alvo = FinalizacoesClient.alvoDoPrompt();
        long desdeAperto = System.currentTimeMillis() - apertouEm;
        // The burst runs only in the first 220 ms after a press that recorded a valid id.
        boolean estourando = desdeAperto < 220 && apertouId >= 0;
        // o clique ainda aparece por um instante mesmo depois que o alvo some
        if (alvo == null && !estourando)
            return;
        // With no current target during a burst, the entity is looked up by the pressed id, so the
        // burst stays on it after it leaves the prompt.
        var quem = alvo != null ? alvo
                : (mc.f_91073_ != null && mc.f_91073_.m_6815_(apertouId) instanceof LivingEntity l ? l : null);
        if (quem == null)
            return;
        // Interpolated position raised to 0.55 blocks above the entity's height, so the prompt
        // floats over the head.
        var cabeca = quem.m_20318_(parcial).m_82520_(0, quem.m_20206_() + 0.55, 0);
        float[] p = FinalizacoesClient.naTela(cabeca);
        // A null projection means there is no screen point, and the whole prompt is skipped.
        if (p == null)
            return;
        float cx = p[0], cy = p[1];
        // Ticks plus the partial tick, divided by 20, give time in seconds for the pulse and the
        // dot animation.
        float t = (mc.f_91074_.f_19797_ + parcial) / 20f;
        float r = 14f;
        var m = g.m_280168_().m_85850_().m_252922_();

        begin();
        var b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // The burst replaces the prompt only when no target is shown or the shown target is the
        // one pressed. A different new target gets the normal prompt instead.
        if (estourando && (alvo == null || alvo.m_19879_() == apertouId)) {
            // efeito de clique: anel e discos que se expandem e somem
            float k = desdeAperto / 220f;
            // k goes from 0 to 1 over 220 ms. At 110 ms, k=0.5, the ring radius is 14*1.75=24.5
            // and the ring alpha is 0.5.
            float rr = r * (1 + 1.5f * k);
            anel(b, m, cx, cy, rr, rr + 2.2f, 0xFFFFFF, 1 - k);
            disco(b, m, cx, cy, rr, 0x0E0D0E, 0.84f * (1 - k));
            disco(b, m, cx, cy, r * 2.4f * (0.6f + k), 0xFFF0C8, 0.35f * (1 - k));
            Tesselator.m_85913_().m_85914_();
            end();
            return;
        }

        // halo, anel pulsante, fundo escuro e arco do tempo restante
        float pulso = 1f + 0.06f * (float) Math.sin(t * 7);
        disco(b, m, cx, cy, r * 2f, 0xFFAA3C, 0.08f);
        anel(b, m, cx, cy, r * 1.25f * pulso - 0.7f, r * 1.25f * pulso, LARANJA, 0.43f);
        disco(b, m, cx, cy, r, 0x0E0D0E, 0.84f);
        anel(b, m, cx, cy, r - 1, r, LARANJA, 1f);
        float resta = FinalizacoesClient.restaDoPrompt(alvo, parcial);
        // Angles are in degrees with screen y pointing down, so -90 is the top. With resta=0.25
        // the arc runs from -90 to 0, a quarter turn. With resta<=0, arco draws nothing.
        arco(b, m, cx, cy, r * 1.12f - 0.7f, r * 1.12f, -90f, -90f + 360f * resta, 0xFFECA0, 0.9f);
        // The triangle batch must be flushed and the render state restored before the glyph and
        // text below are drawn through GuiGraphics.
        Tesselator.m_85913_().m_85914_();
        end();
        boolean celular = celular();

        // glifo (ícone do mouse / "USE" no celular)
        if (celular) {
            var u = net.minecraft.network.chat.Component.m_237113_("USE").m_130948_(FONTE);
            g.m_280614_(mc.f_91062_, u, (int) (cx - mc.f_91062_.m_92852_(u) / 2f), (int) (cy - 4), TEXTO, true);
        } else {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx - 7, cy - 9, 0);
            g.m_280168_().m_85841_(2, 2, 1);
            // The 7x9 mouse texture is drawn at 2x scale after shifting by (-7,-9), which centres
            // the 14x18 result on the prompt.
            g.m_280163_(MOUSE, 0, 0, 0, 0, 7, 9, 7, 9);
            g.m_280168_().m_85849_();
        }
        // nome abaixo + aviso de finalização em dupla
        var nome = net.minecraft.network.chat.Component.m_237113_("FINISH").m_130948_(FONTE);
        g.m_280614_(mc.f_91062_, nome, (int) (cx - mc.f_91062_.m_92852_(nome) / 2f), (int) (cy + r + 5), LARANJA, true);
        byte marcas = FinalizacoesClient.marcasDoPrompt(alvo);
        // Bit 0b100 of the marks shows the duo line, and bit 0b1000 switches it to the waiting
        // text.
        if ((marcas & 0b100) != 0) {
            boolean espera = (marcas & 0b1000) != 0;
            String txt = espera ? "WAITING FOR PARTNER" : "DUO: PRESS TOGETHER";
            if (espera)
                txt += ".".repeat(1 + (int) (t * 3) % 3);
            var sub = net.minecraft.network.chat.Component.m_237113_(txt).m_130948_(FONTE);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy + r + 15, 0);
            g.m_280168_().m_85841_(0.75f, 0.75f, 1);
            // The origin was translated to the centre, so x is minus half the width, in unscaled
            // units.
            g.m_280614_(mc.f_91062_, sub, -mc.f_91062_.m_92852_(sub) / 2, 0, espera ? 0xFFECA0 : 0x9FE8FF, true);
            g.m_280168_().m_85849_();
        }
    }

    static boolean celular() {
        // Any Throwable, including a linkage error from ClienteCelular, falls back to false, and
        // the mouse icon is shown.
        try {
            return ClienteCelular.celular();
        } catch (Throwable t) {
            return false;
        }
    }

    // ---- barra inferior: nome da finalização e "hold to skip" ----

    static void barra(GuiGraphics g, String nome, double u, float segurado) {
        var mc = Minecraft.m_91087_();
        // The bar height is 11.5% of the screen height, and y is the middle of that bar.
        int w = g.m_280182_(), h = g.m_280206_();
        int barra = Math.round(h * 0.115f);
        int y = h - barra / 2;

        // The name appears once u reaches 0.45. k rises linearly until u=0.8 and is then eased
        // cubically. For u=0.625, the linear k is 0.5 and the eased k is 0.875, giving an x offset
        // of -3 and an alpha of 223.
        if (u >= 0.45) {
            float k = (float) Math.min(1, (u - 0.45) / 0.35);
            k = 1 - (1 - k) * (1 - k) * (1 - k);
            int ox = (int) (-30 * (1 - k));
            int a = ((int) (255 * k)) << 24;
            var pq = net.minecraft.network.chat.Component.m_237113_("FINISHER").m_130948_(FONTE);
            var gr = net.minecraft.network.chat.Component.m_237113_(nome).m_130948_(FONTE);
            int x0 = 22 + ox;
            // Text is skipped while k is at most 0.05.
            if (k > 0.05f) {
                g.m_280614_(mc.f_91062_, pq, x0, y - 13, (FRACO & 0xFFFFFF) | a, true);
                // Underline under the small label, growing with k up to the label's width.
                g.m_280509_(x0, y - 4, x0 + (int) (mc.f_91062_.m_92852_(pq) * k), y - 3, (LARANJA & 0xFFFFFF) | a);
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(x0, y - 1, 0);
                g.m_280168_().m_85841_(1.6f, 1.6f, 1f);
                g.m_280614_(mc.f_91062_, gr, 0, 0, (LARANJA & 0xFFFFFF) | a, true);
                g.m_280168_().m_85849_();
            }
        }
        var pular = net.minecraft.network.chat.Component.m_237113_("hold to skip").m_130948_(FONTE);
        int lw = mc.f_91062_.m_92852_(pular);
        int x = w - lw - 14;
        // ícone do mouse
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x - 18, y - 9, 0);
        g.m_280168_().m_85841_(2f, 2f, 1f);
        g.m_280163_(MOUSE, 0, 0, 0, 0, 7, 9, 7, 9);
        g.m_280168_().m_85849_();
        g.m_280614_(mc.f_91062_, pular, x, y - 4, TEXTO, true);
        if (segurado > 0) {
            g.m_280509_(x, y + 6, x + lw, y + 8, 0x60FFFFFF);
            // segurado is clamped to 1 so the fill never exceeds the grey track beneath it.
            g.m_280509_(x, y + 6, x + (int) (lw * Math.min(1, segurado)), y + 8, 0xFFFFC23A);
        }
    }

    // ---- raios que partem de perto do foco até além da tela ----

    static void foco(GuiGraphics g, float[] foco, float forca, int semente, boolean claro) {
        // Skips when the strength is nearly zero or there is no projected focus.
        if (forca <= 0.01f || foco == null)
            return;
        int w = g.m_280182_(), h = g.m_280206_();
        var m = g.m_280168_().m_85850_().m_252922_();
        // A fixed seed repeats the same 64 rays every frame for a given semente.
        var rnd = new Random(semente);
        // The screen diagonal ensures the far end lies past every edge from any on-screen focus.
        float longe = (float) Math.hypot(w, h);
        int cor = claro ? 0xFFFAF0 : 0x0E0A10;
        begin();
        var b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < 64; i++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            float r0 = (0.3f + 0.22f * rnd.nextFloat()) * h; // começa a uma distância do foco
            float larg = 1 + 3f * rnd.nextFloat();
            float ca = (float) Math.cos(ang), sa = (float) Math.sin(ang);
            float x0 = foco[0] + ca * r0, y0 = foco[1] + sa * r0;
            float x1 = foco[0] + ca * longe, y1 = foco[1] + sa * longe; // extrapola além da tela
            float a = forca * (0.45f + 0.55f * rnd.nextFloat());
            v(b, m, x0, y0, cor, a);
            // (-sa, ca) is perpendicular to the ray. Each ray is a thin triangle with its tip at
            // r0 and a base 2*larg wide beyond the screen.
            v(b, m, x1 - sa * larg, y1 + ca * larg, cor, a);
            v(b, m, x1 + sa * larg, y1 - ca * larg, cor, a);
        }
        Tesselator.m_85913_().m_85914_();
        end();
    }

    // ---- chuva sutil: risquinhos verticais pela tela ----

    static void queda(GuiGraphics g, float forca, int semente) {
        int w = g.m_280182_(), h = g.m_280206_();
        var rnd = new Random(semente);
        // 46 streaks, 1 pixel wide. Their starts range from -0.2h to h, so some enter from above
        // the top.
        for (int i = 0; i < 46; i++) {
            int x = (int) (rnd.nextFloat() * w);
            int y0 = (int) (rnd.nextFloat() * h * 1.2f - h * 0.2f);
            int comp = (int) (h * (0.2f + 0.5f * rnd.nextFloat()));
            // Alpha scales with forca, up to 200.
            int a = (int) (200 * forca * (0.4f + 0.6f * rnd.nextFloat()));
            g.m_280509_(x, y0, x + 1, y0 + comp, (a << 24) | 0xFFFFFF);
        }
    }

    // ---- zoom: fundo escuro com traços claros que irradiam do centro ----

    static void zoom(GuiGraphics g, double u) {
        int w = g.m_280182_(), h = g.m_280206_();
        g.m_280509_(0, 0, w, h, 0xFF040406); // fundo escuro
        var m = g.m_280168_().m_85850_().m_252922_();
        // The seed changes each time u*30 crosses an integer, so the streaks re-randomise in steps
        // as u advances.
        var rnd = new Random((long) (u * 30));
        float cx = w / 2f, cy = h / 2f;
        begin();
        var b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < 60; i++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            float r0 = (0.08f + 0.35f * rnd.nextFloat()) * h;
            float r1 = r0 + (0.2f + 0.5f * rnd.nextFloat()) * h;
            float lw = 0.6f + 1.6f * rnd.nextFloat();
            float ca = (float) Math.cos(ang), sa = (float) Math.sin(ang);
            float a = 0.5f + 0.5f * rnd.nextFloat();
            // The inner end is 0.3 times as wide as the outer end, so each streak tapers toward
            // the centre.
            v(b, m, cx + ca * r0 - sa * lw * 0.3f, cy + sa * r0 + ca * lw * 0.3f, 0xF0F0FA, a);
            v(b, m, cx + ca * r1 - sa * lw, cy + sa * r1 + ca * lw, 0xF0F0FA, a);
            v(b, m, cx + ca * r1 + sa * lw, cy + sa * r1 - ca * lw, 0xF0F0FA, a);
        }
        disco(b, m, cx, cy, 24, 0xFFFFFF, 0.9f);
        Tesselator.m_85913_().m_85914_();
        end();
    }

    // ---- título + submensagem ----

    static void titulo(GuiGraphics g, String texto, String sub, int cor, double u) {
        var mc = Minecraft.m_91087_();
        // Fades in over the first 12% of u and out over the last 20%. At u=0.06 and at u=0.9, a is
        // 0.5.
        float a = (float) Math.max(0, Math.min(1, Math.min(u / 0.12, (1 - u) / 0.2)));
        if (a <= 0.01f)
            return;
        // The scale starts at 5 and shrinks to 4 by u=0.2.
        float esc = (float) (4.0 * (1.25 - 0.25 * Math.min(1, u / 0.20))); // encolhe até assentar
        int alfa = ((int) (255 * a)) << 24;
        int w = g.m_280182_(), h = g.m_280206_();
        var t = net.minecraft.network.chat.Component.m_237113_(texto).m_130948_(FONTE);
        g.m_280168_().m_85836_();
        // Centres the scaled width horizontally and lifts the text by 4*esc plus 26 above the
        // middle.
        g.m_280168_().m_252880_(w / 2f - mc.f_91062_.m_92852_(t) * esc / 2f, h / 2f - 26 - 4 * esc, 0);
        g.m_280168_().m_85841_(esc, esc, 1f);
        g.m_280614_(mc.f_91062_, t, 0, 0, (cor & 0xFFFFFF) | alfa, true);
        g.m_280168_().m_85849_();
        if (sub != null && !sub.isEmpty()) {
            var s = net.minecraft.network.chat.Component.m_237113_(sub).m_130948_(FONTE);
            // The subtitle is drawn at 1.4 times the title's current scale.
            float e2 = esc * 1.4f;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f - mc.f_91062_.m_92852_(s) * e2 / 2f, h / 2f + 6, 0);
            g.m_280168_().m_85841_(e2, e2, 1f);
            g.m_280614_(mc.f_91062_, s, 0, 0, 0xFFECDC | alfa, true);
            g.m_280168_().m_85849_();
        }
    }

    /** Halo radial aditivo sobre o ponto projetado. */
    static void contraluz(GuiGraphics g, float[] p, float raio, int cor, float forca) {
        if (p == null || forca <= 0.01f)
            return;
        var m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE adds the colour to what is already on screen, so the halo only
        // brightens. Cull is left untouched here, and end() restores the default blend.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        var b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        disco(b, m, p[0], p[1], raio, cor, forca);
        Tesselator.m_85913_().m_85914_();
        end();
    }
    // ---- primitivas + estado de render ----

    private static void begin() {
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is disabled so triangles are drawn whatever their winding.
        RenderSystem.disableCull();
    }

    private static void end() {
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
    }

    private static void v(BufferBuilder b, Matrix4f m, float x, float y, int cor, float a) {
        // Unpacks cor into RGB floats from 0 to 1, with alpha given separately.
        b.m_252986_(m, x, y, 0).m_85950_(((cor >> 16) & 0xFF) / 255f, ((cor >> 8) & 0xFF) / 255f,
                (cor & 0xFF) / 255f, a).m_5752_();
    }

    /**
     * A fan of 28 triangles whose rim alpha is 0.92 of the centre alpha.
     */
    private static void disco(BufferBuilder b, Matrix4f m, float cx, float cy, float r, int cor, float a) {
        int n = 28;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            v(b, m, cx, cy, cor, a);
            v(b, m, cx + (float) Math.cos(a0) * r, cy + (float) Math.sin(a0) * r, cor, a * 0.92f);
            v(b, m, cx + (float) Math.cos(a1) * r, cy + (float) Math.sin(a1) * r, cor, a * 0.92f);
        }
    }

    private static void anel(BufferBuilder b, Matrix4f m, float cx, float cy, float r0, float r1, int cor, float a) {
        arco(b, m, cx, cy, r0, r1, 0, 360, cor, a);
    }

    private static void arco(BufferBuilder b, Matrix4f m, float cx, float cy, float r0, float r1,
                             float g0, float g1, int cor, float a) {
        // Angles are in degrees. An empty or reversed span, or alpha at or below 0.005, draws
        // nothing.
        if (g1 <= g0 || a <= 0.005f)
            return;
        // One segment per 8 degrees, with a minimum of 2. A full ring uses 45 segments, each split
        // into the two triangles below.
        int n = Math.max(2, (int) ((g1 - g0) / 8));
        for (int i = 0; i < n; i++) {
            double a0 = Math.toRadians(g0 + (g1 - g0) * i / n), a1 = Math.toRadians(g0 + (g1 - g0) * (i + 1) / n);
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0), c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            v(b, m, cx + c0 * r0, cy + s0 * r0, cor, a);
            v(b, m, cx + c0 * r1, cy + s0 * r1, cor, a);
            v(b, m, cx + c1 * r1, cy + s1 * r1, cor, a);
            v(b, m, cx + c0 * r0, cy + s0 * r0, cor, a);
            v(b, m, cx + c1 * r1, cy + s1 * r1, cor, a);
            v(b, m, cx + c1 * r0, cy + s1 * r0, cor, a);
        }
    }
}
