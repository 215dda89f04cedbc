/*
 * Finds out whether a player, stats or character belongs to the Angel race, named "anjo"
 * regardless of case, and which Angel form is active. Overloads chain Player to StatsData to
 * Character to race name, and a null or missing link at any step yields false or null instead of
 * throwing.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAngel;

import java.util.Locale;

import net.minecraft.world.entity.player.Player;

public final class ClientAngel {

    private ClientAngel() {}

    public static boolean ehRaca(Player player) {
        if (player == null) return false;
        // A player without the stats capability counts as not an Angel.
        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .map(dados -> ehRaca(dados))
                .orElse(false);
    }

    public static boolean ehRaca(StatsData stats) {
        if (stats == null) return false;
        return ehRaca(stats.getCharacter().getRaceName());
    }

    public static boolean ehRaca(String raca) {
        return raca != null && "anjo".equals(raca.toLowerCase(Locale.ROOT));
    }

    public static FormasAngel.Forma formaAtiva(com.dragonminez.common.stats.character.Character c) {
        // Returns null unless the character is an Angel with an active form.
        if (c == null || !ehRaca(c.getRaceName()) || !c.hasActiveForm()) return null;
        final FormConfig.FormData dados = c.getActiveFormData();
        // The form comes from the active form's custom model name, resolved through
        // FormasAngel.porModelo.
        return dados == null ? null : FormasAngel.porModelo(dados.getCustomModel());
    }

    public static FormasAngel.Forma formaAtiva(StatsData stats) {
        return stats == null ? null : formaAtiva(stats.getCharacter());
    }

    public static FormasAngel.Forma formaAtiva(Player player) {
        if (player == null) return null;
        // A missing capability turns into null stats, which makes the result null.
        final StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player)
                .resolve().orElse(null);
        return formaAtiva(stats);
    }
}
