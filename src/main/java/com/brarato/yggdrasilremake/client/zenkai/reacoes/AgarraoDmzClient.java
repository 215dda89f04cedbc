/*
 * Reports, for client code, whether a player is blocking according to DragonMineZ stats, and
 * whether the block input is held. When the DragonMineZ classes or data are unavailable, it
 * answers false or falls back to the vanilla key mapping.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.dragonminez.client.util.KeyBinds;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/** Lê o estado de bloqueio do DragonMineZ pelo StatsData. */
final class AgarraoDmzClient {

    private AgarraoDmzClient() {}

    static boolean defendendo(Player p) {
        try {
            // Catching Throwable also covers linkage errors when the mod is absent. A player with
            // no stats capability also yields false.
            return StatsProvider.get(StatsCapability.INSTANCE, p).resolve()
                    .map(d -> d.getStatus().isBlocking()).orElse(false);
        } catch (Throwable t) {
            return false;                                       // sem DragonMineZ carregado
        }
    }

    static boolean direitoSegurado(Minecraft mc) {
        try {
            // If the DragonMineZ block key is not held, or cannot be read, the answer comes from
            // the options key mapping instead.
            if (com.dragonminez.client.util.KeyBinds.BLOCK_KEY.m_90857_()) return true;
        } catch (Throwable ignorado) { /* KeyBinds indisponível → cai no fallback */ }
        return mc.f_91066_.f_92095_.m_90857_();
    }
}
