package com.brarato.yggdrasilremake.client.fastjoin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Tela de ponte ao entrar no mundo.
 *
 * Não desenha nada (nem o fundo); só cobre a janela curta em que não haveria tela aberta.
 */
public final class JoiningWorldBridgeScreen extends Screen {
    public JoiningWorldBridgeScreen() {
        super(Component.m_237113_("Joining world"));
    }

    /**
     * Both draw overrides stay empty, so this screen shows nothing, not even a background, over
     * that brief gap.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void m_280273_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
