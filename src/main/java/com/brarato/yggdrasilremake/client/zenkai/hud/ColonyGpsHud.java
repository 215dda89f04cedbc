package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.colony.ClientColony;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.ColonyOpenS2C;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsDimension;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

/**
 * GPS da Colony Core: uma fita no topo da tela que aponta para a Core nos
 * planetas e mostra a distância até ela.
 */
public final class ColonyGpsHud {

    private static final int FITA_W = 220;
    private static final int FITA_H = 22;
    private static final float ARCO = 70f; // graus visíveis para cada lado

    private ColonyGpsHud() {}

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "zenkai_colony_gps",
            (gui, g, partialTick, width, height) -> desenha(g, width));
    }

    private static void desenha(GuiGraphics g, int width) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;
        // o topo da tela está ocupado pela boss bar
        if (TopoDaTela.ocupadoPorBossBar()) return;
        if (mc.f_91073_ == null || !PlanetsDimension.isPlanets(mc.f_91073_.m_46472_())) return;
        ColonyOpenS2C f = ClientColony.get();
        if (f.estado == 0) return; // sem colônia
        // dentro do cerco do próprio clã o GPS não aparece
        if (ClientColony.noCercoDoMeuCla()) return;

        double dx = f.centroX - mc.f_91074_.m_20185_();
        double dz = f.centroZ - mc.f_91074_.m_20189_();
        // Horizontal distance only; height difference is ignored.
        double dist = Math.sqrt(dx * dx + dz * dz);

        int x0 = (width - FITA_W) / 2;
        int y0 = 4;
        g.m_280509_(x0, y0, x0 + FITA_W, y0 + FITA_H, 0xB0101826);
        g.m_280509_(x0, y0, x0 + FITA_W, y0 + 1, 0x40FFFFFF);

        // ângulo no mesmo referencial do yaw do Minecraft (0=Sul, 90=Oeste).
        float alvo = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float delta = Mth.m_14177_(alvo - mc.f_91074_.m_146908_());
        boolean foraDoArco = Math.abs(delta) > ARCO;
        // delta is scaled so ±ARCO maps to ±1 and then clamped. The cursor moves at most FITA_W/2
        // - 14 = 96 px from the center. Example: a delta of 35 puts it 48 px right.
        int cx = x0 + FITA_W / 2 + (int) (Mth.m_14036_(delta / ARCO, -1f, 1f) * (FITA_W / 2 - 14));
        int cor = corDoEstado(f);
        g.m_280509_(cx - 3, y0 + 6, cx + 3, y0 + 12, cor);
        if (foraDoArco) {
            // fora do arco o cursor fica preso na ponta; uma marca lateral
            // indica de que lado a Core fica
            int lado = delta > 0f ? 1 : -1;
            // The mark sits 5 to 8 px past the cursor on the side the Core lies.
            g.m_280509_(cx + lado * 5, y0 + 7, cx + lado * 8, y0 + 11, cor);
        }

        // The cast truncates, so 12.9 shows as "12M".
        String rotulo = ClientLang.t("COLONY CORE") + "  " + (int) dist + "M";
        g.m_280653_(mc.f_91062_, Component.m_237113_(rotulo), x0 + FITA_W / 2, y0 + 15, cor);
    }

    private static int corDoEstado(ColonyOpenS2C f) {
        return switch (f.estado) {
            case 2 -> f.souDono ? 0xFFFFD93C : 0xFF4993E8;
            case 3 -> 0xFFF25A45;
            default -> 0xFFEE7A1C;
        };
    }
}
