/*
 * Carries the skin screen state from server to client: header strings, a loading flag, up to MAX
 * entries and an optional set of ids hidden from the catalogue. encode trims the lists to their
 * caps and writes each string with a fixed limit. decode reads in the same order and reads the
 * hidden list at the end only if bytes remain. listedInCatalog lets the screen filter entries by
 * that set, and handle opens the screen on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S→C abre a tela de skins com a lista montada no servidor. O envio e limitado
 * a {@link #MAX} entradas, 5 linhas de lore por entrada e {@link #MAX} ids
 * ocultos do catalogo.
 */
public class OpenSkinsS2C {

    public final String title;
    public final String subtitle;
    public final String heldName;
    public final String heldType;
    public final String currentSkin;
    public final boolean loading;
    public final List<Entry> entries;
    public final Set<String> hiddenFromCatalog;
    /**
     * Cap applied on both sides to the entry list and to the hidden-id list.
     */
    private static final int MAX = 128;

    /**
     * @param owned     ja possuida
     * @param fits      serve no objeto segurado
     * @param equipped  atualmente equipada
     */
    public record Entry(String id, String name, String icon, String type, String rarity,
                        boolean owned, boolean fits, boolean equipped, List<String> lore,
                        String collection, String source) {}

    public OpenSkinsS2C(String title, String subtitle, String heldName, String heldType,
                        String currentSkin, boolean loading, List<Entry> entries) {
        // Shorthand for a message with nothing hidden, so every entry passes listedInCatalog.
        this(title, subtitle, heldName, heldType, currentSkin, loading, entries, Set.of());
    }

    public OpenSkinsS2C(String title, String subtitle, String heldName, String heldType,
                        String currentSkin, boolean loading, List<Entry> entries,
                        Set<String> hiddenFromCatalog) {
        this.title = title;
        this.subtitle = subtitle;
        this.heldName = heldName;
        this.heldType = heldType;
        this.currentSkin = currentSkin;
        this.loading = loading;
        this.entries = entries;
        // Copied into an insertion-ordered set and wrapped read-only. Duplicates collapse, later
        // changes to the caller's set are not seen, and encode sends ids in their original order.
        this.hiddenFromCatalog = Collections.unmodifiableSet(new LinkedHashSet<>(hiddenFromCatalog));
    }

    /**
     * An entry is listed unless its exact id is in the hidden set.
     */
    public boolean listedInCatalog(Entry entry) {
        return !hiddenFromCatalog.contains(entry.id());
    }

    public static void encode(OpenSkinsS2C msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.title, 48);
        buf.m_130072_(msg.subtitle, 64);
        buf.m_130072_(msg.heldName, 96);
        buf.m_130072_(msg.heldType, 48);
        buf.m_130072_(msg.currentSkin, 96);
        buf.writeBoolean(msg.loading);
        // A sublist view keeps only the first MAX entries, so 200 entries send 128, and the count
        // written matches what follows.
        List<Entry> entries = msg.entries.size() > MAX ? msg.entries.subList(0, MAX) : msg.entries;
        buf.m_130130_(entries.size());
        for (Entry e : entries) {
            buf.m_130072_(e.id(), 48);
            buf.m_130072_(e.name(), 96);
            buf.m_130072_(e.icon(), 128);
            buf.m_130072_(e.type(), 48);
            buf.m_130072_(e.rarity(), 48);
            buf.writeBoolean(e.owned());
            buf.writeBoolean(e.fits());
            buf.writeBoolean(e.equipped());
            // At most 5 lore lines per entry; a sixth line and later ones are not sent.
            List<String> lore = e.lore().size() > 5
                ? e.lore().subList(0, 5) : e.lore();
            buf.m_130130_(lore.size());
            for (String l : lore) buf.m_130072_(l, 120);
            buf.m_130072_(e.collection(), 64);
            buf.m_130072_(e.source(), 120);
        }
        // Sent after all entries, with at most MAX ids, each written with a 48-character limit.
        List<String> hidden = msg.hiddenFromCatalog.stream().limit(MAX).toList();
        buf.m_130130_(hidden.size());
        for (String id : hidden) buf.m_130072_(id, 48);
    }

    public static OpenSkinsS2C decode(FriendlyByteBuf buf) {
        String title = buf.m_130136_(48);
        String subtitle = buf.m_130136_(64);
        String heldName = buf.m_130136_(96);
        String heldType = buf.m_130136_(48);
        String currentSkin = buf.m_130136_(96);
        boolean loading = buf.readBoolean();
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(Math.min(n, MAX));
        // The loop stops at MAX even when the announced count is higher.
        for (int i = 0; i < n && i < MAX; i++) {
            String id = buf.m_130136_(48);
            String name = buf.m_130136_(96);
            String icon = buf.m_130136_(128);
            String type = buf.m_130136_(48);
            String rarity = buf.m_130136_(48);
            boolean owned = buf.readBoolean();
            boolean fits = buf.readBoolean();
            boolean equipped = buf.readBoolean();
            int ln = buf.m_130242_();
            List<String> lore = new ArrayList<>(Math.min(ln, 5));
            // At most 5 lore lines are read, the same cap encode applies.
            for (int j = 0; j < ln && j < 5; j++) lore.add(buf.m_130136_(120));
            String collection = buf.m_130136_(64);
            String source = buf.m_130136_(120);
            entries.add(new Entry(id, name, icon, type, rarity, owned, fits, equipped, lore, collection, source));
        }
        Set<String> hidden = new LinkedHashSet<>();
        // a lista de ocultos e opcional no fim do buffer
        if (buf.isReadable()) {
            int count = buf.m_130242_();
            // A count outside 0 to MAX throws. A missing list, by contrast, simply leaves the set
            // empty.
            if (count < 0 || count > MAX) throw new IllegalArgumentException("Invalid skin catalog visibility size");
            for (int i = 0; i < count; i++) hidden.add(buf.m_130136_(48));
        }
        return new OpenSkinsS2C(title, subtitle, heldName, heldType, currentSkin, loading, entries, hidden);
    }

    public static void handle(OpenSkinsS2C msg, CustomPayloadEvent.Context ctx) {
        // enqueueWork defers to the main thread. The nested supplier only reaches
        // ClientMenuHandler on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openSkins(msg)));
        ctx.setPacketHandled(true);
    }
}
