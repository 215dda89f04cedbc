// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.tutorial.character.CharacterTutorialController (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.tutorial.character;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class CharacterTutorialController {
    /** Records the request; the server module itself is not part of this code base. */
    public static void receber(ServerPlayer p, Object event) {
        ServerLog.record("CharacterTutorialController.receber", p, event);
    }
}
