/*
 * Checks the market's client half over the loopback network. Payloads sent with MarketNet.sendTo
 * must update MarketClientData and open the screen. Client calls such as buy, claimStash and
 * toggleAds are checked by reading the server log. MarketClientData is static, so the ads test
 * resets it when done.
 */
package com.brarato.yggdrasilremake.client.market;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.market.MarketNet;
import com.brarato.yggdrasilremake.common.market.MarketPayloads;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server opens the market; buy/stash requests reach the server; the ads bell toggles once per echo. */
class MarketJobsTest extends Hosted {

    /**
     * Turns each logged MarketNet call into the member name, a space, and the second logged
     * argument. A Buy("L1") handled by serverHandler therefore reads as that member name followed
     * by the payload's string form.
     */
    static List<String> calls() {
        return ServerLog.entries().stream()
                .filter(e -> e.member().startsWith("MarketNet."))
                .map(e -> e.member() + " " + e.args().get(1)).toList();
    }

    @Test
    void marketOpensAndRequestsReachTheirHandlers() {
        MarketNet.sendTo(host.serverPlayer, new MarketPayloads.OpenScreen(List.of(), 7000L, 1, 5, 2));
        assertInstanceOf(MarketScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertEquals(7000L, MarketClientData.balance);
        assertEquals(2, MarketClientData.stashCount);
        // Clearing here keeps the OpenScreen traffic above out of the list compared below.
        ServerLog.clear();
        MarketClient.buy("L1");
        MarketClient.claimStash("S9");
        assertEquals(List.of("MarketNet.serverHandler.handle " + new MarketPayloads.Buy("L1"),
                "MarketNet.serverHandler.handle " + new MarketPayloads.ClaimStash("S9")), calls());
        MarketNet.sendTo(host.serverPlayer, new MarketPayloads.ActionResult(true, "Bought", -1L));
        assertEquals(7000L, MarketClientData.balance, "negative balance leaves it");
        assertEquals("Bought", MarketClientData.lastActionMessage);
    }

    @Test
    void adsToggleGoesToAdsHandlerOnlyOnceUntilEchoed() {
        try {
            // While adsOn is null, meaning no state has come from the server, a toggle must send
            // nothing.
            MarketClientData.adsOn = null;
            MarketClient.toggleAds();
            assertTrue(calls().isEmpty(), "no state from the server yet");
            MarketNet.sendTo(host.serverPlayer, new MarketPayloads.AdsState(true, true));
            // Once the server reports ads on, the first toggle sends SetAds(false) and marks the
            // client busy. The second toggle is dropped until the AdsState echo below clears
            // adsBusy.
            MarketClient.toggleAds();
            MarketClient.toggleAds();   // busy: dropped
            assertEquals(List.of("MarketNet.adsHandler.handle " + new MarketPayloads.SetAds(false)), calls());
            MarketNet.sendTo(host.serverPlayer, new MarketPayloads.AdsState(false, true));
            assertFalse(MarketClientData.adsBusy);
            assertEquals(Boolean.FALSE, MarketClientData.adsOn);
        } finally {
            MarketClientData.reset();
        }
    }
}
