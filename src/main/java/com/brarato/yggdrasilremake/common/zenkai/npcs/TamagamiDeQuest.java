package com.brarato.yggdrasilremake.common.zenkai.npcs;

import java.util.Locale;
import java.util.Map;

/**
 * Regras dos Tamagamis de quest: cada variante ({@code _powered} ou não) tem uma forma-base,
 * e a vida passa da forma-base para a forma forte na mesma proporção.
 */
public final class TamagamiDeQuest {

    private TamagamiDeQuest() {}

    /** Id da entidade -> id da forma-base. */
    private static final Map<String, String> FORMA_BASE = Map.of(
            "zenkaismp:npc_tamagami_1", "zenkaismp:npc_tamagami_1",
            "zenkaismp:npc_tamagami_1_powered", "zenkaismp:npc_tamagami_1",
            "zenkaismp:npc_tamagami_2", "zenkaismp:npc_tamagami_2",
            "zenkaismp:npc_tamagami_2_powered", "zenkaismp:npc_tamagami_2",
            "zenkaismp:npc_tamagami_3", "zenkaismp:npc_tamagami_3",
            "zenkaismp:npc_tamagami_3_powered", "zenkaismp:npc_tamagami_3");

    /** Forma-base do id (sem diferenciar maiúsculas); {@code null} se não for um Tamagami. */
    public static String formaBase(String entityId) {
        // The id is trimmed and lowercased first, so " ZenkaiSMP:NPC_Tamagami_2_Powered " maps to
        // "zenkaismp:npc_tamagami_2".
        return entityId == null ? null : FORMA_BASE.get(entityId.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * {@code true} se o id é de um Tamagami de quest.
     */
    public static boolean umPorVez(String entityId) {
        // Base ids and _powered ids both count.
        return formaBase(entityId) != null;
    }

    /**
     * Vida da forma forte com a mesma fração de vida que a forma-base tinha, no mínimo {@code 1}.
     * Se a vida máxima da base não for positiva, a forma forte entra com vida cheia.
     */
    public static float vidaDaFormaForte(float vidaDaBase, float vidaMaximaDaBase, float vidaMaximaDaForte) {
        // Example: 50 of 200 gives 0.25, and with an 800 max the strong form gets 200. The
        // fraction is not capped. The floor of 1 keeps a base at zero health from giving 0.
        float fracao = vidaMaximaDaBase > 0 ? (vidaDaBase / vidaMaximaDaBase) : 1.0F;
        return Math.max(1.0F, vidaMaximaDaForte * fracao);
    }
}
