// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.racas.AuraHakaishinModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.racas;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class AuraHakaishinModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void aplicarPedido(ServerPlayer p, int estilo, int argola) {
        ServerLog.record("AuraHakaishinModule.aplicarPedido", p, estilo, argola);
    }
}
