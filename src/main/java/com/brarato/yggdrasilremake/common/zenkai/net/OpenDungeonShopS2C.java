/*
 * Carries a shop listing from server to client: both balances, up to 64 entries with their lore,
 * up to 64 locked ids, a refresh flag, the shop id, its title and a purchasePackets flag. encode
 * writes the fields in a fixed order and decode reads them back in that same order, so the two
 * methods must always change together. handle queues the opening of the shop screen on the client
 * thread. The shorter constructors fill shopId, titulo and purchasePackets with fixed values.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class OpenDungeonShopS2C {

    /**
     * One listed item. encode trims each string to its own limit (id 48, category 32, tier 24,
     * name 96, icon 128, currency 24) and keeps at most six lore lines of 120 chars each.
     */
    public record Entry(String id, String category, String tier, String name, String icon,
                        long cost, boolean rare, List<String> lore, String currency) {}

    public final long balance;
    public final long moneyBalance;
    public final List<Entry> entries;
    public final List<String> lockedIds;
    public final boolean refresh;
    public final String shopId;
    public final String titulo;
    public final boolean purchasePackets;

    public OpenDungeonShopS2C(long balance, long moneyBalance, List<Entry> entries,
                              List<String> lockedIds, boolean refresh) {
        // Uses shopId "dungeonshop" and title "DUNGEON SHOP", the same values decode falls back to
        // when the buffer ends early.
        this(balance, moneyBalance, entries, lockedIds, refresh, "dungeonshop", "DUNGEON SHOP");
    }

    public OpenDungeonShopS2C(long balance, long moneyBalance, List<Entry> entries,
                              List<String> lockedIds, boolean refresh, String shopId, String titulo) {
        // Here purchasePackets is true, whereas decode yields false when that final flag is
        // missing from the buffer.
        this(balance, moneyBalance, entries, lockedIds, refresh, shopId, titulo, true);
    }

    public OpenDungeonShopS2C(long balance, long moneyBalance, List<Entry> entries,
                              List<String> lockedIds, boolean refresh, String shopId, String titulo,
                              boolean purchasePackets) {
        this.balance = balance;
        this.moneyBalance = moneyBalance;
        this.entries = entries;
        this.lockedIds = lockedIds;
        this.refresh = refresh;
        this.shopId = shopId;
        this.titulo = titulo;
        this.purchasePackets = purchasePackets;
    }

    public static void encode(OpenDungeonShopS2C msg, FriendlyByteBuf buf) {
        buf.m_130103_(msg.balance);
        buf.m_130103_(msg.moneyBalance);
        // Only the first 64 entries are sent, and decode also stops at 64, so a list of 70 entries
        // arrives as 64.
        List<Entry> es = msg.entries.size() > 64 ? msg.entries.subList(0, 64) : msg.entries;
        buf.m_130130_(es.size());
        for (Entry e : es) {
            buf.m_130072_(cut(e.id(), 48), 48);
            buf.m_130072_(cut(e.category(), 32), 32);
            buf.m_130072_(cut(e.tier(), 24), 24);
            buf.m_130072_(cut(e.name(), 96), 96);
            buf.m_130072_(cut(e.icon(), 128), 128);
            buf.m_130103_(e.cost());
            buf.writeBoolean(e.rare());
            // Lore is capped at six lines, which matches the j < 6 bound in decode.
            List<String> lore = e.lore().size() > 6 ? e.lore().subList(0, 6) : e.lore();
            buf.m_130130_(lore.size());
            for (String l : lore) buf.m_130072_(cut(l, 120), 120);
            buf.m_130072_(cut(e.currency(), 24), 24);
        }
        List<String> locked = msg.lockedIds.size() > 64
            ? msg.lockedIds.subList(0, 64) : msg.lockedIds;
        buf.m_130130_(locked.size());
        for (String s : locked) buf.m_130072_(cut(s, 48), 48);
        buf.writeBoolean(msg.refresh);
        buf.m_130072_(msg.shopId, 32);
        buf.m_130072_(msg.titulo, 64);
        buf.writeBoolean(msg.purchasePackets);
    }

    /**
     * Trims by char count, so a 50-char id with max 48 keeps its first 48 chars. A null s throws
     * on length(), so every string in an Entry must be non-null.
     */
    private static String cut(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }

    /**
     * Reads fields in encode's order. The bounds of 64 entries and 6 lore lines mirror the caps
     * applied on the sending side.
     */
    public static OpenDungeonShopS2C decode(FriendlyByteBuf buf) {
        long bal = buf.m_130258_();
        long money = buf.m_130258_();
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(Math.min(n, 64));
        for (int i = 0; i < n && i < 64; i++) {
            String id = buf.m_130136_(48);
            String cat = buf.m_130136_(32);
            String tier = buf.m_130136_(24);
            String name = buf.m_130136_(96);
            String icon = buf.m_130136_(128);
            long cost = buf.m_130258_();
            boolean rare = buf.readBoolean();
            int ln = buf.m_130242_();
            List<String> lore = new ArrayList<>(Math.min(ln, 6));
            for (int j = 0; j < ln && j < 6; j++) lore.add(buf.m_130136_(120));
            String currency = buf.m_130136_(24);
            entries.add(new Entry(id, cat, tier, name, icon, cost, rare, lore, currency));
        }
        // Campos finais são opcionais: usa valores padrão quando ausentes.
        List<String> locked = new ArrayList<>();
        boolean refresh = false;
        // Each trailing field has its own isReadable check. A buffer that ends right after the
        // entries yields an empty locked list, refresh false, the default id and title, and
        // purchasePackets false.
        if (buf.isReadable()) {
            int ln = buf.m_130242_();
            for (int i = 0; i < ln && i < 64; i++) locked.add(buf.m_130136_(48));
            if (buf.isReadable()) refresh = buf.readBoolean();
        }
        String shopId = buf.isReadable() ? buf.m_130136_(32) : "dungeonshop";
        String titulo = buf.isReadable() ? buf.m_130136_(64) : "DUNGEON SHOP";
        boolean purchasePackets = buf.isReadable() && buf.readBoolean();
        return new OpenDungeonShopS2C(bal, money, entries, locked, refresh, shopId, titulo, purchasePackets);
    }

    /**
     * enqueueWork moves the screen opening onto the main thread. The nested supplier keeps the
     * client-only handler from being referenced unless the code is running on the client.
     */
    public static void handle(OpenDungeonShopS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openDungeonShop(msg)));
        ctx.setPacketHandled(true);
    }
}
