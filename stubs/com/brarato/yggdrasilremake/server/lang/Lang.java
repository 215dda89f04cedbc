// Stand-in for the game server's translation table com.brarato.yggdrasilremake.server.lang.Lang (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.lang;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class Lang {
    /** No translations here: gives the key itself, followed by its arguments (space-separated) if any. */
    public static String t(ServerPlayer p, String key, Object... args) {
        ServerLog.record("Lang.t", p, key, args);
        StringBuilder sb = new StringBuilder(key == null ? "" : key);
        if (args != null) for (Object a : args) sb.append(' ').append(a);
        return sb.toString();
    }
}
