package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;

/**
 * Primitivas de desenho da UI custom do Zenkai: cantos arredondados de verdade,
 * gradientes verticais, halo, percorrer os widgets. Tudo via {@code fill},
 * sem depender de textura nenhuma.
 */
public final class ZenkaiUi {

    private ZenkaiUi() {
    }

    // ---- Paleta ----
    public static final int NAVY_GLOW = 0x550D1440;
    public static final int NAVY_DEEP = 0xFF0D1440;
    public static final int NAVY_OUTLINE = 0xFF1B2A6B;
    public static final int BODY_TOP = 0xF2182254;
    public static final int BODY_BOTTOM = 0xF20A102E;
    public static final int BAND_TOP = 0xFF1E2C6E;
    public static final int BAND_BOTTOM = 0xFF121C4C;
    public static final int FOOTER_BG = 0xF2081040;
    public static final int ORANGE = 0xFFFFAA00; // laranja: #FFAA00
    public static final int TEXT_SOFT = 0xFFB9C2DC;
    public static final int TEXT_BRIGHT = 0xFFF4F6FF;
    public static final int GREEN = 0xFF2FBF57;
    public static final int GREEN_HOVER = 0xFF6FE88F;
    public static final int RED = 0xFFE04545;
    public static final int GOLD = 0xFFFFC93C;
    public static final int PURPLE = 0xFFB01880;
    public static final int GRAY = 0xFF6A7086;

    public static int lerp(int c1, int c2, float t) {
        // t is clamped to 0..1. Each channel, alpha included, is interpolated separately and
        // truncated. For example, lerp(0xFF000000, 0xFFFFFFFF, 0.5f) gives 0xFF7F7F7F.
        t = Math.max(0, Math.min(1, t));
        int a1 = (c1 >>> 24) & 0xFF, r1 = (c1 >>> 16) & 0xFF, g1 = (c1 >>> 8) & 0xFF, b1 = c1 & 0xFF;
        int a2 = (c2 >>> 24) & 0xFF, r2 = (c2 >>> 16) & 0xFF, g2 = (c2 >>> 8) & 0xFF, b2 = c2 & 0xFF;
        return ((int) (a1 + (a2 - a1) * t) << 24) | ((int) (r1 + (r2 - r1) * t) << 16)
                | ((int) (g1 + (g2 - g1) * t) << 8) | (int) (b1 + (b2 - b1) * t);
    }

    /** Retangulo de cantos arredondados reais. Raio padrao 4; abaixo de 8 px vira retangulo simples. */
    public static void rounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        roundedGradient(g, x, y, w, h, color, color);
    }

    public static void rounded(GuiGraphics g, int x, int y, int w, int h, int color, int radius) {
        roundedGradient(g, x, y, w, h, color, color, radius);
    }

    /**
     * Recuo lateral (em pixels) pra uma linha d linhas abaixo do topo/base,
     * numa caixa de cantos arredondados de raio {@code r}.
     */
    private static int cornerInset(int d, int r) {
        // Rows at least r away from the top or bottom run full width.
        if (d >= r)
            return 0;
        // The circle is sampled at the pixel row's centre. With r = 4, rows 0 and 1 are inset 2
        // and 1, and rows 2 and 3 are inset 0.
        double yy = (r - d) - 0.5;
        return r - (int) Math.round(Math.sqrt(Math.max(0, (double) r * r - yy * yy)));
    }

    /** Caixa de largura {@code w} cujo LADO ESQUERDO ou DIREITO ({@code left}/{@code right}) ganha cantos
     * arredondados; a outra borda vertical fica reta. Interpola {@code top}→{@code bottom}. */
    public static void roundedSide(GuiGraphics g, int x, int y, int w, int h, int top, int bottom,
            boolean left, boolean right) {
        // The radius is capped at 6 and at half the height. Width is not checked here.
        int r = Math.min(6, h / 2);
        for (int i = 0; i < h; i++) {
            int inset = cornerInset(Math.min(i, (h - 1) - i), r);
            // Math.max(1, h − 1) avoids a division by zero when h is 1.
            int c = (top == bottom) ? top : lerp(top, bottom, i / (float) Math.max(1, h - 1));
            g.m_280509_(x + (left ? inset : 0), y + i, x + w - (right ? inset : 0), y + i + 1, c);
        }
    }

    /**
     * Retangulo de cantos arredondados com gradiente vertical. Desenha faixa por
     * faixa recuando a largura nos cantos. Raio padrao 4; caixas menores que
     * 8 px ficam retas, com a cor de cima.
     */
    public static void roundedGradient(GuiGraphics g, int x, int y, int w, int h, int top, int bottom) {
        roundedGradient(g, x, y, w, h, top, bottom, 4);
    }

    public static void roundedGradient(GuiGraphics g, int x, int y, int w, int h, int top, int bottom, int radius) {
        // Below 8 pixels only `top` is used, and `bottom` is ignored.
        if (w < 8 || h < 8) {
            g.m_280509_(x, y, x + w, y + h, top);
            return;
        }
        // The radius is capped at half the shorter side so that opposite corners never overlap.
        // Past this point h ≥ 8, so h − 1 is never zero.
        int r = Math.min(radius, Math.min(w, h) / 2);
        for (int i = 0; i < h; i++) {
            int inset = cornerInset(Math.min(i, (h - 1) - i), r);
            int c = (top == bottom) ? top : lerp(top, bottom, i / (float) (h - 1));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, c);
        }
    }

    /** Percorre e renderiza os widgets ja adicionados a tela (via {@code addRenderableWidget}). */
    public static void widgets(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn in the order they were added, so later ones paint over earlier ones.
        for (Renderable r : screen.f_169369_) {
            r.m_88315_(g, mouseX, mouseY, partialTick);
        }
    }

    /** Painel principal: halo + contorno navy + corpo com gradiente + brilho topo. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // Each layer is 2 pixels smaller and is drawn after the larger one. Each inner layer
        // covers the middle of the one before, leaving a ring of it.
        rounded(g, x - 7, y - 7, w + 14, h + 14, NAVY_GLOW, 9); // halo
        rounded(g, x - 5, y - 5, w + 10, h + 10, NAVY_DEEP, 8); // contorno grosso
        rounded(g, x - 3, y - 3, w + 6, h + 6, NAVY_OUTLINE, 7); // contorno fino
        roundedGradient(g, x, y, w, h, BODY_TOP, BODY_BOTTOM, 6);
        // brilho na borda superior
        g.m_280509_(x + 6, y + 1, x + w - 6, y + 2, 0x28FFFFFF);
    }

    /** Faixa de titulo: gradiente azul + linha navy embaixo + acento laranja fixo. */
    public static void band(GuiGraphics g, int x, int y, int w, int h) {
        roundedGradient(g, x, y, w, h, BAND_TOP, BAND_BOTTOM, 6);
        g.m_280509_(x, y + h - 1, x + w, y + h, NAVY_OUTLINE);
        // The accent is at most 90 pixels long, or a third of the width if that is smaller.
        g.m_280509_(x + 6, y + h - 2, x + 6 + Math.min(90, w / 3), y + h - 1, ORANGE);
    }

    /** Slot de item (celula de inventario) sobre o painel. */
    public static void slot(GuiGraphics g, int x, int y, int size) {
        g.m_280509_(x - 1, y - 1, x + size + 1, y + size + 1, 0xFF2A3A7E); // borda
        g.m_280509_(x, y, x + size, y + size, 0xC0060B22); // fundo
        g.m_280509_(x, y, x + size, y + 1, 0x40000000); // sombra topo
    }

    /** Retangulo de extremidades totalmente arredondadas (pill). */
    public static void pill(GuiGraphics g, int x, int y, int w, int h, int color) {
        // dy is how far the row centre lies past the straight middle section. With h = 10 and r =
        // 5, row 0 has dy = 4.5 and inset round(5 − 2.18) = 3.
        float r = Math.min(h / 2f, 7f);
        for (int i = 0; i < h; i++) {
            float dy = Math.abs((i + 0.5f) - h / 2f) - (h / 2f - r);
            float clamped = Math.max(0, Math.min(r, dy));
            int inset = Math.round(r - (float) Math.sqrt(Math.max(0f, r * r - clamped * clamped)));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, color);
        }
    }

    /**
     * Botao-pill estilo jogo: gradiente vertical da cor de destaque, mais clara
     * em cima e mais escura embaixo, sem borda opaca. Hover clareia um pouco e
     * ganha um halo da cor.
     */
    public static void pillButton(GuiGraphics g, int x, int y, int w, int h, int base, boolean hovered) {
        int top = lerp(base, 0xFFFFFFFF, hovered ? 0.35f : 0.18f);
        int bottom = lerp(base, 0xFF000000, 0.25f);
        if (hovered) {
            // The halo keeps the base RGB at alpha 0x50. It is drawn first so that the button body
            // covers its centre.
            pill(g, x - 2, y - 2, w + 4, h + 4, (base & 0x00FFFFFF) | 0x50000000); // halo da cor
        }
        float r = Math.min(h / 2f, 7f);
        for (int i = 0; i < h; i++) {
            float dy = Math.abs((i + 0.5f) - h / 2f) - (h / 2f - r);
            float clamped = Math.max(0, Math.min(r, dy));
            int inset = Math.round(r - (float) Math.sqrt(Math.max(0f, r * r - clamped * clamped)));
            int c = lerp(top, bottom, i / (float) Math.max(1, h - 1));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, c);
        }
    }

    /** Barra de progresso em pill: trilha + preenchimento arredondado + brilho superior. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float frac, int fill) {
        frac = Math.max(0, Math.min(1, frac));
        pill(g, x, y, w, h, 0xFF060B22);
        // fw is truncated. At 2 pixels or less, only the track is drawn.
        int fw = (int) (w * frac);
        if (fw > 2) {
            pill(g, x, y, fw, h, fill);
            g.m_280509_(x + 2, y + 1, x + fw - 2, y + 2, 0x50FFFFFF); // brilho topo
        }
    }

    /** Bolinha de status (cor solida com destaque central). */
    public static void dot(GuiGraphics g, int x, int y, int color) {
        // A 3×3 plus shape whose centre pixel is lightened halfway toward white.
        g.m_280509_(x, y + 1, x + 3, y + 2, color);
        g.m_280509_(x + 1, y, x + 2, y + 3, color);
        g.m_280509_(x + 1, y + 1, x + 2, y + 2, lerp(color, 0xFFFFFFFF, 0.5f));
    }

    /**
     * Texto grande com contorno (outline) pra brilhar em qualquer fundo.
     * Desenha o "anel" do contorno deslocando o texto em 4 direcoes e o texto por cima.
     */
    public static void title(GuiGraphics g, Font font, String text, float x, float y, float scale, int color,
            int outline) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        // contorno (4 direcoes) + texto
        g.m_280056_(font, text, 1, 0, outline, false);
        g.m_280056_(font, text, -1, 0, outline, false);
        g.m_280056_(font, text, 0, 1, outline, false);
        g.m_280056_(font, text, 0, -1, outline, false);
        g.m_280056_(font, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    /** Painel inferior (footer) mais escuro, separado por linha. */
    public static void footer(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, FOOTER_BG);
        g.m_280509_(x, y, x + w, y + 1, NAVY_OUTLINE);
    }

    /** Anel (aro) desenhado linha a linha. */
    public static void ring(GuiGraphics g, int cx, int cy, int radius, int thickness, int color) {
        int inner = Math.max(0, radius - thickness);
        for (int dy = -radius; dy <= radius; dy++) {
            int y = cy + dy;
            int half = (int) Math.sqrt(radius * radius - dy * dy);
            // innerHalf is 0 on rows at or beyond the inner radius, so those rows are drawn as one
            // solid span. Both square roots truncate toward the centre.
            int innerHalf = Math.abs(dy) >= inner ? 0 : (int) Math.sqrt((double) inner * inner - (double) dy * dy);
            if (innerHalf <= 0) {
                g.m_280509_(cx - half, y, cx + half, y + 1, color);
            } else {
                g.m_280509_(cx - half, y, cx - innerHalf, y + 1, color);
                g.m_280509_(cx + innerHalf, y, cx + half, y + 1, color);
            }
        }
    }
}
