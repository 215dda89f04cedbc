// Stand-in for DragonMineZ's com.dragonminez.common.quest.rewards.SkillReward.
package com.dragonminez.common.quest.rewards;

import com.dragonminez.common.quest.Difficulty;
import com.dragonminez.common.quest.QuestReward;

public class SkillReward extends QuestReward {
    private final String skill;
    private final int level;

    public SkillReward(String skill, int level, Difficulty minDifficulty) {
        super(RewardType.SKILL, minDifficulty);
        this.skill = skill;
        this.level = level;
    }

    public String getSkill() { return skill; }
    public int getLevel() { return level; }
}
