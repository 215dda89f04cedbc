package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;

/**
 * Guia do tutorial sobre o menu radial da DMZ: com o radial aberto e o tutorial ativo, mostra um
 * cartão com o resumo da etapa no topo da tela. Enquanto ele está na tela, a faixa do tutorial
 * some.
 */
public final class GuiaRadialTutorial {

    private GuiaRadialTutorial() {}

    private static final String RADIAL_DMZ = "com.dragonminez.client.gui.UtilityMenuScreen";

    /** O cartão conta como ativo até este tempo depois do último quadro desenhado. */
    private static final long VALIDADE_MS = 150L;

    private static final int FUNDO = 0xE0101822;
    private static final int BORDA = 0xFFFFD24A;
    private static final int COR_TEXTO = 0xFFE7E7E7;

    private static long desenhadoEm;

    /** Desenha o cartão sobre o radial da DMZ; true quando desenhou. */
    public static boolean desenhar(ScreenEvent.Render.Post event, String estagio) {
        Screen tela = event.getScreen();
        if (estagio == null || tela == null || !RADIAL_DMZ.equals(tela.getClass().getName())) return false;
        String texto = ZenkaiTutorialHud.resumo();
        if (texto.isEmpty()) return false;

        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        texto = ClientLang.t(texto);
        int w = tela.f_96543_;
        int larg = Math.min(font.m_92895_(texto) + 16, w - 8);
        int x = (w - larg) / 2;
        int y = 6;
        g.m_280509_(x, y, x + larg, y + 18, FUNDO);
        g.m_280509_(x, y + 17, x + larg, y + 18, BORDA);
        g.m_280137_(font, texto, w / 2, y + 5, COR_TEXTO);
        desenhadoEm = System.currentTimeMillis();
        return true;
    }

    /** O cartão do radial foi desenhado há pouco. */
    public static boolean cardAtivo() {
        return System.currentTimeMillis() - desenhadoEm < VALIDADE_MS;
    }
}
