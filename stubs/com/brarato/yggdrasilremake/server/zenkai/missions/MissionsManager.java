// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.missions.MissionsManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.missions;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class MissionsManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void openMenu(ServerPlayer p) {
        ServerLog.record("MissionsManager.openMenu", p);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void toggleTrack(ServerPlayer p, byte period, String missionId) {
        ServerLog.record("MissionsManager.toggleTrack", p, period, missionId);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void claim(ServerPlayer p, byte period, String id) {
        ServerLog.record("MissionsManager.claim", p, period, id);
    }
}
