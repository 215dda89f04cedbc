package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Rolagem da lista: trilho à direita, pegador arrastável.
 *
 * <p>TOTAL e VISÍVEIS pertencem à lista; a rolagem guarda a POSIÇÃO e a caixa do
 * último desenho.
 */
public final class RolagemDoV {

    private static final int TRILHO = 0xFF342D22, PEGADOR = 0xFFBF842F,
        PEGADOR_VIVO = 0xFFD99A3C, PEGADOR_LUZ = 0xFFFBC265;

    /** Folga pra PEGAR o trilho além da largura dele. */
    private static final int FOLGA = 3;

    /**
     * The track box, handle box and max come from the last desenhar. Until something is drawn,
     * ativo is false and the track ignores the mouse.
     */
    private int topo, tx, ty, th, pegY, pegH, max;
    private boolean arrastando, ativo;
    /** Onde o pegador foi agarrado, relativo ao topo dele. */
    private int pegouEm;

    // ── estado ──────────────────────────────────────────────────────────────

    public int topo() { return topo; }

    /** Prende o topo na faixa válida; sem rolagem possível, solta o arrasto. */
    public void limitar(int total, int visiveis) {
        // With total 10 and 4 visible, topo stays within 0..6.
        int m = Math.max(0, total - visiveis);
        topo = Math.max(0, Math.min(m, topo));
        if (m == 0) arrastando = false;
    }

    /** Garante que {@code i} está dentro da janela visível. */
    public void mostrar(int i, int visiveis) {
        // This only moves topo. It does not clamp it; rolar or desenhar clamps it later.
        if (i < topo) topo = i;
        else if (i >= topo + visiveis) topo = i - visiveis + 1;
    }

    /** Salta o topo até {@code linha} SEM prendê-lo no fim. */
    public void irPara(int linha) { topo = Math.max(0, linha); }

    /** Rola {@code linhas} e prende o topo na faixa válida. */
    public void rolar(int linhas, int total, int visiveis) {
        topo += linhas;
        limitar(total, visiveis);
    }

    // ── desenho ─────────────────────────────────────────────────────────────

    /** Desenha trilho + pegador e guarda a caixa pra mira. */
    public void desenhar(GuiGraphics g, int x, int y, int h, int total, int visiveis, int mx, int my) {
        limitar(total, visiveis);
        this.max = Math.max(0, total - visiveis);
        ativo = max > 0;
        // Returning here when max is 0 keeps the divisions below safe. Since max > 0, total >
        // visiveis.
        if (!ativo) return;

        tx = x; ty = y; th = h;
        // The handle is at least 10px. With h=94, 4 visible and 10 total, it is round(37.6) =
        // 38px. With topo 3 of max 6, pegY = y + round(56*0.5) = y+28.
        pegH = Math.max(10, Math.round(h * (float) visiveis / total));
        pegY = y + Math.round((h - pegH) * (float) topo / max);

        boolean vivo = arrastando || noTrilho(mx, my);
        g.m_280509_(x, y, x + 2, y + h, TRILHO);
        // The handle is 1px wider than the 2px track on each side, and its left column is the
        // highlight.
        g.m_280509_(x - 1, pegY, x + 3, pegY + pegH, vivo ? PEGADOR_VIVO : PEGADOR);
        g.m_280509_(x - 1, pegY, x, pegY + pegH, PEGADOR_LUZ);
    }

    /** Mira com {@link #FOLGA} dos dois lados do trilho de 2px. */
    public boolean noTrilho(int mx, int my) {
        // The hit box runs from tx-3 and is 8px wide.
        return ativo && PainelDoV.dentro(mx, my, tx - FOLGA, ty, 2 + 2 * FOLGA, th);
    }

    // ── arrasto ─────────────────────────────────────────────────────────────

    /**
     * Começa o arrasto se o clique caiu no trilho. Clicar fora do pegador o centraliza
     * sob o cursor e continua arrastando.
     */
    public boolean clicar(int mx, int my) {
        if (!noTrilho(mx, my)) return false;
        arrastando = true;
        // dentro do pegador mantém o ponto pego; fora dele o pegador pula pro cursor
        pegouEm = (my >= pegY && my < pegY + pegH) ? my - pegY : pegH / 2;
        // Runs at once, so a click outside the handle jumps topo immediately.
        arrastar(my);
        return true;
    }

    /** Move o pegador seguindo o mouse. */
    public boolean arrastar(int my) {
        if (!arrastando || !ativo) return false;
        int curso = th - pegH;
        // A handle as tall as the track leaves no travel, so topo maps to 0.
        float v = curso <= 0 ? 0 : (my - pegouEm - ty) / (float) curso;
        // The offset is clamped to 0..1 before scaling to 0..max, so topo is never out of range.
        topo = Math.round(Math.max(0, Math.min(1, v)) * max);
        return true;
    }

    /** @return {@code true} se estava arrastando. */
    public boolean soltar() {
        boolean era = arrastando;
        arrastando = false;
        return era;
    }

    public boolean arrastando() { return arrastando; }
}
