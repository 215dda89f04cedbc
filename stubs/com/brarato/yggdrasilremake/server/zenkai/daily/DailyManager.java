// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.daily.DailyManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.daily;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class DailyManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void claim(ServerPlayer p, int day) {
        ServerLog.record("DailyManager.claim", p, day);
    }
}
