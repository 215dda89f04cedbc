/*
 * Server-to-client packet that carries head, back and shoulder strings per player UUID, plus a
 * full flag, for ClientWearables.accept on the client. Encode and decode mirror each other field
 * by field. Both sides cap the entry count at MAX, so a sender with more entries has to split them
 * over several packets.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientWearables;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public final class WearableSyncS2C {
    /**
     * Encode throws instead of truncating when this limit is exceeded, so a 129-entry packet fails
     * rather than silently dropping an entry.
     */
    public static final int MAX = 128;
    public record Entry(UUID player, String head, String back, String shoulder) {}
    public final boolean full;
    public final List<Entry> entries;
    /**
     * List.copyOf copies the list, so later changes to the caller's list do not reach a packet
     * that was already built.
     */
    public WearableSyncS2C(boolean full, List<Entry> entries) { this.full = full; this.entries = List.copyOf(entries); }

    public static void encode(WearableSyncS2C msg, FriendlyByteBuf buf) {
        if (msg.entries.size() > MAX) throw new IllegalArgumentException("Wearable sync must be chunked");
        buf.writeBoolean(msg.full);
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) { buf.m_130077_(e.player()); buf.m_130072_(e.head(), 48); buf.m_130072_(e.back(), 48); buf.m_130072_(e.shoulder(), 48); }
    }

    public static WearableSyncS2C decode(FriendlyByteBuf buf) {
        boolean full = buf.readBoolean();
        int n = buf.m_130242_();
        // A negative or too large count read from the buffer is rejected before the list is
        // allocated or any entry is read.
        if (n < 0 || n > MAX) throw new IllegalArgumentException("Invalid wearable sync size");
        List<Entry> e = new ArrayList<>(n);
        for (int i = 0; i < n; i++) e.add(new Entry(buf.m_130259_(), buf.m_130136_(48), buf.m_130136_(48), buf.m_130136_(48)));
        return new WearableSyncS2C(full, e);
    }

    public static void handle(WearableSyncS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientWearables.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
