package com.brarato.yggdrasilremake.common.zenkai.masterybreak;

import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.common.zenkai.ritual.RitualGod;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Destravado da torre como <b>Mastery-boss</b> (0..{@link #MAXIMO}).
 *
 * <p>No servidor o valor fica em memória; no cliente é lido da vista
 * sincronizada ({@link MasteryBreakVista}).</p>
 */
public final class MasteryCap {

    private MasteryCap() {}

    /** UUID -> destravado (1..{@link #MAXIMO}) conhecido no servidor. */
    private static final Map<UUID, Integer> DESTRAVADO = new ConcurrentHashMap<>();

    /** Teto do destravado. */
    public static final int MAXIMO = 50;

    /** Guarda o destravado conhecido no servidor, já recortado pela faixa.
     * {@code <= 0} esquece. */
    public static void definir(UUID id, int pontos) {
        if (id == null) {
            return;
        }
        // Clamps before storing. For example, 80 is stored as 50, while -3 becomes 0 and removes
        // the entry.
        int n = Math.max(0, Math.min(MAXIMO, pontos));
        if (n <= 0) {
            DESTRAVADO.remove(id);
        } else {
            DESTRAVADO.put(id, n);
        }
    }

    /** Esquece o destravado do jogador. */
    public static void esquecer(UUID id) {
        if (id != null) {
            DESTRAVADO.remove(id);
        }
    }

    /** Destravado do jogador no servidor, já recortado pela faixa (0..{@link #MAXIMO}). */
    public static int noServidor(UUID id) {
        if (id == null) {
            return 0;
        }
        // Ids with no entry read as 0.
        return Math.max(0, Math.min(MAXIMO, DESTRAVADO.getOrDefault(id, 0)));
    }

    /**
     * Destravado efetivo de um jogador, em 0..{@link #MAXIMO}:
     * <ul>
     *   <li><b>servidor</b>: o valor guardado em memória;</li>
     *   <li><b>cliente</b>: o valor da vista sincronizada do {@code StatsData}.</li>
     * </ul>
     */
    public static int destravado(StatsData dados) {
        if (dados == null) {
            return 0;
        }
        Player p = dados.getPlayer();
        if (p == null) {
            return 0;
        }
        // The client value is clamped to 0..MAXIMO as well. dados must implement MasteryBreakVista
        // here, otherwise the cast fails.
        if (p.m_9236_().f_46443_) {
            return Math.max(0, Math.min(MAXIMO,
                    ((MasteryBreakVista) dados).zenkaismp$bossMasteryVisto()));
        }
        return noServidor(p.m_20148_());
    }

    /** É o grupo "ultimate" (sem diferenciar maiúsculas, ignorando espaços)? */
    public static boolean ehUltimate(String grupo) {
        // " Ultimate " matches because the string is trimmed and compared case-insensitively. null
        // gives false.
        return grupo != null && "ultimate".equalsIgnoreCase(grupo.trim());
    }

    /**
     * Teto de acúmulo. Grupos do ritual não acumulam (0). No grupo ultimate o
     * teto é o destravado, limitado ao teto do YAML; nos demais é o teto do
     * YAML multiplicado pelo {@link MasteryBreak#fator} mais o destravado.
     */
    public static double tetoAcumulo(StatsData dono, String grupo, double tetoYml) {
        // Checked before the ultimate test, so a ritual group gets 0 whatever its unlocked points.
        if (RitualGod.isGroup(grupo)) {
            return 0.0;
        }
        int extra = destravado(dono);
        if (ehUltimate(grupo)) {
            // The factor is not applied here. With tetoYml 30, extra 45 gives 30 and extra 10
            // gives 10. A negative tetoYml gives 0.
            return Math.max(0.0, Math.min(tetoYml, extra));
        }
        // For example, tetoYml 100 with factor 1.2 and extra 5 gives 125.
        return tetoYml * MasteryBreak.fator(dono) + extra;
    }

    /**
     * Razão máxima de mastery: a base multiplicada pelo {@link MasteryBreak#fator},
     * mais o destravado como fração de 100.
     */
    public static double razaoMaxima(StatsData dono, double base) {
        // Dividing by 100.0 avoids integer division, since 20 / 100 would be 0. For example, base
        // 0.5 with factor 1.1 and 20 unlocked gives 0.55 + 0.20 = 0.75.
        return base * MasteryBreak.fator(dono) + destravado(dono) / 100.0;
    }

}
