// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.cosmetics.CosmeticsModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.cosmetics;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class CosmeticsModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handle(ServerPlayer p, byte action, byte kind, String id) {
        ServerLog.record("CosmeticsModule.handle", p, action, kind, id);
    }
}
