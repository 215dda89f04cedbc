package com.brarato.yggdrasilremake.client.kit;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Canvas de tamanho fixo ESCALÁVEL, centralizado na tela para preservar a razão de aspecto.
 *
 * <p>Uso: {@link #compute}(telaW, telaH) por frame; {@link #begin}/​{@link #end} embrulham o desenho do
 * layout (PoseStack → espaço do canvas); {@link #screenRect} e {@link #scissor} convertem coordenadas
 * do canvas para a tela real; {@link #localX}/​{@link #localY} invertem o mouse
 * (hit-testing no espaço do canvas).</p>
 */
public final class KitCanvas {

    private final int canvasW;
    private final int canvasH;

    /**
     * These defaults give a 1:1 mapping with no offset until compute is first called.
     */
    private double scale = 1.0;
    private double offX = 0;
    private double offY = 0;

    public KitCanvas(int canvasW, int canvasH) {
        this.canvasW = canvasW;
        this.canvasH = canvasH;
    }

    /** Recalcula escala+offsets para a resolução real do GUI. Não escala acima de 1. */
    public void compute(int screenW, int screenH) {
        // For example, a 400x300 canvas on a 320x300 screen gives scale = min(1, 0.8, 1.0) = 0.8.
        // Larger screens keep scale 1 and only centre the canvas.
        this.scale = Math.min(1.0, Math.min(screenW / (double) canvasW, screenH / (double) canvasH));
        // Centring the scaled canvas gives (320 - 400*0.8)/2 = 0, and vertically (300 - 300*0.8)/2
        // = 30.
        this.offX = (screenW - canvasW * scale) / 2.0;
        this.offY = (screenH - canvasH * scale) / 2.0;
    }

    public double scale() { return scale; }

    /**
     * Converte um retângulo em coordenadas do canvas para pixels inteiros da TELA (esquerda/cima por
     * {@code floor}, direita/baixo por {@code ceil}).
     *
     * @return {@code {x, y, w, h}} em pixels da tela — ou {@code null} se degenerado (w/h ≤ 0)
     */
    public int[] screenRect(int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return null;

        int left = (int) Math.floor(offX + x * scale);
        int top = (int) Math.floor(offY + y * scale);
        // Outward rounding covers every partly touched pixel. At scale 0.8 with offset 0, x=1 and
        // w=2 span 0.8 to 2.4, which gives left 0 and width 3.
        int right = (int) Math.ceil(offX + (x + w) * scale);
        int bottom = (int) Math.ceil(offY + (y + h) * scale);

        return new int[]{left, top, right - left, bottom - top};
    }

    /** Mouse: pixel-da-tela → coordenada do canvas (hit-test), precisão total. */
    public double localX(double mouseX) { return (mouseX - offX) / scale; }

    public double localY(double mouseY) { return (mouseY - offY) / scale; }

    /** Mouse truncado ao pixel INTEIRO do canvas (hit-test: grade inteira de 1 canvas-px). */
    public int localXi(double mouseX) { return (int) Math.floor(localX(mouseX)); }

    public int localYi(double mouseY) { return (int) Math.floor(localY(mouseY)); }

    /**
     * Abre o contexto: entra no espaço do canvas (translate para centralizar + escala). Desenhe o layout em
     * coordenadas do canvas e FECHE com {@link #end}.
     */
    public void begin(GuiGraphics ctx) {
        // This push must be matched by the pop in end. Otherwise the translate and scale stay on
        // the pose stack for later drawing.
        ctx.m_280168_().m_85836_();
        ctx.m_280168_().m_85837_(offX, offY, 0);
        ctx.m_280168_().m_85841_((float) scale, (float) scale, 1f);
    }

    /** Fecha o contexto aberto por {@link #begin}. */
    public void end(GuiGraphics ctx) {
        ctx.m_280168_().m_85849_();
    }

    /**
     * Área de recorte dada em coordenadas do canvas, convertida para pixels da tela
     * (cantos iniciais por {@code floor}, finais por {@code ceil}).
     */
    public void scissor(GuiGraphics ctx, int x1, int y1, int x2, int y2) {
        // Unlike screenRect, this takes two corners rather than width and height. It rounds
        // outward the same way, so partly covered edge pixels are never clipped.
        ctx.m_280588_((int) Math.floor(offX + x1 * scale), (int) Math.floor(offY + y1 * scale),
                (int) Math.ceil(offX + x2 * scale), (int) Math.ceil(offY + y2 * scale));
    }
}
