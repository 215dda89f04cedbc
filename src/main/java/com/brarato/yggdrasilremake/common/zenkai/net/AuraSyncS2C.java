/*
 * Sends players' aura ids from server to client as a full flag plus a list of UUID and aura id
 * pairs; decode reads them in the order encode writes them, and handle passes the message to
 * ClientAuras on the client's main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientAuras;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Server → client: as auras dos jogadores (UUID → id da aura), entregues a
 * {@code ClientAuras}. No máximo 4096 entradas são lidas.
 */
public class AuraSyncS2C {

    public final List<Entry> entries;
    /** {@code true} = a lista é a presença inteira deste instante. */
    public final boolean full;

    public record Entry(UUID player, String auraId) {}

    public AuraSyncS2C(boolean full, List<Entry> entries) {
        this.full = full;
        this.entries = entries;
    }

    public static void encode(AuraSyncS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.full);
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130077_(e.player());
            // A null aura id is sent as an empty string, so on the client it arrives as an empty
            // string.
            buf.m_130072_(e.auraId() == null ? "" : e.auraId(), 64);
        }
    }

    public static AuraSyncS2C decode(FriendlyByteBuf buf) {
        boolean full = buf.readBoolean();
        // At most 4096 entries are read even if the sender declared more; any further bytes stay
        // unread.
        int n = Math.min(buf.m_130242_(), 4096);
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(new Entry(buf.m_130259_(), buf.m_130136_(64)));
        }
        return new AuraSyncS2C(full, list);
    }

    public static void handle(AuraSyncS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientAuras.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
