// Stand-in for DragonMineZ's com.dragonminez.common.quest.QuestRegistry (plain; no game logic).
package com.dragonminez.common.quest;

public class QuestRegistry {
    private static final java.util.Map<String, Saga> CLIENT_SAGAS = new java.util.LinkedHashMap<>();
    private static final java.util.Map<String, Quest> QUESTS = new java.util.LinkedHashMap<>();

    public static java.util.Map<String, Saga> getClientSagas() { return CLIENT_SAGAS; }
    public static Quest getQuest(String key) { return key == null ? null : QUESTS.get(key); }
}
