// Stand-in for DragonMineZ's com.dragonminez.common.quest.QuestReward.
package com.dragonminez.common.quest;

public abstract class QuestReward {
    public enum RewardType { TPS, SKILL, KI_TECHNIQUE, ITEM, GENERIC_ITEM, COMMAND }

    private final RewardType type;
    private final Difficulty minDifficulty;

    protected QuestReward(RewardType type, Difficulty minDifficulty) {
        this.type = type;
        this.minDifficulty = minDifficulty == null ? Difficulty.EASY : minDifficulty;
    }

    public RewardType getType() { return type; }

    public boolean isUnlockedFor(Difficulty difficulty) {
        return difficulty != null && difficulty.ordinal() >= minDifficulty.ordinal();
    }
}
