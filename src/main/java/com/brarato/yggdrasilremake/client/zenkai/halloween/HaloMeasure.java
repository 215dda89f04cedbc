package com.brarato.yggdrasilremake.client.zenkai.halloween;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

/**
 * Mede o ponto MAIS ALTO da cabeça de cada personagem para alinhar a
 * aureola do Halloween.
 *
 * <p>O valor sobe rápido e desce devagar quando o atual é mais baixo —
 * sem corte duro.
 */
public final class HaloMeasure {
    private HaloMeasure() {}

    /** entityId sendo medido agora ({@code -1} = nenhum). */
    private static int measuring = -1;
    private static float top;

    /** Momento da última medida por entidade. */
    private static final Map<Integer, long[]> LAST = new HashMap<>();
    private static final Map<Integer, Float> TOP = new HashMap<>();
    private static final Map<Integer, Float> SMOOTH = new HashMap<>();
    /** Medida mais velha que isso é ignorada. */
    private static final long STALE_MS = 400L;

    /** Começa a acumular o topo para este jogador (só se ele tiver aureola). */
    public static void begin(Player player) {
        if (player == null || ClientHalos.haloFor(player) == null) {
            measuring = -1;
            return;
        }
        measuring = player.m_19879_();
        // Starts below any real y so end() can tell whether at least one vertex was recorded.
        top = Float.NEGATIVE_INFINITY;
    }

    /** Registra a altura de um vértice desenhado durante a medida. */
    public static void vertex(float y) {
        if (measuring < 0) return;
        if (y > top) top = y;
    }

    /** Fecha a medida e guarda o topo observado, com o momento da medida. */
    public static void end() {
        if (measuring < 0) return;
        // A measure with no vertices keeps the previous top, which then ages out after STALE_MS.
        if (top > Float.NEGATIVE_INFINITY) {
            TOP.put(measuring, top);
            LAST.put(measuring, new long[]{ System.currentTimeMillis() });
        }
        measuring = -1;
    }

    /**
     * Quanto subir a aureola para este personagem, dada a base do aro
     * ({@code ringBottom}) e a folga desejada. Sobe rápido; desce devagar.
     */
    public static float lift(int entityId, float ringBottom, float clearance) {
        return lift(entityId, ringBottom, clearance, 0.5F);
    }

    public static float lift(int entityId, float ringBottom, float clearance, float topoCabeca) {
        // The default head height sets a floor, clamped at 0 so the halo never drops below its
        // model position. Example: 0.5 + 0.0625 - 0.875 = -0.3125, so 0.
        float target = Math.max(0f, topoCabeca + clearance - ringBottom);
        long[] last = LAST.get(entityId);
        // A recent measurement can only raise the target, never lower it below the default.
        if (last != null && System.currentTimeMillis() - last[0] <= STALE_MS) {
            Float t = TOP.get(entityId);
            if (t != null) target = Math.max(target, t + clearance - ringBottom);
        }
        Float prev = SMOOTH.get(entityId);
        float v;
        if (prev == null) {
            v = target;
        } else if (target > prev) {
            v = prev + (target - prev) * 0.35f;
        } else {
            v = prev + (target - prev) * 0.12f;
        }
        // Snaps to the target within 0.001 so the value settles exactly instead of creeping.
        if (Math.abs(v - target) < 0.001f) v = target;
        SMOOTH.put(entityId, v);
        return v;
    }

    public static void clear() {
        LAST.clear();
        TOP.clear();
        SMOOTH.clear();
        measuring = -1;
    }
}
