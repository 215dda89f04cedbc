// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.orbs.OrbDowngrade (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.orbs;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class OrbDowngrade {
    /** Records the request; the server module itself is not part of this code base. */
    public static void pedido(ServerPlayer p, String origem, String alvo) {
        ServerLog.record("OrbDowngrade.pedido", p, origem, alvo);
    }
}
