package com.brarato.yggdrasilremake.client.zenkai.profile;

import com.brarato.yggdrasilremake.client.kit.KitUi;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** Estado de view + scroll para um pane de Perfil: rolagem pela roda, pela
 * scrollbar (polegar arrastável e clique na pista) e por arrasto no conteúdo.
 *
 * Toque vs arrasto: pressionar no conteúdo só *arma* um toque. Passar
 * {@code LIMIAR_TOQUE} o converte em arrasto — o conteúdo segue o mouse 1:1 —
 * e a soltura não conta como clique. Uma soltura sem arrasto resolve o toque
 * ({@link #soltar} retorna {@code true}). */
public final class ProfileScroll {
    public static final int SB_W = 6;
    private static final double LIMIAR_TOQUE = 6.0;

    private double scroll;
    private int maxScroll;
    /** Retângulo da view: esquerda, topo, direita, base. */
    private int viewX, viewY, viewRight, viewBottom;
    private boolean naBarra;          // agarrando o polegar da scrollbar
    private boolean noConteudo;       // pressionou na área de conteúdo
    private boolean arrastou;         // o toque passou do limiar → não há click
    private double agarre;            // distância do mouse ao topo do polegar
    private double toqueY;            // mouse-Y do pressionar da área de conteúdo
    private double scrollNoToque;     // valor do scroll do pressionar do toque (base do 1:1)

    /** Define a view e a altura do conteúdo no frame; limita o scroll ao novo máximo. */
    public void medir(int viewX, int viewY, int viewRight, int viewBottom, int contentH) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewRight = viewRight;
        this.viewBottom = viewBottom;
        // Content no taller than the view gives 0, which means no bar. For example, a view 120
        // tall with content 300 gives 180.
        this.maxScroll = Math.max(0, contentH - (viewBottom - viewY));
        this.scroll = Mth.m_14008_(scroll, 0, maxScroll);
    }

    /** Desvincula a view e cancela qualquer arrasto; com a view zerada, os
     * handlers de mouse não fazem nada até a próxima medição. */
    public void desligar() {
        // With a zero rectangle, contem is false for every point and the bar test fails. The
        // scroll value is kept; use topo to reset it.
        viewX = viewY = viewRight = viewBottom = 0;
        maxScroll = 0;
        arrastou = noConteudo = naBarra = false;
    }

    /** Volta o scroll ao topo. */
    public void topo() {
        scroll = 0;
    }

    public int offset()      { return (int) scroll; }
    public boolean temBarra() { return maxScroll > 0; }
    /** Só o agarre da própria scrollbar — não o pressionar rastreado no conteúdo. */
    public boolean arrastandoBarra() { return naBarra; }

    /** X da scrollbar: SB_W pixels à esquerda da borda direita da view. */
    public int barraX() {
        return viewRight - SB_W;
    }

    /** Desenha a faixa de rolagem quando o conteúdo é mais alto que a view. */
    public void desenharBarra(GuiGraphics g) {
        if (maxScroll <= 0) return;
        int viewH = viewBottom - viewY;
        KitUi.drawScrollbar(g, barraX(), viewY, viewH, viewH + maxScroll, viewH, scroll, naBarra);
    }

    public boolean contem(int mx, int my) {
        return mx >= viewX && mx < viewRight && my >= viewY && my < viewBottom;
    }

    public void roda(double delta) {
        // Each wheel unit moves 20 px, and a positive delta moves toward the top.
        scroll = Mth.m_14008_(scroll - delta * 20, 0, maxScroll);
    }

    // --- Faixa de rolagem: agarre arrastável + pista clicável (o caller roteia os cliques) ---

    private int alturaPolegar() {
        int viewH = viewBottom - viewY;
        // The thumb is proportional to view/content, with a minimum of 14 px. For example, a view
        // of 120 with maxScroll 180 gives 120*120/300 = 48.
        return Math.max(14, (int) (viewH * ((double) viewH / (viewH + maxScroll))));
    }

    private int topoPolegar() {
        int viewH = viewBottom - viewY;
        int thumb = alturaPolegar();
        // Math.max(1, …) avoids dividing by zero when there is nothing to scroll.
        return viewY + (int) ((viewH - thumb) * Mth.m_14008_(scroll / Math.max(1, maxScroll), 0, 1));
    }

    /** Aperto de botão. {@code myExato} é a posição Y sub-pixel do mouse, usada
     * como âncora do arrasto.
     * Retorna {@code true} quando consumiu (faixa OU conteúdo). */
    public boolean apertar(int mx, double myExato) {
        // Clearing the state on every press keeps a previous gesture from leaking into this one.
        arrastou = false;
        noConteudo = false;
        naBarra = false;
        // floor rather than a cast, so fractional negative positions round down consistently.
        int my = (int) Math.floor(myExato);
        // Faixa, com 2 px de folga horizontal de cada lado.
        if (maxScroll > 0 && mx >= barraX() - 2 && mx < barraX() + SB_W + 2
                && my >= viewY && my < viewBottom) {
            int th = alturaPolegar();
            int ty = topoPolegar();
            if (my < ty || my >= ty + th) {
                // Clique na pista: centraliza o polegar no clique.
                int viewH = viewBottom - viewY;
                // For example, viewH 120, thumb 48, and a click 60 px below viewY give t =
                // (60-24)/72 = 0.5, so scroll is 90.
                double t = (my - viewY - th / 2.0) / Math.max(1, viewH - th);
                scroll = Mth.m_14008_(t, 0, 1) * maxScroll;
                // The thumb top is recomputed so that agarre is measured from the moved thumb, and
                // the next drag does not jump.
                ty = topoPolegar();
            }
            naBarra = true;
            agarre = myExato - ty;
            return true;
        }
        // Área de conteúdo: arma um toque (só rola se o mouse se mover).
        if (contem(mx, my)) {
            noConteudo = true;
            toqueY = myExato;
            scrollNoToque = scroll;
            return true;
        }
        return false;
    }

    /** Arrasto atualizado. Retorna {@code true} se este controle tem o agarre. */
    public boolean arrastar(double myExato) {
        if (naBarra) {
            if (maxScroll > 0) {
                int viewH = viewBottom - viewY;
                // This is the inverse of topoPolegar. It keeps the grab offset, so the thumb does
                // not snap its top to the cursor.
                double t = (myExato - viewY - agarre) / Math.max(1, viewH - alturaPolegar());
                scroll = Mth.m_14008_(t, 0, 1) * maxScroll;
            }
            // The grab stays held even if the content no longer scrolls.
            return true;
        }
        if (noConteudo) {
            // Conteúdo segue o mouse 1:1; passar do limiar marca o arrasto.
            double d = myExato - toqueY;
            // Once set, arrastou stays true until soltar, even if the mouse returns near the start
            // point.
            if (Math.abs(d) >= LIMIAR_TOQUE) arrastou = true;
            if (maxScroll > 0)
                scroll = Mth.m_14008_(scrollNoToque - d, 0, maxScroll);
            return true;
        }
        return false;
    }

    /** Soltar. Se houve arrasto, a soltura não deve clicar.
     * Retorna {@code true} se um toque estacionário se resolveu num click. */
    public boolean soltar() {
        // This is read before the flags are reset below.
        boolean parado = noConteudo && !arrastou;
        arrastou = false;
        noConteudo = false;
        naBarra = false;
        return parado;
    }
}
