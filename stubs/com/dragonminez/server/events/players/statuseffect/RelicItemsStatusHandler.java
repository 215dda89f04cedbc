// Stand-in for DragonMineZ's com.dragonminez.server.events.players.statuseffect.RelicItemsStatusHandler.
package com.dragonminez.server.events.players.statuseffect;

import com.dragonminez.common.stats.StatsData;

public class RelicItemsStatusHandler {
    public static boolean isDemonEyeActive(StatsData data) { return false; }
}
