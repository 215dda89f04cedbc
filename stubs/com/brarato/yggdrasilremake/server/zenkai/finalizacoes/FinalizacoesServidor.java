// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.finalizacoes.FinalizacoesServidor (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.finalizacoes;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class FinalizacoesServidor {
    /** Records the request; the server module itself is not part of this code base. */
    public static void pedido(ServerPlayer p, byte acao, int alvo, String roteiro) {
        ServerLog.record("FinalizacoesServidor.pedido", p, acao, alvo, roteiro);
    }
}
