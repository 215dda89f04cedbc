// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.fusao.FusaoNpc (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.fusao;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class FusaoNpc {
    /** Records the request; the server module itself is not part of this code base. */
    public static void escolher(ServerPlayer p, String id) {
        ServerLog.record("FusaoNpc.escolher", p, id);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void clicar(ServerPlayer p, String id) {
        ServerLog.record("FusaoNpc.clicar", p, id);
    }
}
