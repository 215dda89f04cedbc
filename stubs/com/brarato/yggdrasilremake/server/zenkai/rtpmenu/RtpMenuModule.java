// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.rtpmenu.RtpMenuModule (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.rtpmenu;

import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.server.level.ServerPlayer;

public class RtpMenuModule {
    /** Records the request; the server module itself is not part of this code base. */
    public static void clicar(ServerPlayer p, String prod) {
        ServerLog.record("RtpMenuModule.clicar", p, prod);
    }
}
