/*
 * Sends the tournament menu state: a status byte, three text lines, join flags, capacity and
 * count, a roster, a bracket of up to six rounds and a champion. The constructor swaps null texts,
 * lists and champion for empties, so encode reads every field without null checks. encode trims
 * each list and string to fixed caps and writes them in a fixed order. decode reads the same order
 * with the same caps, and every fighter passes through writeEntry/readEntry as four bounded
 * strings. handle opens the tourney menu on the client main thread.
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
 * Estado do menu do torneio.
 *
 *   STATUS_IDLE  – sem evento
 *   STATUS_REG   – inscrições
 *   STATUS_RUN   – rolando
 *   STATUS_DONE  – encerrado
 *
 * A chave é enviada como {@code round} (máx 6) × {@code m} (máx 32) de
 * {@link Entry}, com o nome + skin de cada lutador. {@link Entry#EMPTY} = vaga.
 */
public class OpenTourneyS2C {

    /** Um lutador (ou vaga vazia). */
    public record Entry(String name, String uuid, String skin, String sig) {
        /**
         * Used for an empty slot and as the replacement for a null champion or a null entry; all
         * four fields are empty strings.
         */
        public static final Entry EMPTY = new Entry("", "", "", "");

        /**
         * A slot counts as a player only when its uuid is non-empty, so EMPTY and any entry with a
         * blank uuid are treated as vacant.
         */
        public boolean isPlayer() { return !uuid.isEmpty(); }
    }

    /**
     * Status travels as a single byte; these four values are the ones the class defines.
     */
    public static final byte STATUS_IDLE = 0;
    public static final byte STATUS_REG = 1;
    public static final byte STATUS_RUN = 2;
    public static final byte STATUS_DONE = 3;

    public final byte status;
    public final String headline;
    public final String subline;
    public final String myLine;            // linha pessoal/estado
    public final boolean joined;
    public final boolean canJoin;
    public final boolean showAccept;

    public final int cap;                  // capacidade alvo
    public final int count;                // inscritos

    /** Lista lateral (máx 40 enviados). */
    public final List<Entry> roster;

    /** Chave: cols[round] = lutadores daquela fase; champion = vencedor final. */
    public final List<List<Entry>> cols;
    public final Entry champion;

    public OpenTourneyS2C(byte status, String headline, String subline, String myLine,
                          boolean joined, boolean canJoin, boolean showAccept,
                          int cap, int count,
                          List<Entry> roster, List<List<Entry>> cols, Entry champion) {
        this.status = status;
        // Nulls become "" here so later code, including the encoder, always gets a string.
        this.headline = headline == null ? "" : headline;
        this.subline = subline == null ? "" : subline;
        this.myLine = myLine == null ? "" : myLine;
        this.joined = joined;
        this.canJoin = canJoin;
        this.showAccept = showAccept;
        this.cap = cap;
        this.count = count;
        // List.of() is immutable, so code holding a default roster or cols must not add to it.
        this.roster = roster == null ? List.of() : roster;
        this.cols = cols == null ? List.of() : cols;
        this.champion = champion == null ? Entry.EMPTY : champion;
    }

    public static void encode(OpenTourneyS2C msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.status);
        // Cut to 192 chars, the same value as the bound, so long text is shortened to fit that
        // bound.
        buf.m_130072_(cut(msg.headline, 192), 192);
        buf.m_130072_(cut(msg.subline, 192), 192);
        buf.m_130072_(cut(msg.myLine, 192), 192);
        buf.writeBoolean(msg.joined);
        buf.writeBoolean(msg.canJoin);
        buf.writeBoolean(msg.showAccept);
        buf.m_130130_(msg.cap);
        buf.m_130130_(msg.count);

        // At most 40 roster entries are written; a 55-player roster sends only its first 40.
        int n = Math.min(40, msg.roster.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) writeEntry(buf, msg.roster.get(i));

        // The bracket goes out as a column count, then each column's own size and entries. For
        // example, columns of sizes 8, 4 and 2 write 3, then 8 and eight entries, 4 and four
        // entries, 2 and two entries.
        int c = Math.min(6, msg.cols.size());
        buf.m_130130_(c);
        for (int i = 0; i < c; i++) {
            List<Entry> col = msg.cols.get(i);
            int m = Math.min(32, col.size());
            buf.m_130130_(m);
            for (int j = 0; j < m; j++) writeEntry(buf, col.get(j));
        }
        // The champion is always written last, as EMPTY when there is none, so decode can read it
        // unconditionally.
        writeEntry(buf, msg.champion);
    }

    public static OpenTourneyS2C decode(FriendlyByteBuf buf) {
        byte status = buf.readByte();
        String headline = buf.m_130136_(192);
        String subline = buf.m_130136_(192);
        String myLine = buf.m_130136_(192);
        boolean joined = buf.readBoolean();
        boolean canJoin = buf.readBoolean();
        boolean showAccept = buf.readBoolean();
        int cap = buf.m_130242_();
        int count = buf.m_130242_();

        // Uses the same 40 cap as encode; unlike the constructor's defaults, decode builds mutable
        // ArrayLists.
        int n = Math.min(40, buf.m_130242_());
        List<Entry> roster = new ArrayList<>(n);
        for (int i = 0; i < n; i++) roster.add(readEntry(buf));

        int c = Math.min(6, buf.m_130242_());
        List<List<Entry>> cols = new ArrayList<>(c);
        for (int i = 0; i < c; i++) {
            // Each column carries its own count, read just before its entries, so columns may
            // differ in length.
            int m = Math.min(32, buf.m_130242_());
            List<Entry> col = new ArrayList<>(m);
            for (int j = 0; j < m; j++) col.add(readEntry(buf));
            cols.add(col);
        }
        Entry champion = readEntry(buf);

        return new OpenTourneyS2C(status, headline, subline, myLine, joined, canJoin,
                showAccept, cap, count, roster, cols, champion);
    }

    /** name ≤32 · uuid ≤36 · skin/sig ≤2048. */
    private static void writeEntry(FriendlyByteBuf buf, Entry e) {
        // Null entries in the roster or a column are written as EMPTY, so decode sees four empty
        // strings for them.
        if (e == null) e = Entry.EMPTY;
        // Each field is cut to the bound passed with it; for example, a 40-char name is sent as
        // its first 32 chars.
        buf.m_130072_(cut(e.name(), 32), 32);
        buf.m_130072_(cut(e.uuid(), 36), 36);
        buf.m_130072_(cut(e.skin(), 2048), 2048);
        buf.m_130072_(cut(e.sig(), 2048), 2048);
    }

    private static Entry readEntry(FriendlyByteBuf buf) {
        // Reads name, uuid, skin and sig with the same bounds and in the same order writeEntry
        // uses.
        return new Entry(buf.m_130136_(32), buf.m_130136_(36), buf.m_130136_(2048), buf.m_130136_(2048));
    }

    /**
     * Returns "" for null and otherwise the first max chars; for example, cut("abcdef", 4) gives
     * "abcd".
     */
    private static String cut(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static void handle(OpenTourneyS2C msg, CustomPayloadEvent.Context ctx) {
        // The open is deferred to the main thread and runs only on the client dist, the same as
        // the other menu messages.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openTourney(msg)));
        ctx.setPacketHandled(true);
    }
}
