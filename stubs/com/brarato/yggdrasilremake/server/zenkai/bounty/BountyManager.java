// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.bounty.BountyManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.bounty;

import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class BountyManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void abrirMenu(ServerPlayer p) {
        ServerLog.record("BountyManager.abrirMenu", p);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void cancelar(ServerPlayer p, UUID alvo) {
        ServerLog.record("BountyManager.cancelar", p, alvo);
    }
}
