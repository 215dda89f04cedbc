/*
 * A Screen held open during a Momento that reports it neither pauses nor closes on Esc. Space,
 * Enter and left or right clicks go to MomentoTreino.apertou, drawing is passed to
 * MomentoTreino.desenharTela, and each tick closes the screen once MomentoTreino.ativo() is false.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * Tela aberta durante um Momento: não pausa, não fecha com Esc, repassa
 * tecla e clique ao treino e se fecha quando ele termina.
 */
@OnlyIn(Dist.CLIENT)
final class MomentoTela extends Screen {

    MomentoTela() {
        super(Component.m_237113_("Moment"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public void m_86600_() {
        // Clearing the current screen closes this one when the training stops.
        if (!MomentoTreino.ativo()) {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // Each of the three keys counts as one press; all other keys get the default Screen
        // handling.
        if (tecla == GLFW.GLFW_KEY_SPACE || tecla == GLFW.GLFW_KEY_ENTER
                || tecla == GLFW.GLFW_KEY_KP_ENTER) {
            MomentoTreino.apertou();
            return true;
        }
        return super.m_7933_(tecla, scan, mods);
    }

    @Override
    public boolean m_6375_(double x, double y, int botao) {
        if (botao == 0 || botao == 1) { // botão esquerdo ou direito
            MomentoTreino.apertou();
            return true;
        }
        return super.m_6375_(x, y, botao);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float parcial) {
        // The screen's current width and height are passed on so the drawing fits its size.
        MomentoTreino.desenharTela(g, f_96543_, f_96544_, parcial);
    }
}
