/*
 * A clickable button drawn from textured pieces chosen by style and state, which the owning screen
 * lays out with pos, draws every frame with draw, and feeds mouse presses and releases to. A left
 * press over an enabled button only sets a held flag, and the action runs only on a release that
 * is still over the button, so pressing and dragging off cancels it. draw chooses a single square
 * texture, a three-piece strip, or stretched columns from the current size, then centres the
 * optional icon and label together.
 */
package com.brarato.yggdrasilremake.client.zenkai.kit;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Botão do kit Zenkai: nine-slice (cantos + bordas esticadas); o tamanho padrão é
 * <b>20 px de altura, largura livre</b>.
 * {@link #estilo} distingue o alvo principal (laranja) do secundário (escuro).
 *
 * <p>Não entra em {@code addRenderableWidget}: a tela repassa o clique por
 * {@link #mouseClicked}/{@link #mouseReleased} e desenha por {@link #draw}.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class BotaoKit {

    public int x;
    public int y;
    public int w;
    public static final int ALTURA = 20;

    /** Estilo do botão. */
    public enum Estilo {
        /** Laranja — ação principal. */
        LARANJA,
        /** Escuro — ações secundárias. */
        ESCURO
    }

    /**
     * Height is never below 20 through the four-argument pos, and any value other than 20 makes
     * draw switch to stretched columns.
     */
    public int h = 20;
    /**
     * Multiplies the label width in both larguraMinima and draw, and any value other than 1 sends
     * the label through the scaled drawing branch.
     */
    public int escala = 1;
    public String rotulo;
    public Estilo estilo;
    public boolean ativo = true;
    public boolean visivel = true;
    /** Ícone opcional (ResourceLocation 9×9 centrado). */
    public ResourceLocation icone;
    public Runnable acao;
    /** Força o realce de hover. */
    public boolean foco;
    /**
     * Set by mouseClicked and cleared by mouseReleased; combined with hover it selects the pressed
     * look, so dragging off the button shows the hover-less state.
     */
    private boolean segurando;

    public BotaoKit(Estilo estilo, String rotulo, Runnable acao) {
        this.estilo = estilo;
        this.rotulo = rotulo;
        this.acao = acao;
    }

    /** Posição com altura padrão (20). */
    public BotaoKit pos(int x, int y, int w) {
        this.x = x;
        this.y = y;
        this.w = w;
        return this;
    }

    /** Posição com altura explícita (mínimo 20). */
    public BotaoKit pos(int x, int y, int w, int h) {
        pos(x, y, w);
        // Requests below 20 are clamped, so pos(0, 0, 80, 12) still gives a 20 px tall button.
        this.h = Math.max(20, h);
        return this;
    }

    /** Largura mínima para rótulo e ícone caberem (com folga de 14 px). */
    public int larguraMinima(Font font) {
        int texto = rotulo == null ? 0 : Kit.largura(font, rotulo) * escala;
        // The icon needs 9 px, plus a 4 px gap only when there is text; a 30 px label with an icon
        // needs 30 + 13 + 14 = 57, and a bare button falls back to 20.
        int icones = icone != null ? 9 + (texto > 0 ? 4 : 0) : 0;
        return Math.max(20, texto + icones + 14);
    }

    public boolean sob(double mx, double my) {
        // Half-open ranges, so x = 10 and w = 20 cover 10 to 29; a hidden button never reports a
        // hit and so can neither hover nor click.
        return visivel && mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Checks run in priority order: disabled beats everything, and pressed needs both the held
     * flag and hover; the returned word becomes part of the texture path.
     */
    private String estadoAtual(boolean hover) {
        if (!ativo) {
            return "desativado";
        }
        if (segurando && hover) {
            return "pressionado";
        }
        if (hover) {
            return "hover";
        }
        return "normal";
    }

    public void draw(GuiGraphics g, Font font, int mx, int my) {
        if (!visivel) {
            return;
        }
        // foco forces the hover look even when the pointer is elsewhere.
        boolean hover = sob(mx, my) || foco;
        String estado = estadoAtual(hover);
        String cor = estilo == Estilo.LARANJA ? "laranja" : "escuro";

        // At the default height any width up to 20 uses the square texture drawn at a fixed 20×20.
        if (w <= 20 && h == 20) {
            g.m_280163_(Kit.kit("botao/" + cor + "-quadrado-" + estado), x, y, 0, 0, 20, 20, 20, 20);
        } else if (h == 20) {
            // 4 px left cap, a centre strip w − 8 wide, then a 4 px right cap.
            g.m_280163_(Kit.kit("botao/" + cor + "-" + estado + "-esquerda"), x, y, 0, 0, 4, 20, 4, 20);
            Kit.faixaHorizontal(g, Kit.kit("botao/" + cor + "-" + estado + "-centro"),
                    x + 4, y, w - 8, 8, 20);
            g.m_280163_(Kit.kit("botao/" + cor + "-" + estado + "-direita"),
                    x + w - 4, y, 0, 0, 4, 20, 4, 20);
        } else {
            // Altura customizada: nine-slice vertical com a faixa central esticada.
            coluna(g, Kit.kit("botao/" + cor + "-" + estado + "-esquerda"), x, 4, 4);
            coluna(g, Kit.kit("botao/" + cor + "-" + estado + "-centro"),   x + 4, w - 8, 8);
            coluna(g, Kit.kit("botao/" + cor + "-" + estado + "-direita"),  x + w - 4, 4, 4);
        }

        // The pressed state shifts both icon and label down by 1 px.
        int desce = "pressionado".equals(estado) ? 1 : 0;
        int corTexto = corConteudo(estado);
        int textoW = rotulo == null || rotulo.isEmpty() ? 0 : Kit.largura(font, rotulo) * escala;
        int iconeW = icone != null ? 9 + (textoW > 0 ? 4 : 0) : 0;
        // Icon and label are centred as one block: w = 80, text 30 and icon 13 give cx = x + 18.
        int cx = x + (w - textoW - iconeW) / 2;

        if (icone != null) {
            g.m_280163_(icone, cx, y + (h - 9) / 2 + 1 + desce, 0, 0, 9, 9, 9, 9);
            cx += 9 + (textoW > 0 ? 4 : 0);
        }
        if (textoW > 0) {
            // The default size puts text at y + 6; otherwise it is centred, e.g. h = 30 and escala
            // 2 give y + 10 − 4 = y + 6.
            int ty = h == 20 && escala == 1
                    ? y + 6 + desce
                    : y + (h - 5 * escala) / 2 - 2 * escala + desce;
            boolean plano = estilo == Estilo.LARANJA && ativo;
            if (escala == 1) {
                if (plano) {
                    Kit.textoPlano(g, font, rotulo, cx, ty, corTexto);
                } else {
                    Kit.texto(g, font, rotulo, cx, ty, corTexto);
                }
            } else {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(cx, ty, 0);
                g.m_280168_().m_85841_(escala, escala, 1f);
                g.m_280614_(font, Kit.txt(rotulo), 0, 0, corTexto, !plano);
                g.m_280168_().m_85849_();
            }
        }
    }

    /**
     * Draws a texture tw wide and 20 tall in three bands: rows 0–2 as a 3 px top, rows 3–16
     * stretched to h − 6, and rows 17–19 as a 3 px bottom; a zero or negative width, such as the
     * centre of a button narrower than 8, draws nothing.
     */
    private void coluna(GuiGraphics g, ResourceLocation rl, int cx, int largura, int tw) {
        if (largura <= 0) {
            return;
        }
        int meio = h - 6;
        g.m_280411_(rl, cx, y, largura, 3, 0, 0, tw, 3, tw, 20);
        g.m_280411_(rl, cx, y + 3, largura, meio, 0, 3, tw, 14, tw, 20);
        g.m_280411_(rl, cx, y + h - 3, largura, 3, 0, 17, tw, 3, tw, 20);
    }

    /**
     * The disabled colour applies to both styles, ahead of the style-specific colours.
     */
    private int corConteudo(String estado) {
        if ("desativado".equals(estado)) {
            return 0xFF6B675F;
        }
        if (estilo == Estilo.LARANJA) {
            return 0xFF555555; // escuro sobre o laranja
        }
        return 0xFFE6E3DC;
    }

    public boolean mouseClicked(double mx, double my, int botao) {
        // Only the left button (0) starts a press.
        if (botao == 0 && ativo && sob(mx, my)) {
            segurando = true;
            return true;
        }
        return false;
    }

    public boolean mouseReleased(double mx, double my, int botao) {
        // Any release after a press on this button is consumed even off the button, but the click
        // sound and action need it to be still enabled and under the pointer.
        if (botao == 0 && segurando) {
            segurando = false;
            if (ativo && sob(mx, my)) {
                Kit.somClique();
                if (acao != null) {
                    acao.run();
                }
            }
            return true;
        }
        return false;
    }
}
