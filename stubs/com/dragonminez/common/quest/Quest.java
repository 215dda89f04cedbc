// Stand-in for DragonMineZ's com.dragonminez.common.quest.Quest (a quest's data, held for real).
package com.dragonminez.common.quest;

import java.util.ArrayList;
import java.util.List;

public class Quest {
    private final int id;
    private final String title;
    private final String description;
    private final boolean sideQuest;
    private final List<QuestObjective> objectives = new ArrayList<>();
    private final List<QuestReward> rewards = new ArrayList<>();
    private QuestPrerequisites startRequirements = new QuestPrerequisites();

    public Quest(int id, String title, String description, boolean sideQuest) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.sideQuest = sideQuest;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public boolean isSideQuest() { return sideQuest; }
    public List<QuestObjective> getObjectives() { return objectives; }
    public List<QuestReward> getRewards() { return rewards; }
    public QuestPrerequisites getStartRequirements() { return startRequirements; }
    public boolean hasStartRequirements() { return startRequirements != null && !startRequirements.conditions().isEmpty(); }

    /** The objective's required amount (the player's data does not change it here). */
    public int getObjectiveRequired(PlayerQuestData data, String key, int index) {
        return objectives.get(index).getRequired();
    }
}
