// Stand-in for DragonMineZ's com.dragonminez.client.systems.kisense.KiSenseScan (scan results held in maps).
package com.dragonminez.client.systems.kisense;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class KiSenseScan {
    private static final Map<Integer, Double> CACHED_BP = new HashMap<>();
    private static final Set<Integer> SEARCH_ENTITIES = new HashSet<>();

    public static double getCachedBP(int entityId) { return CACHED_BP.getOrDefault(entityId, 0.0); }
    public static Set<Integer> getSearchEntities() { return SEARCH_ENTITIES; }
}
