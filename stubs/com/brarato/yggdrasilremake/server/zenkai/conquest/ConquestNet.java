// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.conquest.ConquestNet (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.conquest;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class ConquestNet {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handleAction(ServerPlayer p, Object msg) {
        ServerLog.record("ConquestNet.handleAction", p, msg);
    }
}
