/*
 * Abstract base for training screens that draw a fixed jw×jh window over the game. Setup picks a
 * scale that fits the window inside the screen with a 4-pixel margin per side, asks the subclass
 * for its position, then rebuilds the button list with the close button first. Drawing and mouse
 * handling share that offset and scale, so subclasses draw and hit-test in unscaled window
 * coordinates.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinocombate;

import com.brarato.yggdrasilremake.client.zenkai.kit.BotaoKit;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Esqueleto comum das telas de treino (escala + janela sobre o jogo + botões do kit). */
abstract class TelaTreino extends Screen {

    protected final int jw, jh;
    protected float escala = 1f;
    protected int ox, oy;
    protected final List<BotaoKit> botoes = new ArrayList<>();
    protected final BotaoKit fechar;

    protected TelaTreino(String titulo, int jw, int jh) {
        super(Component.m_237113_(titulo));
        this.jw = jw;
        this.jh = jh;
        fechar = new BotaoKit(BotaoKit.Estilo.ESCURO, "", this::m_7379_);
        fechar.icone = Kit.icone("fechar");
    }

    /** Onde a janela vai parar, em coordenadas reais da tela. */
    protected abstract int[] lugar(int telaL, int telaA, int largura, int altura);

    protected abstract void montar();

    protected abstract void desenhar(GuiGraphics g, int mx, int my);

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The scale only shrinks and never grows. Example: screen width 300 and jw 400 give
        // (300-8)/400 = 0.73.
        escala = Math.min(1f, Math.min((f_96543_ - 8f) / jw, (f_96544_ - 8f) / jh));
        // lugar receives the real on-screen size after scaling and must return {x, y}.
        int[] p = lugar(f_96543_, f_96544_, Math.round(jw * escala), Math.round(jh * escala));
        ox = p[0];
        oy = p[1];
        botoes.clear();
        // The position is in window space, so the close button sits 30 units from the right edge
        // at any scale.
        fechar.pos(jw - 30, 6, 20);
        botoes.add(fechar);
        // montar runs after the list is cleared, so repeated setups append no duplicate buttons.
        montar();
    }

    /**
     * Undoes the translate and scale. Example: mx 100, ox 40 and escala 0.5 give 120.
     */
    protected int vx(double mx) { return (int) Math.floor((mx - ox) / escala); }

    protected int vy(double my) { return (int) Math.floor((my - oy) / escala); }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Não desenha fundo: a janela aparece direto sobre o jogo. */
    @Override
    public void m_280273_(GuiGraphics g, int mx, int my, float pt) {
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The push and pop pair keeps this transform from affecting later rendering.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(ox, oy, 0);
        g.m_280168_().m_85841_(escala, escala, 1f);
        int m1 = vx(mx);
        int m2 = vy(my);
        Kit.janela(g, 0, 0, jw, jh);
        desenhar(g, m1, m2);
        // Buttons are drawn after desenhar, so they stay on top of the subclass content.
        for (BotaoKit b : botoes) b.draw(g, f_96547_, m1, m2);
        g.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        int m1 = vx(mx);
        int m2 = vy(my);
        for (BotaoKit b : botoes) if (b.mouseClicked(m1, m2, btn)) return true;
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6348_(double mx, double my, int btn) {
        int m1 = vx(mx);
        int m2 = vy(my);
        // Looping over a copy lets a release handler change botoes without breaking the loop.
        for (BotaoKit b : new ArrayList<>(botoes)) if (b.mouseReleased(m1, m2, btn)) return true;
        return super.m_6348_(mx, my, btn);
    }

    // --- peças comuns ---

    protected static void escolhido(BotaoKit b, boolean sim) {
        b.estilo = sim ? BotaoKit.Estilo.LARANJA : BotaoKit.Estilo.ESCURO;
    }

    protected static void caixa(GuiGraphics g, int x, int y, boolean marcada) {
        g.m_280509_(x - 1, y - 1, x + 11, y + 11, 0xFF0B0A0A);
        g.m_280509_(x, y, x + 10, y + 10, 0xFF2A2825);
        if (marcada) g.m_280509_(x + 2, y + 2, x + 8, y + 8, 0xFFA9551C);
    }

    protected void titulo(GuiGraphics g, String txt, int x, int y) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        // Translating first makes the 1.5× text grow from (x, y).
        g.m_280168_().m_85841_(1.5f, 1.5f, 1f);
        Kit.texto(g, f_96547_, txt, 0, 0, 0xFFE6E3DC);
        g.m_280168_().m_85849_();
    }
}
