// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.invasao.InvasaoChefe (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.invasao;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class InvasaoChefe {
    /** Records the request; the server module itself is not part of this code base. */
    public static void qte(ServerPlayer p, byte tipo, long chegouMs) {
        ServerLog.record("InvasaoChefe.qte", p, tipo, chegouMs);
    }
}
