// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.slots.SlotsManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.slots;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class SlotsManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handle(ServerPlayer p, byte action, int slot) {
        ServerLog.record("SlotsManager.handle", p, action, slot);
    }
}
