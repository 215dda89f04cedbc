// Stand-in for DragonMineZ's com.dragonminez.common.dragonball.DragonBallDefinitions (ball sets and dragons, held in maps).
package com.dragonminez.common.dragonball;

import java.util.LinkedHashMap;
import java.util.Map;

public class DragonBallDefinitions {
    private static final Map<String, DragonBallSetDefinition> BALL_SETS = new LinkedHashMap<>();
    private static final Map<String, DragonBallSetAssetDefinition> BALL_SET_ASSETS = new LinkedHashMap<>();
    private static final Map<String, DragonDefinition> DRAGONS = new LinkedHashMap<>();
    private static final Map<String, DragonAssetDefinition> DRAGON_ASSETS = new LinkedHashMap<>();

    public static void registerBootstrapBallSet(DragonBallSetDefinition d) { BALL_SETS.put(d.id(), d); }
    public static void registerBootstrapBallSetAsset(DragonBallSetAssetDefinition d) { BALL_SET_ASSETS.put(d.id(), d); }
    public static void registerBootstrapDragon(DragonDefinition d) { DRAGONS.put(d.id(), d); }
    public static void registerBootstrapDragonAsset(DragonAssetDefinition d) { DRAGON_ASSETS.put(d.dragonId() + "/" + d.variant(), d); }

    /** Where DMZ reads its external definitions; the Zenkai mixin adds Black Star at its tail. */
    public static void loadExternalBootstrapDefinitions() { }
}
