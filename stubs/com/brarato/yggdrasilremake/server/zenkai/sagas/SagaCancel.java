// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.sagas.SagaCancel (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.sagas;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class SagaCancel {
    /** Records the request; the server module itself is not part of this code base. */
    public static void abrir(ServerPlayer p) {
        ServerLog.record("SagaCancel.abrir", p);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void cancelar(ServerPlayer p, String questKey) {
        ServerLog.record("SagaCancel.cancelar", p, questKey);
    }
}
