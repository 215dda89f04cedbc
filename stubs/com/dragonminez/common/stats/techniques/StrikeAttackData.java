// Stand-in for DragonMineZ's com.dragonminez.common.stats.techniques.StrikeAttackData.
package com.dragonminez.common.stats.techniques;

public class StrikeAttackData extends TechniqueData {
    /** XP needed to upgrade the given attribute of this strike. */
    public int getUpgradeXpCost(String attribute) { return xpRequired; }

    private int xpRequired;
}
