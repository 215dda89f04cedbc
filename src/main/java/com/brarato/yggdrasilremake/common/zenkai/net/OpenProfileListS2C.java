/*
 * Sends one page of the star (rep) or lore ranking to the client, with at most 10 rows, plus
 * paging state, days until reset and the viewer's own rank and value. The KIND_ and SORT_ bytes
 * pick which list is shown and its order. encode clamps counters to zero or above, cuts strings to
 * fixed caps through ProfileWire.cut and packs three row booleans into one byte. decode reverses
 * each step in the same order, and handle passes the result to ClientMenuHandler.openProfileList
 * on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C — página (até 10 linhas) dos ranks (★/Lore).
 * O viewer vem destacado em viewerRank/viewerValue.
 */
public class OpenProfileListS2C {
    public static final byte KIND_REP = 0, KIND_LORES = 1;
    public static final byte SORT_TOP = 0, SORT_NEW = 1;

    /**
     * Both sentinels are negative, so they only survive the trip in viewerRank, which encode
     * writes as a full int instead of clamping it.
     */
    public static final int RANK_NONE = -1;    // não rankeado
    public static final int RANK_UNKNOWN = -2; // valor desconhecido

    public record Row(UUID id, String name, String skin, String skinSig, String race, String clazz,
                      int value, int loreLines, String preview, boolean evil, boolean online, boolean self,
                      int rank) {}

    public final byte kind, sort;
    public final int page, totalPages;
    public final boolean hasNext;
    /** Dias até o reset. */
    public final int resetDays;
    public final int viewerRank;   // RANK_NONE/RANK_UNKNOWN
    public final int viewerValue;  // valor do viewer
    public final List<Row> rows;

    /** true = foi pedido via comando, não pelo menu. */
    public final boolean byCommand;

    public OpenProfileListS2C(byte kind, byte sort, int page, int totalPages, boolean hasNext,
                              int resetDays, int viewerRank, int viewerValue, List<Row> rows) {
        // Menu-driven callers use this form; it delegates with byCommand set to false.
        this(kind, sort, page, totalPages, hasNext, resetDays, viewerRank, viewerValue, rows, false);
    }

    public OpenProfileListS2C(byte kind, byte sort, int page, int totalPages, boolean hasNext,
                              int resetDays, int viewerRank, int viewerValue, List<Row> rows,
                              boolean byCommand) {
        this.byCommand = byCommand;
        this.kind = kind; this.sort = sort; this.page = page; this.totalPages = totalPages;
        this.hasNext = hasNext; this.resetDays = resetDays;
        this.viewerRank = viewerRank; this.viewerValue = viewerValue;
        this.rows = rows;
    }

    /**
     * Maps a null skin or signature to "" for the wire. decode turns "" back into null, so a real
     * empty string also arrives as null.
     */
    private static String s(String v) { return v == null ? "" : v; }

    public static void encode(OpenProfileListS2C m, FriendlyByteBuf buf) {
        buf.writeByte(m.kind);
        buf.writeByte(m.sort);
        buf.m_130130_(Math.max(0, m.page));
        buf.m_130130_(Math.max(0, m.totalPages));
        buf.writeBoolean(m.hasNext);
        // byCommand sits right after hasNext on the wire even though it is declared last; decode
        // reads it at this same position.
        buf.writeBoolean(m.byCommand);
        buf.m_130130_(Math.max(0, m.resetDays));
        buf.writeInt(m.viewerRank);
        buf.m_130130_(Math.max(0, m.viewerValue));
        // Only the first 10 rows are sent when the list is longer. decode also passes the count it
        // reads to ProfileWire.clamp with bounds 0 and 10.
        int n = Math.min(10, m.rows.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            Row r = m.rows.get(i);
            buf.m_130077_(r.id());
            // Each string goes through ProfileWire.cut with the same cap that is then given to the
            // write call: 32 for name, race and class, 32767 for skin and signature, and 140 for
            // the preview.
            buf.m_130072_(ProfileWire.cut(r.name(), 32), 32);
            buf.m_130072_(ProfileWire.cut(s(r.skin()), 32767), 32767);
            buf.m_130072_(ProfileWire.cut(s(r.skinSig()), 32767), 32767);
            buf.m_130072_(ProfileWire.cut(r.race(), 32), 32);
            buf.m_130072_(ProfileWire.cut(r.clazz(), 32), 32);
            buf.m_130130_(Math.max(0, r.value()));
            buf.m_130130_(Math.max(0, r.loreLines()));
            buf.m_130072_(ProfileWire.cut(r.preview(), 140), 140);
            // Bit 1 is evil, 2 is online and 4 is self; for example, an evil row that is the
            // viewer's own gives 1 | 4 = 5.
            buf.writeByte((r.evil() ? 1 : 0) | (r.online() ? 2 : 0) | (r.self() ? 4 : 0));
            buf.m_130130_(Math.max(0, r.rank()));
        }
    }

    public static OpenProfileListS2C decode(FriendlyByteBuf buf) {
        byte kind = buf.readByte();
        byte sort = buf.readByte();
        int page = buf.m_130242_();
        int totalPages = buf.m_130242_();
        boolean hasNext = buf.readBoolean();
        boolean byCommand = buf.readBoolean();
        int resetDays = buf.m_130242_();
        // viewerRank is read as a plain int to match the writeInt in encode, which keeps -1 and -2
        // intact.
        int viewerRank = buf.readInt();
        int viewerValue = buf.m_130242_();
        int n = ProfileWire.clamp(buf.m_130242_(), 0, 10);
        List<Row> rows = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            UUID id = buf.m_130259_();
            String name = buf.m_130136_(32);
            String skin = buf.m_130136_(32767);
            String sig = buf.m_130136_(32767);
            String race = buf.m_130136_(32);
            String clazz = buf.m_130136_(32);
            int value = buf.m_130242_();
            int lines = buf.m_130242_();
            String preview = buf.m_130136_(140);
            // Masking with 0xFF reads the flag byte as 0..255 before the bit tests.
            int f = buf.readByte() & 0xFF;
            int rank = buf.m_130242_();
            rows.add(new Row(id, name,
                skin.isEmpty() ? null : skin, sig.isEmpty() ? null : sig, race, clazz, value, lines,
                preview, (f & 1) != 0, (f & 2) != 0, (f & 4) != 0, rank));
        }
        return new OpenProfileListS2C(kind, sort, page, totalPages, hasNext, resetDays,
            viewerRank, viewerValue, rows, byCommand);
    }

    public static void handle(OpenProfileListS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openProfileList(msg)));
        ctx.setPacketHandled(true);
    }
}
