// Stand-in for DragonMineZ's com.dragonminez.common.quest.rewards.TPSReward.
package com.dragonminez.common.quest.rewards;

import com.dragonminez.common.quest.Difficulty;
import com.dragonminez.common.quest.QuestReward;

public class TPSReward extends QuestReward {
    private final int amount;

    public TPSReward(int amount, Difficulty minDifficulty) {
        super(RewardType.TPS, minDifficulty);
        this.amount = amount;
    }

    public int getAmount() { return amount; }
    public double scaledAmount(double multiplier) { return amount * multiplier; }
}
