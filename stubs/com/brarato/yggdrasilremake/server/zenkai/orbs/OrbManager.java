// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.orbs.OrbManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.orbs;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class OrbManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void sell(ServerPlayer p, String orbKey, int mode) {
        ServerLog.record("OrbManager.sell", p, orbKey, mode);
    }
}
