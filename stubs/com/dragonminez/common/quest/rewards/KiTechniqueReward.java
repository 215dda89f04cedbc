// Stand-in for DragonMineZ's com.dragonminez.common.quest.rewards.KiTechniqueReward.
package com.dragonminez.common.quest.rewards;

import com.dragonminez.common.quest.Difficulty;
import com.dragonminez.common.quest.QuestReward;
import com.dragonminez.common.stats.techniques.TechniqueData;

public class KiTechniqueReward extends QuestReward {
    private final TechniqueData template;

    public KiTechniqueReward(TechniqueData template, Difficulty minDifficulty) {
        super(RewardType.KI_TECHNIQUE, minDifficulty);
        this.template = template;
    }

    public TechniqueData getTemplate() { return template; }
}
