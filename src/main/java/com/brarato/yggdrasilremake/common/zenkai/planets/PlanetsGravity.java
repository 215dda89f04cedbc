package com.brarato.yggdrasilremake.common.zenkai.planets;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Gravidade do planeta PELO BIOMA: o jogador está na dimensão de planetas e o bioma onde ele
 * pisa diz o planeta.
 *
 * <p>Ponto ÚNICO de leitura: o chamador lê o fator e aplica do jeito dele. Fora da dimensão
 * de planetas, ou num bioma fora da tabela, o fator é {@code 0.0}.
 */
public final class PlanetsGravity {

    /**
     * Static helpers only; never instantiated.
     */
    private PlanetsGravity() {}

    /**
     * Once set, it stays true for the rest of the process.
     */
    private static boolean avisou;

    /** Bioma {@code zenkaismp:<nome>}. */
    private static ResourceLocation bioma(String nome) {
        // Biome ids in the mod namespace, matching the keys in POR_BIOMA.
        return new ResourceLocation(PlanetsDimension.NAMESPACE, nome);
    }

    /** Bioma → fator de gravidade. */
    private static final Map<ResourceLocation, Double> POR_BIOMA = Map.of(
            bioma("planet_vegeta"),   1.0,
            bioma("planet_frieza79"), 1.6,
            bioma("planet_bigete"),   2.2,
            bioma("planet_vampa"),    3.0,
            bioma("planet_imecka"),   1.0,
            bioma("planet_inferno"),  1.0,
            bioma("planet_luud"),     1.0,
            bioma("planet_m2"),       1.0
    );

    /** Fator de gravidade do bioma onde o jogador está; {@code 0.0} fora dos planetas. */
    public static double de(Player player) {
        // A missing player or level reads as no gravity.
        if (player == null || player.m_9236_() == null) return 0.0;
        if (!PlanetsDimension.isPlanets(player.m_9236_().m_46472_())) return 0.0;
        // Uses the biome at the player's block position. A biome without a registry key, or
        // outside the table, gives 0.0, which is not the same as a planet's 1.0.
        return player.m_9236_()
                .m_204166_(player.m_20183_())
                .m_203543_()
                .map(chave -> POR_BIOMA.getOrDefault(chave.m_135782_(), 0.0))
                .orElse(0.0);
    }

    /** Registra no log, uma única vez, o primeiro uso da gravidade de planeta. */
    public static void recibo(double valor) {
        // Only the first call logs. Values passed in later calls are ignored.
        if (avisou) return;
        avisou = true;
        ZenkaiCore.LOGGER.info("[Planetas] Gravidade de planeta ativa (primeiro uso: {}x).", valor);
    }
}
