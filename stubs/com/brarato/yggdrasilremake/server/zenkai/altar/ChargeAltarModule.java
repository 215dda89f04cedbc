// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.altar.ChargeAltarModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.altar;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class ChargeAltarModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void fundir(ServerPlayer p, Object menu) {
        ServerLog.record("ChargeAltarModule.fundir", p, menu);
    }
}
