/*
 * Defines the data exchanged between client and server for the market and stash screens, and
 * converts it to and from a FriendlyByteBuf. Three row records (listings, history entries and
 * stash items) each write their fields in a fixed order and read them back in that same order.
 * Server-to-client messages implement S2C and client-to-server messages implement C2S. Each
 * encoder writes an action tag from a private enum first and then the record's fields; the
 * matching decoder switches on that tag to rebuild the record. Lists go on the wire as an int
 * count followed by that many rows.
 */
package com.brarato.yggdrasilremake.common.market;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/** Wire models + S2C/C2S payload codecs for the market / stash networking. */
public final class MarketPayloads {
    /**
     * Holds only nested types and static codecs, so it is never instantiated.
     */
    private MarketPayloads() {}

    /**
     * Row for one market listing, sent inside OpenScreen and SyncListings through writeListings
     * and readListings.
     */
    public record ListingDto(
            String id,
            String sellerName,
            long price,
            long timestamp,
            boolean own,
            ItemStack stack) {

        /**
         * This field order is the wire format: read must consume id, sellerName, price, timestamp,
         * own and stack in exactly this order, so adding or moving a field means changing both
         * methods together.
         */
        void write(FriendlyByteBuf buf) {
            buf.m_130070_(id);
            buf.m_130070_(sellerName);
            buf.writeLong(price);
            buf.writeLong(timestamp);
            buf.writeBoolean(own);
            buf.writeItemStack(stack, false);
        }

        /**
         * Java evaluates constructor arguments left to right, which is what lets this mirror
         * write; the first m_130277_ call yields id and the second yields sellerName.
         */
        static ListingDto read(FriendlyByteBuf buf) {
            return new ListingDto(
                    buf.m_130277_(),
                    buf.m_130277_(),
                    buf.readLong(),
                    buf.readLong(),
                    buf.readBoolean(),
                    buf.m_130267_());
        }

        /** Bytes this listing costs when written. */
        public int wireSize() {
            // Serializes into a throwaway heap buffer only to count bytes. Besides the strings and
            // the stack, the two longs and the boolean add a fixed 17 bytes (8 + 8 + 1).
            FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
            // Because release sits in finally, the buffer is freed even if write throws.
            // readableBytes is taken before the release runs.
            try { write(b); return b.readableBytes(); } finally { b.release(); }
        }
    }

    /** Una entrada del historial de operaciones, ligera y en texto. */
    public record HistoryEntry(
            String direction,
            String counterparty,
            String itemName,
            int amount,
            long price,
            long timestamp) {
        /**
         * After the three strings comes a fixed 20 bytes: one int (4) and two longs (16).
         * HistoryEntry.read must follow the same order.
         */
        void write(FriendlyByteBuf buf) {
            buf.m_130070_(direction);
            buf.m_130070_(counterparty);
            buf.m_130070_(itemName);
            buf.writeInt(amount);
            buf.writeLong(price);
            buf.writeLong(timestamp);
        }

        static HistoryEntry read(FriendlyByteBuf buf) {
            return new HistoryEntry(
                    buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                    buf.readInt(), buf.readLong(), buf.readLong());
        }
    }

    /**
     * Stash row holding only an id and the stack, used by OpenStash and SyncStash through
     * writeStash and readStash. Its wireSize measures bytes the same way ListingDto.wireSize does.
     */
    public record StashDto(String id, ItemStack stack) {

        void write(FriendlyByteBuf buf) {
            buf.m_130070_(id);
            buf.writeItemStack(stack, false);
        }

        static StashDto read(FriendlyByteBuf buf) {
            return new StashDto(buf.m_130277_(), buf.m_130267_());
        }

        /** Bytes this stash item costs when written. */
        public int wireSize() {
            FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
            try { write(b); return b.readableBytes(); } finally { b.release(); }
        }
    }

    // ---------- S2C ----------

    private enum S2CAction { OPEN_SCREEN, SYNC_LISTINGS, ACTION_RESULT, SYNC_HISTORY, OPEN_STASH, SYNC_STASH, ADS_STATE }

    /**
     * Sealed so that the instanceof chain in encodeS2C and the switch in decodeS2C can cover every
     * permitted record. A new message needs a permits entry, an S2CAction constant, an encode
     * branch and a decode case.
     */
    public sealed interface S2C
            permits OpenScreen, SyncListings, ActionResult, SyncHistory, OpenStash, SyncStash, AdsState {}

    /** First market sync: opens the screen. */
    public record OpenScreen(List<ListingDto> listings, long balance, int ownCount, int maxSlots, int stashCount) implements S2C {}

    /** Updated market listings. */
    public record SyncListings(List<ListingDto> listings, long balance, int ownCount, int stashCount) implements S2C {}

    /** Result of an operation the player performed. */
    public record ActionResult(boolean success, String message, long newBalance) implements S2C {}

    /** Historial de operaciones del jugador. */
    public record SyncHistory(List<HistoryEntry> entries) implements S2C {}

    /** Opens the stash screen with this player's unclaimed items. */
    public record OpenStash(List<StashDto> items, int stashCount, int page, int pageSize) implements S2C {}

    /** Updated stash contents. */
    public record SyncStash(List<StashDto> items, int stashCount, int page, int pageSize) implements S2C {}

    /** Estado del anuncio recompensado: {@code on} = activo; {@code ok} = intento de apagado válido. */
    public record AdsState(boolean on, boolean ok) implements S2C {}

    /**
     * Writes the S2CAction tag first, then the record's fields. A payload that matches no branch
     * leaves the buffer untouched.
     */
    public static void encodeS2C(S2C payload, FriendlyByteBuf buf) {
        if (payload instanceof OpenScreen m) {
            buf.m_130068_(S2CAction.OPEN_SCREEN);
            writeListings(buf, m.listings());
            buf.writeLong(m.balance());
            buf.writeInt(m.ownCount());
            buf.writeInt(m.maxSlots());
            buf.writeInt(m.stashCount());
        } else if (payload instanceof SyncListings m) {
            buf.m_130068_(S2CAction.SYNC_LISTINGS);
            writeListings(buf, m.listings());
            buf.writeLong(m.balance());
            buf.writeInt(m.ownCount());
            buf.writeInt(m.stashCount());
        } else if (payload instanceof ActionResult m) {
            buf.m_130068_(S2CAction.ACTION_RESULT);
            buf.writeBoolean(m.success());
            buf.m_130070_(m.message());
            buf.writeLong(m.newBalance());
        } else if (payload instanceof SyncHistory m) {
            buf.m_130068_(S2CAction.SYNC_HISTORY);
            // History has no helper like writeListings, so the count prefix and loop are written
            // inline here. The SYNC_HISTORY case in decodeS2C mirrors them.
            buf.writeInt(m.entries().size());
            for (HistoryEntry e : m.entries()) e.write(buf);
        } else if (payload instanceof OpenStash m) {
            buf.m_130068_(S2CAction.OPEN_STASH);
            writeStash(buf, m.items());
            buf.writeInt(m.stashCount());
            // page and pageSize go through m_130130_ while stashCount uses writeInt. The decoder
            // pairs these with m_130242_ and readInt in the same order.
            buf.m_130130_(m.page());
            buf.m_130130_(m.pageSize());
        } else if (payload instanceof SyncStash m) {
            buf.m_130068_(S2CAction.SYNC_STASH);
            writeStash(buf, m.items());
            buf.writeInt(m.stashCount());
            buf.m_130130_(m.page());
            buf.m_130130_(m.pageSize());
        } else if (payload instanceof AdsState m) {
            buf.m_130068_(S2CAction.ADS_STATE);
            buf.writeBoolean(m.on());
            buf.writeBoolean(m.ok());
        }
    }

    /**
     * Reads the tag with m_130066_ and builds the matching record. Each constructor call reads its
     * fields left to right, so the order must match encodeS2C; for example, OpenScreen reads
     * listings, balance, ownCount, maxSlots and stashCount.
     */
    public static S2C decodeS2C(FriendlyByteBuf buf) {
        return switch (buf.m_130066_(S2CAction.class)) {
            case OPEN_SCREEN -> new OpenScreen(
                    readListings(buf), buf.readLong(), buf.readInt(), buf.readInt(), buf.readInt());
            case SYNC_LISTINGS -> new SyncListings(readListings(buf), buf.readLong(), buf.readInt(), buf.readInt());
            case ACTION_RESULT -> new ActionResult(buf.readBoolean(), buf.m_130277_(), buf.readLong());
            case SYNC_HISTORY -> {
                // A negative count makes new ArrayList throw IllegalArgumentException, while a
                // zero count yields an empty list.
                int size = buf.readInt();
                List<HistoryEntry> entries = new ArrayList<>(size);
                for (int i = 0; i < size; i++) entries.add(HistoryEntry.read(buf));
                yield new SyncHistory(entries);
            }
            case OPEN_STASH -> new OpenStash(readStash(buf), buf.readInt(), buf.m_130242_(), buf.m_130242_());
            case SYNC_STASH -> new SyncStash(readStash(buf), buf.readInt(), buf.m_130242_(), buf.m_130242_());
            case ADS_STATE -> new AdsState(buf.readBoolean(), buf.readBoolean());
        };
    }

    // ---------- C2S ----------

    private enum C2SAction { REQUEST_REFRESH, BUY_LISTING, REMOVE_LISTING, REQUEST_HISTORY, OPEN_STASH, CLAIM_STASH, OPEN_MARKET, SCREEN_CLOSED, STASH_PAGE, CLAIM_ALL_STASH, SET_ADS }

    /**
     * Sealed like S2C. Six of the eleven requests carry no data and encode to the tag alone.
     */
    public sealed interface C2S
            permits RequestRefresh, Buy, Remove, RequestHistory, OpenStashReq, ClaimStash, OpenMarketReq, ScreenClosed, StashPage, ClaimAllStash, SetAds {}

    public record RequestRefresh() implements C2S {}

    public record Buy(String listingId) implements C2S {}

    public record Remove(String listingId) implements C2S {}

    public record RequestHistory() implements C2S {}

    public record OpenStashReq() implements C2S {}

    /** Take one stashed item. */
    public record ClaimStash(String itemId) implements C2S {}

    public record OpenMarketReq() implements C2S {}

    /** Client closed the screen. */
    public record ScreenClosed() implements C2S {}

    /** Request one page of the stash contents. */
    public record StashPage(int page) implements C2S {}

    /** Claim every stashed item back to the inventory. */
    public record ClaimAllStash() implements C2S {}

    /** Usuario activa/desactiva el anuncio recompensado (ver {@link AdsState}). */
    public record SetAds(boolean on) implements C2S {}

    /**
     * Every branch writes a C2SAction tag. Only Buy, Remove, ClaimStash, StashPage and SetAds
     * append a field: a string id, a page number or a boolean.
     */
    public static void encodeC2S(C2S payload, FriendlyByteBuf buf) {
        if (payload instanceof RequestRefresh) {
            buf.m_130068_(C2SAction.REQUEST_REFRESH);
        } else if (payload instanceof Buy m) {
            buf.m_130068_(C2SAction.BUY_LISTING);
            buf.m_130070_(m.listingId());
        } else if (payload instanceof Remove m) {
            buf.m_130068_(C2SAction.REMOVE_LISTING);
            buf.m_130070_(m.listingId());
        } else if (payload instanceof RequestHistory) {
            buf.m_130068_(C2SAction.REQUEST_HISTORY);
        } else if (payload instanceof OpenStashReq) {
            // OpenStashReq is tagged with C2SAction.OPEN_STASH, which is a separate constant from
            // the S2CAction of the same name.
            buf.m_130068_(C2SAction.OPEN_STASH);
        } else if (payload instanceof ClaimStash m) {
            buf.m_130068_(C2SAction.CLAIM_STASH);
            buf.m_130070_(m.itemId());
        } else if (payload instanceof OpenMarketReq) {
            buf.m_130068_(C2SAction.OPEN_MARKET);
        } else if (payload instanceof ScreenClosed) {
            buf.m_130068_(C2SAction.SCREEN_CLOSED);
        } else if (payload instanceof StashPage m) {
            buf.m_130068_(C2SAction.STASH_PAGE);
            buf.m_130130_(m.page());
        } else if (payload instanceof ClaimAllStash) {
            buf.m_130068_(C2SAction.CLAIM_ALL_STASH);
        } else if (payload instanceof SetAds m) {
            buf.m_130068_(C2SAction.SET_ADS);
            buf.writeBoolean(m.on());
        }
    }

    /**
     * Each case rebuilds the request from the tag plus at most one field, read with the
     * counterpart of what encodeC2S wrote, such as m_130277_ for the strings written by m_130070_.
     */
    public static C2S decodeC2S(FriendlyByteBuf buf) {
        return switch (buf.m_130066_(C2SAction.class)) {
            case REQUEST_REFRESH -> new RequestRefresh();
            case BUY_LISTING -> new Buy(buf.m_130277_());
            case REMOVE_LISTING -> new Remove(buf.m_130277_());
            case REQUEST_HISTORY -> new RequestHistory();
            case OPEN_STASH -> new OpenStashReq();
            case CLAIM_STASH -> new ClaimStash(buf.m_130277_());
            case OPEN_MARKET -> new OpenMarketReq();
            case SCREEN_CLOSED -> new ScreenClosed();
            case STASH_PAGE -> new StashPage(buf.m_130242_());
            case CLAIM_ALL_STASH -> new ClaimAllStash();
            case SET_ADS -> new SetAds(buf.readBoolean());
        };
    }

    /**
     * Writes a count prefix, then the rows. An empty list writes only a 4-byte count of zero.
     */
    private static void writeListings(FriendlyByteBuf buf, List<ListingDto> listings) {
        buf.writeInt(listings.size());
        for (ListingDto l : listings) l.write(buf);
    }

    private static List<ListingDto> readListings(FriendlyByteBuf buf) {
        int size = buf.readInt();
        // Pre-sizes the list to the count that was read, so a negative count throws here before
        // any row is read.
        List<ListingDto> out = new ArrayList<>(size);
        for (int i = 0; i < size; i++) out.add(ListingDto.read(buf));
        return out;
    }

    /**
     * Uses the same count-then-rows layout as writeListings. readStash depends on this prefix to
     * know how many StashDto rows follow.
     */
    private static void writeStash(FriendlyByteBuf buf, List<StashDto> items) {
        buf.writeInt(items.size());
        for (StashDto s : items) s.write(buf);
    }

    /**
     * Reads the count, then calls StashDto.read once per row. It must run at the same point in the
     * stream where writeStash wrote, before the stashCount int.
     */
    private static List<StashDto> readStash(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<StashDto> out = new ArrayList<>(size);
        for (int i = 0; i < size; i++) out.add(StashDto.read(buf));
        return out;
    }

}
