// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.x1.X1Manager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.x1;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class X1Manager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handleAction(ServerPlayer p, Object msg) {
        ServerLog.record("X1Manager.handleAction", p, msg);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void handleChallengeAction(ServerPlayer p, Object msg) {
        ServerLog.record("X1Manager.handleChallengeAction", p, msg);
    }
}
