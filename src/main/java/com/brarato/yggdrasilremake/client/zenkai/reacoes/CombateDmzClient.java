/*
 * Reads DragonMineZ data on the client: aura colors for saga entities and players, the player's
 * blocking state and ki-weapon type, and it queues impact frames. Each method catches Throwable
 * and returns a neutral result (the default color, false or null), so callers get an answer
 * whatever state the other mod is in. CombateClient.cor calls corAura only after its dmz() check
 * has passed.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.dragonminez.client.systems.impactframes.ImpactFrame;
import com.dragonminez.client.systems.impactframes.ImpactFramesHandler;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.Locale;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Leituras do DragonMineZ; cada método captura Throwable para não quebrar
 * sem o mod ou com uma versão de API diferente.
 */
final class CombateDmzClient {
    private CombateDmzClient() {
    }

    /**
     * The one shared default that every fallback path of corAura returns directly.
     */
    private static final float[] PADRAO = {0.82f, 0.92f, 1.0f};

    static float[] corAura(Entity e) {
        try {
            // Saga entities carry a packed 0xRRGGBB aura, and 0 means no color. For example,
            // 0xFF8000 becomes {1.0, 0.502, 0.0}.
            if (e instanceof DBSagasEntity saga) {
                int c = saga.getAuraColor();
                return c != 0
                        ? new float[]{((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f,
                                      (c & 0xFF) / 255f}
                        : PADRAO;
            }
            if (!(e instanceof Player p)) {
                return PADRAO;
            }
            StatsData st = StatsProvider.get(StatsCapability.INSTANCE, p).resolve().orElse(null);
            if (st == null) {
                return PADRAO;
            }
            var c = st.getCharacter();
            float[] rgb = null;
            // Priority goes to the stacked form's color, then the active form's color, then the
            // character's base aura color.
            if (c.hasActiveStackForm() && c.getActiveStackFormData() != null) {
                rgb = c.getActiveStackFormData().getRgbAuraColor();
            }
            if (rgb == null && c.hasActiveForm() && c.getActiveFormData() != null) {
                rgb = c.getActiveFormData().getRgbAuraColor();
            }
            if (rgb == null) {
                rgb = c.getRgbAuraColor();
            }
            // Arrays with fewer than three entries or with any non-finite component fall back to
            // the default. An accepted color is mapped from 0..1 into 0.25..1, so pure red {1,0,0}
            // becomes {1,0.25,0.25}.
            if (rgb == null || rgb.length < 3 || !Float.isFinite(rgb[0])
                    || !Float.isFinite(rgb[1]) || !Float.isFinite(rgb[2])) {
                return PADRAO;
            }
            // clareia a cor da aura em direção ao branco
            return new float[]{0.25f + 0.75f * rgb[0], 0.25f + 0.75f * rgb[1],
                               0.25f + 0.75f * rgb[2]};
        } catch (Throwable ignored) {
            return PADRAO;
        }
    }

    /**
     * Ticks below 1 are raised to 1; the other ImpactFrame arguments are fixed.
     */
    static void impactFrame(int ticks) {
        try {
            ImpactFramesHandler.addImpactFrame(new ImpactFrame(
                    0.6f, 0.05f, Math.max(1, ticks), true));
        } catch (Throwable ignored) {
            // impact frame é polimento: sem o DMZ, combate segue sem ele
        }
    }

    /**
     * Returns false when the player has no stats capability.
     */
    static boolean defendendo(Player p) {
        try {
            return StatsProvider.get(StatsCapability.INSTANCE, p)
                    .resolve()
                    .map(d -> d.getStatus().isBlocking())
                    .orElse(false);
        } catch (Throwable ignored) {
            return false; // DMZ ausente/outra versão
        }
    }

    /** Tipo da arma-ki ativa quando a manipulação de ki está ativa, ou null. */
    static String armaKi(Player p) {
        // Returns null when there are no stats, when the "kimanipulation" skill is inactive, or
        // when the type is null or blank. Otherwise the type is lower-cased with Locale.ROOT, so
        // comparing it does not depend on the system locale.
        try {
            StatsData st = StatsProvider.get(StatsCapability.INSTANCE, p)
                    .resolve().orElse(null);
            if (st == null || !st.getSkills().isSkillActive("kimanipulation")) {
                return null;
            }
            String t = st.getStatus().getKiWeaponType();
            return t == null || t.isBlank() ? null : t.toLowerCase(Locale.ROOT);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
