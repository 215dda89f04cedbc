package com.brarato.yggdrasilremake.client.zenkai.hud;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/**
 * Tira os CORAÇÕES vanilla quando o DragonMineZ está instalado.
 */
public final class CoracoesVanilla {

    private CoracoesVanilla() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void aoOverlay(RenderGuiOverlayEvent.Pre evento) {
        // Filtering here skips the mod lookup for every other overlay.
        if (!VanillaGuiOverlay.PLAYER_HEALTH.id().equals(evento.getOverlay().id())) {
            return;
        }
        aplicar(evento, ModList.get().isLoaded("dragonminez"));
    }

    /** Cancela a fileira de corações quando o DMZ está instalado; nenhum outro
     *  overlay é tocado. */
    static void aplicar(RenderGuiOverlayEvent.Pre evento, boolean dmzInstalado) {
        // The id is checked again so aplicar stays correct when called directly with any event.
        if (dmzInstalado && VanillaGuiOverlay.PLAYER_HEALTH.id().equals(evento.getOverlay().id())) {
            evento.setCanceled(true);
        }
    }
}
