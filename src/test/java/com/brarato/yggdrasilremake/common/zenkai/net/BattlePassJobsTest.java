/*
 * Checks the battle pass packets. BattlePassS2C opens BattlePassScreen only when its abrir flag is
 * set, and each BattlePassC2S action code is routed to its own BattlePassModule call. Repeated
 * claims inside 250 ms are dropped, and unknown codes are ignored without errors. The optional gem
 * fields of BattlePassS2C must survive an encode/decode round trip, and their absence must decode
 * as an unknown balance.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.battlepass.BattlePassScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** /battlepass opens the pass; the player refreshes, claims a tier, buys premium and XP. */
class BattlePassJobsTest extends Hosted {

    /**
     * Uses the shorter constructor, which sends no gem data; decoding it yields gemas -1 and
     * compraDeNiveis() false, as the last test shows.
     */
    static BattlePassS2C estado(boolean abrir) {
        return new BattlePassS2C(abrir, true, "s1", "Season 1", 0L, 1000L, 500L, true, true, 120L, 2, 50, 20L, 100L,
                false, 0, 0, List.of(), List.of(), "", false, "");
    }

    @Test
    void passOpensAndEachActionReachesItsServerCall() {
        ZenkaiNet.sendTo(host.serverPlayer, estado(true));
        assertInstanceOf(BattlePassScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // ATUALIZAR reaches abrir with false, so a refresh does not reopen the screen.
        ZenkaiNet.sendToServer(new BattlePassC2S(BattlePassC2S.ATUALIZAR, ""));
        ZenkaiNet.sendToServer(new BattlePassC2S(BattlePassC2S.RESGATAR, "tier_3"));
        ZenkaiNet.sendToServer(new BattlePassC2S(BattlePassC2S.COMPRAR, ""));
        // The "1000:50" argument reaches comprarXp as the same unparsed string.
        ZenkaiNet.sendToServer(new BattlePassC2S(BattlePassC2S.COMPRAR_XP, "1000:50"));
        assertEquals(List.of("BattlePassModule.abrir(player Dev, false)",
                "BattlePassModule.resgatar(player Dev, \"tier_3\")",
                "BattlePassModule.comprarPremium(player Dev)",
                "BattlePassModule.comprarXp(player Dev, \"1000:50\")"), ServerLog.lines());
        // Loopback.sent() records direction, channel and packet index; BattlePassC2S goes out as
        // #153 on zenkaismp:limitbreak.
        assertTrue(Loopback.sent().contains("C2S zenkaismp:limitbreak #153 BattlePassC2S"), Loopback.sent().toString());
    }

    @Test
    void refreshWithoutOpenScreenDoesNotOpenAndUnknownActionsDoNothing() {
        ZenkaiNet.sendTo(host.serverPlayer, estado(false));
        assertNull(host.mc.f_91080_, "a push without abrir opens nothing");
        // Action 9 is unknown: it decodes without an error but leads to no module call.
        ZenkaiNet.sendToServer(new BattlePassC2S((byte) 9, "x"));
        ZenkaiNet.sendToServer(new BattlePassC2S(BattlePassC2S.RESGATAR, "a"));
        ZenkaiNet.sendToServer(new BattlePassC2S(BattlePassC2S.RESGATAR, "b"));   // within 250 ms: dropped
        assertEquals(List.of("BattlePassModule.resgatar(player Dev, \"a\")"), ServerLog.lines());
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    @Test
    void gemBalanceSurvivesTheWireAndOlderPayloadsMeanUnknown() {
        io.netty.buffer.ByteBuf raw = io.netty.buffer.Unpooled.buffer();
        net.minecraft.network.FriendlyByteBuf buf = new net.minecraft.network.FriendlyByteBuf(raw);
        // The longer constructor adds a balance of 0, 25 gems per 1000 XP, and the tier
        // thresholds.
        BattlePassS2C.encode(new BattlePassS2C(true, true, "s", "S", 0L, 0L, 0L, true, true, 0L, 1, 3, 0L, 10L, false, 0, 0,
                List.of(), List.of(), "", false, "", 0L, 25, new long[] {0, 100, 300, 600}), buf);
        BattlePassS2C back = BattlePassS2C.decode(buf);
        assertEquals(0L, back.gemas, "a real zero balance is not 'unknown'");
        assertEquals(25, back.gemasPor1000Xp);
        assertArrayEquals(new long[] {0, 100, 300, 600}, back.limiares);
        assertTrue(back.compraDeNiveis());
        // At 25 gems per 1000 XP, 100 XP costs 2.5 gems, which is charged as 3.
        assertEquals(3, back.precoXp(100), "price rounds up");
        buf = new net.minecraft.network.FriendlyByteBuf(io.netty.buffer.Unpooled.buffer());
        BattlePassS2C.encode(estado(true), buf);
        back = BattlePassS2C.decode(buf);
        assertEquals(-1L, back.gemas, "no balance sent: unknown");
        assertFalse(back.compraDeNiveis());
    }
}
