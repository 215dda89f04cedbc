// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.tournament.TournamentManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.tournament;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class TournamentManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void handleAction(ServerPlayer p, int action) {
        ServerLog.record("TournamentManager.handleAction", p, action);
    }
}
