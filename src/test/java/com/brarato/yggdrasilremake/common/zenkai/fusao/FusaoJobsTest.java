/*
 * Drives FusaoNet in both directions over the loopback. Client-to-server messages (hello, menu
 * choice, QTE keys) must appear as handler calls in ServerLog. Server-to-client messages open
 * FusaoMenuScreen, or lock the client player during a potara scene until Fim arrives. Objects that
 * are not channel messages are dropped without a log entry or an error. Loopback.errors counts
 * refused packets, so the final check expects exactly one.
 */
package com.brarato.yggdrasilremake.common.zenkai.fusao;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoMenuScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Fusion handshake, the NPC fusion menu and the QTE key presses over FusaoNet. */
class FusaoJobsTest extends Hosted {

    @Test
    void handshakeMenuChoiceAndQteKeysReachServer() {
        FusaoNet.aoServidor(new FusaoNet.Ola(FusaoNet.VERSAO));
        FusaoNet.enviar(host.serverPlayer, new FusaoNet.Menu(List.of(new FusaoNet.ItemMenu("goku", "Goku",
                new CompoundTag(), "+50%", 60, true, "")), 30, 60));
        assertInstanceOf(FusaoMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        FusaoNet.aoServidor(new FusaoNet.Escolha("goku"));
        // In the log, FusaoNet.D and FusaoNet.W show up as 3 and 0, the numbers the server handler
        // receives.
        FusaoNet.aoServidor(new FusaoNet.Tecla(7, 0, FusaoNet.D));
        FusaoNet.aoServidor(new FusaoNet.Tecla(7, 1, FusaoNet.W));   // key presses pass only the inbound gate
        // The exact list shows that each message reached its handler once, in send order, with the
        // player and the arguments intact.
        assertEquals(List.of("FusaoModulo.ola(player Dev, 4)", "FusaoNpc.escolher(player Dev, \"goku\")",
                "FusaoQte.tecla(player Dev, 7, 0, 3)", "FusaoQte.tecla(player Dev, 7, 1, 0)"), ServerLog.lines());
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    @Test
    void sendsBeforeOrOutsideTheChannelFailSilently() {
        // A String and a bare Object are not fusion messages; neither reaches a handler nor
        // registers a loopback error.
        FusaoNet.enviar(host.serverPlayer, "not a fusion message");
        FusaoNet.aoServidor(new Object());
        assertTrue(ServerLog.lines().isEmpty());
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    @Test
    void fusionSceneLocksThePlayerUntilItsEnd() {
        int me = host.player.m_19879_();
        try {
            // The scene pairs the local player with the id me + 1000. The finally block sends
            // Fim(9) so the lock is released even if an assertion fails.
            FusaoNet.enviar(host.serverPlayer, new FusaoNet.Cena(9, FusaoNet.POTARA, me, me + 1000, -100_000L,
                    new CompoundTag(), 0.5, 65, 0.5, 0f));
            assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
            assertTrue(com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao.travado(), "potara scene locks its dancer");
        } finally {
            FusaoNet.enviar(host.serverPlayer, new FusaoNet.Fim(9));
        }
        assertFalse(com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao.travado(), "the end releases the player");
        // A 17-byte key sequence is one over the 16-key limit, so the packet is refused and
        // counted as one loopback error.
        FusaoNet.enviar(host.serverPlayer, new FusaoNet.Sequencia(9, new byte[17], 0L, 0L));
        assertEquals(1, Loopback.errors().size(), "a key sequence longer than 16 is refused");
    }
}
