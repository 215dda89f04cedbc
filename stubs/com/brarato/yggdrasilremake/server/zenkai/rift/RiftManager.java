// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.rift.RiftManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.rift;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class RiftManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handleQtePress(ServerPlayer p, Object msg) {
        ServerLog.record("RiftManager.handleQtePress", p, msg);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void requestEnter(ServerPlayer p, String riftId) {
        ServerLog.record("RiftManager.requestEnter", p, riftId);
    }
}
