// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.majin.MarkShop (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.majin;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class MarkShop {
    /** Records the request; the server module itself is not part of this code base. */
    public static void pedido(ServerPlayer p, String tipo) {
        ServerLog.record("MarkShop.pedido", p, tipo);
    }
}
