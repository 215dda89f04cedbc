// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.pets.PetsModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.pets;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class PetsModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void menu(ServerPlayer p, Object msg) {
        ServerLog.record("PetsModule.menu", p, msg);
    }
}
