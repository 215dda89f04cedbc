// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.classe.ClassChange (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.classe;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class ClassChange {
    /** Records the request; the server module itself is not part of this code base. */
    public static void pedido(ServerPlayer p, String classe) {
        ServerLog.record("ClassChange.pedido", p, classe);
    }
}
