// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.skins.WearablesModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.skins;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class WearablesModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void hello(ServerPlayer p) {
        ServerLog.record("WearablesModule.hello", p);
    }
}
