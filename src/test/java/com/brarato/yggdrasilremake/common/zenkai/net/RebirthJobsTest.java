/*
 * Drives the rebirth menu over the loopback. A server push opens RebirthScreen only when its abrir
 * flag is set, and a client request reaches the server's RebirthModule handler with its text cut
 * to 32 characters. The menu helper fixes every other field, so abrir is the only thing that
 * varies between the two pushes.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.rebirth.RebirthScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The rebirth menu opens; the player rebirths or buys a perk. */
class RebirthJobsTest extends Hosted {

    static RebirthMenuS2C menu(boolean abrir) {
        return new RebirthMenuS2C(true, abrir, 1, 8, 3, 0.1, 1000, 0.05, 0.02, true, "",
                List.of(), List.of(), List.of(), "", false);
    }

    @Test
    void rebirthMenuOpensAndRequestsReachServer() {
        ZenkaiNet.sendTo(host.serverPlayer, menu(false));
        assertNull(host.mc.f_91080_, "a push without abrir and no screen open is dropped");
        ZenkaiNet.sendTo(host.serverPlayer, menu(true));
        // With abrir set, the same push that was dropped before now opens the screen.
        assertInstanceOf(RebirthScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        String longo = "RENASCER-".repeat(6);   // 54 chars: cut to 32 on the wire
        ZenkaiNet.sendToServer(new RebirthMenuC2S(RebirthMenuC2S.RENASCER, longo));
        // ServerLog records the handler call, and its second argument is the packet exactly as the
        // server decoded it.
        RebirthMenuC2S got = (RebirthMenuC2S) ServerLog.entries("RebirthModule.pedido").get(0).args().get(1);
        assertEquals(RebirthMenuC2S.RENASCER, got.acao);
        // Only the first 32 of the 54 characters survive the trip, which shows the cut happens on
        // the wire and not on the server.
        assertEquals(longo.substring(0, 32), got.texto);
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }
}
