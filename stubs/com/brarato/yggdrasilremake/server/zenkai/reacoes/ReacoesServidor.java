// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.reacoes.ReacoesServidor (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.reacoes;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class ReacoesServidor {
    /** Records the request; the server module itself is not part of this code base. */
    public static void contra(ServerPlayer p, byte acao, int janela, int atrasoMs) {
        ServerLog.record("ReacoesServidor.contra", p, acao, janela, atrasoMs);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void agarrao(ServerPlayer p, byte acao, int alvo) {
        ServerLog.record("ReacoesServidor.agarrao", p, acao, alvo);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void intencao(ServerPlayer p, byte direcao) {
        ServerLog.record("ReacoesServidor.intencao", p, direcao);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void seguir(ServerPlayer p) {
        ServerLog.record("ReacoesServidor.seguir", p);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void combate(ServerPlayer p, byte acao) {
        ServerLog.record("ReacoesServidor.combate", p, acao);
    }
}
