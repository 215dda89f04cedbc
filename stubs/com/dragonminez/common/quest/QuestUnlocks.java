// Stand-in for DragonMineZ's com.dragonminez.common.quest.QuestUnlocks (plain; no game logic).
package com.dragonminez.common.quest;

public class QuestUnlocks {
    public static boolean isCompleted(net.minecraft.world.entity.player.Player a0, String a1) { return false; }

}
