// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.halloween.HalloweenModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.halloween;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class HalloweenModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handle(ServerPlayer p, Object msg) {
        ServerLog.record("HalloweenModule.handle", p, msg);
    }
}
