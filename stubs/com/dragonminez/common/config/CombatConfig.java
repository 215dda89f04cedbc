// Stand-in for DragonMineZ's com.dragonminez.common.config.CombatConfig.
package com.dragonminez.common.config;

public class CombatConfig {
    private int parryWindowMs = 200;

    public int getParryWindowMs() { return parryWindowMs; }
}
