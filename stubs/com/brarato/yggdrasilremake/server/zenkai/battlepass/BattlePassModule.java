// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.battlepass.BattlePassModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.battlepass;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class BattlePassModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void abrir(ServerPlayer p, boolean atualizar) {
        ServerLog.record("BattlePassModule.abrir", p, atualizar);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void resgatar(ServerPlayer p, String id) {
        ServerLog.record("BattlePassModule.resgatar", p, id);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void comprarPremium(ServerPlayer p) {
        ServerLog.record("BattlePassModule.comprarPremium", p);
    }
    /** Records the request; the server module itself is not part of this code base. */
    public static void comprarXp(ServerPlayer p, String id) {
        ServerLog.record("BattlePassModule.comprarXp", p, id);
    }
}
