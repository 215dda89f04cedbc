package com.brarato.yggdrasilremake.client.zenkai.pets;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.world.entity.player.Player;

/**
 * A escala do dono para o pet acompanhar: a maior escala resolvida do modelo do dono, normalizada pela escala NORMAL
 * (factor 1 fora da forma).
 */
final class EscalaDoDono {

    /** Escala do modelo fora de forma. */
    private static final float NORMAL = 0.9375f;

    private EscalaDoDono() { }

    /**
     * Once set it stays set for the rest of the run. Every later call returns 1 without touching
     * the stats mod.
     */
    private static boolean desligado;

    /**
     * Dono sem stats nao escala o pet: factor 1.
     */
    static float de(Player dono) {
        if (desligado || dono == null) return 1.0f;
        try {
            return StatsProvider.get(StatsCapability.INSTANCE, dono)
                    .map(d -> {
                        Float[] r = d.getCharacter() == null ? null : d.getCharacter().getResolvedModelScaling();
                        if (r == null || r.length == 0) return 1.0f;
                        // So os indices 0 e 2 contam; sem valor valido fica em 1.
                        float maior = 0;
                        for (int i = 0; i < r.length; i += 2) {
                            if (i > 2 || r[i] == null || !Float.isFinite(r[i])) continue;
                            maior = Math.max(maior, r[i]);
                        }
                        // Example: 1.875 at index 0 gives 1.875 / 0.9375 = 2. A maximum of zero or
                        // less, or no finite value, gives 1.
                        return maior <= 0 ? 1.0f : maior / NORMAL;
                    }).orElse(1.0f);
        } catch (LinkageError e) {
            // Mod de stats ausente ou incompativel: desliga de vez.
            desligado = true;
            return 1.0f;
        } catch (RuntimeException e) {
            // Other failures return 1 for this call only and do not turn the lookup off.
            return 1.0f;
        }
    }
}
