/*
 * Presses and releases the use key across host ticks around a window opened by
 * NeoTriBeamJanelaS2C, and counts the server handler calls in ServerLog. A shot should go out only
 * while the window is open, once per hold, and never after the window is closed or has run out.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server opens a follow-up window; pressing "use" in it fires the Neo Tri-Beam. */
class NeoTriBeamJobsTest extends Hosted {

    /**
     * Entries become strings so the list can be compared directly with string literals.
     */
    static List<String> shots() {
        return ServerLog.entries("NeoTriBeamTiroC2S.tratador.tratar").stream().map(ServerLog.Entry::toString).toList();
    }

    @Test
    void useKeyInsideTheWindowFiresOnceAndNotAfterItCloses() {
        var use = host.mc.f_91066_.f_92095_;
        try {
            // Release, tick, then press, so the press lands on a fresh edge; with no window yet it
            // must send nothing.
            use.m_7249_(false);
            host.tick(1);
            use.m_7249_(true);
            host.tick(1);
            assertTrue(shots().isEmpty(), "no window: nothing is sent");
            // Released before the window opens so the next press is a new press and not a held
            // one.
            use.m_7249_(false);
            ZenkaiNet.sendTo(host.serverPlayer, new NeoTriBeamJanelaS2C(40));
            assertEquals("Press use to follow up with the Neo Tri-Beam!", host.mc.f_91065_.overlayMessage().getString(), "text, not its key");
            host.tick(1);
            use.m_7249_(true);
            // Three ticks with the key held still give one shot, so firing follows the press, not
            // each held tick.
            host.tick(3);   // held: one shot only
            assertEquals(List.of("NeoTriBeamTiroC2S.tratador.tratar(player Dev)"), shots());
            assertTrue(Loopback.sent().contains("C2S zenkaismp:limitbreak #177 NeoTriBeamTiroC2S"), Loopback.sent().toString());
            use.m_7249_(false);
            // A window length of 0 ends the open window.
            ZenkaiNet.sendTo(host.serverPlayer, new NeoTriBeamJanelaS2C(0));   // closes the window
            host.tick(1);
            use.m_7249_(true);
            host.tick(1);
            assertEquals(1, shots().size(), "window closed: no second shot");
        } finally {
            use.m_7249_(false);
            ZenkaiNet.sendTo(host.serverPlayer, new NeoTriBeamJanelaS2C(0));
        }
    }

    @Test
    void windowExpiresAsGameTimePasses() {
        var use = host.mc.f_91066_.f_92095_;
        try {
            use.m_7249_(false);
            // Five ticks pass against a 3-tick window before the press, so the window has lapsed.
            ZenkaiNet.sendTo(host.serverPlayer, new NeoTriBeamJanelaS2C(3));
            host.tick(5);
            use.m_7249_(true);
            host.tick(1);
            assertTrue(shots().isEmpty(), "the 3-tick window has run out");
        } finally {
            use.m_7249_(false);
        }
    }
}
