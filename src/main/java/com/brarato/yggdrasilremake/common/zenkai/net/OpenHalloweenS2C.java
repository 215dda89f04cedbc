/*
 * Carries the Halloween event screen state from server to client: event end time, coin and gem
 * balances, halo ownership, key claim flags, a notice line, and optionally a shop list and key
 * offers. encode writes a fixed head of ten fields and then a tail with the shop and key sections.
 * decode reads the head and, when no bytes remain, builds the message through the short
 * constructor, so a head-only payload still decodes. Field order in encode and decode must match
 * exactly, since nothing in the stream labels a field.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class OpenHalloweenS2C {
    /**
     * One key bundle on offer: how many keys it gives and its price in coins and in gems.
     */
    public record KeyOffer(int quantity, long coinCost, long gemCost) {}

    public final boolean active;
    public final long endsAtMs;
    public final long coins;
    public final String haloId;
    public final boolean haloOwned;
    public final boolean haloEquipped;
    public final boolean keyEnabled;
    public final boolean keyClaimed;
    public final String notice;
    public final boolean noticeError;
    /**
     * Fields from unifiedShop to refresh come from the tail section of the payload.
     */
    public final boolean unifiedShop;
    public final long gems;
    public final boolean shopEnabled;
    public final List<OpenDungeonShopS2C.Entry> shopEntries;
    public final boolean keysEnabled;
    public final List<KeyOffer> keyOffers;
    public final boolean refresh;

    /**
     * Builds a head-only message with tail defaults: unifiedShop false, gems -1, shop and keys
     * disabled, empty lists and refresh false. These are the same values decode returns when the
     * buffer ends after the notice flag.
     */
    public OpenHalloweenS2C(boolean active, long endsAtMs, long coins, String haloId,
                            boolean haloOwned, boolean haloEquipped, boolean keyEnabled,
                            boolean keyClaimed, String notice, boolean noticeError) {
        this(active, endsAtMs, coins, haloId, haloOwned, haloEquipped, keyEnabled, keyClaimed,
                notice, noticeError, false, -1L, false, List.of(), false, List.of(), false);
    }

    public OpenHalloweenS2C(boolean active, long endsAtMs, long coins, String haloId,
                            boolean haloOwned, boolean haloEquipped, boolean keyEnabled,
                            boolean keyClaimed, String notice, boolean noticeError,
                            boolean unifiedShop, long gems, boolean shopEnabled,
                            List<OpenDungeonShopS2C.Entry> shopEntries, boolean keysEnabled,
                            List<KeyOffer> keyOffers, boolean refresh) {
        this.active = active;
        this.endsAtMs = endsAtMs;
        this.coins = coins;
        // Null halo id and notice become empty strings, so encode can write them without a null
        // check.
        this.haloId = haloId == null ? "" : haloId;
        this.haloOwned = haloOwned;
        this.haloEquipped = haloEquipped;
        this.keyEnabled = keyEnabled;
        this.keyClaimed = keyClaimed;
        this.notice = notice == null ? "" : notice;
        this.noticeError = noticeError;
        this.unifiedShop = unifiedShop;
        this.gems = gems;
        this.shopEnabled = shopEnabled;
        // List.copyOf makes both lists unmodifiable and throws NullPointerException for a null
        // list or a null element.
        this.shopEntries = List.copyOf(shopEntries);
        this.keysEnabled = keysEnabled;
        this.keyOffers = List.copyOf(keyOffers);
        this.refresh = refresh;
    }

    public static void encode(OpenHalloweenS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.writeLong(msg.endsAtMs);
        buf.writeLong(msg.coins);
        // Each string is written with the same length limit that decode passes when reading it
        // back (64 here), which keeps the two sides in step.
        buf.m_130072_(msg.haloId, 64);
        buf.writeBoolean(msg.haloOwned);
        buf.writeBoolean(msg.haloEquipped);
        buf.writeBoolean(msg.keyEnabled);
        buf.writeBoolean(msg.keyClaimed);
        buf.m_130072_(msg.notice, 128);
        buf.writeBoolean(msg.noticeError);
        buf.writeBoolean(msg.unifiedShop);
        buf.writeLong(msg.gems);
        buf.writeBoolean(msg.shopEnabled);
        // At most 64 shop entries are sent, matching the bound boundedCount enforces on read; a
        // list of 70 sends only its first 64.
        List<OpenDungeonShopS2C.Entry> entries = msg.shopEntries.stream().limit(64).toList();
        buf.m_130130_(entries.size());
        for (OpenDungeonShopS2C.Entry entry : entries) {
            // Each string is cut to its limit before writing, so an over-long value is truncated
            // rather than rejected; cost and the rare flag follow after the strings.
            buf.m_130072_(cut(entry.id(), 48), 48);
            buf.m_130072_(cut(entry.category(), 32), 32);
            buf.m_130072_(cut(entry.tier(), 24), 24);
            buf.m_130072_(cut(entry.name(), 96), 96);
            buf.m_130072_(cut(entry.icon(), 128), 128);
            buf.m_130103_(entry.cost());
            buf.writeBoolean(entry.rare());
            // Lore is capped at six lines of up to 120 chars, matching boundedCount(buf, 6) in
            // decode.
            List<String> lore = entry.lore().stream().limit(6).toList();
            buf.m_130130_(lore.size());
            for (String line : lore) buf.m_130072_(cut(line, 120), 120);
            // Currency comes last in each entry, after the lore, and decode reads it in that same
            // position.
            buf.m_130072_(cut(entry.currency(), 24), 24);
        }
        buf.writeBoolean(msg.keysEnabled);
        // Only the first three key offers are written; each one sends its quantity as a count,
        // then its coin cost and gem cost as longs.
        List<KeyOffer> offers = msg.keyOffers.stream().limit(3).toList();
        buf.m_130130_(offers.size());
        for (KeyOffer offer : offers) {
            buf.m_130130_(offer.quantity);
            buf.writeLong(offer.coinCost);
            buf.writeLong(offer.gemCost);
        }
        // refresh closes the payload; decode reads it last, inside its final constructor call.
        buf.writeBoolean(msg.refresh);
    }

    /**
     * Returns the first max chars; a string already within the limit is returned unchanged.
     */
    private static String cut(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static OpenHalloweenS2C decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        long ends = buf.readLong();
        long coins = buf.readLong();
        String halo = buf.m_130136_(64);
        boolean owned = buf.readBoolean();
        boolean equipped = buf.readBoolean();
        boolean key = buf.readBoolean();
        boolean claimed = buf.readBoolean();
        String notice = buf.m_130136_(128);
        boolean error = buf.readBoolean();
        // A buffer that ends after the head means no tail was written. Falling back to the short
        // constructor gives that message its defaults instead of failing on the next read.
        if (!buf.isReadable()) {
            return new OpenHalloweenS2C(active, ends, coins, halo, owned, equipped, key, claimed, notice, error);
        }
        boolean unified = buf.readBoolean();
        long gems = buf.readLong();
        boolean shop = buf.readBoolean();
        // A count above the encoder's cap throws before it can size the ArrayList or drive the
        // loop.
        int count = boundedCount(buf, 64);
        List<OpenDungeonShopS2C.Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String id = buf.m_130136_(48);
            String category = buf.m_130136_(32);
            String tier = buf.m_130136_(24);
            String name = buf.m_130136_(96);
            String icon = buf.m_130136_(128);
            long cost = buf.m_130258_();
            boolean rare = buf.readBoolean();
            int loreCount = boundedCount(buf, 6);
            List<String> lore = new ArrayList<>(loreCount);
            for (int j = 0; j < loreCount; j++) lore.add(buf.m_130136_(120));
            // The currency string is read inside the argument list, after lore, so the entry's
            // fields come off the buffer in encode's order.
            entries.add(new OpenDungeonShopS2C.Entry(id, category, tier, name, icon, cost, rare, lore,
                    buf.m_130136_(24)));
        }
        boolean keys = buf.readBoolean();
        int offerCount = boundedCount(buf, 3);
        List<KeyOffer> offers = new ArrayList<>(offerCount);
        for (int i = 0; i < offerCount; i++) {
            // Java evaluates arguments left to right, so quantity, coin cost and gem cost are read
            // in the order encode wrote them.
            offers.add(new KeyOffer(buf.m_130242_(), buf.readLong(), buf.readLong()));
        }
        return new OpenHalloweenS2C(active, ends, coins, halo, owned, equipped, key, claimed, notice, error,
                unified, gems, shop, entries, keys, offers, buf.readBoolean());
    }

    /**
     * Reads one count and accepts only 0..max; with max 3, a count of 4 or -1 throws
     * IllegalArgumentException.
     */
    private static int boundedCount(FriendlyByteBuf buf, int max) {
        int count = buf.m_130242_();
        if (count < 0 || count > max) throw new IllegalArgumentException("Invalid Halloween payload size");
        return count;
    }

    /**
     * enqueueWork moves the screen opening onto the main thread, and only on the client dist. The
     * packet is marked handled at once, before the queued work runs.
     */
    public static void handle(OpenHalloweenS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> com.brarato.yggdrasilremake.client.zenkai
                        .ClientMenuHandler.openHalloween(msg)));
        ctx.setPacketHandled(true);
    }
}
