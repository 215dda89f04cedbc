/*
 * Draws an in-game help guide from an OpenHelpS2C payload, which holds sections, their pages and
 * typed lines, and lets the player browse it, search it, run commands and open links. Each frame
 * the draw method clears and refills the click-target and tooltip lists while drawing the header,
 * sidebar, page or search results, and footer. The input handlers test the pointer against the
 * targets from the last drawn frame. All coordinates go through KitCanvas into a 520x412 logical
 * space. Scroll position, selection, search text and scrollbar geometry are fields shared by
 * drawing and input, so input relies on a frame having been drawn first.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenHelpS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Guia de ajuda. Recebe uma estrutura de dados (definida em {@code OpenHelpS2C}) e apenas a
 * desenha, com cores sólidas e bordas feitas em {@link net.minecraft.client.gui.GuiGraphics}.
 *
 * <p>O canvas lógico de 520x412 existe para alojar o título, que fica ACIMA da moldura 480x348.
 * As áreas roláveis usam scissor ({@link KitCanvas#scissor}); cabeçalho e rodapé ficam fixos.
 * Alvos de clique são registrados a cada quadro e testados no clique.
 */
public final class HelpScreen extends Screen {

    /**
     * Worked layout: the frame spans x 20..500, leaving a 20 px margin on each side of 520, and y
     * 40..388; the title drawn at GUI_Y - 36 lands at y 4.
     */
    private static final int CANVAS_W = 520, CANVAS_H = 412;

    /** Moldura central 480x348 dentro do canvas lógico. */
    private static final int GUI_X = 20, GUI_Y = 40, GUI_W = 480, GUI_H = 348;
    /** Largura da sidebar e alturas das linhas da sidebar e das abas. */
    private static final int SIDEBAR_W = 120, LINHA_SIDEBAR = 16, ALTURA_ABA = 16;
    /**
     * PAD is the horizontal inset for tabs and document text; LINE_H is the height of one wrapped
     * text line, and half of it (5) is used as the spacer for an empty text line.
     */
    private static final int PAD = 10;
    private static final int LINE_H = 11;

    /**
     * Colours are ARGB. FUNDO_TELA and the two *_FRACO values have a partial alpha byte, so they
     * tint what lies beneath them instead of covering it.
     */
    private static final int FUNDO_TELA = 0xD2070A10;
    private static final int PAINEL = 0xFF12110F;
    private static final int PAINEL_FUNDO = 0xFF15130F;
    private static final int TRILHO = 0xFF1C1914;
    private static final int BORDA = 0xFF685132;
    private static final int BORDA_SUAVE = 0xFF322D25;
    private static final int ACENTO = 0xFFFC9C00;
    private static final int ACENTO_FRACO = 0x33FC9C00;
    private static final int AVISO = 0xFFD86B6B;
    private static final int AVISO_FRACO = 0x33D86B6B;
    private static final int SEL_BG = 0xFF2A2216;
    private static final int HOVER_BG = 0xFF1C1914;
    private static final int TXT = 0xFFFAF7F0;
    private static final int TXT_SEC = 0xFFBEB4A4;
    private static final int TXT_MUTED = 0xFF8A8171;

    /**
     * Maps real screen pixels to logical canvas coordinates; compute must run with the current
     * screen size before localXi/localYi give matching results, which is why the draw method calls
     * it every frame.
     */
    private final KitCanvas canvas = new KitCanvas(CANVAS_W, CANVAS_H);
    private final int guiLeft = GUI_X, guiTop = GUI_Y, guiW = GUI_W, guiH = GUI_H;
    private final OpenHelpS2C dados;

    /**
     * Index into dados.secoes; the draw method resets it to 0 if it is out of range.
     */
    private int secAtual;
    /**
     * Index into the current section's pages; desenhaConteudo resets it to 0 if it is out of
     * range, for example after switching to a section with fewer pages.
     */
    private int pagAtual;
    /**
     * Vertical offset in logical pixels, shared by the page view and the results view; it is reset
     * to 0 whenever the view or the page changes.
     */
    private int scroll;
    /**
     * Both are written while drawing, and their difference is the largest allowed scroll; the
     * wheel, arrow-key and drag limits therefore use the sizes from the last drawn frame.
     */
    private int alturaConteudo, alturaVisivel;
    /**
     * A non-empty value switches the body from the page to the results list; the char handler caps
     * it at 48 characters.
     */
    private String busca = "";
    private boolean buscaFocada;
    /**
     * Rebuilt by recalcularBusca after every edit; ACAO_RESULTADO targets store indices into this
     * list.
     */
    private final List<Resultado> resultados = new ArrayList<>();
    /**
     * Scrollbar geometry written by barraDeRolagem and read by the mouse handlers; barraH of 0
     * means no bar, and it is reset each frame so a stale bar cannot be grabbed.
     */
    private int barraX, barraY, barraW, barraH, trilhoY, trilhoH;
    /**
     * arrastando stays true from a press on the track until the button is released; agarreOffset
     * is the distance from the thumb's top to the grab point, which keeps the thumb from jumping
     * under the pointer.
     */
    private boolean arrastando;
    private int agarreOffset;
    /** Visible vertical band of the scrolling document, set while drawing it. */
    private int clipTopo, clipBase;

    /**
     * Section and page indices to jump to, a breadcrumb "Section > Page" and a snippet of matched
     * text.
     */
    private record Resultado(int sec, int pag, String onde, String trecho) {}

    /**
     * For section, page and result actions, dado holds the index as a string; for command and link
     * actions it holds the command or URL; sugerir carries the line's flag.
     */
    private static final int ACAO_FECHAR = -1, ACAO_SECAO = 0, ACAO_PAGINA = 1, ACAO_COMANDO = 2,
            ACAO_LINK = 3, ACAO_BUSCA = 4, ACAO_RESULTADO = 5, ACAO_LIMPAR = 6;
    /**
     * The rectangle is half-open, [x1, x2) by [y1, y2), matching dentro.
     */
    private record Alvo(int x1, int y1, int x2, int y2, int acao, String dado, boolean sugerir) {}
    /**
     * Cleared and refilled each frame. A click handles only the first target that contains the
     * pointer, so insertion order sets priority: the search-clear button is added before the
     * search field so it wins where they overlap.
     */
    private final List<Alvo> alvos = new ArrayList<>();
    /** Tooltips de elementos desenhados, com a área onde aparecem. */
    private final List<Object[]> tooltips = new ArrayList<>();
    /**
     * Resolved stacks per item id, empty stacks for ids that do not resolve included, so each id
     * is looked up once.
     */
    private final Map<String, ItemStack> cacheItens = new HashMap<>();

    /**
     * Starts on the first section whose id equals abrirEm ignoring case; if none matches, secAtual
     * keeps its default of 0.
     */
    public HelpScreen(OpenHelpS2C dados) {
        super(Component.m_237113_("Guide"));
        this.dados = dados;
        for (int i = 0; i < dados.secoes.size(); i++) {
            if (dados.secoes.get(i).id().equalsIgnoreCase(dados.abrirEm)) { secAtual = i; break; }
        }
    }

    /**
     * Runs the superclass setup, then maps the canvas to the screen's current width and height.
     */
    @Override
    protected void m_7856_() { super.m_7856_(); canvas.compute(f_96543_, f_96544_); }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Draws nothing; the full-screen dim fill is done at the start of the frame-drawing method
     * below.
     */
    @Override
    public void m_280273_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.m_280509_(0, 0, f_96543_, f_96544_, FUNDO_TELA);
        // Every part below indexes dados.secoes, so a payload with no sections closes the screen
        // straight away.
        if (dados.secoes.isEmpty()) { m_7379_(); return; }
        if (secAtual >= dados.secoes.size()) secAtual = 0;
        // Recomputed each frame so a window resize takes effect without reinitialising.
        canvas.compute(f_96543_, f_96544_);
        // The pointer is converted once into logical coordinates so hover tests match the
        // rectangles recorded below.
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        alvos.clear();
        tooltips.clear();
        // Cleared so a view that ends up without a scrollbar cannot be grabbed through last
        // frame's geometry.
        barraH = 0;

        canvas.begin(g);
        painel(g, guiLeft, guiTop, guiW, guiH);
        // One pixel inside the frame border.
        int topo = guiTop + 1;
        desenhaHeader(g, topo, mx, my);

        // The body starts below the 24-pixel header (23 of fill plus a 1-pixel divider), and the
        // footer band takes the last 15 pixels.
        int corpoY = topo + 24;
        int corpoBaixo = guiTop + guiH - 15;
        // Worked values: cx = 20 + 120 + 2 = 142, just right of the sidebar and its 1-pixel
        // divider, and cw = 480 - 122 - 1 = 357.
        int cx = guiLeft + SIDEBAR_W + 2, cw = guiW - (cx - guiLeft) - 1;
        // Both branches keep the sidebar; only the right-hand area switches between the page and
        // the search results.
        if (busca.isEmpty()) {
            desenhaSidebar(g, guiLeft + 1, corpoY, SIDEBAR_W, corpoBaixo - corpoY, mx, my);
            desenhaConteudo(g, cx, corpoY, cw, corpoBaixo - corpoY, mx, my);
        } else {
            desenhaSidebar(g, guiLeft + 1, corpoY, SIDEBAR_W, corpoBaixo - corpoY, mx, my);
            desenhaResultados(g, cx, corpoY, cw, corpoBaixo - corpoY, mx, my);
        }
        desenhaRodape(g, corpoBaixo);

        // Tooltips por cima do conteúdo, já fora da área rolável.
        for (Object[] t : tooltips) {
            // Rectangles were recorded during drawing and clamped to the visible band, so a
            // tooltip for a scrolled-out element does not appear.
            if (dentro(mx, my, (int) t[0], (int) t[1], (int) t[2], (int) t[3])) {
                @SuppressWarnings("unchecked") List<Component> linhas = (List<Component>) t[4];
                g.m_280666_(f_96547_, linhas, mx, my);
                break;
            }
        }
        canvas.end(g);
    }

    private void painel(GuiGraphics g, int x, int y, int w, int h) {
        // The title is centred over the frame, 36 pixels above its top, and limited to the frame
        // width minus 24.
        HelpMenuChrome.frame(g, x, y, w, h);
        HelpMenuChrome.title(g, f_96547_, dados.titulo, x + w / 2, y - 36, w - 24);
    }

    /**
     * Draws the header band with the title, close button and search field; its targets are added
     * first, so they take priority over the body.
     */
    private void desenhaHeader(GuiGraphics g, int y, int mx, int my) {
        int x1 = guiLeft + 1, x2 = guiLeft + guiW - 1;
        g.m_280509_(x1, y, x2, y + 23, PAINEL_FUNDO);
        g.m_280509_(x1, y + 23, x2, y + 24, BORDA_SUAVE);
        g.m_280614_(f_96547_, comp(dados.titulo), x1 + 9, y + 8, TXT, false);

        // Fechar o menu.
        int bx = x2 - 17;
        int by = y + 6;
        boolean hovX = dentro(mx, my, bx, by, bx + 11, by + 11);
        g.m_280056_(f_96547_, "x", bx + 3, by + 2, hovX ? AVISO : TXT_MUTED, false);
        alvos.add(new Alvo(bx, by, bx + 11, by + 11, ACAO_FECHAR, "", false));

        // Campo de busca.
        int cw = 128;
        int chx = bx - 8 - cw;
        int chy = y + 5;
        boolean hovB = dentro(mx, my, chx, chy, chx + cw, chy + 13);
        g.m_280509_(chx, chy, chx + cw, chy + 13, PAINEL);
        moldura(g, chx, chy, cw, 13, buscaFocada ? ACENTO : hovB ? BORDA : BORDA_SUAVE);
        // The placeholder shows only when the field is both empty and unfocused; once focused, the
        // empty text and caret show instead.
        String mostrado = busca.isEmpty() && !buscaFocada ? ClientLang.t( "Search the guide...") : busca;
        int corTexto = busca.isEmpty() && !buscaFocada ? TXT_MUTED : TXT;
        // Cut to the field width minus 14 so the text stays clear of the clear button.
        String cortado = f_96547_.m_92834_(mostrado, cw - 14);
        g.m_280056_(f_96547_, cortado, chx + 5, chy + 3, corTexto, false);
        // The caret blinks from the system clock: visible for 500 ms, hidden for the next 500.
        if (buscaFocada && (System.currentTimeMillis() / 500L) % 2L == 0L) {
            int cur = chx + 5 + f_96547_.m_92895_(cortado);
            g.m_280509_(cur, chy + 2, cur + 1, chy + 11, ACENTO);
        }
        // The clear button exists only while there is text, and its target precedes the field's,
        // so clicking it clears instead of just focusing.
        if (!busca.isEmpty()) {
            int lx = chx + cw - 10;
            g.m_280056_(f_96547_, "x", lx, chy + 3, dentro(mx, my, lx - 2, chy, lx + 8, chy + 13) ? ACENTO : TXT_MUTED, false);
            alvos.add(new Alvo(lx - 2, chy, lx + 8, chy + 13, ACAO_LIMPAR, "", false));
        }
        alvos.add(new Alvo(chx, chy, chx + cw, chy + 13, ACAO_BUSCA, "", false));
    }

    /**
     * Lists one 16-pixel row per section, starting 6 pixels below the top; a row that would run
     * past the band is not drawn and gets no target.
     */
    private void desenhaSidebar(GuiGraphics g, int x, int y, int w, int h, int mx, int my) {
        g.m_280509_(x, y, x + w, y + h, PAINEL_FUNDO);
        g.m_280509_(x + w, y, x + w + 1, y + h, BORDA_SUAVE);
        int ly = y + 6;
        for (int i = 0; i < dados.secoes.size() && ly + LINHA_SIDEBAR <= y + h; i++, ly += LINHA_SIDEBAR) {
            OpenHelpS2C.Secao sec = dados.secoes.get(i);
            // While searching, no section shows as selected.
            boolean sel = i == secAtual && busca.isEmpty();
            boolean hov = dentro(mx, my, x, ly, x + w, ly + LINHA_SIDEBAR);
            if (sel) g.m_280509_(x, ly, x + w, ly + LINHA_SIDEBAR, SEL_BG);
            else if (hov) g.m_280509_(x, ly, x + w, ly + LINHA_SIDEBAR, HOVER_BG);
            if (sel) g.m_280509_(x, ly, x + 2, ly + LINHA_SIDEBAR, ACENTO);
            ItemStack icone = item(sec.icone());
            // Sections whose icon id does not resolve to an item are drawn without an icon.
            if (!icone.m_41619_()) g.m_280480_(icone, x + 7, ly);
            g.m_280056_(f_96547_, limpar(sec.titulo()), x + 27, ly + 4, sel ? TXT : hov ? TXT : TXT_SEC, false);
            alvos.add(new Alvo(x, ly, x + w, ly + LINHA_SIDEBAR, ACAO_SECAO, String.valueOf(i), false));
        }
    }

    /**
     * Draws the page tabs for the current section, then the current page's lines in a clipped,
     * scrollable area with its own scrollbar.
     */
    private void desenhaConteudo(GuiGraphics g, int x, int y, int w, int h, int mx, int my) {
        OpenHelpS2C.Secao sec = dados.secoes.get(secAtual);
        if (pagAtual >= sec.paginas().size()) pagAtual = 0;

        // Abas de página.
        int tx = x + PAD;
        // Tabs run left to right, each its text width plus 16; the loop stops at the first tab
        // that would cross the right edge, so later pages get no tab.
        for (int i = 0; i < sec.paginas().size(); i++) {
            String titulo = limpar(sec.paginas().get(i).titulo());
            int tw = f_96547_.m_92895_(titulo) + 16;
            if (tx + tw > x + w - 4) break;
            boolean sel = i == pagAtual;
            boolean hov = dentro(mx, my, tx, y, tx + tw, y + ALTURA_ABA);
            g.m_280056_(f_96547_, titulo, tx + 8, y + 5, sel ? ACENTO : hov ? TXT : TXT_MUTED, false);
            if (sel) g.m_280509_(tx + 6, y + ALTURA_ABA - 1, tx + tw - 6, y + ALTURA_ABA, ACENTO);
            alvos.add(new Alvo(tx, y, tx + tw, y + ALTURA_ABA, ACAO_PAGINA, String.valueOf(i), false));
            tx += tw;
        }
        g.m_280509_(x + PAD, y + ALTURA_ABA, x + w - PAD, y + ALTURA_ABA + 1, BORDA_SUAVE);

        // Documento rolável.
        int docY = y + ALTURA_ABA + 1, docH = h - ALTURA_ABA - 1;
        alturaVisivel = docH;
        canvas.scissor(g, x, docY, x + w, docY + docH);
        // Kept so line drawing can clamp targets and tooltips to the visible band; parts scrolled
        // out of view then do not react to the pointer.
        clipTopo = docY;
        clipBase = docY + docH;
        // Content starts 8 pixels below the clip top and moves up by the scroll offset.
        int cy = docY + 8 - scroll;
        int lx = x + PAD;
        int lw = w - PAD * 2 - 6; // reserva a faixa da barra de rolagem
        for (OpenHelpS2C.Linha linha : sec.paginas().get(pagAtual).linhas()) {
            // Each line returns its own height, which advances the pen.
            cy += desenhaLinha(g, linha, lx, cy, lw, mx, my);
        }
        // Ends the clip region set by canvas.scissor before the scrollbar, which is drawn
        // unclipped.
        g.m_280618_();
        // Undoes the scroll to get the full content height. Example: lines totalling 300 px with
        // scroll 40 end at cy = docY + 8 - 40 + 300, giving (cy + 40) - (docY + 8) = 300.
        alturaConteudo = (cy + scroll) - (docY + 8);

        // The bar sits 5 pixels in from the right edge and is inset 4 pixels from the top and
        // bottom of the area.
        barraDeRolagem(g, x + w - 5, docY + 4, docH - 8, mx, my);
    }

    private void desenhaResultados(GuiGraphics g, int x, int y, int w, int h, int mx, int my) {
        // The plural "s" is added for every count except exactly 1.
        g.m_280056_(f_96547_, resultados.size() + ClientLang.t( " result")
                + (resultados.size() == 1 ? "" : ClientLang.t( "s")) + ClientLang.t( " for \"") + limpar(busca) + "\"", x + PAD, y + 5, TXT_MUTED, false);
        g.m_280509_(x + PAD, y + ALTURA_ABA, x + w - PAD, y + ALTURA_ABA + 1, BORDA_SUAVE);
        int docY = y + ALTURA_ABA + 1, docH = h - ALTURA_ABA - 1;
        alturaVisivel = docH;
        canvas.scissor(g, x, docY, x + w, docY + docH);
        int cy = docY + 8 - scroll;
        int lx = x + PAD, lw = w - PAD * 2 - 6;
        for (int i = 0; i < resultados.size(); i++) {
            Resultado r = resultados.get(i);
            // Each result row is 24 pixels tall with a 2-pixel gap.
            int alt = 24;
            boolean hov = dentro(mx, my, lx, cy, lx + lw, cy + alt);
            if (hov) g.m_280509_(lx, cy, lx + lw, cy + alt, HOVER_BG);
            g.m_280509_(lx, cy, lx + 1, cy + alt, hov ? ACENTO : BORDA_SUAVE);
            g.m_280056_(f_96547_, r.onde(), lx + 8, cy + 4, hov ? ACENTO : TXT_SEC, false);
            g.m_280056_(f_96547_, f_96547_.m_92834_(r.trecho(), lw - 16), lx + 8, cy + 14, TXT_MUTED, false);
            // The target is clamped to the visible band so a partly scrolled-out row only responds
            // inside the area.
            alvos.add(new Alvo(lx, Math.max(cy, docY), lx + lw, Math.min(cy + alt, docY + docH), ACAO_RESULTADO, String.valueOf(i), false));
            cy += alt + 2;
        }
        // With no matches, a hint takes one 16-pixel row so the content height stays positive.
        if (resultados.isEmpty()) {
            g.m_280056_(f_96547_, ClientLang.t( "Nothing found. Try another word."), lx, cy + 4, TXT_MUTED, false);
            cy += 16;
        }
        g.m_280618_();
        alturaConteudo = (cy + scroll) - (docY + 8);
        barraDeRolagem(g, x + w - 5, docY + 4, docH - 8, mx, my);
    }

    /** Barra fina de rolagem, na paleta da janela. */
    private void barraDeRolagem(GuiGraphics g, int x, int y, int h, int mx, int my) {
        trilhoY = y;
        trilhoH = h;
        barraX = x;
        barraW = 3;
        // When everything fits, barraH stays 0, which the click handler reads as "no bar".
        if (alturaConteudo <= alturaVisivel) { barraH = 0; return; } // cabe tudo: sem barra
        g.m_280509_(x, y, x + barraW, y + h, TRILHO);
        int max = alturaConteudo - alturaVisivel;
        // The thumb height is proportional to the visible fraction, at least 16; the long
        // arithmetic avoids int overflow. Example: h 200, visible 208, content 520 gives 200 * 208
        // / 520 = 80.
        barraH = Math.max(16, (int) ((long) h * alturaVisivel / alturaConteudo));
        // The thumb position is the scroll fraction of the travel. Example: travel 200 - 80 = 120,
        // scroll 156 of max 312 puts the thumb 60 below the track top.
        barraY = y + (int) ((long) (h - barraH) * scroll / max);
        // It stays highlighted while dragging even if the pointer leaves the thumb.
        boolean hov = arrastando || dentro(mx, my, x - 2, barraY, x + barraW + 2, barraY + barraH);
        g.m_280509_(x, barraY, x + barraW, barraY + barraH, hov ? ACENTO : 0xFF75654C);
    }

    /** Desenha uma linha do documento e devolve sua altura. */
    private int desenhaLinha(GuiGraphics g, OpenHelpS2C.Linha linha, int x, int y, int w, int mx, int my) {
        switch (linha.tipo()) {
            case 0 -> { // texto
                String s = linha.texto(0);
                if (s.isEmpty()) return LINE_H / 2;
                return escrever(g, s, x, y, w);
            }
            case 1 -> { // título de seção
                // A heading: stripped of formatting and upper-cased with the root locale so the
                // result does not depend on the player's language, then underlined 18 pixels down.
                g.m_280056_(f_96547_, limpar(linha.texto(0)).toUpperCase(java.util.Locale.ROOT), x, y + 6, ACENTO, false);
                g.m_280509_(x, y + 18, x + w, y + 19, BORDA_SUAVE);
                return 24;
            }
            // A callout: the flag picks the AVISO palette, otherwise ACENTO. Heights are measured
            // with medir before drawing so the tinted background can be filled under the text.
            // Example: two one-line texts give 10 + 11 + 11 = 32, and the method returns 38.
            case 2 -> { // aviso (texto = notice/tip)
                boolean notice = linha.flag();
                int cor = notice ? AVISO : ACENTO;
                int alt = 10;
                for (String s : linha.textos()) alt += medir(s, w - 16);
                g.m_280509_(x, y, x + w, y + alt, notice ? AVISO_FRACO : ACENTO_FRACO);
                g.m_280509_(x, y, x + 2, y + alt, cor);
                int ty = 5;
                for (String s : linha.textos()) ty += escrever(g, s, x + 10, y + ty, w - 16);
                return alt + 6;
            }
            // Reads the texts in groups of four: name, description, tag, tooltip; a trailing group
            // with fewer than four is ignored. The name column is at most 118 pixels or a third of
            // the width.
            case 3 -> { // grade de campos nome|descrição|etiqueta|dica
                int col1 = Math.min(118, w / 3);
                int alt = 0;
                List<String> t = linha.textos();
                for (int i = 0; i + 3 < t.size(); i += 4) {
                    String etiqueta = t.get(i + 2);
                    // Without a tag the description gets the full remaining width; with one, the
                    // tag width (text plus 10) is reserved on the right.
                    int larguraTag = etiqueta.isEmpty() ? 0 : f_96547_.m_92895_(limpar(etiqueta)) + 10;
                    int h1 = escrever(g, t.get(i), x, y + alt, col1 - 8);
                    int h2 = escrever(g, t.get(i + 1), x + col1, y + alt, w - col1 - larguraTag);
                    if (!etiqueta.isEmpty()) {
                        int tx = x + w - larguraTag + 2, ty = y + alt - 1, tw = larguraTag - 4, th = 12;
                        boolean hov = dentro(mx, my, tx, ty, tx + tw, ty + th);
                        g.m_280509_(tx, ty, tx + tw, ty + th, hov ? ACENTO_FRACO : PAINEL_FUNDO);
                        moldura(g, tx, ty, tw, th, hov ? ACENTO : BORDA_SUAVE);
                        g.m_280056_(f_96547_, limpar(etiqueta), tx + 4, ty + 2, hov ? ACENTO : TXT_MUTED, false);
                        String tip = t.get(i + 3);
                        if (!tip.isEmpty()) {
                            List<Component> linhasTip = new ArrayList<>();
                            // Each '|' in the tip starts a new tooltip line.
                            for (String parte : tip.split("\\|")) linhasTip.add(comp(parte));
                            tooltips.add(new Object[]{tx, Math.max(ty, clipTopo), tx + tw, Math.min(ty + th, clipBase), linhasTip});
                        }
                    }
                    // A row is as tall as its taller column, plus 3 pixels.
                    alt += Math.max(h1, h2) + 3;
                }
                return alt + 4;
            }
            // Text 0 is the command or URL, text 1 an optional label shown instead of it, text 2
            // an optional tag and text 3 that tag's tooltip; the button is the label width plus
            // 18, capped at the line width.
            case 4, 5 -> { // bloco de comando / link
                boolean link = linha.tipo() == 5;
                String label = linha.texto(1).isEmpty() ? linha.texto(0) : linha.texto(1);
                int lw = Math.min(w, f_96547_.m_92895_(limpar(label)) + 18);
                int lh = 14;
                // The hover and target rectangle is clamped to the visible band so a half-hidden
                // button does not react outside the clip.
                boolean hov = dentro(mx, my, x, Math.max(y, clipTopo), x + lw, Math.min(y + lh, clipBase));
                if (hov) g.m_280509_(x, y, x + lw, y + lh, HOVER_BG);
                g.m_280509_(x, y, x + 1, y + lh, hov ? ACENTO : BORDA_SUAVE);
                g.m_280614_(f_96547_, comp(label), x + 8, y + 3, TXT_SEC, false);
                alvos.add(new Alvo(x, Math.max(y, clipTopo), x + lw, Math.min(y + lh, clipBase), link ? ACAO_LINK : ACAO_COMANDO,
                        linha.texto(0), linha.flag()));
                // Etiqueta opcional, com dica própria.
                String tag = linha.texto(2);
                if (!tag.isEmpty()) {
                    int tw = f_96547_.m_92895_(limpar(tag)) + 8;
                    int tx = x + lw + 6;
                    boolean hovTag = dentro(mx, my, tx, y + 1, tx + tw, y + 13);
                    g.m_280509_(tx, y + 1, tx + tw, y + 13, hovTag ? ACENTO_FRACO : PAINEL_FUNDO);
                    moldura(g, tx, y + 1, tw, 12, hovTag ? ACENTO : BORDA_SUAVE);
                    g.m_280056_(f_96547_, limpar(tag), tx + 4, y + 3, hovTag ? ACENTO : TXT_MUTED, false);
                    String tip = linha.texto(3);
                    if (!tip.isEmpty()) {
                        List<Component> lt = new ArrayList<>();
                        for (String parte : tip.split("\\|")) lt.add(comp(parte));
                        tooltips.add(new Object[]{tx, Math.max(y + 1, clipTopo), tx + tw, Math.min(y + 13, clipBase), lt});
                    }
                }
                // Added only while the button is hovered; the text depends on whether it is a
                // link, a command typed into chat (flag set) or a command run directly.
                if (hov) {
                    tooltips.add(new Object[]{x, y, x + lw, y + lh,
                            List.of(Component.m_237113_(link ? ClientLang.t( "§7Opens in your browser")
                                    : linha.flag() ? ClientLang.t( "§7Click to type it in chat")
                                    : ClientLang.t( "§7Click to run")))});
                }
                return lh + 2;
            }
            case 6 -> { // documento (cartão de papel)
                // A paper card: text 0 is the heading, with a 13-pixel step, and the rest are 11
                // pixels each. Example: three texts give 24 + 2 * 11 = 46, and the method returns
                // 52. The width is capped at 232.
                int alt = 24 + (linha.textos().size() - 1) * LINE_H;
                int larg = Math.min(w, 232);
                g.m_280509_(x, y, x + larg, y + alt, PAINEL_FUNDO);
                moldura(g, x, y, larg, alt, BORDA_SUAVE);
                int ty = 7;
                g.m_280056_(f_96547_, limpar(linha.texto(0)), x + 10, y + ty, ACENTO, false);
                ty += 13;
                for (int i = 1; i < linha.textos().size(); i++) {
                    g.m_280056_(f_96547_, limpar(linha.textos().get(i)), x + 10, y + ty, TXT_SEC, false);
                    ty += LINE_H;
                }
                return alt + 6;
            }
            // Texts 0-3 fill the 2x2 slots row by row (i % 2 is the column, i / 2 the row), text 4
            // is the result and text 5 an optional caption. With 18-pixel slots and 2-pixel gaps
            // the grid is 38 pixels wide, so the arrow sits at x + 48.
            case 7 -> { // grade 2x2 -> resultado
                int slot = 18, gap = 2;
                int gy = y + 2;
                for (int i = 0; i < 4; i++) {
                    int sx = x + (i % 2) * (slot + gap);
                    int sy = gy + (i / 2) * (slot + gap);
                    g.m_280509_(sx, sy, sx + slot, sy + slot, PAINEL_FUNDO);
                    moldura(g, sx, sy, slot, slot, BORDA_SUAVE);
                    ItemStack st = item(linha.texto(i));
                    if (!st.m_41619_()) g.m_280480_(st, sx + 1, sy + 1);
                }
                int seta = x + 2 * (slot + gap) + 8;
                g.m_280056_(f_96547_, ">", seta, gy + slot - 3, TXT_MUTED, false);
                int rx = seta + 14, ry = gy + slot / 2 - 1;
                g.m_280509_(rx, ry, rx + 20, ry + 20, PAINEL_FUNDO);
                moldura(g, rx, ry, 20, 20, ACENTO);
                ItemStack res = item(linha.texto(4));
                if (!res.m_41619_()) {
                    g.m_280480_(res, rx + 2, ry + 2);
                }
                // The grid height is 18 * 2 + 2 + 8 = 46; a caption is drawn below it and adds its
                // wrapped height.
                int alt = slot * 2 + gap + 8;
                if (!linha.texto(5).isEmpty()) alt += escrever(g, linha.texto(5), x, y + alt, w);
                return alt + 4;
            }
            // Text 0 is an optional hint right-aligned on each card row; each card row is 16
            // pixels tall with a 2-pixel gap.
            case 8 -> { // lista de cartões com tooltip de detalhes
                int alt = 0;
                String dica = limpar(linha.texto(0));
                for (OpenHelpS2C.Card card : linha.cards()) {
                    int ch = 16;
                    boolean hov = dentro(mx, my, x, y + alt, x + w, y + alt + ch);
                    // The card colour is treated as RGB; forcing the alpha byte to full makes it
                    // opaque for fill and text.
                    int cor = 0xFF000000 | card.cor();
                    if (hov) g.m_280509_(x, y + alt, x + w, y + alt + ch, HOVER_BG);
                    g.m_280509_(x, y + alt, x + 2, y + alt + ch, cor);
                    g.m_280056_(f_96547_, card.nome(), x + 9, y + alt + 4, cor, false);
                    int nx = x + 13 + f_96547_.m_92895_(card.nome());
                    g.m_280056_(f_96547_, limpar(card.resumo()), nx, y + alt + 4, TXT_MUTED, false);
                    if (!dica.isEmpty()) {
                        g.m_280056_(f_96547_, dica, x + w - f_96547_.m_92895_(dica) - 8, y + alt + 4,
                                hov ? cor : TXT_MUTED, false);
                    }
                    // A tooltip is registered for every card, not only the hovered one; the draw
                    // method picks by pointer later. Empty detail lines become a space so they
                    // still show as blank lines.
                    List<Component> tip = new ArrayList<>();
                    tip.add(Component.m_237113_(card.nome()).m_130938_(s -> s.m_178520_(card.cor())));
                    for (String det : card.detalhes())
                        tip.add(comp(det.isEmpty() ? " " : det));
                    tooltips.add(new Object[]{x, Math.max(y + alt, clipTopo), x + w, Math.min(y + alt + ch, clipBase), tip});
                    alt += ch + 2;
                }
                return alt + 4;
            }
            default -> { return 0; }
        }
    }

    /** Desenha texto com quebra em várias linhas e devolve a altura ocupada. */
    private int escrever(GuiGraphics g, String texto, int x, int y, int largura) {
        List<FormattedCharSequence> linhas = f_96547_.m_92923_(comp(texto), Math.max(20, largura));
        int alt = 0;
        for (FormattedCharSequence seq : linhas) {
            g.m_280649_(f_96547_, seq, x, y + alt, TXT_SEC, false);
            alt += LINE_H;
        }
        return Math.max(LINE_H, alt);
    }

    /**
     * The same wrap computation as escrever without drawing; the two must agree or callout
     * backgrounds would not fit their text.
     */
    private int medir(String texto, int largura) {
        return Math.max(LINE_H, f_96547_.m_92923_(comp(texto), Math.max(20, largura)).size() * LINE_H);
    }

    /**
     * A 1-pixel outline drawn inside the rectangle's bounds.
     */
    private void moldura(GuiGraphics g, int x, int y, int w, int h, int cor) {
        g.m_280509_(x, y, x + w, y + 1, cor);
        g.m_280509_(x, y + h - 1, x + w, y + h, cor);
        g.m_280509_(x, y, x + 1, y + h, cor);
        g.m_280509_(x + w - 1, y, x + w, y + h, cor);
    }

    private void desenhaRodape(GuiGraphics g, int y) {
        int x1 = guiLeft + 1, x2 = guiLeft + guiW - 1;
        g.m_280509_(x1, y, x2, y + 1, BORDA_SUAVE);
        g.m_280509_(x1, y + 1, x2, y + 14, PAINEL_FUNDO);
        // While searching, the left text becomes the Esc hint; otherwise it shows the current
        // section's /help command.
        String esq = busca.isEmpty() ? "/help " + dados.secoes.get(secAtual).id() : ClientLang.t( "Esc to clear");
        g.m_280056_(f_96547_, esq, x1 + 9, y + 5, TXT_MUTED, false);
        String rod = limpar(dados.rodape);
        if (!rod.isEmpty()) g.m_280056_(f_96547_, rod, x2 - 9 - f_96547_.m_92895_(rod), y + 5, TXT_MUTED, false);
    }

    // ----------------------------------------------------------------- busca --

    /** Recalcula os resultados, casando o título da seção/página e o conteúdo. */
    private void recalcularBusca() {
        resultados.clear();
        scroll = 0;
        // Trimmed and lower-cased with the root locale; a blank query leaves the list empty.
        String alvo = busca.trim().toLowerCase(java.util.Locale.ROOT);
        if (alvo.isEmpty()) return;
        for (int s = 0; s < dados.secoes.size(); s++) {
            OpenHelpS2C.Secao sec = dados.secoes.get(s);
            for (int p = 0; p < sec.paginas().size(); p++) {
                OpenHelpS2C.Pagina pag = sec.paginas().get(p);
                String onde = limpar(sec.titulo()) + " > " + limpar(pag.titulo());
                String trecho = null;
                if (onde.toLowerCase(java.util.Locale.ROOT).contains(alvo)) trecho = "";
                for (OpenHelpS2C.Linha l : pag.linhas()) {
                    if (trecho != null && !trecho.isEmpty()) break;
                    for (String t : l.textos()) {
                        String limpo = limpar(t);
                        if (!limpo.isBlank() && limpo.toLowerCase(java.util.Locale.ROOT).contains(alvo)) {
                            trecho = limpo.trim();
                            break;
                        }
                    }
                    // Once a text snippet is found, the cards of that line are skipped.
                    if (trecho != null && !trecho.isEmpty()) continue;
                    // Conteúdo dos cartões também é pesquisável.
                    for (OpenHelpS2C.Card c : l.cards()) {
                        // Searching joins the card's name, summary and details, but the snippet
                        // shows only the name and summary.
                        String junto = c.nome() + " " + limpar(c.resumo()) + " "
                                + String.join(" ", c.detalhes());
                        if (limpar(junto).toLowerCase(java.util.Locale.ROOT).contains(alvo)) {
                            trecho = c.nome() + ": " + limpar(c.resumo()).trim();
                            break;
                        }
                    }
                }
                if (trecho != null) {
                    resultados.add(new Resultado(s, p, onde, trecho.isEmpty() ? "..." : trecho));
                }
            }
        }
    }

    /** Abre a página de um resultado e limpa a busca. */
    private void irPara(Resultado r) {
        secAtual = r.sec();
        pagAtual = r.pag();
        busca = "";
        buscaFocada = false;
        resultados.clear();
        scroll = 0;
    }

    // ----------------------------------------------------------------- input --

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        // Barra de rolagem: pega o polegar (ou pula para o ponto clicado e já o segura).
        if (barraH > 0 && mx >= barraX - 3 && mx <= barraX + barraW + 3
                && my >= trilhoY && my <= trilhoY + trilhoH) {
            if (my >= barraY && my <= barraY + barraH) {
                arrastando = true;
                agarreOffset = my - barraY;
            } else {
                arrastando = true;
                agarreOffset = barraH / 2;
                moverBarra(my);
            }
            return true;
        }
        boolean clicouBusca = false;
        for (Alvo a : alvos) {
            if (!dentro(mx, my, a.x1(), a.y1(), a.x2(), a.y2())) continue;
            switch (a.acao()) {
                case ACAO_FECHAR -> m_7379_();
                case ACAO_SECAO -> {
                    // Choosing a section resets the page and scroll and leaves search mode.
                    int i = Integer.parseInt(a.dado());
                    secAtual = i;
                    pagAtual = 0;
                    scroll = 0;
                    busca = "";
                    resultados.clear();
                }
                case ACAO_PAGINA -> {
                    int i = Integer.parseInt(a.dado());
                    // Re-clicking the current tab keeps the scroll position.
                    if (i != pagAtual) {
                        pagAtual = i;
                        scroll = 0;
                    }
                }
                case ACAO_COMANDO -> rodar(a.dado(), a.sugerir());
                case ACAO_LINK -> abrirLink(a.dado());
                case ACAO_BUSCA -> {
                    buscaFocada = true;
                    clicouBusca = true;
                }
                case ACAO_RESULTADO -> {
                    int i = Integer.parseInt(a.dado());
                    // Checked because the list may have changed since the frame that recorded the
                    // target.
                    if (i < resultados.size()) irPara(resultados.get(i));
                }
                case ACAO_LIMPAR -> {
                    busca = "";
                    resultados.clear();
                    buscaFocada = false;
                    scroll = 0;
                }
            }
            // Any click other than on the search field removes its focus.
            if (!clicouBusca) buscaFocada = false;
            return true;
        }
        buscaFocada = false;
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        // While dragging, the pointer's logical y drives the scroll.
        if (arrastando) {
            moverBarra(canvas.localYi(mouseY));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Ends a drag on any button release, even one that started elsewhere.
        arrastando = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    /** Move o polegar até a posição do mouse e ajusta o scroll proporcionalmente. */
    private void moverBarra(int my) {
        // The inverse of the thumb placement in barraDeRolagem. Example: travel 120, max 312,
        // thumb top 60 below the track gives 60 * 312 / 120 = 156. With no travel, nothing
        // changes.
        int curso = trilhoH - barraH;
        if (curso <= 0) return;
        int pos = Math.max(0, Math.min(curso, my - agarreOffset - trilhoY));
        int max = Math.max(0, alturaConteudo - alturaVisivel);
        scroll = (int) ((long) pos * max / curso);
    }

    /** Executa o comando sugerido: fecha e roda, ou abre o chat já preenchido. */
    private void rodar(String comando, boolean sugerir) {
        Minecraft mc = Minecraft.m_91087_();
        // A leading slash is ensured. With sugerir the chat opens prefilled; otherwise the screen
        // closes and the text without its slash is sent through the local player's f_108617_,
        // skipped when there is no player.
        String cmd = comando.startsWith("/") ? comando : "/" + comando;
        if (sugerir) {
            mc.m_91152_(new ChatScreen(cmd));
        } else {
            m_7379_();
            if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_(cmd.substring(1));
        }
    }

    private void abrirLink(String url) {
        Minecraft mc = Minecraft.m_91087_();
        // Asks for confirmation first; on accept, the URL is opened with the system opener. Either
        // way this same instance is shown again, so section, page and scroll are kept.
        mc.m_91152_(new ConfirmLinkScreen(ok -> {
            if (ok) Util.m_137581_().m_137646_(url);
            mc.m_91152_(this);
        }, url, true));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // One wheel notch moves 16 logical pixels, and positive delta scrolls up; the result is
        // clamped to 0..max.
        int max = Math.max(0, alturaConteudo - alturaVisivel);
        scroll = Math.max(0, Math.min(max, scroll - (int) (delta * 16)));
        return true;
    }

    @Override
    public boolean m_5534_(char chr, int modifiers) {
        // Only characters at or above 32 are typed, only while the field is focused and under 48
        // characters, and each one reruns the search.
        if (buscaFocada && chr >= 32 && busca.length() < 48) {
            busca += chr;
            recalcularBusca();
            return true;
        }
        return super.m_5534_(chr, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // With the field focused: backspace deletes the last character, enter jumps to the first
        // result or else drops focus, and Esc clears the text first and drops focus on a second
        // press. Backspace on empty text falls through to the checks below.
        if (buscaFocada) {
            if (keyCode == 259 /* backspace */ && !busca.isEmpty()) {
                busca = busca.substring(0, busca.length() - 1);
                recalcularBusca();
                return true;
            }
            if (keyCode == 257 || keyCode == 335 /* enter */) {
                if (!resultados.isEmpty()) irPara(resultados.get(0));
                else buscaFocada = false;
                return true;
            }
            if (keyCode == 256 /* esc */) {
                if (!busca.isEmpty()) { busca = ""; resultados.clear(); scroll = 0; }
                else buscaFocada = false;
                return true;
            }
        }
        // Unfocused, Esc with text clears the search instead of reaching the superclass.
        if (keyCode == 256 && !busca.isEmpty()) {
            busca = "";
            resultados.clear();
            scroll = 0;
            return true;
        }
        // Key 265 scrolls up 16 pixels down to 0; key 264 scrolls down 16, limited by the last
        // measured content height.
        if (keyCode == 265) { scroll = Math.max(0, scroll - 16); return true; }
        if (keyCode == 264) {
            int max = Math.max(0, alturaConteudo - alturaVisivel);
            scroll = Math.min(max, scroll + 16);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // --------------------------------------------------------------- helpers --

    private ItemStack item(String id) {
        // Blank ids, ids that do not parse and ids with no registered item all give the empty
        // stack, which the callers use to skip drawing.
        if (id == null || id.isBlank()) return ItemStack.f_41583_;
        return cacheItens.computeIfAbsent(id, k -> {
            try {
                Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(k));
                return it == null ? ItemStack.f_41583_ : new ItemStack(it);
            } catch (Exception e) {
                return ItemStack.f_41583_;
            }
        });
    }

    /** Troca os códigos de cor com & por § e monta o componente. */
    private static Component comp(String s) {
        // Turns '&' into '§' so authors can write colour codes with '&'; null becomes empty text.
        return Component.m_237113_(s == null ? "" : s.replace('&', '§'));
    }

    /** Remove os códigos de formatação com & ou §. */
    private static String limpar(String s) {
        // Removes two-character codes: a marker followed by a digit, a-f, k-o or r, in either
        // case. Example: "&6Gold §lBar" becomes "Gold Bar".
        return s == null ? "" : s.replaceAll("[&§][0-9a-fk-orA-FK-OR]", "");
    }

    /**
     * Half-open test: the right and bottom edges are outside, so adjacent rectangles never both
     * match.
     */
    private static boolean dentro(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx < x2 && my >= y1 && my < y2;
    }
}
