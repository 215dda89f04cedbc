package com.brarato.yggdrasilremake.common.zenkai.masterybreak;

import com.dragonminez.common.stats.StatsData;

/**
 * Liga um objeto ao {@code StatsData} do seu dono.
 */
public interface MasteryBreakDono {

    /** Amarra o dono. */
    void zenkaismp$amarrarDono(StatsData dados);
}
