/*
 * Checks the capability hello the client sends to the server and a stat-delta push going the other
 * way. Capabilities stored per player are read back with suporta, and the announcement callback is
 * counted in ServerLog.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The client announces its network capabilities; the server may then send stat deltas. */
class NetworkCapsJobsTest extends Hosted {

    @Test
    void helloAnnouncesCapsOnlyWhenTheyChange() {
        try {
            // After this hello only the sent capability reads as supported, and exactly one
            // announce call is logged.
            ZenkaiNet.sendToServer(new RedeHelloC2S(RedeHelloC2S.CAP_STATS_DELTA));
            assertTrue(RedeHelloC2S.suporta(host.serverPlayer, RedeHelloC2S.CAP_STATS_DELTA));
            assertFalse(RedeHelloC2S.suporta(host.serverPlayer, RedeHelloC2S.CAP_TREINO_IMAGEM));
            assertEquals(List.of("RedeHelloC2S.aoAnunciar.accept(player Dev)"), ServerLog.lines());
            // Clears the player's rate entry so the repeat below is not dropped by the rate limit;
            // a log still at one then comes from the caps being unchanged.
            PacketRate.esquecer(host.serverPlayer.m_20148_());
            ZenkaiNet.sendToServer(new RedeHelloC2S(RedeHelloC2S.CAP_STATS_DELTA));
            assertEquals(1, ServerLog.size(), "same caps again: no second announcement");
            // The packet still travelled on channel index 175 even though nothing new was
            // announced.
            assertTrue(Loopback.sent().contains("C2S zenkaismp:limitbreak #175 RedeHelloC2S"), Loopback.sent().toString());
        } finally {
            // Restores the full caps set, clearing the rate entry first so the restoring hello is
            // not itself dropped.
            PacketRate.esquecer(host.serverPlayer.m_20148_());
            ZenkaiNet.sendToServer(new RedeHelloC2S(RedeHelloC2S.CAPS_DESTE_BUILD));
        }
    }

    @Test
    void statsDeltaForAnotherEntityIdIsIgnored() {
        CompoundTag delta = new CompoundTag();
        // Only a clean pass through the loop and the send record are checked for this unknown
        // entity id.
        ZenkaiNet.sendTo(host.serverPlayer, new StatsDeltaS2C(-12345, delta));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        assertTrue(Loopback.sent().contains("S2C zenkaismp:limitbreak #174 StatsDeltaS2C"), Loopback.sent().toString());
    }
}
