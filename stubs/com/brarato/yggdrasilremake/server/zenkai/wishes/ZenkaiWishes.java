// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.wishes.ZenkaiWishes (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.wishes;

import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

public class ZenkaiWishes {
    /** Records the request; the server module itself is not part of this code base. */
    public static void makeWish(ServerPlayer p, String dragonId, List<String> keys) {
        ServerLog.record("ZenkaiWishes.makeWish", p, dragonId, keys);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void openMenu(ServerPlayer p) {
        ServerLog.record("ZenkaiWishes.openMenu", p);
    }
}
