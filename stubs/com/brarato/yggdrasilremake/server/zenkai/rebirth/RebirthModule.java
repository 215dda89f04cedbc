// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.rebirth.RebirthModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.rebirth;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class RebirthModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void pedido(ServerPlayer p, Object msg) {
        ServerLog.record("RebirthModule.pedido", p, msg);
    }
}
