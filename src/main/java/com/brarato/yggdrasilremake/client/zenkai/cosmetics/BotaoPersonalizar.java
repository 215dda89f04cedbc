package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * O botao "Personalizar cosmeticos" do cabecalho. Eh um botao de ALTERNAR entre a tela de
 * status e a de personalizar.
 *
 * Tem TRES estados visuais, cada um com sua textura:
 *   - normal: convite pra entrar no personalizar.
 *   - sobre:  o mesmo, com o cursor em cima ou em foco.
 *   - ativo:  ja no personalizar, o botao eh o VOLTAR.
 */
public class BotaoPersonalizar extends AbstractButton {

    private static final ResourceLocation NORMAL = new ResourceLocation("zenkaiextra",
            "textures/gui/cosmetics/header/customize-normal.png");
    private static final ResourceLocation SOBRE = new ResourceLocation("zenkaiextra",
            "textures/gui/cosmetics/header/customize-hover.png");
    private static final ResourceLocation ATIVO = new ResourceLocation("zenkaiextra",
            "textures/gui/cosmetics/header/customize-active.png");

    /** Este botao eh o VOLTAR (estamos no personalizar): desenha o quadro ativo. */
    private final boolean ativo;
    private final Runnable acao;

    public BotaoPersonalizar(boolean ativo, Runnable acao) {
        // Starts off-screen at (-100, -100). The 10x10 size matches the blit in m_87963_.
        super(-100, -100, 10, 10, Component.m_237113_(ativo ? "Customize: back to your stats" : "Customize"));
        this.ativo = ativo;
        this.acao = acao;
        // The § codes colour the tooltip: yellow for the title line, white for the description.
        this.m_257544_(Tooltip.m_257550_(ativo
                ? Component.m_237113_("\u00A7eBack\n\u00A7fReturn to your stats")
                : Component.m_237113_("\u00A7eCustomize\n\u00A7fChoose your halo and aura")));
    }

    @Override
    public void m_5691_() {
        // Switching between the status and customize screens is left entirely to the action passed
        // in.
        this.acao.run();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        RenderSystem.enableBlend();
        // The active frame wins over hover, so the back button never shows the hover texture.
        ResourceLocation quadro = this.ativo ? ATIVO : (this.m_198029_() ? SOBRE : NORMAL);
        // Blits the whole texture 1:1: u and v are 0, the drawn size is 10x10 and the texture size
        // is 10x10.
        g.m_280163_(quadro, this.m_252754_(), this.m_252907_(), 0.0F, 0.0F, 10, 10, 10, 10);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Default narration, which reads the button's message.
        this.m_168802_(output);
    }
}
