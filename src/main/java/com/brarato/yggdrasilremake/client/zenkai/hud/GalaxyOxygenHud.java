package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Oxigênio do modo galáxia: substitui a barra de ar vanilla por uma barra
 * própria, registrada acima da barra de vida.
 */
public final class GalaxyOxygenHud {
    private static final int BAR_W = 81, BAR_H = 9;

    private GalaxyOxygenHud() {}

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Registered above the health overlay so it draws after it.
        event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(),
                "galaxy_oxygen", (gui, g, partialTick, screenWidth, screenHeight) ->
                        render(g, screenWidth, screenHeight));
    }

    // Esconde a barra de ar vanilla enquanto o jogador está na galáxia
    @SubscribeEvent
    public static void onOverlayPre(RenderGuiOverlayEvent.Pre event) {
        // Only the air overlay is cancelled. Every other vanilla overlay still renders.
        if (event.getOverlay() != VanillaGuiOverlay.AIR_LEVEL.type()) return;
        final Minecraft mc = Minecraft.m_91087_();
        if (ClientGalaxyState.inGalaxy(mc)) event.setCanceled(true);
    }

    private static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91066_.f_92062_
                || mc.m_293199_().m_294516_()) return;
        if (!ClientGalaxyState.inGalaxy(mc)) return;
        // Criativo/espectador não mostram a barra
        if (mc.f_91074_.m_150110_().f_35937_ || mc.f_91074_.m_5833_()) return;

        // max is at least 1 so the division below never fails. Air is clamped to [0, max], so
        // negative air reads as empty.
        final int max = Math.max(1, mc.f_91074_.m_6062_());
        final int air = Math.min(Math.max(mc.f_91074_.m_20146_(), 0), max);
        if (air >= max) return; // com o ar cheio a barra não aparece

        // Lado esquerdo, uma linha acima da barra de vida vanilla
        final float frac = (float) air / max;
        final int x = screenWidth / 2 - 91, y = screenHeight - 49;
        fillRounded(g, x, y, BAR_W, BAR_H, 0xC0081018);
        // Exactly half uses the middle colour and exactly a quarter the low one.
        final int fill = frac > .5f ? 0xFF39C5E8 : frac > .25f ? 0xFFE8C53A : 0xFFE84A3A;
        // The fill spans at most 79 px inside a 1 px border. 150 of 300 air gives 39.5, rounded to
        // 40.
        final int fw = Math.round((BAR_W - 2) * frac);
        if (fw > 0) {
            g.m_280509_(x + 1, y + 1, x + 1 + fw, y + BAR_H - 1, fill);
            // brilho de 1 px no topo do preenchimento
            g.m_280509_(x + 1, y + 1, x + 1 + fw, y + 2, 0x40FFFFFF);
        }
        // Zerado: a barra pisca
        if (air <= 0 && (mc.f_91073_.m_46467_() / 10) % 2 == 0) {
            fillRounded(g, x, y, BAR_W, BAR_H, 0x50FF3020);
        }
        g.m_280056_(mc.f_91062_, ClientLang.t("O2"),
                x + 3, y + 1, 0xFFE8F4FA, true);
    }

    /**
     * Rows never overlap, so translucent colours blend once everywhere. Anything under 8 px is
     * drawn as a plain rectangle. BAR_H is 9, so the bar is rounded.
     */
    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        if (w < 8 || h < 8) { g.m_280509_(x, y, x + w, y + h, color); return; }
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }
}
