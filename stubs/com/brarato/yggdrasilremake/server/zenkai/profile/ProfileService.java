// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.profile.ProfileService (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.profile;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class ProfileService {
    /** Records the request; the server module itself is not part of this code base. */
    public static void onLoreChunk(ServerPlayer p, Object msg) {
        ServerLog.record("ProfileService.onLoreChunk", p, msg);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void onAction(ServerPlayer p, Object msg) {
        ServerLog.record("ProfileService.onAction", p, msg);
    }
}
