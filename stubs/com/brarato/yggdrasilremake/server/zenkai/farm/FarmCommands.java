// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.farm.FarmCommands (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.farm;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class FarmCommands {
    /** Records the request; the server module itself is not part of this code base. */
    public static void teleportar(ServerPlayer p, String salaId, int indice) {
        ServerLog.record("FarmCommands.teleportar", p, salaId, indice);
    }
}
