// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.colony.ColonyModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.colony;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class ColonyModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void acao(ServerPlayer p, Object msg) {
        ServerLog.record("ColonyModule.acao", p, msg);
    }
}
