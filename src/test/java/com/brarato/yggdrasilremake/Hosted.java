package com.brarato.yggdrasilremake;

import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;
import com.brarato.yggdrasilremake.server.ServerLog;
import host.ZenkaiHost;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the mod on the stand-in host, started once per test JVM; each test starts with empty logs, no screen
 * and the player's packet budgets unspent (the whole suite shares one player).
 */
public abstract class Hosted {
    protected static ZenkaiHost host;

    @BeforeAll
    static void startHost() {
        host = ZenkaiHost.start();
    }

    @BeforeEach
    void clearLogs() {
        host.mc.m_91152_(null);
        Loopback.clear();
        ServerLog.clear();
        PacketRate.esquecer(host.serverPlayer.m_20148_());
    }
}
