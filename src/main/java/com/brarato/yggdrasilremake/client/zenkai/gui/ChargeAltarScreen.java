package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.common.zenkai.altar.ChargeAltarMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

/** Tela do Altar de Carga, desenhada por peças. */
public class ChargeAltarScreen extends AbstractContainerScreen<ChargeAltarMenu> {

    private static final String NS = "zenkaismp";

    private static ResourceLocation tex(String nome) {
        return new ResourceLocation(NS, "textures/gui/altar/" + nome + ".png");
    }

    // Cada peça: { textura, x, y, largura, altura }, relativos ao canto da tela.
    private static final Object[][] ARTE = {
            { "fundo",       23,  51, 170, 116 },
            { "painel",      28,  56, 160, 106 },
            { "barra_topo",  20,  28, 176,  23 },
            { "barra_baixo", 20, 166, 176,  19 },
            { "titulo",      65,  22,  88,  17 },
            { "grade",       54,  79,  59,  58 },
            { "seta",       121, 103,  14,  13 },
            { "saida",      141,  97,  22,  23 },
            { "fita_dir",   180,  19,  22,  32 },
            { "fita_esq",    14, 161,  22,  32 }
    };

    // Posição e tamanho da seta de fusão.
    private static final int SETA_X = 121, SETA_Y = 103, SETA_W = 14, SETA_H = 13;

    // Posição dos slots do inventário do jogador.
    private static final int INV_X = 28, INV_Y = 197, HOTBAR_Y = 255;

    /** Realce translúcido da seta sob o mouse. */
    private static final int REALCE = 0x50FFFFFF;
    /** Margem em volta da seta para acertar o clique sem exigir pontaria fina. */
    private static final int FOLGA = 4;

    public ChargeAltarScreen(ChargeAltarMenu menu, Inventory inv, Component titulo) {
        super(menu, inv, titulo);
        // The frame must reach the hotbar row, which ends at 255 + 18 = 273.
        this.f_97726_ = 218;
        this.f_97727_ = 276;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Os dois rótulos são jogados para fora da tela.
        this.f_97728_ = Integer.MIN_VALUE;
        this.f_97730_ = Integer.MIN_VALUE;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float parcial, int mx, int my) {
        // Blending stays on while the pieces and the translucent REALCE highlight are drawn, and
        // is switched off at the end.
        RenderSystem.enableBlend();

        // Pieces are drawn in array order, so later ones cover earlier ones, for example the title
        // over the top bar.
        for (Object[] p : ARTE) {
            int x = this.f_97735_ + (Integer) p[1];
            int y = this.f_97736_ + (Integer) p[2];
            int w = (Integer) p[3];
            int h = (Integer) p[4];
            // Each texture is drawn at its full size with no scaling or tiling.
            g.m_280163_(tex((String) p[0]), x, y, 0.0F, 0.0F, w, h, w, h);
        }

        // Slots do inventário desenhados um a um.
        // A arte do slot começa um pixel antes do item; os -1 compensam isso.
        ResourceLocation slot = tex("slot");
        // There are three rows of nine slots at an 18-unit pitch. The hotbar row is drawn
        // separately at HOTBAR_Y.
        for (int l = 0; l < 3; l++)
            for (int c = 0; c < 9; c++)
                g.m_280163_(slot, f_97735_ + INV_X + c * 18 - 1, f_97736_ + INV_Y + l * 18 - 1, 0.0F, 0.0F, 18, 18, 18, 18);
        for (int c = 0; c < 9; c++)
            g.m_280163_(slot, f_97735_ + INV_X + c * 18 - 1, f_97736_ + HOTBAR_Y - 1, 0.0F, 0.0F, 18, 18, 18, 18);

        // Realce da seta sob o mouse.
        if (sobreSeta(mx, my))
            g.m_280509_(f_97735_ + SETA_X, f_97736_ + SETA_Y, f_97735_ + SETA_X + SETA_W, f_97736_ + SETA_Y + SETA_H, REALCE);

        RenderSystem.disableBlend();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float parcial) {
        m_280273_(g, mx, my, parcial);
        super.m_88315_(g, mx, my, parcial);
        // The arrow tooltip comes last so it sits above slots and items.
        this.m_280072_(g, mx, my);
        // Chances da fusão ao passar o mouse sobre a seta.
        if (sobreSeta(mx, my)) g.m_280666_(this.f_96547_, chancesTooltip(), mx, my);
    }

    /** Linhas do tooltip com as chances de nível e de atributo da fusão. */
    private List<Component> chancesTooltip() {
        ChargeAltarMenu.Chances c = this.f_97732_.chances();
        List<Component> l = new ArrayList<>();
        l.add(Component.m_237113_("§6§lFUSE"));
        l.add(Component.m_237113_("§7Turns §f9 charges of the same tier§7 into one."));
        l.add(Component.m_237119_());
        // The total is at least 1 so all-zero weights do not divide by zero. Whole-percent
        // rounding may not sum to 100: weights 1, 1, 1 show 33% each.
        int total = Math.max(1, c.sobe() + c.mantem() + c.desce());
        l.add(Component.m_237113_("§7Tier roll:"));
        l.add(Component.m_237113_(String.format("  §a+1 tier §f%.0f%%", 100.0 * c.sobe() / total)));
        l.add(Component.m_237113_(String.format("  §esame tier §f%.0f%%", 100.0 * c.mantem() / total)));
        l.add(Component.m_237113_(String.format("  §c-1 tier §f%.0f%%", 100.0 * c.desce() / total)));
        if (!c.stats().isEmpty()) {
            int soma = 0;
            for (ChargeAltarMenu.StatPeso s : c.stats()) soma += s.peso();
            // A zero or negative weight sum falls back to 1.
            if (soma <= 0) soma = 1;
            l.add(Component.m_237119_());
            l.add(Component.m_237113_("§7Stat roll:"));
            for (ChargeAltarMenu.StatPeso s : c.stats())
                l.add(Component.m_237113_(String.format("  §f%-4s §7%.1f%%", s.nome(), 100.0 * s.peso() / soma)));
        }
        l.add(Component.m_237119_());
        l.add(Component.m_237113_("§8The tier and the stat are rolled separately."));
        return l;
    }

    /** Área clicável da seta, com folga em volta. */
    private boolean sobreSeta(int mx, int my) {
        // FOLGA widens the 14 by 13 arrow to a 22 by 21 hit area.
        return mx >= f_97735_ + SETA_X - FOLGA && mx < f_97735_ + SETA_X + SETA_W + FOLGA
                && my >= f_97736_ + SETA_Y - FOLGA && my < f_97736_ + SETA_Y + SETA_H + FOLGA;
    }

    @Override
    public boolean m_6375_(double mx, double my, int botao) {
        // An arrow click is always consumed, even when client references are missing and nothing
        // is sent.
        if (botao == 0 && sobreSeta((int) mx, (int) my)) {
            if (this.f_96541_ != null && this.f_96541_.f_91072_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.6f, 1.0f);
            }
            return true;
        }
        return super.m_6375_(mx, my, botao);
    }

    // Os rótulos padrão não são desenhados.
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) { }
}
