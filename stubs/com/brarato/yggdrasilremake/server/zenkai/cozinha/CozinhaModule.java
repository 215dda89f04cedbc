// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.cozinha.CozinhaModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.cozinha;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class CozinhaModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void vender(ServerPlayer p, String prod, int qtd) {
        ServerLog.record("CozinhaModule.vender", p, prod, qtd);
    }
}
