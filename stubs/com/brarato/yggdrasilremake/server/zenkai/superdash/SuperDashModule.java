// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.superdash.SuperDashModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.superdash;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class SuperDashModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handleIntent(ServerPlayer p, byte action) {
        ServerLog.record("SuperDashModule.handleIntent", p, action);
    }
}
