package com.brarato.yggdrasilremake.client.fastjoin;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import net.minecraft.network.Connection;
import org.junit.jupiter.api.Test;

/** J7: the server-switch bridge screen keeps the connection ticking and hands on its end. */
class FastJoinJobsTest extends Hosted {

    @Test
    void reconfigBridgeTicksTheConnectionUntilItDrops() {
        int[] ticks = {0}, drops = {0};
        Connection conn = new Connection() {
            @Override public void m_129483_() { ticks[0]++; }
            @Override public void m_129541_() { drops[0]++; }
        };
        host.mc.m_91152_(new ReconfigBridgeScreen(conn));
        host.tick(2);
        assertEquals(2, ticks[0]);
        assertEquals(0, drops[0]);
        conn.m_129507_(net.minecraft.network.chat.Component.m_237113_("gone"));
        host.tick(1);
        assertEquals(2, ticks[0]);
        assertEquals(1, drops[0], "a dropped connection is handed on");
    }
}
