// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.gemshop.GemShopHooks (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.gemshop;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class GemShopHooks {
    /** Records the request; the server module itself is not part of this code base. */
    public static void comprar(ServerPlayer p, String cat, String prod, int qtd) {
        ServerLog.record("GemShopHooks.comprar", p, cat, prod, qtd);
    }
}
