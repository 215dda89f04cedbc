// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.codes.CodesManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.codes;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class CodesManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void redeem(ServerPlayer p, String code) {
        ServerLog.record("CodesManager.redeem", p, code);
    }
}
