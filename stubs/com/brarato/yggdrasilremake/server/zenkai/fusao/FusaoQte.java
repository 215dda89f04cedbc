// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.fusao.FusaoQte (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.fusao;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class FusaoQte {
    /** Records the request; the server module itself is not part of this code base. */
    public static void tecla(ServerPlayer p, int cena, int indice, int tecla) {
        ServerLog.record("FusaoQte.tecla", p, cena, indice, tecla);
    }
}
