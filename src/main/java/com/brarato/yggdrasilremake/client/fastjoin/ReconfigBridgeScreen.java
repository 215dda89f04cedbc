package com.brarato.yggdrasilremake.client.fastjoin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

/**
 * Tela de ponte usada durante a troca de servidor (reconfiguração).
 *
 * 1. Não desenha nada (nem o fundo).
 * 2. Tica a conexão enquanto ela estiver viva; se a conexão cair, repassa a desconexão.
 */
public final class ReconfigBridgeScreen extends Screen {
    /**
     * Kept for the screen's whole lifetime, since every tick either ticks it or passes on its
     * disconnect.
     */
    private final Connection connection;

    public ReconfigBridgeScreen(Connection connection) {
        super(Component.m_237113_("Switching server"));
        this.connection = connection;
    }

    /**
     * Não desenha nada.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void m_280273_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Mantém a conexão ticando DENTRO desta tela, igual à
     * {@code ReceivingLevelScreen} do vanilla.
     */
    @Override
    public void m_86600_() {
        // While the connection reports it is alive it is ticked; otherwise each tick takes the
        // else branch and hands the disconnect on.
        if (connection.m_129536_()) {
            connection.m_129483_();
        } else {
            connection.m_129541_();
        }
    }
}
