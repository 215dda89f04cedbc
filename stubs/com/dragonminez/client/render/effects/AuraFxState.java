// Stand-in for DragonMineZ's com.dragonminez.client.render.effects.AuraFxState (plain; no game logic).
package com.dragonminez.client.render.effects;

public class AuraFxState {
    public static boolean hasLightning(com.dragonminez.common.stats.StatsData a0) { return false; }
    public static java.lang.String lightningColor(com.dragonminez.common.stats.StatsData a0) { return null; }

}
