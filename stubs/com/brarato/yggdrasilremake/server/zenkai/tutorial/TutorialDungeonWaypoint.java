// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.tutorial.TutorialDungeonWaypoint (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.tutorial;

import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class TutorialDungeonWaypoint {
    /** Records the request; the server module itself is not part of this code base. */
    public static void ready(ServerPlayer p, UUID token) {
        ServerLog.record("TutorialDungeonWaypoint.ready", p, token);
    }
}
