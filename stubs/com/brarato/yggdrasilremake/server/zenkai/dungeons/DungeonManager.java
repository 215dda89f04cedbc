// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.dungeons.DungeonManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.dungeons;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class DungeonManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handleAction(ServerPlayer p, Object msg) {
        ServerLog.record("DungeonManager.handleAction", p, msg);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void exit(ServerPlayer p) {
        ServerLog.record("DungeonManager.exit", p);
    }
}
