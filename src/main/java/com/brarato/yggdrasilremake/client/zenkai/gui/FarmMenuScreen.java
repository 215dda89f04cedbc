/*
 * Shows the farm data one chapter per page, with that chapter's rooms as nodes in a two-column
 * grid below a header. m_7856_ computes the panel position and height, and every rectangle helper
 * reads those fields, so rectangles are only right after it has run. The click handler and the
 * renderer share the same rectangle helpers, so what is drawn is also what is clicked. Clicking a
 * room of an unlocked chapter sends FarmTeleportC2S with that room's id and then calls m_7379_.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.FarmTeleportC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenFarmMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Menu da farm: um capítulo por página (setas trocam de página) e, nele, as salas como nós
 * clicáveis. Clicar numa sala de capítulo destravado pede o teleporte ao servidor
 * ({@link FarmTeleportC2S}); o id da sala é {@code <capitulo>_<sala>}.
 */
public final class FarmMenuScreen extends Screen {

    private static final int LARG = 300;          // largura do painel
    private static final int NO_LARG = 140;       // nó de sala
    private static final int NO_ALT = 26;
    private static final int FOLGA = 6;
    private static final int COLUNAS = 2;
    private static final int SETA = 16;           // lado das setas de página
    private static final int TOPO = 34;           // título + nome do capítulo

    private static final int FUNDO = 0xE0101822;
    private static final int BORDA = 0xFFFFD24A;
    private static final int COR_TEXTO = 0xFFE7E7E7;
    private static final int COR_FRACO = 0xFFA8A8A8;
    private static final int NO_FUNDO = 0xC0202A38;
    private static final int NO_HOVER = 0xC0304058;
    private static final int NO_TRAVADO = 0xC0181818;

    private final OpenFarmMenuS2C dados;
    private int pagina;

    private int painelX;
    private int painelY;
    private int painelAlt;

    public FarmMenuScreen(OpenFarmMenuS2C dados) {
        super(Component.m_237113_("Farm"));
        this.dados = dados;
    }

    @Override
    protected void m_7856_() {
        // Sizing from the chapter with the most rooms keeps the panel the same height on every
        // page, and starting at 1 reserves one row even when there are no chapters or all are
        // empty.
        int maxSalas = 1;
        for (OpenFarmMenuS2C.Capitulo c : dados.capitulos) maxSalas = Math.max(maxSalas, c.salas().size());
        // Ceiling division: 5 rooms in 2 columns gives (5 + 1) / 2 = 3 rows.
        int linhas = (maxSalas + COLUNAS - 1) / COLUNAS;
        // For 3 rows the height is 34 + 3 * (26 + 6) + 6 = 136, capped at f_96544_ - 12; when
        // capped, rectDoIndice hides the rows that no longer fit.
        painelAlt = Math.min(TOPO + linhas * (NO_ALT + FOLGA) + FOLGA, f_96544_ - 12);
        painelX = (f_96543_ - LARG) / 2;
        painelY = (f_96544_ - painelAlt) / 2;
        // Clamps the page to a valid chapter index; with no chapters size() - 1 is -1, so the
        // result is 0 and capituloAtual still returns null through its isEmpty check.
        pagina = Math.max(0, Math.min(pagina, dados.capitulos.size() - 1));
    }

    private OpenFarmMenuS2C.Capitulo capituloAtual() {
        List<OpenFarmMenuS2C.Capitulo> caps = dados.capitulos;
        // Indexing is safe only because m_7856_ clamped pagina and the arrows stop at the first
        // and last chapter.
        return caps.isEmpty() ? null : caps.get(pagina);
    }

    /** Retângulo {x, y, largura, altura} do nó da sala na tela, ou null se ela não está à vista. */
    public int[] rectDoNo(String salaId) {
        OpenFarmMenuS2C.Capitulo c = capituloAtual();
        if (c == null || salaId == null) return null;
        for (int i = 0; i < c.salas().size(); i++) {
            if (salaId.equals(c.salas().get(i).id())) return rectDoIndice(i);
        }
        return null;
    }

    /** Seta da página anterior, ou null na primeira página. */
    public int[] rectSetaEsquerda() {
        // The arrow boxes sit 6 px in from the panel sides and 8 px down, level with the header.
        if (pagina <= 0) return null;
        return new int[] {painelX + 6, painelY + 8, SETA, SETA};
    }

    private int[] rectSetaDireita() {
        // With no chapters the bound is -1, so page 0 also gets no right arrow.
        if (pagina >= dados.capitulos.size() - 1) return null;
        return new int[] {painelX + LARG - 6 - SETA, painelY + 8, SETA, SETA};
    }

    private int[] rectDoIndice(int i) {
        int col = i % COLUNAS;
        int lin = i / COLUNAS;
        // Centres the grid: (300 - 2 * 140 - 6) / 2 = 7, so columns start at painelX + 7 and
        // painelX + 153.
        int margem = (LARG - COLUNAS * NO_LARG - (COLUNAS - 1) * FOLGA) / 2;
        int x = painelX + margem + col * (NO_LARG + FOLGA);
        // Index 3 gives column 1, row 1, so y = painelY + 34 + 32.
        int y = painelY + TOPO + lin * (NO_ALT + FOLGA);
        // Nós que passariam do painel (tela baixa demais) ficam de fora.
        if (y + NO_ALT > painelY + painelAlt) return null;
        return new int[] {x, y, NO_LARG, NO_ALT};
    }

    private static boolean dentro(int[] r, double mx, double my) {
        // Half-open bounds; a null rectangle never matches, so missing arrows and hidden nodes
        // ignore the mouse.
        return r != null && mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Arrows are tested before room nodes; the page changes without re-running m_7856_,
            // which is fine because the layout does not depend on the page.
            if (dentro(rectSetaEsquerda(), mouseX, mouseY)) { pagina--; return true; }
            if (dentro(rectSetaDireita(), mouseX, mouseY)) { pagina++; return true; }
            OpenFarmMenuS2C.Capitulo c = capituloAtual();
            if (c != null) {
                for (int i = 0; i < c.salas().size(); i++) {
                    // Nodes cut off by the panel height have a null rectangle and are skipped.
                    if (!dentro(rectDoIndice(i), mouseX, mouseY)) continue;
                    // Capítulo travado: o clique é consumido sem pedido (o servidor também confere).
                    if (c.destravada()) {
                        ZenkaiNet.sendToServer(new FarmTeleportC2S(c.salas().get(i).id()));
                        m_7379_();
                    }
                    return true;
                }
            }
        }
        // Other buttons and clicks that hit nothing fall through to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background first, then the panel fill and four 1-px border strips on top.
        m_280273_(g, mouseX, mouseY, partialTick);
        int x = painelX, y = painelY;
        g.m_280509_(x, y, x + LARG, y + painelAlt, FUNDO);
        g.m_280509_(x, y, x + LARG, y + 1, BORDA);
        g.m_280509_(x, y + painelAlt - 1, x + LARG, y + painelAlt, BORDA);
        g.m_280509_(x, y, x + 1, y + painelAlt, BORDA);
        g.m_280509_(x + LARG - 1, y, x + LARG, y + painelAlt, BORDA);

        // The "§7" code switches the colour for the rank part of the centred title.
        g.m_280137_(f_96547_, ClientLang.t("FARM") + "  §7" + ClientLang.t("Rank") + " " + dados.rank,
                f_96543_ / 2, y + 6, BORDA);

        int[] esq = rectSetaEsquerda();
        // Hover colouring uses the same rectangle as the click test.
        if (esq != null) g.m_280137_(f_96547_, "<", esq[0] + esq[2] / 2, esq[1] + 4,
                dentro(esq, mouseX, mouseY) ? BORDA : COR_TEXTO);
        int[] dir = rectSetaDireita();
        if (dir != null) g.m_280137_(f_96547_, ">", dir[0] + dir[2] / 2, dir[1] + 4,
                dentro(dir, mouseX, mouseY) ? BORDA : COR_TEXTO);

        OpenFarmMenuS2C.Capitulo c = capituloAtual();
        // With no chapters only the message is drawn; no page arrows appear either.
        if (c == null) {
            g.m_280137_(f_96547_, ClientLang.t("No farm available."), f_96543_ / 2, y + TOPO, COR_FRACO);
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }
        g.m_280137_(f_96547_, c.nome() + (c.destravada() ? "" : " §c(" + ClientLang.t("locked") + ")"),
                f_96543_ / 2, y + 20, 0xFF000000 | c.cor());

        for (int i = 0; i < c.salas().size(); i++) {
            int[] r = rectDoIndice(i);
            // Node y never decreases with the index, so after the first hidden node all later ones
            // are hidden too.
            if (r == null) break;
            OpenFarmMenuS2C.Sala s = c.salas().get(i);
            // A locked chapter keeps the locked fill even under the mouse.
            int fundo = !c.destravada() ? NO_TRAVADO : dentro(r, mouseX, mouseY) ? NO_HOVER : NO_FUNDO;
            g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + r[3], fundo);
            g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + 1, 0xFF000000 | c.cor());
            g.m_280488_(f_96547_, s.nome(), r[0] + 4, r[1] + 4, c.destravada() ? COR_TEXTO : COR_FRACO);
            // Second line: occupied and total slots, then the life value.
            g.m_280488_(f_96547_, "§7" + s.ocupadas() + "/" + s.total() + "  §c\u2764 " + s.vida(),
                    r[0] + 4, r[1] + 15, COR_FRACO);
        }
        // Called last, so whatever the superclass draws sits over the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
