// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.tutorial.TutorialGokuLessons (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.tutorial;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class TutorialGokuLessons {
    /** Records the request; the server module itself is not part of this code base. */
    public static boolean receber(ServerPlayer p, Object event) {
        ServerLog.record("TutorialGokuLessons.receber", p, event);
        return false;
    }
}
