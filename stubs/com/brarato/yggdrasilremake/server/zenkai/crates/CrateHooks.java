// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.crates.CrateHooks (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.crates;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class CrateHooks {
    /** Records the request; the server module itself is not part of this code base. */
    public static void acao(ServerPlayer p, long sessionId, byte action) {
        ServerLog.record("CrateHooks.acao", p, sessionId, action);
    }
}
