/*
 * Client helpers for the Glind race. Race checks go through FormasGlind at every level, from
 * Player to stats to Character to race name; dados reads a player's stats, chave gives the
 * lowercased resolved model key, and escondidoDeMim asks GlindDivinity whether another entity is
 * hidden from the local player. A non-player entity has no stats, so the race checks return false
 * for it.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.common.racial.impl.GlindDivinity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasGlind;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class ClientGlind {

    private ClientGlind() {}

    public static boolean ehRaca(String raca)       { return FormasGlind.ehRaca(raca); }
    public static boolean ehRaca(com.dragonminez.common.stats.character.Character c) { return c != null && FormasGlind.ehRaca(c.getRaceName()); }
    public static boolean ehRaca(StatsData stats)   { return stats != null && ehRaca(stats.getCharacter()); }

    public static boolean ehRaca(Player player) {
        // Non-players and players without stats give null, which makes this false.
        return ehRaca(dados(player));
    }

    /**
     * Any Throwable from getResolvedCustomModel, like a null key, becomes "", so callers get a
     * string rather than an exception or null.
     */
    public static String chave(com.dragonminez.common.stats.character.Character c) {
        if (c == null) return "";
        try {
            final String k = c.getResolvedCustomModel();
            return k == null ? "" : k.toLowerCase(Locale.ROOT);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Returns null for non-player entities or when the capability is absent.
     */
    public static StatsData dados(Entity e) {
        if (e instanceof Player p) {
            return StatsProvider.get(StatsCapability.INSTANCE, p).resolve().orElse(null);
        }
        return null;
    }

    // Whether the target is hidden from the local player; never hidden from oneself.
    public static boolean escondidoDeMim(Entity alvo) {
        final Minecraft mc = Minecraft.m_91087_();
        // Also returns false when the client instance or its local player is null.
        if (mc == null || mc.f_91074_ == null || alvo == mc.f_91074_) return false;
        return GlindDivinity.isHiddenFrom(alvo, mc.f_91074_);
    }
}
