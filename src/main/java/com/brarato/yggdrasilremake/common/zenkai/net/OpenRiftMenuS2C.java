/*
 * Carries the rift menu from server to client. encode writes up to 64 entries field by field, then
 * nowMinutes, and decode reads them back in the same order. Fields from lock onward are read only
 * while bytes remain, so a shorter buffer fills them with defaults. Any runtime exception while
 * decoding yields an empty menu with nowMinutes -1. handle then opens the menu on the client
 * through ClientMenuHandler.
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
 * S→C abre o menu de rifts com a lista enviada pelo servidor. O envio e limitado
 * a 64 rifts e cada string e cortada ao seu tamanho maximo antes de ser escrita.
 *
 * <p>Campos ausentes no fim do buffer recebem valores padrao na leitura; um
 * buffer invalido resulta em um menu vazio.
 */
public class OpenRiftMenuS2C {

    /** Um rift listado no menu. */
    public record Entry(String riftId, String name, String desc, String icon, boolean open, boolean permitted,
                        String schedule, int minutes, int free, int total, String lock, boolean done,
                        String bossEntity, String bossName, int bossVariant, double bossHp, double bossMelee,
                        double bossKi, double minBp, int phases, String tier) {}

    /**
     * Never null after construction, because a null list becomes an empty immutable list; this
     * lets encode call size() without a check.
     */
    public final List<Entry> entries;
    /** -1 quando o servidor nao enviou o valor. */
    public final int nowMinutes;

    public OpenRiftMenuS2C(List<Entry> entries, int nowMinutes) {
        this.entries = entries == null ? List.of() : entries;
        this.nowMinutes = nowMinutes;
    }

    public static void encode(OpenRiftMenuS2C msg, FriendlyByteBuf buf) {
        // Only the first 64 entries are sent, so with 70 entries n is 64 and entries 64 to 69 are
        // dropped. decode applies the same cap to the count it reads.
        int n = Math.min(64, msg.entries.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            Entry e = msg.entries.get(i);
            // Each string is cut to the same length passed as the write limit, and decode reads it
            // with that limit. The order of these writes must match decode's reads field for
            // field.
            buf.m_130072_(cut(e.riftId(), 64), 64);
            buf.m_130072_(cut(e.name(), 128), 128);
            buf.m_130072_(cut(e.desc(), 256), 256);
            buf.m_130072_(cut(e.icon(), 128), 128);
            buf.writeBoolean(e.open());
            buf.writeBoolean(e.permitted());
            buf.m_130072_(cut(e.schedule(), 128), 128);
            buf.m_130130_(e.minutes());
            buf.m_130130_(e.free());
            buf.m_130130_(e.total());
            buf.m_130072_(cut(e.lock(), 128), 128);
            buf.writeBoolean(e.done());
            buf.m_130072_(cut(e.bossEntity(), 128), 128);
            buf.m_130072_(cut(e.bossName(), 128), 128);
            buf.m_130130_(e.bossVariant());
            buf.writeDouble(e.bossHp());
            buf.writeDouble(e.bossMelee());
            buf.writeDouble(e.bossKi());
            buf.writeDouble(e.minBp());
            buf.m_130130_(e.phases());
            buf.m_130072_(cut(e.tier(), 32), 32);
        }
        // Written after the last entry; decode reads it only if bytes remain and otherwise uses
        // -1.
        buf.m_130130_(msg.nowMinutes);
    }

    public static OpenRiftMenuS2C decode(FriendlyByteBuf buf) {
        List<Entry> entries = new ArrayList<>();
        try {
            int n = Math.min(64, buf.m_130242_());
            for (int i = 0; i < n; i++) {
                String riftId = buf.m_130136_(64);
                String name = buf.m_130136_(128);
                String desc = buf.m_130136_(256);
                String icon = buf.m_130136_(128);
                boolean open = buf.readBoolean();
                boolean permitted = buf.readBoolean();
                String schedule = buf.m_130136_(128);
                int minutes = buf.m_130242_();
                int free = buf.m_130242_();
                int total = buf.m_130242_();
                // From here each field falls back to a default once the buffer is exhausted: empty
                // string, false, -1 for bossVariant, 0 for the doubles and 1 for phases.
                // isReadable only checks that some byte remains, so a field cut off midway throws
                // and lands in the catch below.
                String lock = buf.isReadable() ? buf.m_130136_(128) : "";
                boolean done = buf.isReadable() && buf.readBoolean();
                String bossEntity = buf.isReadable() ? buf.m_130136_(128) : "";
                String bossName = buf.isReadable() ? buf.m_130136_(128) : "";
                int bossVariant = buf.isReadable() ? buf.m_130242_() : -1;
                double bossHp = buf.isReadable() ? buf.readDouble() : 0D;
                double bossMelee = buf.isReadable() ? buf.readDouble() : 0D;
                double bossKi = buf.isReadable() ? buf.readDouble() : 0D;
                double minBp = buf.isReadable() ? buf.readDouble() : 0D;
                int phases = buf.isReadable() ? buf.m_130242_() : 1;
                String tier = buf.isReadable() ? buf.m_130136_(32) : "";
                entries.add(new Entry(riftId, name, desc, icon, open, permitted, schedule, minutes, free, total, lock, done, bossEntity, bossName, bossVariant, bossHp, bossMelee, bossKi, minBp, phases, tier));
            }
            int now = buf.isReadable() ? buf.m_130242_() : -1;
            return new OpenRiftMenuS2C(entries, now);
        } catch (RuntimeException e) {
            // Entries decoded before the failure are discarded; the client gets no rifts and an
            // unknown time.
            return new OpenRiftMenuS2C(List.of(), -1);
        }
    }

    private static String cut(String s, int max) {
        // null becomes the empty string. A 300-character desc cut to 256 keeps characters 0 to
        // 255.
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static void handle(OpenRiftMenuS2C msg, CustomPayloadEvent.Context ctx) {
        // enqueueWork moves the work onto the main thread. The nested supplier keeps
        // ClientMenuHandler untouched unless running on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openRiftMenu(msg)));
        ctx.setPacketHandled(true);
    }
}
