// Stand-in for DragonMineZ's com.dragonminez.common.quest.Saga (a saga and its quests, held for real).
package com.dragonminez.common.quest;

import java.util.ArrayList;
import java.util.List;

public class Saga {
    private final String id;
    private final String name;
    private final List<Quest> quests = new ArrayList<>();

    public Saga(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public List<Quest> getQuests() { return quests; }
}
