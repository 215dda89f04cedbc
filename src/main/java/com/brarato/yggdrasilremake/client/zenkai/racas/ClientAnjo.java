/*
 * Decides on the client whether a player's DMZ character is the anjo race, and maps the active
 * form to a FormasAnjo form. The overloads chain from Player to StatsData to Character to the race
 * string, and each returns false or null at the first missing link. The form is found by the
 * custom model name of the active form's data.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAnjo;

import java.util.Locale;

import net.minecraft.world.entity.player.Player;

public final class ClientAnjo {

    private ClientAnjo() {}

    public static boolean ehRaca(Player player) {
        if (player == null) return false;
        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .map(stats -> ehRaca(stats))
                .orElse(false);
    }

    public static boolean ehRaca(StatsData stats) {
        if (stats == null) return false;
        // The stats' character is used without a null check.
        return ehRaca(stats.getCharacter().getRaceName());
    }

    public static boolean ehRaca(String raca) {
        // Lowercasing with Locale.ROOT makes "Anjo" or "ANJO" match regardless of the system's
        // default locale.
        return raca != null && "anjo".equals(raca.toLowerCase(Locale.ROOT));
    }

    /** Forma ativa do anjo, ou null. */
    public static FormasAnjo.Forma formaAtiva(com.dragonminez.common.stats.character.Character c) {
        // Returns null unless the race is anjo and a form is active. FormasAnjo.porModelo decides
        // which form, if any, matches the model name.
        if (c == null || !ehRaca(c.getRaceName()) || !c.hasActiveForm()) return null;
        FormConfig.FormData dados = c.getActiveFormData();
        return dados == null ? null : FormasAnjo.porModelo(dados.getCustomModel());
    }

    public static FormasAnjo.Forma formaAtiva(StatsData stats) {
        return stats == null ? null : formaAtiva(stats.getCharacter());
    }

    /** Conveniencia: a partir do player (null se nao e anjo ou sem stats). */
    public static FormasAnjo.Forma formaAtiva(Player player) {
        if (player == null) return null;
        // resolve() turns the capability lookup into an Optional, so a player without the stats
        // capability gives null.
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).resolve().orElse(null);
        return formaAtiva(stats);
    }
}
