/*
 * Carries a full flag and a list of player UUID to halo string pairs from server to client. encode
 * writes the flag, the entry count and then each UUID with its halo string, and decode must read
 * them back in that same order. handle queues the rebuilt message onto the main thread, where
 * ClientHalos.accept receives it.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.halloween.ClientHalos;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Sincroniza los halos de los jugadores con el cliente (ClientHalos).
 * Un haloId null se envía como "".
 */
public class HaloSyncS2C {

    public record Entry(UUID player, String haloId) {}

    public final boolean full;
    public final List<Entry> entries;

    public HaloSyncS2C(boolean full, List<Entry> entries) {
        this.full = full;
        this.entries = entries;
    }

    public static void encode(HaloSyncS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.full);
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130077_(e.player());
            // decode passes the same 64 to m_130136_, so both ends use one bound for the halo
            // string, and a decoded entry never holds null.
            buf.m_130072_(e.haloId() == null ? "" : e.haloId(), 64);
        }
    }

    public static HaloSyncS2C decode(FriendlyByteBuf buf) {
        boolean full = buf.readBoolean();
        // The count is capped at 4096 before it sizes the ArrayList and bounds the loop, so a
        // count of 100000 yields at most 4096 entries.
        int n = Math.min(buf.m_130242_(), 4096);
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(new Entry(buf.m_130259_(), buf.m_130136_(64)));
        }
        return new HaloSyncS2C(full, list);
    }

    public static void handle(HaloSyncS2C msg, CustomPayloadEvent.Context ctx) {
        // unsafeRunWhenOn runs the inner supplier only on the client dist, so a dedicated server
        // never calls ClientHalos.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHalos.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
