/*
 * A 10-by-10 icon button that runs the given action when pressed; whether it is active is fixed at
 * construction and chooses its label, tooltip and sprite.
 */
package com.brarato.yggdrasilremake.client.zenkai.pets;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * O icone da tela de minions: um quadro de 10px, com sprite normal, sob o mouse e ativo.
 */
public class BotaoPets extends AbstractButton {

    private static final ResourceLocation NORMAL = new ResourceLocation("zenkaiextra", "textures/gui/cosmetics/header/minions-normal.png");
    private static final ResourceLocation SOBRE = new ResourceLocation("zenkaiextra", "textures/gui/cosmetics/header/minions-hover.png");
    private static final ResourceLocation ATIVO = new ResourceLocation("zenkaiextra", "textures/gui/cosmetics/header/minions-active.png");

    /**
     * Never changes after construction, so an active icon keeps the active sprite and the "back to
     * your stats" text for its whole life.
     */
    private final boolean ativo;
    private final Runnable acao;

    public BotaoPets(boolean ativo, Runnable acao) {
        // Starts at (-100, -100), outside the visible area until its position is set.
        super(-100, -100, 10, 10, Component.m_237113_(ativo ? "Minions: back to your stats" : "Minions"));
        this.ativo = ativo;
        this.acao = acao;
        m_257544_(Tooltip.m_257550_(ativo
                ? Component.m_237113_("§eBack\n§fReturn to your stats")
                : Component.m_237113_("§eMinions\n§fEquip your minions and choose their forms")));
    }

    @Override
    public void m_5691_() {
        acao.run();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Blending lets the sprite's transparent pixels show what lies beneath.
        RenderSystem.enableBlend();
        // The active sprite wins over hover; the full 10x10 texture fills the 10x10 button, so
        // nothing is stretched.
        g.m_280163_(ativo ? ATIVO : m_198029_() ? SOBRE : NORMAL, m_252754_(), m_252907_(), 0.0f, 0.0f, 10, 10, 10, 10);
    }

    @Override
    protected void m_168797_(NarrationElementOutput out) {
        // Uses the default narration, built from the label set in the constructor.
        m_168802_(out);
    }
}
