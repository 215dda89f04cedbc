/*
 * Carries the player's slot list and remaining cooldown from server to client. encode writes the
 * entry count, each entry's fields and then cooldownLeft, and decode reads them back in that
 * order. handle opens the slot manager on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S→C abre o gerenciador de slots com o estado de cada slot do jogador e o
 * tempo de espera restante.
 */
public class OpenSlotsS2C {

    /** Um slot; state e um dos valores ST_*. race, cls e saga nulos sao enviados como "". */
    public record Entry(int index, byte state, String race, String cls,
                        int level, double bp, double tp, String saga, int questsDone, boolean created,
                        long savedAt) {}

    /**
     * State codes written as a single byte in each Entry.
     */
    public static final byte ST_ACTIVE = 0;
    public static final byte ST_PARKED = 1;
    public static final byte ST_EMPTY = 2;
    public static final byte ST_LOCKED = 3;

    public final List<Entry> entries;
    public final int cooldownLeft;

    public OpenSlotsS2C(List<Entry> entries, int cooldownLeft) {
        this.entries = entries;
        this.cooldownLeft = cooldownLeft;
    }

    public static void encode(OpenSlotsS2C msg, FriendlyByteBuf buf) {
        // The count goes first so decode knows how many entries to read; the list is sent whole,
        // with no cap.
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130130_(e.index());
            buf.writeByte(e.state());
            buf.m_130072_(e.race() == null ? "" : e.race(), 64);
            buf.m_130072_(e.cls() == null ? "" : e.cls(), 64);
            buf.m_130130_(e.level());
            buf.writeDouble(e.bp());
            buf.writeDouble(e.tp());
            buf.m_130072_(e.saga() == null ? "" : e.saga(), 256);
            buf.m_130130_(e.questsDone());
            buf.writeBoolean(e.created());
            buf.writeLong(e.savedAt());
        }
        buf.m_130130_(msg.cooldownLeft);
    }

    public static OpenSlotsS2C decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so these reads run in exactly
            // the order encode wrote the fields. Reordering the record fields or the writes means
            // reordering both.
            list.add(new Entry(buf.m_130242_(), buf.readByte(),
                buf.m_130136_(64), buf.m_130136_(64), buf.m_130242_(),
                buf.readDouble(), buf.readDouble(),
                buf.m_130136_(256), buf.m_130242_(), buf.readBoolean(), buf.readLong()));
        }
        // cooldownLeft is the last value and is read only after all entries.
        return new OpenSlotsS2C(list, buf.m_130242_());
    }

    public static void handle(OpenSlotsS2C msg, CustomPayloadEvent.Context ctx) {
        // Runs on the main thread and only on the client dist; the packet is marked handled right
        // after queuing.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openSlots(msg)));
        ctx.setPacketHandled(true);
    }
}
