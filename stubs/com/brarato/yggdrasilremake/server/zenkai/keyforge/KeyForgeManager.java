// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.keyforge.KeyForgeManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.keyforge;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class KeyForgeManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void forge(ServerPlayer p, String id) {
        ServerLog.record("KeyForgeManager.forge", p, id);
    }
}
