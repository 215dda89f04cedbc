// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.protocol.ProtocolCheck (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.protocol;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class ProtocolCheck {
    /** Records the request; the server module itself is not part of this code base. */
    public static void receber(ServerPlayer p, Object msg) {
        ServerLog.record("ProtocolCheck.receber", p, msg);
    }
}
