// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.goals.GoalsManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.goals;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class GoalsManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void claim(ServerPlayer p, String id) {
        ServerLog.record("GoalsManager.claim", p, id);
    }
}
