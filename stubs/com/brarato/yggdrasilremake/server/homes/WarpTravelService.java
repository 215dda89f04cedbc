// Stand-in for the game server module com.brarato.yggdrasilremake.server.homes.WarpTravelService (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.homes;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class WarpTravelService {
    /** Records the request; the server module itself is not part of this code base. */
    public static void requestResult(ServerPlayer p, String name, boolean accepted) {
        ServerLog.record("WarpTravelService.requestResult", p, name, accepted);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void watch(ServerPlayer p, Object watch) {
        ServerLog.record("WarpTravelService.watch", p, watch);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void resume(ServerPlayer p, Object resume) {
        ServerLog.record("WarpTravelService.resume", p, resume);
    }
}
