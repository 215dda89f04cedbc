// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.farm.FarmMenuBuilder (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.farm;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class FarmMenuBuilder {
    /** Records the request; the server module itself is not part of this code base. */
    public static boolean podeEntrar(ServerPlayer p, String capitulo) {
        ServerLog.record("FarmMenuBuilder.podeEntrar", p, capitulo);
        return true;
    }
}
