// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.shopmenu.ShopMenuModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.shopmenu;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class ShopMenuModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void metrica(ServerPlayer p, String acao, String alvo, String motivo) {
        ServerLog.record("ShopMenuModule.metrica", p, acao, alvo, motivo);
    }
}
