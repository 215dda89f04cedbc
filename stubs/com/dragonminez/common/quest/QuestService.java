// Stand-in for DragonMineZ's com.dragonminez.common.quest.QuestService (plain; no game logic).
package com.dragonminez.common.quest;

public class QuestService {
    public static boolean hasPendingKills(net.minecraft.server.level.ServerLevel level, net.minecraft.nbt.CompoundTag data) {
        return data != null && data.m_128441_("dmz_pending_kills");
    }

}
