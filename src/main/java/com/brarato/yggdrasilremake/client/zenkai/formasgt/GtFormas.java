/*
 * Names the four GT form keys and answers two questions about a player: whether a key is one of
 * them, ignoring case, and which custom model the active form uses. modeloAtivo returns "" when
 * the stats capability is absent, no form is active, form data is null or the model is null, so
 * callers can compare with equals without null checks.
 */
package com.brarato.yggdrasilremake.client.zenkai.formasgt;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Character;

import java.util.Locale;
import java.util.Set;

import net.minecraft.world.entity.player.Player;

public final class GtFormas {
    private GtFormas() {
    }

    public static final String NAMEKIAN = "gt_namekian";
    public static final String MAJIN = "gt_majin";
    public static final String FROSTDEMON = "gt_frostdemon";
    public static final String BIOANDROID = "gt_bioandroid";

    /** Chaves das formas GT tratadas aqui. */
    private static final Set<String> CHAVES = Set.of(NAMEKIAN, MAJIN, FROSTDEMON, BIOANDROID);
    public static boolean ehNossa(String chave) {
        // A null key returns false; lowercasing with Locale.ROOT lets "GT_Majin" match the
        // lowercase constants.
        return chave != null && CHAVES.contains(chave.toLowerCase(Locale.ROOT));
    }

    /** Modelo custom (minusculo) da forma ativa do jogador, ou "" se nao houver. */
    public static String modeloAtivo(Player p) {
        return StatsProvider.get(StatsCapability.INSTANCE, p)
                .map(d -> {
                    Character c = d.getCharacter();
                    if (c.hasActiveForm() && c.getActiveFormData() != null) {
                        String m = c.getActiveFormData().getCustomModel();
                        return m == null ? "" : m.toLowerCase(Locale.ROOT);
                    }
                    return "";
                }).orElse("");
    }
}
