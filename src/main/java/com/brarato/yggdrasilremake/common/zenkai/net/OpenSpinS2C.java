/*
 * Carries the data that opens the spin-mode menu from server to client. encode writes the header
 * fields, then a count and that many prize entries. decode reads them back in exactly the same
 * order with the same string bounds. Nothing in the stream marks where one field ends, so adding
 * or reordering a field means changing both methods together. handle hands the rebuilt message to
 * the client menu handler on the main thread.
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
 * Dados pra abrir o menu modo SPIN: título, sessão, saldo e a lista de prêmios
 * (no máximo {@link #MAX}).
 */
public class OpenSpinS2C {

    /**
     * One prize row. chance goes on the wire as a plain float and owned as a single boolean, both
     * handed to the client as received.
     */
    public record Entry(String id, String name, String icon, String rarity, float chance, boolean owned) {}

    /**
     * Cap on prize entries: encode sends at most this many, and decode clamps the received count
     * to the range 0..MAX before sizing its list.
     */
    public static final int MAX = 64;

    public final String title;
    public final String subtitle;
    public final long sessionId;
    public final int tickets;
    public final int animMs;               // duração do giro em ms
    public final boolean canSpin;          // há giros disponíveis
    public final String lockText;          // mensagem quando não pode girar
    public final List<Entry> entries;

    public OpenSpinS2C(String title, String subtitle, long sessionId, int tickets, int animMs,
                       boolean canSpin, String lockText, List<Entry> entries) {
        this.title = title;
        this.subtitle = subtitle;
        this.sessionId = sessionId;
        this.tickets = tickets;
        this.animMs = animMs;
        this.canSpin = canSpin;
        this.lockText = lockText;
        this.entries = entries;
    }

    public static void encode(OpenSpinS2C msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.title, 48);
        buf.m_130072_(msg.subtitle, 48);
        buf.writeLong(msg.sessionId);
        buf.m_130130_(msg.tickets);
        buf.m_130130_(msg.animMs);
        buf.writeBoolean(msg.canSpin);
        buf.m_130072_(msg.lockText, 160);
        // Longer lists are trimmed to their first MAX entries through a subList view, so the
        // caller's list is read, not copied. For example, 70 prizes send a count of 64 and entries
        // 0..63.
        List<Entry> list = msg.entries.size() > MAX ? msg.entries.subList(0, MAX) : msg.entries;
        // The count goes before the entries so decode knows how many rows to read.
        buf.m_130130_(list.size());
        for (Entry e : list) {
            buf.m_130072_(e.id(), 48);
            buf.m_130072_(e.name(), 96);
            buf.m_130072_(e.icon(), 128);
            buf.m_130072_(e.rarity(), 32);
            buf.writeFloat(e.chance());
            buf.writeBoolean(e.owned());
        }
    }

    public static OpenSpinS2C decode(FriendlyByteBuf buf) {
        // Each string bound here matches the one encode passed for the same field.
        String title = buf.m_130136_(48);
        String subtitle = buf.m_130136_(48);
        long sessionId = buf.readLong();
        int tickets = buf.m_130242_();
        int animMs = buf.m_130242_();
        boolean canSpin = buf.readBoolean();
        String lockText = buf.m_130136_(160);
        // Clamped to 0..MAX: a count of 100 gives 64, and a negative count gives 0 and an empty
        // list.
        int n = Math.max(0, Math.min(buf.m_130242_(), MAX));
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates arguments left to right, so these reads follow encode's order: id,
            // name, icon, rarity, chance, owned.
            entries.add(new Entry(buf.m_130136_(48), buf.m_130136_(96), buf.m_130136_(128),
                    buf.m_130136_(32), buf.readFloat(), buf.readBoolean()));
        }
        return new OpenSpinS2C(title, subtitle, sessionId, tickets, animMs, canSpin, lockText, entries);
    }

    public static void handle(OpenSpinS2C msg, CustomPayloadEvent.Context ctx) {
        // enqueueWork moves the open onto the main thread, and unsafeRunWhenOn runs it only on the
        // client dist. The nested supplier keeps the client handler from being reached on a
        // server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientMenuHandler.openSpin(msg)));
        ctx.setPacketHandled(true);
    }
}
