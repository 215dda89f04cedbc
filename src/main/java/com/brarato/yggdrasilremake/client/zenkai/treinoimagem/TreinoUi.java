/*
 * Provides the shared look for the training scene's client screens: a colour palette, a text style
 * bound to one bundled font, and static draw helpers for framed panels, stretched bars, buttons,
 * divider lines and tooltips. Text always passes through semCodigos and txt, so measuring,
 * wrapping and drawing all use the same stripped, styled component. largura and altura multiply by
 * the scale, so callers position text in screen pixels. The higher helpers build on the lower
 * ones: moldura uses faixa and blend, botao uses cortar and textoCentro, and dica uses quebrar,
 * caixa and texto. The class holds no mutable state.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Константы и хелперы стиля сцены тренировки: тёмная панель, рамка,
 * вшитый шрифт {@code zenkaiextra:menu_dmz}, полосы из {@code bar.png}, нимбы.
 */
@OnlyIn(Dist.CLIENT)
public final class TreinoUi {
    private TreinoUi() {}

    // ── Палитра (ARGB) ─────────────────────────────────────────────────────
    public static final int BRANCO       = 0xFFFAF7F0;
    public static final int FRACO        = 0xFFA99D8A;
    public static final int APAGADO      = 0xFF797367;  // недоступно
    public static final int AMBAR        = 0xFFFFBC62;
    public static final int LARANJA      = 0xFFFC9C00;
    public static final int BORDA_LARANJA= 0xFF863D06;
    public static final int LINHA        = 0xFF322D25;
    public static final int VERDE        = 0xFFB0D78C;
    public static final int INIMIGO      = 0xFFE98F80;

    public static final int FUNDO        = 0xFF12110F;
    public static final int CARD         = 0xFF1C1914;
    public static final int CARD_SOBRE   = 0xFF292217;
    public static final int CARD_SEL     = 0xFF35291A;
    public static final int PALCO        = 0xFF161411;
    private static final int PRETO       = 0xFF060503;

    // ── Шрифт и стиль текста ───────────────────────────────────────────────
    private static final ResourceLocation FONTE =
            new ResourceLocation("zenkaiextra", "menu_dmz");
    /**
     * The style carries only the bundled font, and txt and quebrar both apply it, so widths
     * measured for layout match what is drawn.
     */
    public static final Style ESTILO = Style.f_131099_.m_131150_(FONTE);

    // ── Рамка: bar.png + нимбы ─────────────────────────────────────────────
    private static final ResourceLocation BAR = new ResourceLocation(
            "zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation NUVEM_CIMA = new ResourceLocation(
            "zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NUVEM_BAIXO = new ResourceLocation(
            "zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");

    // ── Подсказка ──────────────────────────────────────────────────────────
    private static final int DICA_MAX = 220;
    /**
     * PAD_X and PAD_Y are the text inset inside a tooltip; dica adds 14 (twice PAD_X) to the
     * widest line to get the box width.
     */
    private static final int PAD_X = 7;
    private static final int PAD_Y = 6;

    // ── Тексты ─────────────────────────────────────────────────────────────

    /** Убирает коды {@code §}/{@code &}. */
    public static String semCodigos(String s) {
        // The regex strips a § or & together with one colour or format character, so "§aOla"
        // becomes "Ola"; a lone & stays, and null becomes "" so callers need no null check.
        return s == null ? "" : s.replaceAll("[§&][0-9a-fk-orA-FK-OR]", "");
    }

    public static Component txt(String s) {
        return Component.m_237113_(semCodigos(s)).m_130948_(ESTILO);
    }

    public static int largura(Font font, String s, int escala) {
        // The width is measured unscaled and then multiplied because texto scales the pose, so at
        // escala 2 a 40px string occupies 80px.
        return font.m_92852_(txt(s)) * escala;
    }

    public static int altura(int escala) {
        // Nine pixels is the line height used to stack tooltip rows.
        return 9 * escala;
    }

    /**
     * Текст с тёмной тенью на 1px ниже; альфа тени берётся из цвета текста.
     */
    public static void texto(GuiGraphics g, Font font, String s, int x, int y, int cor, int escala) {
        if (s == null || s.isEmpty()) return;
        Component c = txt(s);
        // The shadow keeps the text's alpha and replaces the colour with near-black, so BRANCO
        // gives 0xFF080706 and a half-transparent 0x80 colour gives 0x80080706.
        int sombra = ((cor >>> 24 & 0xFF) << 24) | 0x080706;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        // Translating before scaling keeps x and y in screen pixels while the glyphs grow around
        // that origin.
        if (escala != 1) g.m_280168_().m_85841_(escala, escala, 1f);
        g.m_280614_(font, c, 0, 1, sombra, false);
        g.m_280614_(font, c, 0, 0, cor, false);
        g.m_280168_().m_85849_();
    }

    public static void textoCentro(GuiGraphics g, Font font, String s, int cx, int y, int cor, int escala) {
        texto(g, font, s, cx - largura(font, s, escala) / 2, y, cor, escala);
    }

    public static void textoDireita(GuiGraphics g, Font font, String s, int direita, int y, int cor, int escala) {
        texto(g, font, s, direita - largura(font, s, escala), y, cor, escala);
    }

    /** Обрезает до ширины, добавляя «..». */
    public static String cortar(Font font, String s, int larguraMax, int escala) {
        s = semCodigos(s);
        if (largura(font, s, escala) <= larguraMax) return s;
        StringBuilder sb = new StringBuilder(s);
        // Characters are removed from the end one at a time until the text plus ".." fits; if not
        // even ".." fits, the loop empties the builder and the result is just "..".
        while (sb.length() > 0 && largura(font, sb + "..", escala) > larguraMax) {
            sb.setLength(sb.length() - 1);
        }
        // Trailing spaces are dropped so the ellipsis never follows a gap.
        return sb.toString().stripTrailing() + "..";
    }

    /** Переносит текст по ширине с учётом масштаба. */
    public static List<String> quebrar(Font font, String s, int larguraMax, int escala) {
        List<String> saida = new ArrayList<>();
        if (s == null || s.isBlank()) return saida;
        // Wrapping happens in unscaled units, so a 220px limit at escala 2 wraps at 110; both max
        // calls guard against a zero scale and a zero limit.
        int limite = Math.max(1, larguraMax / Math.max(1, escala));
        for (FormattedText linha : font.m_92865_().m_92414_(txt(s), limite, ESTILO)) {
            saida.add(linha.getString());
        }
        return saida;
    }

    // ── Фон/рамка ──────────────────────────────────────────────────────────

    public static void veuMenu(GuiGraphics g, int largura, int altura) {
        g.m_280509_(0, 0, largura, altura, 0x66050403);
    }

    /** Включает стандартное альфа-смешивание. */
    public static void blend() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Рамка с полосами сверху и снизу и нимбами по углам.
     * {@code titulo} — картинка заголовка размером {@code tw}×{@code th}, по центру сверху.
     */
    public static void moldura(GuiGraphics g, int x, int y, int w, int h,
                               int faixaTopo, int faixaRodape,
                               ResourceLocation titulo, int tw, int th) {
        // A one-pixel LINHA border is produced by filling the full rectangle and then overdrawing
        // its inside with FUNDO.
        g.m_280509_(x, y, x + w, y + h, LINHA);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, FUNDO);
        // Blending is turned on before the nimbus and bar textures, which are drawn with
        // transparency, and again at the end so later draws still blend.
        blend();
        g.m_280163_(NUVEM_CIMA, x + w - 32, y - 12, 0, 0, 41, 21, 41, 21);
        // Both bars overhang the panel by 4px on each side; the top nimbus sits 12px above the
        // right corner and the bottom one at the left of the footer bar.
        faixa(g, x - 4, y, w + 8, faixaTopo);
        faixa(g, x - 4, y + h - faixaRodape, w + 8, faixaRodape);
        g.m_280163_(NUVEM_BAIXO, x - 12, y + h - faixaRodape + 1, 0, 0, 41, 21, 41, 21);
        if (titulo != null) {
            // The title is centred horizontally and raised 12px so it overlaps the top bar.
            g.m_280163_(titulo, x + (w - tw) / 2, y - 12, 0, 0, tw, th, tw, th);
        }
        blend();
    }

    /** Полоса из {@code bar.png}: края по 6px, середина растягивается по ширине. */
    public static void faixa(GuiGraphics g, int x, int y, int w, int h) {
        // The texture is 267 by 23: a 6px left cap, a 255px middle from u=6 and a 6px right cap
        // from u=261. Only the middle is stretched to w-12, and all three pieces are stretched
        // vertically to h.
        g.m_280411_(BAR, x, y, 6, h, 0.0F, 0.0F, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6.0F, 0.0F, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261.0F, 0.0F, 6, 23, 267, 23);
    }

    /** Обычная плоская ячейка с рамкой. */
    public static void caixa(GuiGraphics g, int x, int y, int w, int h, int miolo) {
        g.m_280509_(x, y, x + w, y + h, LINHA);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, miolo);
    }

    /**
     * Кнопка. {@code principal} красится под {@link #LARANJA};
     * {@code ativo=false} — приглушённый вид недоступной кнопки.
     */
    public static void botao(GuiGraphics g, Font font, int x, int y, int w, int h,
                             String rotulo, boolean ativo, boolean sobre, boolean principal, int escala) {
        // Тень под кнопкой.
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, PRETO);
        // The orange border marks an active button that is either the main one or under the
        // cursor; an inactive button always gets LINHA.
        int borda = ativo && (principal || sobre) ? BORDA_LARANJA : LINHA;
        g.m_280509_(x, y, x + w, y + h, borda);
        int corpo;
        if (!ativo) corpo = CARD;
        else if (principal) corpo = sobre ? 0xFFFFAF23 : LARANJA;
        else corpo = sobre ? CARD_SEL : CARD;
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, corpo);
        // Верхняя «подсветка».
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2,
                ativo && principal ? AMBAR : (ativo && sobre ? LARANJA : LINHA));
        // Only inactive buttons use the dim label colour; hover and main state change the body,
        // not the text.
        int cor = !ativo ? APAGADO : BRANCO;
        String r = cortar(font, rotulo, w - 8, escala);
        // The label is cut to w-8 for a 4px margin on each side and centred vertically on an 8px
        // glyph height, so h=20 at escala 1 puts the text 6px below y.
        textoCentro(g, font, r, x + w / 2, y + (h - 8 * escala) / 2, cor, escala);
    }

    public static void linhaH(GuiGraphics g, int x, int y, int w) {
        g.m_280509_(x, y, x + w, y + 1, LINHA);
    }

    public static void linhaV(GuiGraphics g, int x, int y, int h) {
        g.m_280509_(x, y, x + 1, y + h, LINHA);
    }

    public static void somClique() {
        // Plays one fixed sound event through the client instance, so it can only be called while
        // the client is running.
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    // ── Всплывающая подсказка ──────────────────────────────────────────────

    /** Строка подсказки: текст + цвет + масштаб. */
    public record Linha(String texto, int cor, int escala) {}

    /**
     * Всплывающая подсказка ({@code caixa} + тень). Сначала переносит
     * строки, потом рисует блок с тенью, рамкой, верхней полосой и текстом.
     */
    public static void dica(GuiGraphics g, Font font, List<Linha> linhas, int mx, int my,
                            int telaW, int telaH) {
        if (linhas == null || linhas.isEmpty()) return;
        List<Linha> fatias = new ArrayList<>();
        int largura = 0;
        for (Linha l : linhas) {
            // Each input row is wrapped to DICA_MAX at its own scale, and the widest wrapped piece
            // sets the box width.
            for (String t : quebrar(font, l.texto(), DICA_MAX, l.escala())) {
                fatias.add(new Linha(t, l.cor(), l.escala()));
                largura = Math.max(largura, largura(font, t, l.escala()));
            }
        }
        // Rows that were all blank produce no pieces, and the tooltip is then skipped.
        if (fatias.isEmpty()) return;

        int altura = 10;
        // The height is 10 plus 11px per unscaled row, so two rows at escala 1 give 32.
        for (Linha l : fatias) altura += altura(l.escala()) + 2;
        int w = largura + 14;
        int x = mx + 10;
        int y = my - 12;
        // With mx=300, telaW=320 and w=100, x=310 would end past 316, so the box moves to 190,
        // left of the cursor.
        if (x + w > telaW - 4) x = mx - 10 - w;   // не влезает справа — слева от курсора
        // The box is clamped to a 4px screen margin; if it is wider than the screen, the outer max
        // puts it at 4.
        x = Math.max(4, Math.min(x, telaW - 4 - w));
        y = Math.max(4, Math.min(y, telaH - 4 - altura));

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 400); // поверх виджетов
        g.m_280509_(x + 1, y + 2, x + w + 1, y + altura + 2, PRETO); // мягкая тень
        // The fill is FUNDO's colour at alpha 0xF0, so whatever lies underneath shows through
        // slightly.
        caixa(g, x, y, w, altura, 0xF012110F);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, LARANJA); // акцент-полоса сверху
        int ty = y + PAD_Y;
        for (Linha l : fatias) {
            texto(g, font, l.texto(), x + PAD_X, ty, l.cor(), l.escala());
            ty += altura(l.escala()) + 2;
        }
        g.m_280168_().m_85849_();
    }
}
