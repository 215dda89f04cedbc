/*
 * Connects the market's network traffic to the client. Payloads from the server land in handle,
 * which copies their fields into the static cache in MarketClientData and opens a MarketScreen or
 * StashScreen, or refreshes one already open. The outbound methods wrap a request in a
 * client-to-server payload and pass it to send. init must run first: it installs handle as
 * MarketNet's client handler and clears the cache on logout.
 */
package com.brarato.yggdrasilremake.client.market;

import com.brarato.yggdrasilremake.common.market.MarketNet;
import com.brarato.yggdrasilremake.common.market.MarketPayloads;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkDirection;

/**
 * Client-side payload bridge for the ZenkaiMarket. Reads/writes through
 * {@link MarketClientData} instead of owning the fields.
 */
public final class MarketClient {

    private MarketClient() {}

    public static void init() {
        MarketNet.clientHandler = MarketClient::handle;
        // Reset cache on disconnect so a new world doesn't carry stale data.
        MinecraftForge.EVENT_BUS.addListener(
                (ClientPlayerNetworkEvent.LoggingOut e) -> MarketClientData.reset());
    }

    static void send(MarketPayloads.C2S payload) {
        // With no client connection, conn is null and the payload is dropped without any error.
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        if (conn != null) conn.m_295327_(NetworkDirection.PLAY_TO_SERVER
                .buildPacket(MarketNet.encodeC2S(payload), MarketNet.ID).getThis());
    }

    // ---- S2C handlers ----

    private static void handle(MarketPayloads.S2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        // Only OpenScreen sets maxSlots, so the slot cap changes only when the market screen is
        // opened.
        if (msg instanceof MarketPayloads.OpenScreen s) {
            MarketClientData.listings = s.listings();
            MarketClientData.balance = s.balance();
            MarketClientData.ownCount = s.ownCount();
            MarketClientData.maxSlots = s.maxSlots();
            MarketClientData.stashCount = s.stashCount();
            // Clears the last action result so a new screen does not show a stale outcome.
            MarketClientData.clearActionResult();
            mc.m_91152_(new MarketScreen());
        } else if (msg instanceof MarketPayloads.SyncListings s) {
            MarketClientData.listings = s.listings();
            MarketClientData.balance = s.balance();
            MarketClientData.ownCount = s.ownCount();
            MarketClientData.stashCount = s.stashCount();
            // The cache is always updated; a market screen is only told to redraw if it is the one
            // showing.
            if (mc.f_91080_ instanceof MarketScreen ms) {
                // Refresh the open market screen in place.
                ms.onListingsRefreshed();
            }
        } else if (msg instanceof MarketPayloads.ActionResult r) {
            // A negative newBalance leaves the cached balance as it was, because setActionResult
            // ignores values below zero.
            MarketClientData.setActionResult(r.success(), r.message(), r.newBalance());
        } else if (msg instanceof MarketPayloads.SyncHistory h) {
            MarketClientData.updateHistory(h.entries());
        } else if (msg instanceof MarketPayloads.OpenStash s) {
            MarketClientData.stash = s.items();
            MarketClientData.stashCount = s.stashCount();
            MarketClientData.stashPage = s.page();
            // A page size of 0 or less from the server is clamped to 1.
            MarketClientData.stashPageSize = Math.max(1, s.pageSize());
            MarketClientData.clearActionResult();
            mc.m_91152_(new StashScreen());
        } else if (msg instanceof MarketPayloads.SyncStash s) {
            MarketClientData.stash = s.items();
            MarketClientData.stashCount = s.stashCount();
            MarketClientData.stashPage = s.page();
            MarketClientData.stashPageSize = Math.max(1, s.pageSize());
        } else if (msg instanceof MarketPayloads.AdsState s) {
            // Ends any pending toggle; if ok is false, the bell tooltip shows the save-failed
            // line.
            MarketClientData.setAds(s.on(), s.ok());
        }
    }

    /** Toggles the chat-ads preference; starts the busy window the bell
     *  shows while waiting for the server's echo. */
    public static void toggleAds() {
        Boolean on = MarketClientData.adsOn;
        // Clicks are ignored until the server has sent a preference, or while a toggle is in
        // flight. This matches bellEnabled.
        if (on == null || MarketClientData.adsBusy) return;
        MarketClientData.adsBusy = true;
        // tickAds reads this time and marks the toggle failed if no echo arrives within 6000 ms.
        MarketClientData.adsBusyAt = System.currentTimeMillis();
        MarketClientData.adsFailed = false;
        // Sends the opposite of the confirmed value; adsOn itself changes only when the server's
        // AdsState echo arrives.
        send(new MarketPayloads.SetAds(!on));
    }

    // ---- Public outbound API ----

    public static void requestRefresh() { send(new MarketPayloads.RequestRefresh()); }
    public static void buy(String id) { send(new MarketPayloads.Buy(id)); }
    public static void remove(String id) { send(new MarketPayloads.Remove(id)); }
    public static void requestHistory() { send(new MarketPayloads.RequestHistory()); }
    public static void openStash() { send(new MarketPayloads.OpenStashReq()); }
    public static void claimStash(String id) { send(new MarketPayloads.ClaimStash(id)); }
    public static void stashPage(int page) { send(new MarketPayloads.StashPage(page)); }
    public static void claimAllStash() { send(new MarketPayloads.ClaimAllStash()); }
    public static void openMarket() { send(new MarketPayloads.OpenMarketReq()); }
    public static void screenClosed() { send(new MarketPayloads.ScreenClosed()); }
}
