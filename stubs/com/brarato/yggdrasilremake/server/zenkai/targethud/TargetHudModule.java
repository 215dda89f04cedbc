// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.targethud.TargetHudModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.targethud;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class TargetHudModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handleRequest(ServerPlayer p, int entityId) {
        ServerLog.record("TargetHudModule.handleRequest", p, entityId);
    }
}
