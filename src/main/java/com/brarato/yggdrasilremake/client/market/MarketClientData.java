package com.brarato.yggdrasilremake.client.market;

import com.brarato.yggdrasilremake.common.market.MarketPayloads;

import java.util.List;

/**
 * Static client-side cache for the ZenkaiMarket. Updated by {@link
 * MarketClient}, read by the screens' render methods.
 */
public final class MarketClientData {

    private MarketClientData() {}

    /** Latest marketplace listings. */
    public static List<MarketPayloads.ListingDto> listings = List.of();

    /** Player's current balance (server-authoritative). */
    public static long balance = 0;

    /** Player's current live listing count (toward the slot cap). */
    public static int ownCount = 0;

    /** Maximum live listing slots the player has. */
    public static int maxSlots = 5;

    /** Number of pending items in the stash. */
    public static int stashCount = 0;

    /** Result of the most recent action. Null = no pending result. */
    public static Boolean lastActionSuccess = null;
    /**
     * Empty whenever lastActionSuccess is null; both are cleared together.
     */
    public static String lastActionMessage = "";
    /**
     * clearActionResult keeps this value; only reset zeroes it.
     */
    public static long lastActionAt = 0;

    /** Transaction history. */
    public static List<MarketPayloads.HistoryEntry> history = List.of();
    public static boolean historyLoading = false;

    /** Stash items from OpenStash and SyncStash. */
    public static List<MarketPayloads.StashDto> stash = List.of();

    /** Current stash page and page size, mirrored from the server. */
    public static int stashPage = 0;
    /**
     * Holds 45 until the first OpenStash or SyncStash; both clamp incoming sizes to at least 1.
     */
    public static int stashPageSize = 45;

    /** Latest server-confirmed chat-ads preference, or null until the
     *  server answers. */
    public static Boolean adsOn = null;
    /** True between clicking the bell and the server's echo. */
    public static boolean adsBusy = false;
    /** True after the server rejected/couldn't save the toggle. */
    public static boolean adsFailed = false;
    /** System.currentTimeMillis() when {@link #adsBusy} began — the toggle
     *  is marked failed if no echo arrives in time. */
    public static long adsBusyAt = 0;

    /**
     * Longer than the bell's 4000 ms loading window.
     */
    private static final long ADS_TIMEOUT_MS = 6000;

    /** A pushed/echoed value doubles as an acknowledgement. */
    public static void setAds(boolean on, boolean ok) {
        adsOn = on;
        adsBusy = false;
        // Even when ok is false, the server's value is taken, so the bell shows what the server
        // holds.
        adsFailed = !ok;
    }

    /** Ends the busy window as failed when no echo arrived in time. */
    public static void tickAds() {
        // A strict comparison: a click at time t fails on the first tick after t + 6000.
        if (adsBusy && System.currentTimeMillis() - adsBusyAt > ADS_TIMEOUT_MS) {
            adsBusy = false;
            adsFailed = true;
        }
    }

    public static void clearActionResult() {
        lastActionSuccess = null;
        lastActionMessage = "";
    }

    public static void setActionResult(boolean ok, String message, long newBalance) {
        lastActionSuccess = ok;
        lastActionMessage = message;
        lastActionAt = System.currentTimeMillis();
        // Negative means no balance update; zero is a real balance and is applied.
        if (newBalance >= 0) balance = newBalance;
    }

    public static void beginHistoryLoad() {
        // Cleared only by updateHistory or reset.
        historyLoading = true;
    }

    public static void updateHistory(List<MarketPayloads.HistoryEntry> entries) {
        MarketClientData.history = entries;
        historyLoading = false;
    }

    /** Reset everything (called on logout). */
    public static void reset() {
        listings = List.of();
        balance = 0;
        ownCount = 0;
        // Back to the same default as the field's initial value.
        maxSlots = 5;
        stashCount = 0;
        clearActionResult();
        lastActionAt = 0;
        history = List.of();
        historyLoading = false;
        stash = List.of();
        stashPage = 0;
        stashPageSize = 45;
        // Null sends the bell back to its loading state until the server answers again.
        adsOn = null;
        adsBusy = false;
        adsFailed = false;
    }
}
