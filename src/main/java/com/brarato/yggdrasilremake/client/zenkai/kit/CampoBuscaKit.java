/*
 * A search text field that wraps an EditBox inside a textured frame, with a magnifier icon and,
 * while there is text, a clear button. The screen places it with pos, calls draw every frame, and
 * forwards clicks, key presses and typed characters, which reach the inner box only while it is
 * focused. draw repositions the inner box each frame because its width depends on whether there is
 * text. The aoMudar consumer given to the constructor is handed straight to the box.
 */
package com.brarato.yggdrasilremake.client.zenkai.kit;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Campo de texto do kit Zenkai (nine-slice, 20 px de altura),
 * com ícone de lupa à esquerda e botão "limpar" (X) à direita quando há texto.
 *
 * <p>Não é um widget registrado na tela: encapsula um {@link EditBox} vanilla e desenha a
 * moldura + botão por cima, então recebe teclado ({@link #keyPressed}/{@link #charTyped})
 * explicitamente do screen.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class CampoBuscaKit {

    public int x;
    public int y;
    public int w;
    public static final int ALTURA = 20;
    /**
     * Kept at 20 or more by the four-argument pos; other values make draw use stretched columns.
     */
    public int h = 20;
    private final EditBox caixa;
    private final Font font;
    private boolean hoverLimpar;

    public CampoBuscaKit(Font font, String dica, Consumer<String> aoMudar) {
        this.font = font;
        // The position and width given here are overwritten by recolocaCaixa on every pos and
        // draw.
        this.caixa = new EditBox(font, 0, 0, 10, 8, Component.m_237119_());
        this.caixa.m_94182_(false);                  // moldura do EditBox fica por conta do kit
        // Default maximum length is 64 characters; limite replaces it.
        this.caixa.m_94199_(64);
        this.caixa.m_94202_(0xFFE6E3DC);
        this.caixa.m_257771_(Kit.txt(dica).m_130938_(s -> s.m_178520_(0xFF6B675F)));
        // Renderiza o texto digitado com a fonte do kit.
        this.caixa.m_94149_((texto, cursor0) -> FormattedCharSequence.m_13714_(texto, Kit.FONTE));
        this.caixa.m_94151_(aoMudar::accept);
    }

    public CampoBuscaKit pos(int x, int y, int w) {
        this.x = x;
        this.y = y;
        this.w = w;
        recolocaCaixa();
        return this;
    }

    public CampoBuscaKit pos(int x, int y, int w, int h) {
        // Height is set before pos so that recolocaCaixa centres the box vertically with the new
        // value.
        this.h = Math.max(20, h);
        return pos(x, y, w);
    }

    public CampoBuscaKit limite(int max) {
        this.caixa.m_94199_(max);
        return this;
    }

    private void recolocaCaixa() {
        this.caixa.m_252865_(x + 18);
        this.caixa.m_253211_(y + (h - 8) / 2);
        // The box starts 18 px in, past the magnifier, and leaves 17 px on the right for the clear
        // button or 6 px without text; w = 120 gives 85 or 96, never less than 10.
        this.caixa.m_93674_(Math.max(10, w - 18 - (temTexto() ? 17 : 6)));
    }

    public String valor() {
        return caixa.m_94155_();
    }

    public void valor(String v) {
        // null is stored as an empty string.
        caixa.m_94144_(v == null ? "" : v);
    }

    public boolean temTexto() {
        return !caixa.m_94155_().isEmpty();
    }

    public boolean focada() {
        return caixa.m_93696_();
    }

    public void foco(boolean f) {
        caixa.m_93692_(f);
    }

    public boolean sob(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private boolean sobLimpar(double mx, double my) {
        // topo is the top of a 20 px band centred in h (h = 30 gives y + 5); the clear area spans
        // x + w − 17 to x + w − 5 and topo + 4 to topo + 15, and exists only while there is text.
        int topo = y + (h - 20) / 2;
        return temTexto() && mx >= x + w - 17 && mx < x + w - 4 && my >= topo + 4 && my < topo + 20 - 4;
    }

    public void draw(GuiGraphics g, int mx, int my) {
        // Focus takes priority over hover when picking the frame textures.
        String estado = focada() ? "foco" : sob(mx, my) ? "hover" : "normal";
        if (h == 20) {
            g.m_280163_(Kit.kit("busca/campo-" + estado + "-esquerda"), x, y, 0, 0, 4, 20, 4, 20);
            Kit.faixaHorizontal(g, Kit.kit("busca/campo-" + estado + "-centro"),
                    x + 4, y, w - 8, 8, 20);
            g.m_280163_(Kit.kit("busca/campo-" + estado + "-direita"),
                    x + w - 4, y, 0, 0, 4, 20, 4, 20);
        } else {
            // Altura customizada: nine-slice vertical.
            coluna(g, Kit.kit("busca/campo-" + estado + "-esquerda"), x, 4, 4);
            coluna(g, Kit.kit("busca/campo-" + estado + "-centro"),   x + 4, w - 8, 8);
            coluna(g, Kit.kit("busca/campo-" + estado + "-direita"),  x + w - 4, 4, 4);
        }
        int topo = y + (h - 20) / 2;
        g.m_280163_(Kit.kit("busca/lupa"), x + 5, topo + 5, 0, 0, 9, 9, 9, 9);

        // Repositioned every frame because text typed since the last pos switches the right margin
        // between 17 and 6.
        recolocaCaixa();
        caixa.m_88315_(g, mx, my, 0f);

        hoverLimpar = sobLimpar(mx, my);
        if (temTexto()) {
            g.m_280163_(Kit.icone("fechar"), x + w - 15, topo + 5, 0, 0, 9, 9, 9, 9);
            if (hoverLimpar) {
                g.m_280509_(x + w - 16, topo + 4, x + w - 5, topo + 15, 0x22FFFFFF);
            }
        }
    }

    /**
     * Same three-band layout as the button, but with a 2 px bottom from rows 18–19 and rows 3–17
     * stretched to h − 5.
     */
    private void coluna(GuiGraphics g, ResourceLocation rl, int cx, int largura, int tw) {
        if (largura <= 0) {
            return;
        }
        g.m_280411_(rl, cx, y, largura, 3, 0, 0, tw, 3, tw, 20);
        g.m_280411_(rl, cx, y + 3, largura, h - 5, 0, 3, tw, 15, tw, 20);
        g.m_280411_(rl, cx, y + h - 2, largura, 2, 0, 18, tw, 2, tw, 20);
    }

    public boolean mouseClicked(double mx, double my, int botao) {
        if (botao != 0) {
            return false;
        }
        // Checked before the general hit test because the clear area lies inside the field;
        // clearing keeps the field focused.
        if (sobLimpar(mx, my)) {
            Kit.somClique();
            caixa.m_94144_("");
            caixa.m_93692_(true);
            return true;
        }
        if (sob(mx, my)) {
            caixa.m_93692_(true);
            // The click is also passed to the box after focusing it.
            caixa.m_6375_(mx, my, botao);
            return true;
        }
        // A left click outside the field removes its focus and is not consumed.
        caixa.m_93692_(false);
        return false;
    }

    public boolean keyPressed(int key, int scan, int mods) {
        // An unfocused field returns false without touching the box.
        return caixa.m_93696_() && caixa.m_7933_(key, scan, mods);
    }

    public boolean charTyped(char c, int mods) {
        return caixa.m_93696_() && caixa.m_5534_(c, mods);
    }
}
