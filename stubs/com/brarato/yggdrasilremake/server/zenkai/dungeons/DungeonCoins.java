// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.dungeons.DungeonCoins (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.dungeons;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class DungeonCoins {
    /** Records the request; the server module itself is not part of this code base. */
    public static void buy(ServerPlayer p, String itemId) {
        ServerLog.record("DungeonCoins.buy", p, itemId);
    }
}
