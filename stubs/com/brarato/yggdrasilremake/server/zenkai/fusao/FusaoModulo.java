// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.fusao.FusaoModulo (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.fusao;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class FusaoModulo {
    /** Records the request; the server module itself is not part of this code base. */
    public static void ola(ServerPlayer p, int versao) {
        ServerLog.record("FusaoModulo.ola", p, versao);
    }
}
