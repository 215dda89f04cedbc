/*
 * Lists running dungeon rooms for the client menu, one Entry per room. Each entry carries its
 * server, dungeon, room number, text, status byte, player counts, time left, PvP flag, a short
 * enemy cast, difficulty, opener and member names. encode writes each entry field by field. decode
 * rebuilds each Entry from a single constructor call whose arguments read the buffer in order.
 * handle opens the menu on the client's main thread, and the cast encoding is shared with
 * OpenDungeonBuyS2C.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C — menu das masmorras em execução. */
public class OpenDungeonMenuS2C {

    /**
     * Values for Entry.status, each sent as one byte.
     */
    public static final byte ST_JOINABLE = 0, ST_BOSS = 1, ST_FULL = 2,
                             ST_CLOSED = 3, ST_OFF = 4, ST_LOCKED = 5;

    public record Entry(String server, boolean local, String dungeonId, int sala, String name, String desc,
                        String icon, byte status, int players, int max, int timeLeft, boolean pvp,
                        List<OpenDungeonBuyS2C.Enemy> cast, String difficulty,
                        String opener, List<String> members) {

        /**
         * Shorter constructors for callers without cast, difficulty, opener or members. They fill
         * in empty lists and empty strings.
         */
        public Entry(String server, boolean local, String dungeonId, int sala, String name, String desc,
                     String icon, byte status, int players, int max, int timeLeft, boolean pvp) {
            this(server, local, dungeonId, sala, name, desc, icon, status, players, max, timeLeft, pvp,
                    List.of(), "", "", List.of());
        }

        public Entry(String server, boolean local, String dungeonId, int sala, String name, String desc,
                     String icon, byte status, int players, int max, int timeLeft, boolean pvp,
                     List<OpenDungeonBuyS2C.Enemy> cast, String difficulty) {
            this(server, local, dungeonId, sala, name, desc, icon, status, players, max, timeLeft, pvp,
                    cast, difficulty, "", List.of());
        }
    }

    public final List<Entry> entries;

    public OpenDungeonMenuS2C(List<Entry> entries) { this.entries = entries; }

    public static void encode(OpenDungeonMenuS2C msg, FriendlyByteBuf buf) {
        // The entry count is written uncapped, and decode reads back every entry sent.
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130072_(cut(e.server(), 64), 64);
            buf.writeBoolean(e.local());
            buf.m_130072_(cut(e.dungeonId(), 64), 64);
            buf.m_130130_(e.sala());
            buf.m_130072_(cut(e.name(), 128), 128);
            buf.m_130072_(cut(e.desc(), 256), 256);
            buf.m_130072_(cut(e.icon(), 128), 128);
            buf.writeByte(e.status());
            buf.m_130130_(e.players());
            buf.m_130130_(e.max());
            buf.m_130130_(e.timeLeft());
            buf.writeBoolean(e.pvp());
            // Only the first 3 enemies are sent per entry, and a null cast is sent as an empty
            // one.
            OpenDungeonBuyS2C.writeCast(buf, e.cast() == null ? List.of() : e.cast(), 3);
            buf.m_130072_(cut(e.difficulty(), 24), 24);
            buf.m_130072_(cut(e.opener(), 32), 32);
            List<String> ms = e.members() == null ? List.of() : e.members();
            // Members are capped at MAX_MEMBROS on both sides. For example, 40 names send a count
            // of 30 and the first 30 names.
            int nm = Math.min(ms.size(), MAX_MEMBROS);
            buf.m_130130_(nm);
            for (int i = 0; i < nm; i++) buf.m_130072_(cut(ms.get(i), 32), 32);
        }
    }

    /**
     * Declared after encode, but as a static constant it is already set whenever encode runs.
     */
    private static final int MAX_MEMBROS = 30;

    private static List<String> readMembros(FriendlyByteBuf buf) {
        // Applies the same MAX_MEMBROS cap as encode, with each name read under the same
        // 32-character limit.
        int n = Math.min(buf.m_130242_(), MAX_MEMBROS);
        List<String> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(buf.m_130136_(32));
        return out;
    }

    private static String cut(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static OpenDungeonMenuS2C decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so this single call reads the
            // fields in the order encode writes them. Reordering the record components or these
            // arguments would misalign every later read.
            entries.add(new Entry(buf.m_130136_(64), buf.readBoolean(), buf.m_130136_(64), buf.m_130242_(),
                    buf.m_130136_(128), buf.m_130136_(256), buf.m_130136_(128),
                    buf.readByte(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.readBoolean(),
                    OpenDungeonBuyS2C.readCast(buf), buf.m_130136_(24), buf.m_130136_(32), readMembros(buf)));
        }
        return new OpenDungeonMenuS2C(entries);
    }

    public static void handle(OpenDungeonMenuS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientMenuHandler.openDungeonMenu(msg)));
        ctx.setPacketHandled(true);
    }
}
