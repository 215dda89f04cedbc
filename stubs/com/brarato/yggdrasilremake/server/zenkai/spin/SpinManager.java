// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.spin.SpinManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.spin;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class SpinManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void roll(ServerPlayer p, long sessionId) {
        ServerLog.record("SpinManager.roll", p, sessionId);
    }
}
