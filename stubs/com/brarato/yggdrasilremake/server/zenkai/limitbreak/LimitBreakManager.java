// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.limitbreak.LimitBreakManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.limitbreak;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class LimitBreakManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void tryBreak(ServerPlayer p) {
        ServerLog.record("LimitBreakManager.tryBreak", p);
    }
}
