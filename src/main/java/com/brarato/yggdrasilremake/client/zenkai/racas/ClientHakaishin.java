/*
 * Same race and form checks as the anjo helpers, applied to the hakaishin race and
 * FormasHakaishin. Each overload narrows from Player to StatsData to Character to the race string,
 * and returns false or null as soon as one of those is missing.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasHakaishin;

import java.util.Locale;

import net.minecraft.world.entity.player.Player;

public final class ClientHakaishin {

    private ClientHakaishin() {}

    public static boolean ehRaca(Player player) {
        if (player == null) return false;
        return StatsProvider.get(StatsCapability.INSTANCE, player).map(valor -> ehRaca(valor)).orElse(false);
    }

    public static boolean ehRaca(StatsData stats) {
        return stats != null && ehRaca(stats.getCharacter().getRaceName());
    }

    public static boolean ehRaca(String raca) {
        // The comparison ignores case using Locale.ROOT, so "Hakaishin" matches.
        return raca != null && "hakaishin".equals(raca.toLowerCase(Locale.ROOT));
    }

    public static FormasHakaishin.Forma formaAtiva(com.dragonminez.common.stats.character.Character c) {
        // A form is resolved only for a hakaishin with an active form. The active form data's
        // custom model name picks the FormasHakaishin entry, and null means no match.
        if (c == null || !ehRaca(c.getRaceName()) || !c.hasActiveForm()) return null;
        FormConfig.FormData dados = c.getActiveFormData();
        return dados == null ? null : FormasHakaishin.porModelo(dados.getCustomModel());
    }

    public static FormasHakaishin.Forma formaAtiva(StatsData stats) {
        return stats == null ? null : formaAtiva(stats.getCharacter());
    }
    public static FormasHakaishin.Forma formaAtiva(Player player) {
        if (player == null) return null;
        // A player without the stats capability resolves to null stats and therefore no form.
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).resolve().orElse(null);
        return formaAtiva(stats);
    }
}
