/*
 * Builds the training-image menu as plain data: fixed layout constants, hit tests for cards and
 * difficulty rows, click and start-button rules, and montar, which turns an Estado into a Quadro
 * of drawing pieces. The Medida callback supplies text widths, so the code never touches a font or
 * screen and the caller owns the rendering. montar fills four lists in one pass: cartoes adds the
 * card grid, painel adds the right column, and the footer comes last. Hit tests and painting share
 * the same rectangle helpers, so a click lands on exactly what was drawn.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cena pura do menu de treino de imagem: monta a lista de peças que a tela
 * real desenha, sem depender do Minecraft.
 */
public final class CenaTreinoImagem {

    /**
     * Everything here is static, so the private constructor only keeps instances from being made.
     */
    private CenaTreinoImagem() {
    }

    /**
     * Every rectangle below is an absolute position in this 936 by 504 design space; no coordinate
     * is relative to a parent.
     */
    public static final int W = 936, H = 504;

    public static final int JX = 84, JY = 25;
    /**
     * A frame inset JX and JY on each side, giving 936 - 168 = 768 by 504 - 50 = 454.
     */
    public static final int JW = W - JX * 2, JH = H - JY * 2;

    /** O X de fechar do cabeçalho. */
    public static final Rect FECHAR = new Rect(814, 84, 24, 24);
    /** A linha que separa o rodapé das duas colunas. */
    public static final int LINHA_X = 106, LINHA_W = 722, LINHA_RODAPE = 424;
    /**
     * The footer text baseline sits 6 px under the separator line, at 430.
     */
    public static final int RODAPE_Y = LINHA_RODAPE + 6;

    public static final int GRADE_X = 106, GRADE_Y = 92;
    public static final int CARTAO_W = 152, CARTAO_H = 150;
    public static final int VAO_X = 12, VAO_Y = 8;
    /**
     * POR_PAGINA / COLUNAS gives 2 rows of 3 cards per page.
     */
    public static final int COLUNAS = 3, POR_PAGINA = 6;

    /**
     * y = 92 + 2 * (150 + 8) - 2 = 406, just below the second card row (bottom 400) and above the
     * footer line at 424.
     */
    public static final Rect PAG_ANT = new Rect(GRADE_X, GRADE_Y + POR_PAGINA / COLUNAS * (CARTAO_H + VAO_Y) - 2, 22, 14);
    /**
     * x = 106 + 3 * 164 - 12 - 22 = 564, so this button's right edge, 586, lines up with the right
     * edge of the third card column.
     */
    public static final Rect PAG_PROX = new Rect(GRADE_X + COLUNAS * (CARTAO_W + VAO_X) - VAO_X - 22,
            GRADE_Y + POR_PAGINA / COLUNAS * (CARTAO_H + VAO_Y) - 2, 22, 14);

    /**
     * The column ends at 606 + 222 = 828, the same x where the footer line ends.
     */
    public static final int DIR_X = 606, DIR_W = 222;
    /** Até três dificuldades, uma abaixo da outra. */
    public static final int DIF_Y = 112, DIF_H = 34, DIF_PASSO = 38;
    public static final int NOTAS_Y = 250, NOTA_W = 40, NOTA_H = 34;
    /** Faixa do botão, na base da coluna direita. */
    public static final Rect BOTAO = new Rect(DIR_X, 382, DIR_W, 36);
    public static final int VIP_Y = 290, VIP_H = 18;
    /**
     * Opaque ARGB colours; OURO_VIP marks an active VIP bonus and SEL fills any selected frame.
     */
    public static final int OURO_VIP = 0xFFFFD84A;
    public static final int SEL = 0xFF35291A;

    /**
     * Integer rectangle shared by layout, hit tests and pieces.
     */
    public record Rect(int x, int y, int w, int h) {
        public int direita() { return x + w; }
        public int baixo() { return y + h; }
        /**
         * Half-open test: the left and top edges count, x + w and y + h do not, so two adjacent
         * rectangles never both claim a pixel.
         */
        public boolean contem(int px, int py) { return px >= x && px < x + w && py >= y && py < y + h; }
    }

    /**
     * Sealed, so a renderer switching over the four piece kinds can be checked as exhaustive by
     * the compiler.
     */
    public sealed interface Peca permits Caixa, Moldura, Texto, Barra {}

    public record Caixa(Rect r, int cor) implements Peca {}

    /**
     * In montar, miolo always receives a fill colour (SEL, the hover shade or the plain card
     * shade).
     */
    public record Moldura(Rect r, int miolo) implements Peca {}

    public record Texto(String texto, int x, int y, int cor, int escala) implements Peca {}

    public record Barra(Rect r, float fracao, int cor) implements Peca {}

    /** Onde o retrato de uma memória cai no cartão. */
    public record Retrato(String modelo, Rect area, boolean apagado, boolean cinza) {}

    /** Uma linha do balão de ajuda: texto, cor e escala. */
    public record Dica(String texto, int cor, int escala) {}

    /** Tudo que a cena precisa desenhar, já na ordem de pintura. */
    public record Quadro(List<Peca> fundo, List<Retrato> retratos,
                         List<Peca> frente, List<Dica> dica) {}

    /**
     * Measures text in pixels at scale 1; callers multiply by the piece's escala themselves, as
     * cortar and quebrar do.
     */
    @FunctionalInterface
    public interface Medida {
        int largura(String texto);
    }

    /**
     * O estado que a cena lê: o que o servidor mandou, as escolhas do
     * jogador e onde o mouse está.
     */
    public record Estado(TreinoImagemPacotes.MenuS2C dados,
                         List<String> escolhidas, String dificuldade,
                         int pagina, int mx, int my,
                         float segurar, String aviso,
                         long recargaMs, boolean enviado) {
    }

    // ===== páginas =====================================================

    public static int paginas(int cartoes) {
        // Ceiling division with a floor of one page: 0 cards gives 1, 6 gives 1, 7 gives (7 + 5) /
        // 6 = 2.
        return Math.max(1, (cartoes + POR_PAGINA - 1) / POR_PAGINA);
    }

    /**
     * Takes the slot within the current page (0 to 5), not the global card index.
     */
    public static Rect cartao(int indiceNaPagina) {
        // Row-major order: slot 4 is column 1, row 1, so x = 106 + 164 = 270 and y = 92 + 158 =
        // 250.
        int col = indiceNaPagina % COLUNAS;
        int lin = indiceNaPagina / COLUNAS;
        return new Rect(GRADE_X + col * (CARTAO_W + VAO_X), GRADE_Y + lin * (CARTAO_H + VAO_Y),
                CARTAO_W, CARTAO_H);
    }

    /** O índice da memória sob o mouse, considerando a página, ou -1. */
    public static int cartaoSob(TreinoImagemPacotes.MenuS2C d, int pagina, int mx, int my) {
        // Only slots that hold a card are tested, so an empty slot on the last page never matches;
        // the returned value is the global index ini + i.
        int ini = pagina * POR_PAGINA;
        for (int i = 0; i < POR_PAGINA && ini + i < d.cartoes().size(); i++)
            if (cartao(i).contem(mx, my)) return ini + i;
        return -1;
    }

    /**
     * Rows step 38 px apart and are 34 tall, leaving a 4 px gap; row 2 spans y 188 to 222.
     */
    public static Rect dificuldade(int i) {
        return new Rect(DIR_X, DIF_Y + i * DIF_PASSO, DIR_W, DIF_H);
    }

    public static int dificuldadeSob(TreinoImagemPacotes.MenuS2C d, int mx, int my) {
        // Capped at three rows, the same cap painel uses when drawing them.
        for (int i = 0; i < d.dificuldades().size() && i < 3; i++)
            if (dificuldade(i).contem(mx, my)) return i;
        return -1;
    }

    // ===== escolhas ====================================================

    /**
     * Aplica um clique numa memória, sem passar do teto de adversários.
     * Clicar numa escolhida a tira; clicar numa bloqueada não faz nada.
     */
    public static List<String> clicar(TreinoImagemPacotes.MenuS2C d, List<String> escolhidas, int indice) {
        // Works on a copy and returns it, so the caller's list is never changed and every early
        // exit still hands back a usable list.
        List<String> out = new ArrayList<>(escolhidas);
        if (indice < 0 || indice >= d.cartoes().size()) return out;
        TreinoImagemPacotes.Cartao c = d.cartoes().get(indice);
        if (!c.liberada()) return out;
        // A second click on a chosen card removes it; the cards after it move up one place, so
        // their order badges renumber on the next frame.
        if (out.remove(c.id())) return out;
        // Math.max keeps at least one slot even when the server sends zero or a negative cap.
        if (out.size() >= Math.max(1, d.adversariosMax())) return out;
        out.add(c.id());
        return out;
    }

    /** A dificuldade que abre o menu: a primeira liberada, ou a primeira da lista. */
    public static String padrao(TreinoImagemPacotes.MenuS2C d) {
        for (TreinoImagemPacotes.DificuldadeMenu x : d.dificuldades())
            if (x.liberada()) return x.id();
        // With no difficulties at all, the empty id is returned and dificuldadePorId will not find
        // it, so podeComecar keeps the button blocked.
        return d.dificuldades().isEmpty() ? "" : d.dificuldades().get(0).id();
    }

    /** Por quê o botão não parte agora, ou "" quando parte. */
    public static String podeComecar(Estado e) {
        // Checks run in priority order, so only the first reason is shown: a sent request beats
        // the cooldown, which beats an empty selection, which beats the difficulty check.
        if (e.enviado()) return "Focusing...";
        if (e.recargaMs() > 0) return "Next training in " + TreinoResumo.longo(e.recargaMs());
        if (e.escolhidas().isEmpty()) return "Choose a memory";
        TreinoImagemPacotes.DificuldadeMenu dif = dificuldadePorId(e.dados(), e.dificuldade());
        // Covers both an id that is no longer in the server list and one that is still locked.
        if (dif == null || !dif.liberada()) return "Choose a difficulty";
        return "";
    }

    /**
     * Linear search by id; returns null when nothing matches, so callers must check.
     */
    public static TreinoImagemPacotes.DificuldadeMenu dificuldadePorId(TreinoImagemPacotes.MenuS2C d, String id) {
        for (TreinoImagemPacotes.DificuldadeMenu x : d.dificuldades())
            if (x.id().equals(id)) return x;
        return null;
    }

    static TreinoImagemPacotes.Cartao cartaoPorId(TreinoImagemPacotes.MenuS2C d, String id) {
        for (TreinoImagemPacotes.Cartao c : d.cartoes()) if (c.id().equals(id)) return c;
        return null;
    }

    // ===== a montagem ==================================================

    public static Quadro montar(Estado e, Medida m) {
        // Three of the lists are filled in paint order, and retratos go between fundo and frente
        // so the locked overlays in frente cover the portraits.
        List<Peca> fundo = new ArrayList<>();
        List<Peca> frente = new ArrayList<>();
        List<Retrato> retratos = new ArrayList<>();
        List<Dica> dica = new ArrayList<>();
        TreinoImagemPacotes.MenuS2C d = e.dados();

        // Divisória vertical entre as colunas e a linha acima do rodapé.
        fundo.add(new Caixa(new Rect(DIR_X - 10, GRADE_Y, 1, LINHA_RODAPE - GRADE_Y - 8), 0xFF322D25));
        // The vertical divider runs from the grid top down to 8 px above this footer line (height
        // 424 - 92 - 8 = 324), at x = 596, 10 px left of the right column.
        fundo.add(new Caixa(new Rect(LINHA_X, LINHA_RODAPE, LINHA_W, 1), 0xFF322D25));

        // Cards before the panel, so any card hint is added to dica ahead of the panel's hints.
        cartoes(fundo, retratos, frente, dica, e, m);
        painel(fundo, dica, e, m);

        // The AFK multiplier text wins whenever afk is positive; otherwise the cooldown wording is
        // used, with horas turning 120 into "2 h" and 90 into "90 min".
        String rodape = cortar(m, d.afk() > 0
                ? "Meditate somewhere calm: moving or getting hit cancels it. A fight pays x"
                + mult(d.afk()) + " your AFK farm for the same time."
                : "Meditate somewhere calm: moving or getting hit cancels it. One training every "
                + horas(d.recargaMinutos()) + " across the network.", LINHA_W, 1);
        // Centred in the 722 px line: a 600 px string starts at 106 + 61 = 167.
        fundo.add(new Texto(rodape, LINHA_X + (LINHA_W - m.largura(rodape)) / 2, RODAPE_Y, 0xFFA99D8A, 1));

        return new Quadro(fundo, retratos, frente, dica);
    }

    private static void cartoes(List<Peca> fundo, List<Retrato> retratos, List<Peca> frente,
                                List<Dica> dica, Estado e, Medida m) {
        TreinoImagemPacotes.MenuS2C d = e.dados();
        // An empty card list shows one message and skips the pager, hover hint and portraits
        // entirely.
        if (d.cartoes().isEmpty()) {
            fundo.add(new Texto("No memories on this server.", GRADE_X, GRADE_Y + 8, 0xFFA99D8A, 1));
            return;
        }
        int sob = cartaoSob(d, e.pagina(), e.mx(), e.my());
        // The page number from Estado is used as given; a page past the end just draws no cards
        // and still shows the pager.
        int ini = e.pagina() * POR_PAGINA;
        for (int i = 0; i < POR_PAGINA && ini + i < d.cartoes().size(); i++) {
            TreinoImagemPacotes.Cartao c = d.cartoes().get(ini + i);
            Rect r = cartao(i);
            // The position in the chosen list doubles as the badge number (ordem + 1), so it
            // reflects click order rather than grid order.
            int ordem = e.escolhidas().indexOf(c.id());
            boolean sel = ordem >= 0;
            boolean livre = c.liberada();

            // The hover shade only applies to unlocked cards, so locked ones give no hover
            // feedback while their hint still shows.
            fundo.add(new Moldura(r, sel ? SEL : (ini + i == sob && livre ? 0xFF292217 : 0xFF1C1914)));
            if (sel) fundo.add(new Caixa(new Rect(r.x(), r.y(), 2, r.h()), 0xFFFC9C00));

            // The portrait slot is inset 6 px, so it is 152 - 12 = 140 wide and 88 tall.
            Rect foto = new Rect(r.x() + 6, r.y() + 6, r.w() - 12, 88);
            fundo.add(new Caixa(foto, 0xFF161411));
            // Portraits are drawn dimmed for any locked card and grey only for coming-soon cards.
            retratos.add(new Retrato(c.retrato(), foto, !livre, c.emBreve()));

            int dentro = r.w() - 16;
            String nome = cortar(m, c.nome(), dentro, 2);
            fundo.add(new Texto(nome, r.x() + 8, r.y() + 99, livre ? 0xFFFAF7F0 : 0xFFA99D8A, 2));
            if (livre) {
                fundo.add(new Texto(cortar(m, c.saga(), dentro, 1), r.x() + 8, r.y() + 118, 0xFFA99D8A, 1));
            } else {
                // A coming-soon card keeps its saga as the second line; any other locked card
                // shows its unlock requirement instead.
                fundo.add(new Texto(cortar(m, c.emBreve() ? c.saga() : c.trava(), dentro, 1),
                        r.x() + 8, r.y() + 118, 0xFF797367, 1));
            }

            int x = r.x() + 8;
            // Grade chips pair each grade with the difficulty at the same index and stop at the
            // shorter of the two lists.
            for (int k = 0; k < c.notas().size() && k < d.dificuldades().size(); k++) {
                // Coming-soon cards get no chips at all; the break leaves on the first pass.
                if (c.emBreve()) break;
                // With one difficulty the chip reads "Best"; otherwise it takes the first letter
                // of the difficulty name, or "?" for an empty name.
                String inicial = d.dificuldades().size() <= 1 ? "Best"
                        : (d.dificuldades().get(k).nome().isEmpty() ? "?"
                        : d.dificuldades().get(k).nome().substring(0, 1));
                String nota = c.notas().get(k).isEmpty() ? "-" : c.notas().get(k);
                String s = inicial + " " + nota;
                int cor = c.notas().get(k).isEmpty() ? 0xFF797367 : corDaNota(nota);
                fundo.add(new Caixa(new Rect(x, r.y() + 132, m.largura(s) + 8, 13), 0xFF0E0D0B));
                fundo.add(new Texto(s, x + 4, r.y() + 134, cor, 1));
                // Each chip box is the text width plus 8, and the next chip starts 12 further on,
                // leaving 4 px between chips.
                x += m.largura(s) + 12;
            }

            if (!livre) {
                // Coming-soon cards get a light veil (alpha 0x40) and a banner near the portrait
                // bottom; locked cards get a dark veil (alpha 0xB0) with the tag centred.
                frente.add(new Caixa(foto, c.emBreve() ? 0x40101010 : 0xB0101010));
                String tag = c.emBreve() ? "COMING SOON" : "LOCKED";
                if (c.emBreve()) {
                    Rect faixa = new Rect(foto.x(), foto.y() + foto.h() - 22, foto.w(), 16);
                    frente.add(new Caixa(faixa, 0xD812110F));
                    frente.add(new Texto(tag, foto.x() + (foto.w() - m.largura(tag)) / 2, faixa.y() + 4, 0xFFFFBC62, 1));
                } else {
                    frente.add(new Texto(tag, foto.x() + (foto.w() - m.largura(tag)) / 2,
                            foto.y() + foto.h() / 2 - 4, 0xFFA99D8A, 1));
                }
            }
            if (sel) {
                Rect b = new Rect(r.x() + 8, r.y() + 8, 18, 18);
                frente.add(new Caixa(b, 0xFFFC9C00));
                String n = String.valueOf(ordem + 1);
                // The number is drawn at scale 2, so its measured width is doubled before centring
                // it in the 18 px badge.
                frente.add(new Texto(n, b.x() + (b.w() - m.largura(n) * 2) / 2 + 1, b.y() + 2, 0xFF1B1408, 2));
            }

            // Only the hovered card contributes a hint, so at most one card hint per frame.
            if (ini + i == sob) dica.addAll(dicaDoCartao(d, c));
        }

        int pags = paginas(d.cartoes().size());
        if (pags > 1) {
            String s = (e.pagina() + 1) + "/" + pags;
            // The page label is centred over the full grid width, 3 * 164 - 12 = 480 px.
            fundo.add(new Texto(s, GRADE_X + (COLUNAS * (CARTAO_W + VAO_X) - VAO_X - m.largura(s)) / 2,
                    PAG_ANT.y() + 3, 0xFFA99D8A, 1));
            // Each arrow appears only when a page exists in that direction.
            if (e.pagina() > 0) fundo.add(new Texto("<", PAG_ANT.x() + 7, PAG_ANT.y() + 3, 0xFFFFBC62, 1));
            if (e.pagina() + 1 < pags)
                fundo.add(new Texto(">", PAG_PROX.x() + 7, PAG_PROX.y() + 3, 0xFFFFBC62, 1));
        }
    }

    /** O balão do cartão sob o mouse: a ficha dele, saga inteira e a nota por modo. */
    private static List<Dica> dicaDoCartao(TreinoImagemPacotes.MenuS2C d, TreinoImagemPacotes.Cartao c) {
        List<Dica> out = new ArrayList<>();
        out.add(new Dica(c.nome(), 0xFFFAF7F0, 2));
        out.add(new Dica(c.saga(), 0xFFFFBC62, 1));
        // The optional description line is skipped when empty rather than shown as a blank row.
        if (!c.ficha().isEmpty()) out.add(new Dica(c.ficha(), 0xFFA99D8A, 1));
        // Locked cards end with their unlock requirement and show no grades.
        if (!c.liberada()) {
            out.add(new Dica(c.trava(), 0xFFE98F80, 1));
            return out;
        }
        for (int k = 0; k < c.notas().size() && k < d.dificuldades().size(); k++) {
            String nota = c.notas().get(k);
            // A missing time entry falls back to 0, shown as "0:00"; for example a grade A with
            // 125 s reads "Normal: grade A in 2:05".
            int tempo = k < c.tempos().size() ? c.tempos().get(k) : 0;
            String s = (d.dificuldades().size() <= 1 ? "Best" : d.dificuldades().get(k).nome())
                    + ": " + (nota.isEmpty() ? "not beaten yet" : "grade " + nota + " in " + tempo(tempo));
            out.add(new Dica(s, nota.isEmpty() ? 0xFFA99D8A : corDaNota(nota), 1));
        }
        return out;
    }

    /**
     * Fills the right column top to bottom, carrying a running y so each optional block pushes the
     * next one down.
     */
    private static void painel(List<Peca> p, List<Dica> dica, Estado e, Medida m) {
        TreinoImagemPacotes.MenuS2C d = e.dados();

        //Com uma dificuldade só, o lugar da lista mostra a farm ativa.
        if (d.dificuldades().size() <= 1) farmAtiva(p, dica, e, m);
        else p.add(new Texto("Difficulty", DIR_X, DIF_Y - 20, 0xFFFFBC62, 2));
        int sobDif = dificuldadeSob(d, e.mx(), e.my());
        // The size check inside the loop condition skips every row when there is one difficulty,
        // since farmAtiva already fills that slot.
        for (int i = 0; i < d.dificuldades().size() && i < 3 && d.dificuldades().size() > 1; i++) {
            TreinoImagemPacotes.DificuldadeMenu x = d.dificuldades().get(i);
            Rect r = dificuldade(i);
            boolean sel = x.id().equals(e.dificuldade());
            p.add(new Moldura(r, sel ? SEL : (i == sobDif && x.liberada() ? 0xFF292217 : 0xFF1C1914)));
            if (sel) p.add(new Caixa(new Rect(r.x(), r.y(), 2, r.h()), 0xFFFC9C00));
            // DIR_W - 102 leaves room to the right of the name; cortar compares width times
            // escala, so the 120 px limit is the scaled width.
            p.add(new Texto(cortar(m, x.nome(), DIR_W - 102, 2), r.x() + 10, r.y() + 5, x.liberada() ? 0xFFFAF7F0 : 0xFFA99D8A, 2));
            String linha = x.liberada()
                    ? "Health x" + mult(x.vida()) + "  Damage x" + mult(x.dano()) + "  TP x" + mult(x.tp())
                    : x.trava();
            p.add(new Texto(cortar(m, linha, DIR_W - 20, 1), r.x() + 10, r.y() + 23, x.liberada() ? 0xFFA99D8A : 0xFF797367, 1));
            // Hovering a locked difficulty explains the requirement in the hint.
            if (i == sobDif && !x.liberada()) dica.add(new Dica(x.trava(), 0xFFE98F80, 1));
        }

        //Recompensa por nota: até cinco letras, espalhadas pela largura da coluna.
        p.add(new Texto("Reward by grade", DIR_X, NOTAS_Y - 16, 0xFFFFBC62, 1));
        int n = Math.min(5, d.notas().size());
        // Whatever width remains is spread between the boxes, in whole pixels: five boxes give
        // (222 - 200) / 4 = 5, so the last ends at 826, 2 px short of the column edge; one box
        // needs no gap.
        int vao = n <= 1 ? 0 : (DIR_W - n * NOTA_W) / (n - 1);
        for (int i = 0; i < n; i++) {
            Rect r = new Rect(DIR_X + i * (NOTA_W + vao), NOTAS_Y, NOTA_W, NOTA_H);
            String letra = d.notas().get(i);
            p.add(new Moldura(r, 0xFF1C1914));
            p.add(new Caixa(new Rect(r.x() + 1, r.baixo() - 3, r.w() - 2, 2), corDaNota(letra)));
            p.add(new Texto(letra, r.x() + (r.w() - m.largura(letra) * 2) / 2, r.y() + 3, corDaNota(letra), 2));
            // A grade with no matching TP entry shows "x1".
            String tp = "x" + mult(i < d.notasTp().size() ? d.notasTp().get(i) : 1);
            p.add(new Texto(tp, r.x() + (r.w() - m.largura(tp)) / 2, r.y() + 21, 0xFFA99D8A, 1));
        }
        // Without the VIP band the text blocks start at 292, 8 px under the grade boxes.
        int y = NOTAS_Y + NOTA_H + 8;

        //Faixa do bônus de VIP: rótulo à esquerda, bônus à direita.
        if (d.vipMax() > 1.001f) {
            Rect r = new Rect(DIR_X, VIP_Y, DIR_W, VIP_H);
            // The bonus counts as active only when a rank name is present and its multiplier is
            // above 1.
            boolean tem = !d.vip().isEmpty() && d.vipMult() > 1.001f;
            p.add(new Moldura(r, tem ? SEL : 0xFF1C1914));
            p.add(new Caixa(new Rect(r.x(), r.y(), 2, r.h()), tem ? OURO_VIP : 0xFF322D25));
            String dir = tem ? "+" + porcento(d.vipMult()) + "% TP"
                    : "with VIP: up to +" + porcento(d.vipMax()) + "% TP";
            // The right-hand text is measured first, so the rank name is cut to the room left
            // over, with a 20 px minimum.
            int larguraDir = m.largura(dir);
            String esq = cortar(m, tem ? "VIP " + d.vip() : "No VIP", Math.max(20, r.w() - 16 - larguraDir - 6), 1);
            p.add(new Texto(esq, r.x() + 8, r.y() + 5, tem ? OURO_VIP : 0xFFA99D8A, 1));
            p.add(new Texto(dir, r.direita() - 6 - larguraDir, r.y() + 5, tem ? 0xFFB0D78C : 0xFFA99D8A, 1));
            if (r.contem(e.mx(), e.my())) {
                dica.add(new Dica(tem
                            ? "The training TP gets the same bonus as your " + d.vip() + " farm orbs."
                            : "With a VIP rank, the training TP gets the same bonus as the VIP farm orbs.",
                        tem ? OURO_VIP : 0xFFA99D8A, 1));
            }
            // When the band is drawn, later lines start 6 px below it, at 314.
            y = r.baixo() + 6;
        }
        //O bônus por adversário extra só aparece quando cabe mais de um.
        if (d.adversariosMax() > 1 && d.bonusExtra() > 0) {
            // The fraction becomes a whole percent: 0.15 shows as "+15%".
            p.add(new Texto(cortar(m, "+" + Math.round(d.bonusExtra() * 100f) + "% TP per extra opponent",
                    DIR_W, 1), DIR_X, y, 0xFFA99D8A, 1));
            y += 14;
        }

        //As escolhas aparecem pelo nome do cartão; sem cartão conhecido, pela id.
        String escolhidos;
        if (e.escolhidas().isEmpty()) {
            escolhidos = "Click the memories (up to " + Math.max(1, d.adversariosMax()) + ")";
        } else {
            List<String> nomes = new ArrayList<>();
            for (String id : e.escolhidas()) {
                TreinoImagemPacotes.Cartao c = cartaoPorId(d, id);
                // An id with no matching card still appears, by its raw id, so a stale choice
                // stays visible.
                nomes.add(c == null ? id : c.nome());
            }
            escolhidos = String.join(" + ", nomes);
        }
        p.add(new Texto(cortar(m, escolhidos, DIR_W, 1), DIR_X, y,
                e.escolhidas().isEmpty() ? 0xFF797367 : 0xFFFAF7F0, 1));
        y += 14;

        //Horário absoluto da próxima partida e quanto falta, em até duas linhas.
        String recarga = e.recargaMs() > 0
                ? "Next training at " + TreinoResumo.horario(e.recargaMs()) + " (in " + TreinoResumo.longo(e.recargaMs()) + ")"
                : "Ready to train.";
        // The wrapped cooldown text is limited to its first two lines, each 11 px tall.
        List<String> linhasRecarga = quebrar(m, recarga, DIR_W, 1);
        for (int i = 0; i < Math.min(2, linhasRecarga.size()); i++) {
            p.add(new Texto(linhasRecarga.get(i), DIR_X, y,
                    e.recargaMs() > 0 ? 0xFFE98F80 : 0xFFB0D78C, 1));
            y += 11;
        }
        y += 3;

        // Warning lines stop once y passes 370, 12 px above the button, so a long warning is cut
        // instead of overlapping it; the return is safe because this is the panel's last block.
        if (!e.aviso().isEmpty())
            for (String l : quebrar(m, e.aviso(), DIR_W, 1)) {
                if (y > BOTAO.y() - 12) return;
                p.add(new Texto(l, DIR_X, y, 0xFFFFBC62, 1));
                y += 11;
            }
    }

    /**
     * Quando só existe uma dificuldade, o lugar dela mostra quanto a luta paga
     * em relação à farm AFK e em que sala os orbes são pagos.
     */
    private static void farmAtiva(List<Peca> p, List<Dica> dica, Estado e, Medida m) {
        // Occupies difficulty row 0 and always looks selected, since there is nothing to choose.
        TreinoImagemPacotes.MenuS2C d = e.dados();
        p.add(new Texto("Active farm", DIR_X, DIF_Y - 20, 0xFFFFBC62, 2));
        Rect r = dificuldade(0);
        p.add(new Moldura(r, SEL));
        p.add(new Caixa(new Rect(r.x(), r.y(), 2, r.h()), 0xFFFC9C00));
        String topo = d.afk() > 0 ? "x" + mult(d.afk()) + " your AFK farm" : "Farm TP";
        p.add(new Texto(cortar(m, topo, DIR_W - 20, 2), r.x() + 10, r.y() + 5, 0xFFFAF7F0, 2));
        // An empty room name means no room is unlocked, and the text says so instead of naming
        // one.
        String sala = d.sala().isEmpty() ? "No farm room unlocked yet" : "Paid in " + d.sala() + " orbs";
        p.add(new Texto(cortar(m, sala, DIR_W - 20, 1), r.x() + 10, r.y() + 23, 0xFFA99D8A, 1));
        if (r.contem(e.mx(), e.my())) {
            dica.add(new Dica("Each fight pays the farm minutes it should take, at the best farm room you can farm.",
                    0xFFA99D8A, 1));
            dica.add(new Dica("Every memory scales with your stats. Stronger memories pay a little more per hour.",
                    0xFFA99D8A, 1));
        }
    }

    // ===== números =====================================================

    static int corDaNota(String letra) {
        // Case-insensitive, and null falls to the default grey, so any unknown letter still gets a
        // colour.
        return switch (letra == null ? "" : letra.toUpperCase(Locale.ROOT)) {
            case "Z" -> 0xFFFFD84A;
            case "S" -> 0xFFFF8A3D;
            case "A" -> 0xFF7CC8FF;
            case "B" -> 0xFF91B779;
            case "C" -> 0xFFB9B0A6;
            default -> 0xFFA99D8A;
        };
    }

    static int porcento(float mult) {
        // Turns a multiplier into a bonus percent, clamped at 0: 1.25 gives 25, 0.9 gives 0.
        return Math.max(0, Math.round((mult - 1f) * 100f));
    }

    static String mult(float v) {
        // Rounds to two decimals, then strips trailing zeros in two steps: 1.50 becomes "1.5",
        // 2.00 becomes "2.0" then "2", and 1.05 stays as is.
        String s = String.format(Locale.ROOT, "%.2f", v);
        if (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
        return s;
    }

    static String tempo(int segundos) {
        // Negative values clamp to 0; minutes are not capped, so 3725 s reads "62:05".
        int s = Math.max(0, segundos);
        return (s / 60) + ":" + String.format(Locale.ROOT, "%02d", s % 60);
    }

    static String horas(int minutos) {
        // Zero or negative gives "moment", so the footer reads "One training every moment".
        if (minutos <= 0) return "moment";
        if (minutos % 60 == 0) return (minutos / 60) + " h";
        return minutos + " min";
    }

    /** Corta com "..", tirando o espaço que sobra antes da reticência. */
    public static String cortar(Medida m, String s, int max, int escala) {
        if (s == null) return "";
        // Widths are at scale 1, so they are multiplied by escala before comparing to max.
        if (m.largura(s) * escala <= max) return s;
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() > 0 && m.largura(sb + "..") * escala > max) sb.setLength(sb.length() - 1);
        // stripTrailing stops a cut at a space from producing "word ..".
        return sb.length() == 0 ? "" : sb.toString().stripTrailing() + "..";
    }

    /**
     * Quebra o texto em quantas linhas ele precisar, já medido. Palavra que
     * sozinha não cabe vira uma linha só, cortada com reticência.
     */
    public static List<String> quebrar(Medida m, String s, int max, int escala) {
        List<String> out = new ArrayList<>();
        // Null or blank input gives an empty list rather than one empty line.
        if (s == null || s.isBlank()) return out;
        StringBuilder linha = new StringBuilder();
        // Splitting on runs of whitespace collapses repeated spaces and line breaks into single
        // spaces.
        for (String palavra : s.trim().split("\\s+")) {
            // Greedy wrapping: each word is added to the current line while the joined text still
            // fits, otherwise the line is closed and the word starts a new one.
            String tentativa = linha.length() == 0 ? palavra : linha + " " + palavra;
            if (m.largura(tentativa) * escala <= max) {
                linha.setLength(0);
                linha.append(tentativa);
            } else {
                if (linha.length() > 0) out.add(linha.toString());
                linha.setLength(0);
                // A word wider than max on its own is cut with ".." to fit, so no returned line is
                // ever wider than max.
                linha.append(m.largura(palavra) * escala <= max ? palavra : cortar(m, palavra, max, escala));
            }
        }
        // The last line is still open after the loop and has to be added here.
        if (linha.length() > 0) out.add(linha.toString());
        return out;
    }

}
