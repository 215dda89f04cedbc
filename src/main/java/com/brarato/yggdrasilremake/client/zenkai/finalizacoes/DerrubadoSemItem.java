/*
 * Blocks item use by the client's own player while their stats say they are knocked down. The
 * right-click-item handler and the start-of-use handler run the same two checks: the event belongs
 * to this client's player, and that player is knocked down and not in creative or spectator. On a
 * match the event is cancelled and an action-bar warning is shown. Both handlers share one
 * timestamp, so a burst of events gives at most one message every 1.5 seconds.
 */
package com.brarato.yggdrasilremake.client.zenkai.finalizacoes;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Derrubado, o jogador local não usa item nenhum.
 *
 * Só bloqueia o USO (clique direito e início de uso); nenhum slot é mexido.
 * Criativo e espectador não são afetados.
 */
public final class DerrubadoSemItem {
    private DerrubadoSemItem() {}

    /**
     * Time of the last warning, in the milliseconds returned by Util.m_137550_, shared by both
     * handlers.
     */
    private static long avisadoEm;

    /**
     * Highest priority so the cancel is set before lower-priority listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void clicar(PlayerInteractEvent.RightClickItem e) {
        if (!eu(e.getEntity())) return;
        if (!derrubado()) return;

        e.setCanceled(true);
        // FAIL is the result reported for the cancelled click.
        e.setCancellationResult(InteractionResult.FAIL);
        avisar();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void usar(LivingEntityUseItemEvent.Start e) {
        if (!eu(e.getEntity())) return;
        if (!derrubado()) return;

        e.setCanceled(true);
        avisar();
    }

    /**
     * True only on the client-side level and only for the instance that is the client's own
     * player; other players and server copies pass through.
     */
    private static boolean eu(Entity e) {
        return e != null && e.m_9236_().m_5776_()
                && e == Minecraft.m_91087_().f_91074_;
    }

    private static boolean derrubado() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        // No player, creative or spectator: nothing is blocked.
        if (p == null || p.m_7500_() || p.m_5833_()) return false;

        // Any failure while reading the stats capability counts as not knocked down, so an error
        // never blocks item use.
        try {
            return StatsProvider.get(StatsCapability.INSTANCE, p).resolve()
                    .map(d -> d.getStatus().isKnockedDown())
                    .orElse(false);
        } catch (Throwable ignorado) {
            return false;
        }
    }

    private static void avisar() {
        long agora = Util.m_137550_();
        // Example: last warning at 1000 ms. An event at 2000 ms gives 1000 < 1500 and stays
        // silent; one at 2600 ms gives 1600, shows the warning and moves the stamp to 2600.
        if (agora - avisadoEm < 1500) return;
        avisadoEm = agora;
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p != null) p.m_5661_(Component.m_237113_(
                "§cKnocked down: wait to get up before using items."), true);
    }
}
