// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.skins.SkinsManager (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.skins;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class SkinsManager {
    /** Records the request; the server module itself is not part of this code base. */
    public static void remove(ServerPlayer p) {
        ServerLog.record("SkinsManager.remove", p);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void apply(ServerPlayer p, String id) {
        ServerLog.record("SkinsManager.apply", p, id);
    }
}
