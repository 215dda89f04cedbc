// Stand-in for DragonMineZ's com.dragonminez.common.quest.QuestObjective.
package com.dragonminez.common.quest;

public abstract class QuestObjective {
    private final int required;

    protected QuestObjective(int required) {
        this.required = required;
    }

    public int getRequired() { return required; }
}
