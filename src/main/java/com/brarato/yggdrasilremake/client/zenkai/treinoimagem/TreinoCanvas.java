package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Enquadramento e projeção da tela compartilhados pelas cenas do Treino Mental. Guarda o estado
 * do transform ({@code scale}/{@code offX}/{@code offY}), centra a cena na tela e converte o ponto
 * do mouse pro espaço local.
 */
final class TreinoCanvas {

    private final int canvasW;
    private final int canvasH;

    private double scale = 1.0;
    private double offX = 0;
    private double offY = 0;

    TreinoCanvas(int canvasW, int canvasH) {
        this.canvasW = canvasW;
        this.canvasH = canvasH;
    }

    /** Até 1:1 e nunca maior que a tela. Centra na tela. */
    public void compute(int screenW, int screenH) {
        compute(screenW, screenH, 1.0);
    }

    /**
     * Até 1:1 e nunca maior que a tela, mas numa fração da tela: {@code ocupacao} &lt;1 deixa a cena
     * menor que o monitor. Centra na tela.
     */
    public void compute(int screenW, int screenH, double ocupacao) {
        // The min with 1.0 means the scene is never enlarged past 1:1. Example: canvas 800x600 on
        // a 1920x1080 screen gives min(2.4, 1.8) = 1.8, capped to 1.0. With ocupacao 0.5 on a
        // 1000x1000 screen it gives 500/800 = 0.625.
        this.scale = Math.min(1.0, Math.min(
                (screenW * ocupacao) / canvasW,
                (screenH * ocupacao) / canvasH));
        // The offsets are floored so the scene starts on a whole pixel. They turn negative when
        // the scaled scene is wider or taller than the screen.
        this.offX = Math.floor((screenW - canvasW * this.scale) / 2.0);
        this.offY = Math.floor((screenH - canvasH * this.scale) / 2.0);
    }

    /**
     * Escala base (até 1:1 e cabendo na tela) multiplicada por {@code fator}, limitada a caber com
     * {@code margem} px de folga de cada lado. Centra na tela.
     */
    public void computeFator(int screenW, int screenH, double fator, int margem) {
        double base = Math.min(1.0, Math.min((double) screenW / canvasW, (double) screenH / canvasH));
        // fator may go above 1 and enlarge past 1:1, but the margin limit still wins. Example:
        // base 1.0 and fator 2 on a 1000-wide screen with an 800 canvas and margem 20 gives min(2,
        // 960/800) = 1.2.
        this.scale = Math.min(base * fator,
                Math.min((screenW - 2.0 * margem) / canvasW, (screenH - 2.0 * margem) / canvasH));
        this.offX = Math.floor((screenW - canvasW * this.scale) / 2.0);
        this.offY = Math.floor((screenH - canvasH * this.scale) / 2.0);
    }

    /**
     * Escala pelo tamanho físico: 1 unidade da arte vira {@code pxPorUnidade} pixels reais do
     * monitor (dividido pelo gui-scale), limitada a caber na tela menos {@code margemU}.
     */
    public void computeFisico(int screenW, int screenH, double pxPorUnidade, int margemU) {
        double gui = Minecraft.m_91087_().m_91268_().m_85449_();
        // A non-positive gui scale falls back to 1 so the division below stays finite.
        if (gui <= 0) { gui = 1.0; }
        // Example: pxPorUnidade 4 with gui-scale 2 gives 2 GUI units per art unit.
        double alvo = pxPorUnidade / gui;
        // teto: a cena cabe com a folga; o chão de 0.1 evita escala nula ou negativa
        double caber = Math.min((double) (screenW - margemU) / canvasW,
                                (double) (screenH - margemU) / canvasH);
        // The 0.1 floor applies only to the fit limit, so a smaller alvo is used as is.
        this.scale = Math.min(alvo, Math.max(0.1, caber));
        this.offX = Math.floor((screenW - canvasW * this.scale) / 2.0);
        this.offY = Math.floor((screenH - canvasH * this.scale) / 2.0);
    }

    /**
     * Prefere um múltiplo inteiro do gui-scale (pixel-perfect), desde que não fique menor que 80%
     * da escala natural (até 1:1). Senão usa a escala contínua que cabe com {@code margemU} de
     * folga de cada lado. Centra na tela.
     */
    public void computeNitido(int screenW, int screenH, int margemU) {
        double gui = Minecraft.m_91087_().m_91268_().m_85449_();
        if (gui <= 0) { gui = 1.0; }
        double alvo = Math.min(1.0, Math.min((double) screenW / canvasW, (double) screenH / canvasH));
        double fisico = alvo * gui;
        double inteiro = Math.floor(fisico);
        // Example with gui 3: alvo 0.7 gives fisico 2.1 and inteiro 2, and 2/2.1 ≈ 0.95 passes, so
        // scale is 2/3. With alvo 0.3, fisico is 0.9 and inteiro is 0, so the continuous scale is
        // used.
        if (inteiro >= 1 && inteiro / fisico >= 0.8) {
            this.scale = inteiro / gui;
        } else {
            this.scale = Math.max(0.1, Math.min(1.0,
                    Math.min((screenW - 2.0 * margemU) / canvasW, (screenH - 2.0 * margemU) / canvasH)));
        }
        this.offX = Math.floor((screenW - canvasW * this.scale) / 2.0);
        this.offY = Math.floor((screenH - canvasH * this.scale) / 2.0);
    }

    /** Fixa a escala (com mínimo de 0.05) e centra na tela. */
    public void fixar(int screenW, int screenH, double escala) {
        // The 0.05 floor keeps localX/localY from dividing by zero after this call.
        this.scale = Math.max(0.05, escala);
        this.offX = Math.floor((screenW - canvasW * this.scale) / 2.0);
        this.offY = Math.floor((screenH - canvasH * this.scale) / 2.0);
    }

    public double scale() { return scale; }

    public double telaX(double localX) { return offX + localX * scale; }

    public double telaY(double localY) { return offY + localY * scale; }

    /**
     * This is the inverse of telaX, so it must stay in step with begin's transform.
     */
    public double localX(double mouseX) { return (mouseX - offX) / scale; }

    public double localY(double mouseY) { return (mouseY - offY) / scale; }

    /** Pra hit-test de botão/bloco (precisa de inteiro). */
    public int localXi(double mouseX) { return (int) Math.floor(localX(mouseX)); }

    public int localYi(double mouseY) { return (int) Math.floor(localY(mouseY)); }

    /** Entra no espaço local: desenhar até {@link #end}. */
    public void begin(GuiGraphics ctx) {
        // Translate comes before scale, so a local point p lands at off + p*scale, the same as
        // telaX/telaY. Every begin must be paired with end.
        ctx.m_280168_().m_85836_();
        ctx.m_280168_().m_85837_(offX, offY, 0.0);
        ctx.m_280168_().m_85841_((float) scale, (float) scale, 1.0f);
    }

    public void end(GuiGraphics ctx) {
        ctx.m_280168_().m_85849_();
    }

    /** Scissor com coordenadas no espaço local, convertidas pra tela. */
    public void scissor(GuiGraphics ctx, int x1, int y1, int x2, int y2) {
        // The start is floored and the end is ceiled, so partly covered pixels stay inside the
        // clip.
        ctx.m_280588_(
                (int) Math.floor(offX + x1 * scale), (int) Math.floor(offY + y1 * scale),
                (int) Math.ceil(offX + x2 * scale), (int) Math.ceil(offY + y2 * scale));
    }
}
