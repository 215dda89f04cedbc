// Stand-in for the game server module com.brarato.yggdrasilremake.server.homes.command.HomesCommands (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.homes.command;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class HomesCommands {
    /** Records the request; the server module itself is not part of this code base. */
    public static boolean warpTo(ServerPlayer p, String name) {
        ServerLog.record("HomesCommands.warpTo", p, name);
        return true;
    }
}
