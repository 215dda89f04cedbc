// Stand-in for DragonMineZ's com.dragonminez.common.quest.objectives.KillObjective.
package com.dragonminez.common.quest.objectives;

import com.dragonminez.common.quest.QuestObjective;

public class KillObjective extends QuestObjective {
    private final String entityId;
    private final boolean canTransform;

    public KillObjective(String entityId, int required, boolean canTransform) {
        super(required);
        this.entityId = entityId;
        this.canTransform = canTransform;
    }

    public String getEntityId() { return entityId; }
    public boolean isCanTransform() { return canTransform; }
}
