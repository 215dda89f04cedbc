/*
 * Throttles client purchase requests. tryStart succeeds only once both the send cooldown and the
 * wait for a response have passed, and then re-arms both. complete ends the wait early for the
 * matching shop; otherwise the wait lapses after 10 seconds.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Client-side purchase rate limit and response guard. */
public final class ShopPurchaseGate {
    private static final long PACKET_INTERVAL_MS = 300L;
    private static final long COMMAND_INTERVAL_MS = 1_500L;
    private static final long RESPONSE_TIMEOUT_MS = 10_000L;
    /**
     * Both timestamps start at 0, so the first call with a non-negative time is accepted.
     */
    private long nextSendAt, pendingUntil;
    private String pendingShop;

    public boolean ready(long now) { return now >= nextSendAt && now >= pendingUntil; }
    public boolean tryStart(String shopId, boolean purchasePackets, long now) {
        if (!ready(now)) return false;
        // At now=1000 with packets, the next send is allowed from 1300, but the wait until 11000
        // still blocks it unless complete runs first.
        nextSendAt = now + (purchasePackets ? PACKET_INTERVAL_MS : COMMAND_INTERVAL_MS);
        pendingUntil = now + RESPONSE_TIMEOUT_MS;
        pendingShop = shopId;
        return true;
    }
    public void complete(String shopId) {
        // A reply for another shop leaves the wait in place; the send cooldown is never cleared
        // here.
        if (shopId.equals(pendingShop)) { pendingUntil = 0L; pendingShop = null; }
    }
}
