// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.update.UpdateModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.update;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class UpdateModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void markSeen(ServerPlayer p, String versao) {
        ServerLog.record("UpdateModule.markSeen", p, versao);
    }
}
