/*
 * Exercises MasteryBreak and MasteryCap, two server stores keyed by player UUID. One holds a break
 * level that scales caps by a factor, and the other holds unlocked points added on top of the
 * scaled cap. Each test writes state with definirNivel or definir and clears it with esquecer in
 * finally, so stored values do not leak between tests. ladderAndUnlockClamps also restores
 * configurar(10, 0.05), which the 1.2 factor expected in the other test depends on.
 */
package com.brarato.yggdrasilremake.common.zenkai.masterybreak;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** The mastery break ladder and the tower boss's unlocked mastery raise the player's caps on the server. */
class MasteryJobsTest extends Hosted {

    @Test
    void breakLevelAndUnlockedMasteryRaiseTheCaps() {
        UUID me = host.serverPlayer.m_20148_();
        StatsData stats = StatsProvider.of(host.serverPlayer);
        try {
            assertEquals(1.0, MasteryBreak.fator(stats), 1e-9, "no break yet");
            MasteryBreak.definirNivel(me, 4);
            MasteryCap.definir(me, 20);
            // Level 4 at a step of 0.05 gives 1 + 4 × 0.05 = 1.2.
            assertEquals(1.2, MasteryBreak.fator(stats), 1e-9);
            assertEquals(20, MasteryCap.destravado(stats));
            // Ordinary forms take base × factor plus unlocked points: 100 × 1.2 + 20 = 140.
            assertEquals(100 * 1.2 + 20, MasteryCap.tetoAcumulo(stats, "super_saiyan", 100), 1e-9);
            // The padded, capitalised " Ultimate " is still recognised as the ultimate form, and
            // its cap is the 20 unlocked points alone; the base of 30 plays no part.
            assertEquals(20, MasteryCap.tetoAcumulo(stats, " Ultimate ", 30), 1e-9, "ultimate: the unlocked points, no factor");
            // The ratio counts unlocked points as hundredths: 0.5 × 1.2 + 20/100 = 0.8.
            assertEquals(0.5 * 1.2 + 0.2, MasteryCap.razaoMaxima(stats, 0.5), 1e-9);
        } finally {
            MasteryBreak.esquecer(me);
            MasteryCap.esquecer(me);
        }
    }

    @Test
    void ladderAndUnlockClamps() {
        // A random UUID keeps this test's entries apart from the hosted player's.
        UUID id = UUID.randomUUID();
        try {
            // The level is stored as 15 but reads back limited by the current maximum of 10.
            MasteryBreak.definirNivel(id, 15);
            assertEquals(10, MasteryBreak.nivelNoServidor(id), "clipped on read");
            // Raising the maximum to 12 makes the same stored 15 read back as 12, so the limit is
            // applied when reading, not when storing.
            MasteryBreak.configurar(12, -1);
            assertEquals(12, MasteryBreak.nivelNoServidor(id));
            assertEquals(1.0, MasteryBreak.fatorDoNivel(12), 1e-9, "a negative step counts as 0");
            MasteryBreak.configurar(10, 0.05);
            // Level 99 is limited to the maximum of 10, giving 1 + 10 × 0.05 = 1.5; level -3 is
            // raised to 0, giving 1.0.
            assertEquals(1.5, MasteryBreak.fatorDoNivel(99), 1e-9);
            assertEquals(1.0, MasteryBreak.fatorDoNivel(-3), 1e-9);
            MasteryBreak.definirNivel(id, 0);
            assertEquals(0, MasteryBreak.nivelNoServidor(id), "zero forgets");
            assertEquals(1.0, MasteryBreak.fator(null), 1e-9);

            // Unlocked points read back within 0..MAXIMO: 80 comes back as MAXIMO and -3 comes
            // back as 0, while null stats give 0 and are not ultimate.
            MasteryCap.definir(id, 80);
            assertEquals(MasteryCap.MAXIMO, MasteryCap.noServidor(id));
            MasteryCap.definir(id, -3);
            assertEquals(0, MasteryCap.noServidor(id));
            assertEquals(0, MasteryCap.destravado(null));
            assertFalse(MasteryCap.ehUltimate(null));
        } finally {
            MasteryBreak.configurar(10, 0.05);
            MasteryBreak.esquecer(id);
            MasteryCap.esquecer(id);
        }
    }
}
