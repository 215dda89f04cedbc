// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.mobshop.MobShop (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.mobshop;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class MobShop {
    /** Records the request; the server module itself is not part of this code base. */
    public static void pedido(ServerPlayer p, String id, boolean lote) {
        ServerLog.record("MobShop.pedido", p, id, lote);
    }
}
