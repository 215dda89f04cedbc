// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.treinoimagem.TreinoImagemServidor (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.treinoimagem;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class TreinoImagemServidor {
    /** Records the request; the server module itself is not part of this code base. */
    public static void acao(ServerPlayer p, Object msg) {
        ServerLog.record("TreinoImagemServidor.acao", p, msg);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void momento(ServerPlayer p, Object msg, long chegou) {
        ServerLog.record("TreinoImagemServidor.momento", p, msg, chegou);
    }
}
