package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Tela que explica que farmar AFK é PERMITIDO neste servidor e como ligar o
 * AUTOCLICK. O texto se adapta à tecla atual — se ainda não há uma, avisa onde
 * configurar.
 *
 * Ao fechar chama o consumer {@code aoFechar} com {@code true}.
 */
public final class FarmAulaScreen extends Screen {

    private static final int LARG = 310; // largura do painel (px GUI)
    // cores (ARGB)
    private static final int COR_TITULO = 0xFFFFD24A;
    private static final int COR_TEXTO = 0xFFE7E7E7;
    private static final int COR_FRACO = 0xFFA8A8A8;
    private static final int FUNDO = 0xE0101822;
    private static final int BORDA = 0xFFFFD24A;

    private static final int PAD_TOPO = 10;
    private static final int ALT_TITULO = 18;
    private static final int ALT_LINHA = 11;
    private static final int ALT_BOTAO = 20;
    private static final int PAD_BOTAO = 10;

    private final String tecla;
    private final Consumer<Boolean> aoFechar;

    private String[] linhas = new String[0];
    private int painelX;
    private int painelY;
    private int painelAlt;

    public FarmAulaScreen(String tecla, Consumer<Boolean> aoFechar) {
        super(Component.m_237113_("AFK Farming"));
        // A null key is treated like an empty one, so the screen shows the setup instructions
        // instead.
        this.tecla = tecla == null ? "" : tecla;
        this.aoFechar = aoFechar;
    }

    /**
     * The GOT IT button also closes through here, so aoFechar runs on every close path and always
     * receives true.
     */
    @Override
    public void m_7379_() {
        aoFechar.accept(true); // ao fechar (inclusive por esc), avisa quem abriu a tela
        super.m_7379_();
    }

    @Override
    protected void m_7856_() {
        // Texto adaptativo conforme a tecla do AUTOCLICK já estar definida ou não.
        // Cores embutidas no próprio texto com "&" (legacy), convertidas no render:
        // &e amarelo, &a verde, &7 cinza.
        String[] acao = tecla.isEmpty()
                ? new String[] {
                        ClientLang.t("&eAUTOCLICK has no key yet."),
                        ClientLang.t("Set one in Options, Controls, Zenkai SMP,"),
                        ClientLang.t("then come back here."),
                        "",
                        ClientLang.t("&aIt holds the attack button for you, at the"),
                        ClientLang.t("&asame speed your character already punches.")
                }
                : new String[] {
                        ClientLang.t("&ePress %s to turn on AUTOCLICK.").replace("%s", tecla),
                        ClientLang.t("It holds the attack button for you, at the"),
                        ClientLang.t("same speed your character already punches."),
                        "",
                        ClientLang.t("&aAim at a Saibaman, press %s, and leave the").replace("%s", tecla),
                        ClientLang.t("&agame running."),
                };

        // Entries are drawn in list order; an empty string becomes a blank spacer row.
        List<String> texto = new ArrayList<>();
        texto.add(ClientLang.t("AFK farming is ALLOWED on this server."));
        texto.add("");
        // The key has already been substituted into these lines through replace("%s"), so a
        // translation must keep the literal %s for the key to appear.
        texto.addAll(Arrays.asList(acao));
        texto.add("");
        texto.add(ClientLang.t("Nobody gets kicked for standing still and the"));
        texto.add(ClientLang.t("farm has no timer. It refills your ki and"));
        texto.add(ClientLang.t("stamina on every kill, and sells your orbs"));
        texto.add(ClientLang.t("when your inventory is full."));
        texto.add("");
        texto.add(ClientLang.t("&7Farms only. It pauses while a menu is open"));
        texto.add(ClientLang.t("&7or while you look at a block."));
        linhas = texto.toArray(new String[0]);

        // altura que o conteúdo pede (título + linhas + botão), limitada à altura da tela.
        int desejado = PAD_TOPO + ALT_TITULO + linhas.length * ALT_LINHA + PAD_BOTAO + ALT_BOTAO + PAD_BOTAO;
        // There are 16 lines, so desejado = 10 + 18 + 16 * 11 + 10 + 20 + 10 = 244. If f_96544_ is
        // 200, painelAlt becomes 188 and the render loop drops the lines that no longer fit.
        painelAlt = Math.min(desejado, f_96544_ - 12);
        painelX = (f_96543_ - LARG) / 2;
        painelY = (f_96544_ - painelAlt) / 2;

        // botão de fechar no rodapé do painel.
        m_142416_(Button.m_253074_(Component.m_237113_(ClientLang.t("GOT IT")), b -> m_7379_())
                .m_252987_((f_96543_ - 120) / 2, painelY + painelAlt - PAD_BOTAO - ALT_BOTAO, 120, ALT_BOTAO)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick); // escurece o fundo

        int x = painelX;
        int y = painelY;
        int alt = painelAlt;

        // painel + borda dourada
        g.m_280509_(x, y, x + LARG, y + alt, FUNDO);
        g.m_280509_(x, y, x + LARG, y + 1, BORDA);
        g.m_280509_(x, y + alt - 1, x + LARG, y + alt, BORDA);
        g.m_280509_(x, y, x + 1, y + alt, BORDA);
        g.m_280509_(x + LARG - 1, y, x + LARG, y + alt, BORDA);

        int ty = y + PAD_TOPO;
        // título
        g.m_280137_(f_96547_, ClientLang.t("AFK FARMING IS ALLOWED"), f_96543_ / 2, ty, COR_TITULO);
        ty += ALT_TITULO;

        // corpo, cortado dentro da área entre o título e o botão
        int limite = y + alt - PAD_BOTAO - ALT_BOTAO - PAD_BOTAO;
        for (String linha : linhas) {
            // Lines that do not fit are dropped rather than drawn over the button.
            if (ty + ALT_LINHA > limite) {
                break;
            }
            if (!linha.isEmpty()) {
                // A leading & selects COR_FRACO as the base colour.
                g.m_280653_(f_96547_, legacy(linha), f_96543_ / 2, ty,
                        linha.startsWith("&") ? COR_FRACO : COR_TEXTO);
            }
            ty += ALT_LINHA;
        }

        super.m_88315_(g, mouseX, mouseY, partialTick); // desenha o botão ("GOT IT")
    }

    /** Converte os códigos &cor do texto em componente. */
    private static Component legacy(String s) {
        // Every & is converted, including any literal & that appears in a translated string.
        return Component.m_237113_(s.replace('&', '\u00a7'));
    }
}
