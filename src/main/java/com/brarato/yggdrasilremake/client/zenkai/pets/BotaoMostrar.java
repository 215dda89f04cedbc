package com.brarato.yggdrasilremake.client.zenkai.pets;

import com.brarato.yggdrasilremake.client.zenkai.gui.PainelDoV;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * O interruptor "Mostrar os minions", botao inteiro (rotulo + chave): um toque o muda e ele informa tudo por si - o
 * rotulo ("Show minions: On"), a cor, um tracinho no lado da chave (o OFF e o ON se distinguem tambem em escala de
 * cinza) e o tooltip, que explica o que o "On"/"Off" implica. Tela nenhuma precisa montar tooltip para este botao.
 */
public class BotaoMostrar extends AbstractButton {

    /** A chave, em pixels. */
    public static final int CHAVE_W = 25;

    /** Rotulo + chave. */
    public static final int LARGURA = 52;

    public static final int ALTURA = 13;

    private final Runnable acao;
    /**
     * Null means no value from the server yet; the key draws the same as Off until then.
     */
    private Boolean ligado; // desconhecido ate o primeiro definir: a chave mostra OFF ate la.

    public BotaoMostrar(Runnable acao) {
        // Starts at -100,-100 and stays there until the screen places it.
        super(-100, -100, LARGURA, ALTURA, Component.m_237113_("Show minions"));
        this.acao = acao;
    }

    /** A tela entrega o valor que veio do servidor. */
    public void definir(boolean mostrando) {
        // Only a repeat of a known value is skipped. While ligado is null, the first call always
        // sets the label and tooltip, even for false.
        if (ligado != null && ligado == mostrando) return;
        ligado = mostrando;
        m_93666_(Component.m_237113_("Show minions: " + (mostrando ? "On" : "Off")));
        m_257544_(Tooltip.m_257550_(Component.m_237113_("§eShow minions\n§f" + (mostrando
                ? "On: you and other players see your minions."
                : "Off: your minions are hidden. Slots and forms stay saved."))));
    }

    /**
     * A press only runs acao and never flips ligado. The state changes only when the screen passes
     * the server's answer to definir.
     */
    @Override
    public void m_5691_() {
        acao.run();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        boolean on = ligado != null && ligado;
        // Hover counts only while f_93623_ is also set.
        boolean sobre = f_93623_ && m_198029_();
        int x = m_252754_(), y = m_252907_();

        PainelDoV.texto(g, font, "Show", x, y + 3, sobre ? 0xFFF5F1E7 : 0xFFA49B88);

        // The key takes the right 25px. 52 - 25 puts it at x + 27, and the space to its left holds
        // the label.
        int cx = x + LARGURA - CHAVE_W;
        if (on) {
            PainelDoV.caixa(g, cx, y, CHAVE_W, ALTURA, f_93623_ ? 0xFF284F3D : 0xFF26302A);
            PainelDoV.borda(g, cx, y, CHAVE_W, ALTURA, sobre ? 0xFF7DB592 : 0xFF537F64);
            PainelDoV.texto(g, font, "ON", cx + 4, y + 3, 0xFF8FDFBB);
            PainelDoV.caixa(g, cx + CHAVE_W - 6, y + 3, 3, 7, 0xFF9BE6B4);     // knob a direita
        } else {
            PainelDoV.caixa(g, cx, y, CHAVE_W, ALTURA, 0xFF201D17);
            PainelDoV.borda(g, cx, y, CHAVE_W, ALTURA, sobre ? 0xFF7A6446 : 0xFF4A4030);
            PainelDoV.caixa(g, cx + 2, y + 3, 3, 7, 0xFF7A6E58);               // knob a esquerda
            PainelDoV.texto(g, font, "OFF", cx + 6, y + 3, 0xFF9D927B);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput out) {
        m_168802_(out);
    }
}
