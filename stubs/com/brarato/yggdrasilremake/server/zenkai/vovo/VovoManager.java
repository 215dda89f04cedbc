// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.vovo.VovoManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.vovo;

import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

public class VovoManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void requestFight(ServerPlayer p, List<String> lineup) {
        ServerLog.record("VovoManager.requestFight", p, lineup);
    }
}
