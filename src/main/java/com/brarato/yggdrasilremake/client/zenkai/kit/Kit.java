/*
 * Static, client-only helpers for drawing one custom GUI look: text in a fixed font,
 * two-thirds-size text, framed windows, 9-slice panels, 18px slots, wrapped tooltips, a click
 * sound, and number formatting. Every text helper goes through txt, so measured widths match what
 * is drawn. Frames are built from textures under the kit path, and later draws cover earlier ones.
 * The class holds no mutable state, and the drawing methods expect a live GuiGraphics during
 * rendering.
 */
package com.brarato.yggdrasilremake.client.zenkai.kit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class Kit {

    private Kit() {}

    /** Fonte do Zenkai Extra (menu_dmz). */
    public static final Style FONTE = Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra", "menu_dmz"));

    /**
     * Opaque ARGB colours (alpha 0xFF) for fills and text.
     */
    public static final int FUNDO = 0xFF131212;
    public static final int GRADE = 0xFF171616;
    public static final int LARANJA_LUZ = 0xFFA9551C;
    public static final int LARANJA_BASE = 0xFF854115;
    public static final int LARANJA_SOMBRA = 0xFF5E2F12;
    public static final int CONTORNO_INTERNO = 0xFF0B0A0A;
    public static final int TEXTO_LARANJA = 0xFFF6A61C;
    public static final int TEXTO = 0xFFE6E3DC;
    public static final int TEXTO_FRACO = 0xFF9B968C;
    public static final int TEXTO_APAGADO = 0xFF6B675F;
    public static final int TEXTO_SOBRE_LARANJA = 0xFF555555;
    public static final int TEXTO_OK = 0xFF8FD474;
    public static final int TEXTO_ERRO = 0xFFE06060;

    /**
     * Maps a relative name to a PNG under the kit texture folder, e.g. "janela/canto-se" becomes
     * textures/gui/kit/janela/canto-se.png.
     */
    public static ResourceLocation kit(String caminho) {
        return new ResourceLocation("zenkaismp", "textures/gui/kit/" + caminho + ".png");
    }

    public static ResourceLocation mercado(String nome) {
        return new ResourceLocation("zenkaismp", "textures/gui/mercado/" + nome + ".png");
    }

    private static final ResourceLocation CANTO_SE = kit("janela/canto-se");
    private static final ResourceLocation CANTO_SD = kit("janela/canto-sd");
    private static final ResourceLocation CANTO_IE = kit("janela/canto-ie");
    private static final ResourceLocation CANTO_ID = kit("janela/canto-id");
    private static final ResourceLocation BORDA_SUP = kit("janela/borda-superior");
    private static final ResourceLocation BORDA_INF = kit("janela/borda-inferior");
    private static final ResourceLocation BORDA_ESQ = kit("janela/borda-esquerda");
    private static final ResourceLocation BORDA_DIR = kit("janela/borda-direita");
    private static final ResourceLocation FUNDO_GRADE = kit("janela/fundo-grade");
    private static final ResourceLocation SLOT_VAZIO = kit("slots/slot-vazio");
    private static final ResourceLocation SLOT_HOVER = kit("slots/slot-hover");
    private static final ResourceLocation SLOT_SELECAO = kit("slots/camada-selecao");
    private static final ResourceLocation SLOT_BLOQUEIO = kit("slots/camada-bloqueio");
    private static final ResourceLocation PAINEL_9 = kit("dropdown/painel-9slice");

    public static ResourceLocation icone(String nome) {
        return kit("icones/" + nome);
    }

    /**
     * A null string becomes empty, so callers may pass null without a check.
     */
    public static MutableComponent txt(String s) {
        return Component.m_237113_(s == null ? "" : s).m_130948_(FONTE);
    }

    public static int largura(Font font, String s) {
        return font.m_92852_(txt(s));
    }

    public static void texto(GuiGraphics g, Font font, String s, int x, int y, int cor) {
        g.m_280614_(font, txt(s), x, y, cor, true);
    }

    public static void textoPlano(GuiGraphics g, Font font, String s, int x, int y, int cor) {
        g.m_280614_(font, txt(s), x, y, cor, false);
    }

    /**
     * Centres on cx by shifting left by half the measured width: width 40 at cx 100 starts at x
     * 80.
     */
    public static void textoCentro(GuiGraphics g, Font font, String s, int cx, int y, int cor) {
        texto(g, font, s, cx - largura(font, s) / 2, y, cor);
    }

    public static void textoDireita(GuiGraphics g, Font font, String s, int rx, int y, int cor) {
        texto(g, font, s, rx - largura(font, s), y, cor);
    }

    /**
     * Two-thirds scale for the mini text helpers.
     */
    public static final float MINI = 0.6666667f;

    /**
     * Rounds the scaled width, e.g. 30 * 0.6666667 = 20.000001 gives 20, so right-aligned mini
     * text lines up to whole pixels.
     */
    public static int larguraMini(Font font, String s) {
        return Math.round(largura(font, s) * MINI);
    }

    public static void textoMini(GuiGraphics g, Font font, String s, int x, int y, int cor) {
        // Pushes the pose, moves the origin to (x, y), then scales, so the text is drawn at 0,0
        // and shrinks toward its own corner. The pop restores the pose for later draws.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(MINI, MINI, 1f);
        g.m_280614_(font, txt(s), 0, 0, cor, true);
        g.m_280168_().m_85849_();
    }

    public static void textoMiniDireita(GuiGraphics g, Font font, String s, int rx, int y, int cor) {
        textoMini(g, font, s, rx - larguraMini(font, s), y, cor);
    }

    public static void linhaMini(GuiGraphics g, Font font, FormattedCharSequence linha, int x, int y, int cor) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(MINI, MINI, 1f);
        g.m_280649_(font, linha, 0, 0, cor, true);
        g.m_280168_().m_85849_();
    }

    /**
     * Strips characters from the end until the text plus ".." fits maxW, measuring in the same
     * font. If not even one character fits, it returns ".." alone, which can still be wider than
     * maxW.
     */
    public static String truncar(Font font, String s, int maxW) {
        if (s == null) return "";
        if (largura(font, s) <= maxW) return s;
        int sufixoW = largura(font, "..");
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() > 0 && largura(font, sb.toString()) + sufixoW > maxW) {
            sb.setLength(sb.length() - 1);
        }
        return sb + "..";
    }

    /**
     * Copies the component and replaces only its font, keeping colour and other style; the
     * original is left unchanged.
     */
    public static Component comFonte(Component c) {
        MutableComponent copia = c.m_6881_();
        copia.m_6270_(copia.m_7383_().m_131150_(new ResourceLocation("zenkaiextra", "menu_dmz")));
        return copia;
    }

    /**
     * Draws an 8px border around a grid background inset by 4px, so the border overlaps the
     * background edge. Corners go last and cover the strip ends. Below 16px in either size the
     * strips are skipped, and the background draws nothing once w or h is 8 or less.
     */
    public static void janela(GuiGraphics g, int x, int y, int w, int h) {
        ladrilho(g, FUNDO_GRADE, x + 4, y + 4, w - 8, h - 8, 16, 16);
        faixaHorizontal(g, BORDA_SUP, x + 8, y, w - 16);
        faixaHorizontal(g, BORDA_INF, x + 8, y + h - 8, w - 16);
        faixaVertical(g, BORDA_ESQ, x, y + 8, h - 16);
        faixaVertical(g, BORDA_DIR, x + w - 8, y + 8, h - 16);
        g.m_280163_(CANTO_SE, x, y, 0, 0, 8, 8, 8, 8);
        g.m_280163_(CANTO_SD, x + w - 8, y, 0, 0, 8, 8, 8, 8);
        g.m_280163_(CANTO_IE, x, y + h - 8, 0, 0, 8, 8, 8, 8);
        g.m_280163_(CANTO_ID, x + w - 8, y + h - 8, 0, 0, 8, 8, 8, 8);
    }

    public static void separador(GuiGraphics g, int x, int y, int w) {
        faixaHorizontal(g, BORDA_INF, x, y, w);
    }

    /** Painel 9-slice: miolo e bordas ladrilhados, cantos de 2px. */
    public static void painel(GuiGraphics g, int x, int y, int w, int h) {
        // Sizes of the middle section after removing the 2px corners; clamped so tiny panels skip
        // it.
        int m = Math.max(0, w - 4);
        int n = Math.max(0, h - 4);
        // The 12x12 texture splits into 2px corners at u/v 0 and 10, 2px edges, and an 8x8 centre
        // at (2,2). For w 20 the 16px top edge is tiled as two 8px pieces.
        if (m > 0 && n > 0) ladrilhoUv(g, PAINEL_9, x + 2, y + 2, m, n, 2, 2, 8, 8, 12, 12);
        if (m > 0) {
            ladrilhoUv(g, PAINEL_9, x + 2, y, m, 2, 2, 0, 8, 2, 12, 12);
            ladrilhoUv(g, PAINEL_9, x + 2, y + h - 2, m, 2, 2, 10, 8, 2, 12, 12);
        }
        if (n > 0) {
            ladrilhoUv(g, PAINEL_9, x, y + 2, 2, n, 0, 2, 2, 8, 12, 12);
            ladrilhoUv(g, PAINEL_9, x + w - 2, y + 2, 2, n, 10, 2, 2, 8, 12, 12);
        }
        g.m_280163_(PAINEL_9, x, y, 0, 0, 2, 2, 12, 12);
        g.m_280163_(PAINEL_9, x + w - 2, y, 10, 0, 2, 2, 12, 12);
        g.m_280163_(PAINEL_9, x, y + h - 2, 0, 10, 2, 2, 12, 12);
        g.m_280163_(PAINEL_9, x + w - 2, y + h - 2, 10, 10, 2, 2, 12, 12);
    }

    /**
     * The hover texture replaces the empty-slot texture, and the selection layer is drawn over
     * either.
     */
    public static void slot(GuiGraphics g, int x, int y, boolean hover, boolean selecionado) {
        g.m_280163_(hover ? SLOT_HOVER : SLOT_VAZIO, x, y, 0, 0, 18, 18, 18, 18);
        if (selecionado) g.m_280163_(SLOT_SELECAO, x, y, 0, 0, 18, 18, 18, 18);
    }

    public static void slotBloqueado(GuiGraphics g, int x, int y) {
        g.m_280163_(SLOT_VAZIO, x, y, 0, 0, 18, 18, 18, 18);
        g.m_280163_(SLOT_BLOQUEIO, x, y, 0, 0, 18, 18, 18, 18);
    }

    public static void faixaHorizontal(GuiGraphics g, ResourceLocation rl, int x, int y, int w) {
        faixaHorizontal(g, rl, x, y, w, 16, 8);
    }

    public static void faixaHorizontal(GuiGraphics g, ResourceLocation rl, int x, int y, int w,
                                       int tw, int th) {
        // Stretches a tw x th region to w pixels wide instead of tiling it; zero or negative width
        // draws nothing.
        if (w <= 0) return;
        g.m_280411_(rl, x, y, w, th, 0, 0, tw, th, tw, th);
    }

    public static void faixaVertical(GuiGraphics g, ResourceLocation rl, int x, int y, int h) {
        faixaVertical(g, rl, x, y, h, 8, 16);
    }

    public static void faixaVertical(GuiGraphics g, ResourceLocation rl, int x, int y, int h,
                                     int tw, int th) {
        if (h <= 0) return;
        // Same stretch, applied vertically at fixed width tw.
        g.m_280411_(rl, x, y, tw, h, 0, 0, tw, th, tw, th);
    }

    public static void ladrilho(GuiGraphics g, ResourceLocation rl, int x, int y, int w, int h,
                                int tw, int th) {
        // Tiles from the top-left corner, and the last row and column are cut short. For w 40 and
        // tw 16 the pieces are 16, 16 and 8 wide, each taken from the tile's origin.
        for (int dy = 0; dy < h; dy += th) {
            int ph = Math.min(th, h - dy);
            for (int dx = 0; dx < w; dx += tw) {
                int pw = Math.min(tw, w - dx);
                g.m_280163_(rl, x + dx, y + dy, 0, 0, pw, ph, tw, th);
            }
        }
    }

    public static void ladrilhoUv(GuiGraphics g, ResourceLocation rl, int x, int y, int w, int h,
                                  int u, int v, int uw, int vh, int tw, int th) {
        // Like ladrilho, but repeats the sub-rectangle at (u, v) of size uw x vh inside a tw x th
        // texture.
        for (int dy = 0; dy < h; dy += vh) {
            int ph = Math.min(vh, h - dy);
            for (int dx = 0; dx < w; dx += uw) {
                int pw = Math.min(uw, w - dx);
                g.m_280163_(rl, x + dx, y + dy, u, v, pw, ph, tw, th);
            }
        }
    }

    public static void tooltip(GuiGraphics g, Font font, List<Component> linhas,
                               int mx, int my, int telaW, int telaH) {
        if (linhas == null || linhas.isEmpty()) return;
        List<FormattedCharSequence> fatias = new ArrayList<>();
        int maxW = 0;
        for (Component linha : linhas) {
            // Wraps each line at 220px and keeps the widest piece, which sets the box width.
            for (FormattedCharSequence f : font.m_92923_(linha, 220)) {
                fatias.add(f);
                maxW = Math.max(maxW, font.m_92724_(f));
            }
        }
        // Adds 5px padding on each side and 10px per line plus 8px vertically.
        int w = maxW + 10;
        int h = fatias.size() * 10 + 8;
        int x = mx + 10;
        int y = my - 12;
        // The box starts 10px right of and 12px above the cursor, and flips to the left if it
        // would pass the right margin. With telaW 320, mx 300 and w 60, x goes from 310 to 230.
        // Both axes are then clamped to a 4px screen margin.
        if (x + w > telaW - 4) x = mx - 10 - w;
        x = Math.max(4, Math.min(x, telaW - 4 - w));
        y = Math.max(4, Math.min(y, telaH - 4 - h));

        g.m_280168_().m_85836_();
        // Raises the tooltip 400 along z so it draws over content at lower depth; the pop below
        // undoes the shift.
        g.m_280168_().m_252880_(0, 0, 400f);
        painel(g, x, y, w, h);
        for (int i = 0; i < fatias.size(); i++) {
            g.m_280649_(font, fatias.get(i), x + 5, y + 5 + i * 10, TEXTO, true);
        }
        g.m_280168_().m_85849_();
    }

    /**
     * Plays the standard UI click through the client sound manager at pitch 1.0.
     */
    public static void somClique() {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    public static String saldoCompacto(long v) {
        // Locale.ROOT always uses '.' as the decimal mark. Values below 1000, including negatives,
        // are returned unformatted.
        Locale pt = Locale.ROOT;
        if (v >= 1_000_000_000_000_000L) return String.format(pt, "%.2fQa", v / 1e15);
        if (v >= 1_000_000_000_000L)     return String.format(pt, "%.2fT", v / 1e12);
        if (v >= 1_000_000_000L)         return String.format(pt, "%.2fB", v / 1e9);
        if (v >= 1_000_000L)             return String.format(pt, "%.2fM", v / 1e6);
        // Thresholds are checked from largest down, so 1_234_567 gives "1.23M". Rounding can push
        // a value into the next unit without switching suffix: 999_999 gives "1000.00K".
        if (v >= 1_000L)                 return String.format(pt, "%.2fK", v / 1e3);
        return String.valueOf(v);
    }

    public static String valorCheio(long v) {
        // Groups digits with ',' under Locale.ROOT, then swaps them for '.', so 1234567 becomes
        // "1.234.567 $".
        return String.format(Locale.ROOT, "%,d", v).replace(',', '.') + " $";
    }
}
