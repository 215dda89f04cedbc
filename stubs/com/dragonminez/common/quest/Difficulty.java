// Stand-in for DragonMineZ's com.dragonminez.common.quest.Difficulty.
package com.dragonminez.common.quest;

public enum Difficulty {
    EASY(0.75), NORMAL(1.0), HARD(1.5), HELL(2.0);

    private final double questRewardMultiplier;

    Difficulty(double questRewardMultiplier) {
        this.questRewardMultiplier = questRewardMultiplier;
    }

    public double questRewardMultiplier() { return questRewardMultiplier; }
}
