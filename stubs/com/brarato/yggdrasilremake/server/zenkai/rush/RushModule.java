// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.rush.RushModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.rush;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class RushModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void accept(ServerPlayer p, Object msg) {
        ServerLog.record("RushModule.accept", p, msg);
    }
}
