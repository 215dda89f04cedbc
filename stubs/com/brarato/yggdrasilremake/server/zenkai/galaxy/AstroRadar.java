// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.galaxy.AstroRadar (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.galaxy;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class AstroRadar {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handleAction(ServerPlayer p, byte action, String arg) {
        ServerLog.record("AstroRadar.handleAction", p, action, arg);
    }
}
