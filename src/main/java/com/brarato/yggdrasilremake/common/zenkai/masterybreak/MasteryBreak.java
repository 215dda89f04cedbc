package com.brarato.yggdrasilremake.common.zenkai.masterybreak;

import com.dragonminez.common.stats.StatsData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Mastery Break: fator que multiplica o teto de mastery.
 *
 * <p>Cada nível abre {@link #tetoPorNivel} a mais de fator (padrão 0.05 por
 * nível, até 10 níveis = +50%).</p>
 *
 * <p>Guardado <b>na memória do servidor</b>: o nível não persiste entre
 * sessões. No cliente o fator vem da vista ({@link MasteryBreakVista}).</p>
 *
 * <p>O fator nunca fica abaixo de 1.</p>
 */
public final class MasteryBreak {

    public static final String TAG = "ZenkaiMasteryBreak";

    private MasteryBreak() {}

    /** UUID -> nível do mastery-break. */
    private static final Map<UUID, Integer> NIVEL = new ConcurrentHashMap<>();

    /** Teto da escada. */
    private static volatile int nivelMaximo = 10;

    /** Quanto de fator cada nível abre. */
    private static volatile double tetoPorNivel = 0.05;

    /** Define os parâmetros da escada (valores negativos viram 0). */
    public static void configurar(int maximo, double porNivel) {
        // Negative inputs clamp to 0. A maximum of 0 makes every factor 1.0. The fields are
        // volatile, so other threads see the new values.
        nivelMaximo = Math.max(0, maximo);
        tetoPorNivel = Math.max(0.0, porNivel);
    }

    public static int nivelMaximo() {
        return nivelMaximo;
    }

    public static double tetoPorNivel() {
        return tetoPorNivel;
    }

    /** Guarda o nível do servidor; {@code <= 0} esquece. */
    public static void definirNivel(UUID id, int nivel) {
        if (id == null) {
            return;
        }
        // Zero or negative levels remove the entry, so the map never holds non-positive levels.
        // Levels above the maximum are stored as given and clipped on read.
        if (nivel <= 0) {
            NIVEL.remove(id);
        } else {
            NIVEL.put(id, nivel);
        }
    }

    /** Esquece o nível do jogador. */
    public static void esquecer(UUID id) {
        if (id != null) {
            NIVEL.remove(id);
        }
    }

    /** Nível do jogador no servidor, já recortado pela escada. */
    public static int nivelNoServidor(UUID id) {
        if (id == null) {
            return 0;
        }
        int n = NIVEL.getOrDefault(id, 0);
        // Clipping on read means a later configurar applies to stored levels without rewriting
        // them. For example, a stored 15 with a maximum of 10 reads as 10.
        return Math.max(0, Math.min(n, nivelMaximo));
    }

    /** Fator correspondente a um nível, pela escada: {@code 1 + tetoPorNivel × nivel}. */
    public static double fatorDoNivel(int nivel) {
        // With tetoPorNivel 0.05, level 4 gives 1.20. Level 12 with a maximum of 10 gives 1.50,
        // and a negative level gives 1.0. Both terms are non-negative, so the factor is at least
        // 1.
        int n = Math.max(0, Math.min(nivel, nivelMaximo));
        return 1.0 + tetoPorNivel * n;
    }

    /**
     * Fator do mastery-break para o dono dos dados.
     *
     * <p>Retorna {@code 1.0} (sem efeito) com dado nulo ou sem jogador.</p>
     */
    public static double fator(StatsData dados) {
        if (dados == null) {
            return 1.0;
        }
        Player p = dados.getPlayer();
        if (p == null) {
            return 1.0;
        }
        // In this branch dados must implement MasteryBreakVista, otherwise the cast throws
        // ClassCastException.
        if (p.m_9236_().f_46443_) {
            // No cliente vale o fator sincronizado na vista, nunca abaixo de 1.
            double visto = ((MasteryBreakVista) dados).zenkaismp$masteryBreakFatorVisto();
            // Anything not above 1.0, including NaN, falls back to 1.0.
            return visto > 1.0 ? visto : 1.0;
        }
        return fatorDoNivel(nivelNoServidor(p.m_20148_()));
    }
}
