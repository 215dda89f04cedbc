// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.xeno.XenoShopModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.xeno;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class XenoShopModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void comprar(ServerPlayer p, String shopId, String itemId) {
        ServerLog.record("XenoShopModule.comprar", p, shopId, itemId);
    }
}
