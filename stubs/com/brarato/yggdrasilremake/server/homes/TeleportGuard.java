// Stand-in for the game server's teleport guard com.brarato.yggdrasilremake.server.homes.TeleportGuard (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.homes;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

/** Every check answers "not blocked", so callers go on. */
public class TeleportGuard {
    public static boolean byDuel(ServerPlayer p) {
        ServerLog.record("TeleportGuard.byDuel", p);
        return false;
    }

    public static boolean byRun(ServerPlayer p) {
        ServerLog.record("TeleportGuard.byRun", p);
        return false;
    }

    public static boolean blocked(ServerPlayer p) {
        ServerLog.record("TeleportGuard.blocked", p);
        return false;
    }
}
