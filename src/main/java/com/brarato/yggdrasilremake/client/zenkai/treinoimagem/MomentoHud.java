/*
 * Draws the training HUD pieces onto a GuiGraphics: outlined text with timed entrance effects, a
 * three-slice key sprite sized to its label, a quick-time target ring with progress pips, a
 * tug-of-war bar, radial cracks and a diagonal colour panel. The larger widgets are built from the
 * small helpers: the text effects end in texto, and aperte and martele combine anel, brilho, tecla
 * and texto. Raw geometry goes through comecar and terminar, which open and then upload the shared
 * Tesselator buffer in POSITION_COLOR, so each comecar must be closed by one terminar before the
 * next begins. Most alpha arguments are fractions from 0 to 1 that become a 0..255 byte.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Instrumentos visuais do treinamento: texto na fonte {@code zenkaiextra:menu_title},
 * a tecla desenhada com a textura {@code zenkaismp:textures/gui/treino/icon_key.png}
 * e geometria simples em POSITION_COLOR.
 */
@OnlyIn(Dist.CLIENT)
final class MomentoHud {

    private MomentoHud() {}

    /**
     * Only the font is set on this style, so each draw call supplies its own colour.
     */
    static final Style FONTE = Style.f_131099_
            .m_131150_(new ResourceLocation("zenkaiextra", "menu_title"));
    /** Textura de 16px da tecla, fatiada em borda esquerda, meio e borda direita. */
    private static final ResourceLocation TECLA =
            new ResourceLocation("zenkaismp", "textures/gui/treino/icon_key.png");

    /**
     * Colours are ARGB with full alpha; texto keeps only the RGB and applies its own alpha, while
     * anel scales the stored alpha byte by its alfa argument.
     */
    static final int OURO = 0xFFFFD24A;
    static final int LARANJA = 0xFFF6A61C;
    static final int BRANCO = 0xFFFFFFFF;
    static final int FRACO = 0xFFCDC8C0;
    static final int VERMELHO = 0xFFFF4A3A;
    static final int ESCURO = 0xFF0B0A0A;

    // ------------------------------------------------------------------
    // Texto
    // ------------------------------------------------------------------

    /**
     * Desenha o texto na fonte do menu, centrado em {@code cx}, com contorno
     * escuro e a escala dada.
     */
    static void texto(GuiGraphics g, String s, float cx, float cy, float escala, int cor, float alfa) {
        // Alphas below 4/255 are skipped, e.g. alfa 0.01 gives 2.55; an empty string has nothing
        // to draw.
        if (alfa * 255.0F < 4.0F || s.isEmpty()) {
            return;
        }
        Font f = Minecraft.m_91087_().f_91062_;
        Component c = Component.m_237113_(s).m_130948_(FONTE);
        int w = f.m_92852_(c);
        // Clamping keeps out-of-range alfa values from spilling into the colour bits when shifted
        // left by 24.
        int a = Mth.m_14045_((int) (alfa * 255.0F), 0, 255);
        // Example: alfa 0.5 gives a = 127, so the colour becomes 0x7F followed by the RGB of cor.
        int corA = (a << 24) | (cor & 0x00FFFFFF);
        int contorno = (a << 24) | 0x000A080C;
        g.m_280168_().m_85836_();
        // Translating before scaling makes the scale grow around (cx, cy); the z of 300 lifts the
        // text above geometry drawn at z 0.
        g.m_280168_().m_252880_(cx, cy, 300.0F);
        g.m_280168_().m_85841_(escala, escala, 1.0F);
        // Offsets are in unscaled font units: half the width centres horizontally and -4 raises
        // the line so cy falls near its middle.
        int x = -w / 2;
        int y = -4;
        // contorno de 5 toques
        for (int[] o : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}, {1, 1}}) {
            g.m_280614_(f, c, x + o[0], y + o[1], contorno, false);
        }
        g.m_280614_(f, c, x, y, corA, false);
        // Popping undoes the translate and scale, so callers keep their own pose.
        g.m_280168_().m_85849_();
    }

    /**
     * Carimbo estilo quadrinho: entra grande e girado em {@code giro} graus,
     * encolhe até a escala final e aparece rápido.
     */
    static void carimbo(GuiGraphics g, String s, float cx, float cy, float escala, int cor,
                        float giro, float idade) {
        if (idade < 0.0F) {
            return;
        }
        // Over the first 0.12 of idade the scale eases quadratically from 1.6x to 1x: at 0 it is
        // 1.6, at 0.06 it is 1 + 0.6·0.25 = 1.15, and from 0.12 on it is exactly escala.
        float entra = Math.min(1.0F, idade / 0.12F);
        float esc = escala * (1.0F + 0.6F * (1.0F - entra) * (1.0F - entra));
        // Opacity reaches full after 0.05, faster than the shrink.
        float alfa = Math.min(1.0F, idade / 0.05F);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0.0F);
        // Rotating after the translate turns the stamp about its own centre, which is why texto is
        // then drawn at the origin.
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(giro));
        texto(g, s, 0.0F, 0.0F, esc, cor, alfa);
        g.m_280168_().m_85849_();
    }

    /**
     * Texto que cresce e solta com tremor curto e brilho atrás, sumindo
     * no fim de {@code dur}.
     */
    static void pop(GuiGraphics g, String s, float cx, float cy, float escala, int cor,
                    float idade, float dur) {
        // Nothing is drawn before the start or after dur.
        if (idade < 0.0F || idade > dur) {
            return;
        }
        float entra = Math.min(1.0F, idade / 0.1F);
        // The scale shrinks linearly from 1.5x to 1x over the first 0.1.
        float esc = escala * (1.0F + 0.5F * (1.0F - entra));
        // Fades in over 0.05 and out over the last 0.25; e.g. dur 1 and idade 0.9 give (1 - 0.9) /
        // 0.25 = 0.4.
        float alfa = Math.min(1.0F, Math.min(idade / 0.05F, (dur - idade) / 0.25F));
        // A horizontal shake, a sine of idade·80 with amplitude 2 that decays linearly to zero at
        // 0.3 and then stops.
        float tremor = idade < 0.3F ? Mth.m_14031_(idade * 80.0F) * 2.0F * (1.0F - idade / 0.3F) : 0.0F;
        // The glow radius is estimated as 5 units per character times escala and drawn first so
        // the text sits on top.
        brilho(g, cx, cy, s.length() * 5.0F * escala, cor, 0.35F * alfa);
        texto(g, s, cx + tremor, cy, esc, cor, alfa);
    }

    // ------------------------------------------------------------------
    // A tecla
    // ------------------------------------------------------------------

    /**
     * A tecla desenhada em três fatias; {@code apertada} afunda a tecla.
     * A largura segue o rótulo e é devolvida.
     */
    static float tecla(GuiGraphics g, String rotulo, float cx, float cy, float alto,
                       float apertada, float alfa) {
        Font f = Minecraft.m_91087_().f_91062_;
        Component c = Component.m_237113_(rotulo).m_130948_(FONTE);
        // px is one texture pixel in screen units, since the texture is 16 tall; e.g. alto 32
        // gives px 2.
        float px = alto / 16.0F;
        float escTexto = Math.max(1.0F, alto / 26.0F);
        // The key is at least square; otherwise it is the scaled label width plus 5 texture pixels
        // of padding on each side.
        float larg = Math.max(alto, f.m_92852_(c) * escTexto + 10.0F * px);
        int x0 = Math.round(cx - larg / 2.0F);
        // Pressing lowers the top by up to 2 texture pixels and shrinks h by the same amount, so
        // the bottom edge stays put; e.g. alto 32 and apertada 1 give y0 + 4 and h 28.
        int y0 = Math.round(cy - alto / 2.0F + 2.0F * px * apertada);
        int w = Math.round(larg);
        int h = Math.round(alto - 2.0F * px * apertada);
        int borda = Math.round(5.0F * px);
        RenderSystem.enableBlend();
        // The shader colour carries the fade into the blits and is reset right after so later
        // drawing is not dimmed.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alfa);
        // The 16×16 texture is cut at u 0–5, 5–11 and 11–16; the caps keep their width borda and
        // only the middle strip stretches to w - 2·borda.
        g.m_280411_(TECLA, x0, y0, borda, h, 0.0F, 0.0F, 5, 16, 16, 16);
        g.m_280411_(TECLA, x0 + borda, y0, w - 2 * borda, h, 5.0F, 0.0F, 6, 16, 16, 16);
        g.m_280411_(TECLA, x0 + w - borda, y0, borda, h, 11.0F, 0.0F, 5, 16, 16, 16);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // rótulo da tecla, escuro
        g.m_280168_().m_85836_();
        // The label sits 42% down the key face, at z 310, above texto's 300.
        g.m_280168_().m_252880_(cx, y0 + h * 0.42F, 310.0F);
        g.m_280168_().m_85841_(escTexto, escTexto, 1.0F);
        int a = Mth.m_14045_((int) (alfa * 255.0F), 0, 255);
        // Uses the same 4/255 cutoff as texto.
        if (a >= 4) {
            g.m_280614_(f, c, -f.m_92852_(c) / 2, -4, (a << 24) | 0x2A2724, false);
        }
        g.m_280168_().m_85849_();
        // The unrounded width is returned so callers can lay out around the key.
        return larg;
    }

    // ------------------------------------------------------------------
    // Quick-time
    // ------------------------------------------------------------------

    /**
     * O QTE: tecla no centro, anel-alvo estático e o anel encolhendo até
     * colar nele; abaixo, os pips de progresso.
     */
    static void aperte(GuiGraphics g, float cx, float cy, float h, float fecha, boolean dentro,
                       String objetivo, int[] pips, float alfa) {
        // The key is 8.5% of the height tall and the target ring radius is 1.55 key heights.
        float alto = h * 0.085F;
        float alvo = alto * 1.55F;
        // The ring closes from three times the target radius to the target with a cubic ease-out;
        // e.g. fecha 0.5 gives sai 0.875 and r = 3·alvo - 0.875·2·alvo = 1.25·alvo.
        float r = Mth.m_14179_(sai(fecha), alvo * 3.0F, alvo);
        int corAnel = dentro ? 0xFFFFEC9E : LARANJA;
        brilho(g, cx, cy, alvo * 2.3F, dentro ? OURO : LARANJA, (dentro ? 0.5F : 0.22F) * alfa);
        // Draw order is static target ring, thin white halo just outside it, moving ring, then the
        // key last on top.
        anel(g, cx, cy, alvo, alto * 0.14F, dentro ? OURO : 0xFFB89A50, 0.95F * alfa);
        anel(g, cx, cy, alvo + alto * 0.17F, alto * 0.05F, BRANCO, 0.5F * alfa);
        anel(g, cx, cy, r, alto * (dentro ? 0.22F : 0.17F), corAnel, alfa);
        tecla(g, "SPACE", cx, cy, alto, 0.0F, alfa);
        float escVerbo = h / 110.0F;
        texto(g, "PRESS!", cx, cy - alvo - h * 0.07F, escVerbo, dentro ? OURO : BRANCO, alfa);
        if (objetivo != null && !objetivo.isEmpty()) {
            texto(g, objetivo, cx, cy - alvo - h * 0.135F, escVerbo * 0.62F, LARANJA, alfa);
        }
        texto(g, "or click", cx, cy + alvo + h * 0.04F, escVerbo * 0.42F, FRACO, alfa);
        // pips is read as {filled, total, grey} and needs at least three entries; e.g. {2, 5, 1}
        // gives gold, gold, grey, dark, dark, with x offsets of -2 to 2 step widths about cx.
        if (pips != null) {
            int total = pips[1];
            float lado = h * 0.022F;
            for (int i = 0; i < total; i++) {
                float x = cx + (i - (total - 1) / 2.0F) * lado * 2.6F;
                float y = cy + alvo + h * 0.085F;
                int cor = i < pips[0] ? OURO : i < pips[0] + pips[2] ? 0xFF6A6460 : 0xFF2C2A28;
                // A dark square one pixel larger on each side is filled first to frame each pip.
                g.m_280509_(Math.round(x - lado - 1.0F), Math.round(y - lado - 1.0F),
                        Math.round(x + lado + 1.0F), Math.round(y + lado + 1.0F), ESCURO);
                g.m_280509_(Math.round(x - lado), Math.round(y - lado),
                        Math.round(x + lado), Math.round(y + lado), cor);
            }
        }
    }

    /**
     * A barra do duelo: {@code saldo} em [-1, 1] move o corte entre a cor A
     * (esquerda) e a cor B (direita); embaixo, a tecla para martelar.
     */
    static void martele(GuiGraphics g, float w, float h, float saldo, float apertada,
                        int corA, int corB, float alfa) {
        // The bar is 62% of the width but no wider than 1.1 times the height.
        float bw = Math.min(w * 0.62F, h * 1.1F);
        float bh = h * 0.032F;
        float x0 = (w - bw) / 2.0F;
        float y0 = h * 0.165F;
        int ix0 = Math.round(x0);
        int iy0 = Math.round(y0);
        int ix1 = Math.round(x0 + bw);
        int iy1 = Math.round(y0 + bh);
        // contorno escuro + trilho
        g.m_280509_(ix0 - 4, iy0 - 4, ix1 + 4, iy1 + 4, ESCURO);
        g.m_280509_(ix0 - 2, iy0 - 2, ix1 + 2, iy1 + 2, 0xFF3A3630);
        // Maps the clamped saldo from -1..1 onto the bar: -1 puts the cut at the left end (all B),
        // 0 in the middle, 1 at the right end (all A).
        int corte = Math.round(x0 + bw * (Mth.m_14036_(saldo, -1.0F, 1.0F) + 1.0F) / 2.0F);
        // os dois lados da barra, divididos pelo saldo
        g.m_280509_(ix0, iy0, corte, iy1, 0xFF000000 | corA);
        g.m_280509_(corte, iy0, ix1, iy1, 0xFF000000 | corB);
        // brilho no topo dos dois lados e a marca do corte
        g.m_280509_(ix0, iy0, corte, iy0 + Math.max(1, Math.round(bh * 0.18F)), 0xFF000000 | clarear(corA));
        g.m_280509_(corte, iy0, ix1, iy0 + Math.max(1, Math.round(bh * 0.18F)), 0xFF000000 | clarear(corB));
        brilho(g, corte, (iy0 + iy1) / 2.0F, bh * 2.6F, BRANCO, 0.85F * alfa);
        // The white cut marker is 6 pixels wide and reaches half a bar height above and below.
        g.m_280509_(corte - 3, iy0 - Math.round(bh * 0.5F), corte + 3, iy1 + Math.round(bh * 0.5F), BRANCO);
        // a tecla para martelar
        float cy = h * 0.79F;
        float alto = h * 0.075F;
        brilho(g, w / 2.0F, cy, alto * 2.4F, LARANJA, 0.3F * alfa);
        tecla(g, "SPACE", w / 2.0F, cy, alto, apertada, alfa);
        float esc = h / 110.0F;
        texto(g, "MASH!", w / 2.0F, cy - alto - h * 0.045F, esc, BRANCO, alfa);
        texto(g, "SPACE or click, as fast as you can", w / 2.0F, cy + alto * 0.5F + h * 0.04F, esc * 0.4F, FRACO, alfa);
    }

    /**
     * Rachaduras saindo do centro: ramos em todas as direções, serrilhados,
     * mais grossos no centro.
     */
    static void rachaduras(GuiGraphics g, float cx, float cy, float h, float alfa, int semente) {
        if (alfa <= 0.01F) {
            return;
        }
        // Vertices are transformed by the current pose matrix so they follow any translate or
        // scale set by callers.
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        comecar(VertexFormat.Mode.QUADS);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        int a = Mth.m_14045_((int) (alfa * 255.0F), 0, 255);
        for (int i = 0; i < 11; i++) {
            // Branch i starts at i/11 of a turn plus a seeded offset of up to 0.6 of one slot.
            double ang = Math.PI * 2.0 * (i + MomentoVfx.h(i, semente) * 0.6) / 11.0;
            float x = cx;
            float y = cy;
            float esp = h * 0.012F;
            // Each branch has 5 segments of length between 0.08h and 0.23h, bending by up to ±0.25
            // rad per step; the width shrinks by 0.78 per segment, so the last is about 0.37 of
            // the first.
            for (int k = 0; k < 5; k++) {
                float r = h * (0.08F + 0.15F * MomentoVfx.h(i * 5 + k, semente + 1));
                ang += (MomentoVfx.h(i * 5 + k, semente + 2) - 0.5) * 0.5;
                float nx = x + (float) Math.cos(ang) * r;
                float ny = y + (float) Math.sin(ang) * r;
                float dx = nx - x;
                float dy = ny - y;
                // The 0.001 floor avoids dividing by zero for a zero-length segment.
                float l = Math.max(0.001F, (float) Math.sqrt(dx * dx + dy * dy));
                // (ox, oy) is the unit perpendicular scaled by the half-width; the far end uses
                // 0.6 of it, so each segment tapers.
                float ox = -dy / l * esp;
                float oy = dx / l * esp;
                b.m_252986_(m, x - ox, y - oy, 0.0F).m_6122_(255, 58, 40, a).m_5752_();
                b.m_252986_(m, x + ox, y + oy, 0.0F).m_6122_(255, 58, 40, a).m_5752_();
                b.m_252986_(m, nx + ox * 0.6F, ny + oy * 0.6F, 0.0F).m_6122_(255, 58, 40, a).m_5752_();
                b.m_252986_(m, nx - ox * 0.6F, ny - oy * 0.6F, 0.0F).m_6122_(255, 58, 40, a).m_5752_();
                x = nx;
                y = ny;
                esp *= 0.78F;
            }
        }
        terminar();
    }

    /**
     * Painel diagonal à direita em degradê da cor dada, com retrato opcional
     * recortado na metade direita e borda escura na divisa.
     */
    static void painel(GuiGraphics g, float w, float h, int cor, float parcial, float alfa, boolean comBoneco) {
        if (alfa <= 0.01F) {
            return;
        }
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // The panel edge runs from 56% of the width at the top to 44% at the bottom and fills
        // everything to its right.
        float xa = w * 0.56F;
        float xb = w * 0.44F;
        int a = Mth.m_14045_((int) (alfa * 255.0F), 0, 255);
        int r = (cor >> 16) & 0xFF;
        int gg = (cor >> 8) & 0xFF;
        int bb = cor & 0xFF;
        comecar(VertexFormat.Mode.QUADS);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        // Corners get one third, a brightened copy (capped at 255), one half and one quarter of
        // the colour, and the GPU blends between them.
        b.m_252986_(m, xa, 0.0F, 0.0F).m_6122_(r / 3, gg / 3, bb / 3, a).m_5752_();
        b.m_252986_(m, xb, h, 0.0F).m_6122_(Math.min(255, r + 60), Math.min(255, gg + 50), Math.min(255, bb + 60), a).m_5752_();
        b.m_252986_(m, w, h, 0.0F).m_6122_(r / 2, gg / 2, bb / 2, a).m_5752_();
        b.m_252986_(m, w, 0.0F, 0.0F).m_6122_(r / 4, gg / 4, bb / 4, a).m_5752_();
        terminar();
        if (comBoneco) {
            // retrato recortado na metade direita da tela
            g.m_280588_(Math.round(w * 0.5F), 0, Math.round(w), Math.round(h));
            MomentoCena.retrato(g, w * 0.74F, h * 0.42F, h * 0.36F, -28.0F, parcial);
            g.m_280618_();
        }
        // borda escura da divisa
        comecar(VertexFormat.Mode.QUADS);
        b = Tesselator.m_85913_().m_85915_();
        float e = h * 0.012F;
        b.m_252986_(m, xa - e, 0.0F, 0.0F).m_6122_(0, 0, 0, a).m_5752_();
        b.m_252986_(m, xb - e, h, 0.0F).m_6122_(0, 0, 0, a).m_5752_();
        b.m_252986_(m, xb + e, h, 0.0F).m_6122_(0, 0, 0, a).m_5752_();
        b.m_252986_(m, xa + e, 0.0F, 0.0F).m_6122_(0, 0, 0, a).m_5752_();
        terminar();
    }

    // ------------------------------------------------------------------
    // Geometria
    // ------------------------------------------------------------------

    /** Anel sólido (faixa) centrado em {@code (cx,cy)}, via POSITION_COLOR. */
    static void anel(GuiGraphics g, float cx, float cy, float r, float larg, int cor, float alfa) {
        if (alfa <= 0.01F || r <= 0.5F) {
            return;
        }
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // The colour's own alpha is scaled by alfa, and a zero alpha byte counts as 255; e.g.
        // BRANCO at alfa 0.5 gives 127.
        int a = Mth.m_14045_((int) (alfa * (cor >>> 24 == 0 ? 255 : cor >>> 24)), 0, 255);
        int cr = (cor >> 16) & 0xFF;
        int cg = (cor >> 8) & 0xFF;
        int cb = cor & 0xFF;
        // The strip alternates inner and outer points over 73 pairs; i = lados repeats angle 0 to
        // close the loop.
        comecar(VertexFormat.Mode.TRIANGLE_STRIP);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        int lados = 72;
        // The inner radius is clamped at 0, so a band wider than twice r becomes a filled disc.
        float r0 = Math.max(0.0F, r - larg / 2.0F);
        float r1 = r + larg / 2.0F;
        for (int i = 0; i <= lados; i++) {
            double t = Math.PI * 2.0 * i / lados;
            float c = (float) Math.cos(t);
            float s = (float) Math.sin(t);
            b.m_252986_(m, cx + c * r0, cy + s * r0, 0.0F).m_6122_(cr, cg, cb, a).m_5752_();
            b.m_252986_(m, cx + c * r1, cy + s * r1, 0.0F).m_6122_(cr, cg, cb, a).m_5752_();
        }
        terminar();
    }

    /** Disco que esvanece do centro até a borda transparente. */
    static void brilho(GuiGraphics g, float cx, float cy, float r, int cor, float alfa) {
        if (alfa <= 0.01F || r <= 1.0F) {
            return;
        }
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        int a = Mth.m_14045_((int) (alfa * 255.0F), 0, 255);
        int cr = (cor >> 16) & 0xFF;
        int cg = (cor >> 8) & 0xFF;
        int cb = cor & 0xFF;
        // The centre vertex has full alpha and the 41 rim points have zero, so interpolation fades
        // the disc outward.
        comecar(VertexFormat.Mode.TRIANGLE_FAN);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_252986_(m, cx, cy, 0.0F).m_6122_(cr, cg, cb, a).m_5752_();
        int lados = 40;
        for (int i = 0; i <= lados; i++) {
            double t = Math.PI * 2.0 * i / lados;
            b.m_252986_(m, cx + (float) Math.cos(t) * r, cy + (float) Math.sin(t) * r, 0.0F)
                    .m_6122_(cr, cg, cb, 0).m_5752_();
        }
        terminar();
    }

    /**
     * Culling is turned off so quads and strips draw whatever their winding, including under
     * rotation; blending stays on after terminar.
     */
    private static void comecar(VertexFormat.Mode modo) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator.m_85913_().m_85915_().m_166779_(modo, DefaultVertexFormat.f_85815_);
    }

    private static void terminar() {
        // Ends the shared builder, draws its contents and restores culling.
        BufferUploader.m_231202_(Tesselator.m_85913_().m_85915_().m_231175_());
        RenderSystem.enableCull();
    }

    /**
     * Adds 70 to each channel with a cap of 255 and drops the alpha; e.g. 0x3050FF becomes
     * 0x7696FF.
     */
    private static int clarear(int cor) {
        int r = Math.min(255, ((cor >> 16) & 0xFF) + 70);
        int g = Math.min(255, ((cor >> 8) & 0xFF) + 70);
        int b = Math.min(255, (cor & 0xFF) + 70);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * A cubic ease-out on x clamped to 0..1: 0 maps to 0, 0.5 to 0.875 and 1 to 1.
     */
    private static float sai(float x) {
        x = Mth.m_14036_(x, 0.0F, 1.0F);
        return 1.0F - (1.0F - x) * (1.0F - x) * (1.0F - x);
    }
}
