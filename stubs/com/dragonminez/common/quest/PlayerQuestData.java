// Stand-in for DragonMineZ's com.dragonminez.common.quest.PlayerQuestData (quest progress, held for real).
package com.dragonminez.common.quest;

import java.util.HashMap;
import java.util.Map;

public class PlayerQuestData {
    private final Map<String, Integer> progress = new HashMap<>();
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean inParty;

    public int getObjectiveProgress(String questKey, int objective) { return progress.getOrDefault(questKey + "#" + objective, 0); }
    public Difficulty getDifficulty() { return difficulty; }
    public boolean isInParty() { return inParty; }
}
