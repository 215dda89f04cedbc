/*
 * Sends precomputed ranking boards to the client, along with the snapshot age in seconds and a
 * hidden-state byte. encode writes the age, the board count, each board with up to ten rows, and
 * then hiddenState. decode reads in that order and, when the final byte is absent, uses
 * HIDDEN_UNKNOWN, so a payload without it still decodes. handle opens the leaderboards screen on
 * the client.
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
 * S2C: envia os boards de ranking calculados no servidor.
 */
public class OpenLeaderboardsS2C {

    public record Row(String name, String value) {}
    public record BoardData(String key, String title, String color, List<Row> rows) {}

    public final List<BoardData> boards;
    public final int ageSeconds; // idade do snapshot em segundos
    /** 1 = oculto, 0 = visível, -1 = estado desconhecido (payload sem esse campo). */
    public final byte hiddenState;

    public static final byte HIDDEN_UNKNOWN = -1;
    public static final byte HIDDEN_NO = 0;
    public static final byte HIDDEN_YES = 1;

    /**
     * The two-argument form leaves hiddenState at HIDDEN_UNKNOWN, and encode still writes that -1
     * byte.
     */
    public OpenLeaderboardsS2C(List<BoardData> boards, int ageSeconds) {
        this(boards, ageSeconds, HIDDEN_UNKNOWN);
    }

    public OpenLeaderboardsS2C(List<BoardData> boards, int ageSeconds, byte hiddenState) {
        this.boards = boards;
        this.ageSeconds = ageSeconds;
        this.hiddenState = hiddenState;
    }

    public static void encode(OpenLeaderboardsS2C msg, FriendlyByteBuf buf) {
        // Age goes first and is the first value decode reads.
        buf.m_130130_(msg.ageSeconds);
        buf.m_130130_(msg.boards.size());
        for (BoardData b : msg.boards) {
            buf.m_130072_(cut(b.key(), 24), 24);
            buf.m_130072_(cut(b.title(), 32), 32);
            // The colour string is cut to at most 4 chars.
            buf.m_130072_(cut(b.color(), 4), 4);
            // The written row count is min(10, size), and the loop stops at the same bound; a
            // 15-row board sends a count of 10 and 10 rows.
            buf.m_130130_(Math.min(10, b.rows().size()));
            for (int i = 0; i < b.rows().size() && i < 10; i++) {
                Row r = b.rows().get(i);
                buf.m_130072_(cut(r.name(), 24), 24);
                buf.m_130072_(cut(r.value(), 24), 24);
            }
        }
        buf.writeByte(msg.hiddenState);
    }

    private static String cut(String s, int max) {
        // Null becomes an empty string, and longer strings are cut to max chars.
        return s == null ? "" : (s.length() <= max ? s : s.substring(0, max));
    }

    public static OpenLeaderboardsS2C decode(FriendlyByteBuf buf) {
        int age = buf.m_130242_();
        int n = buf.m_130242_();
        List<BoardData> boards = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String key = buf.m_130136_(24);
            String title = buf.m_130136_(32);
            String color = buf.m_130136_(4);
            int m = buf.m_130242_();
            List<Row> rows = new ArrayList<>(m);
            for (int j = 0; j < m; j++) {
                rows.add(new Row(buf.m_130136_(24), buf.m_130136_(24)));
            }
            boards.add(new BoardData(key, title, color, rows));
        }
        // The trailing byte is optional: if nothing is left after the boards, hidden is
        // HIDDEN_UNKNOWN.
        byte hidden = buf.isReadable() ? buf.readByte() : HIDDEN_UNKNOWN;
        return new OpenLeaderboardsS2C(boards, age, hidden);
    }

    /**
     * Opening is queued on the main thread and runs only on the client dist.
     */
    public static void handle(OpenLeaderboardsS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openLeaderboards(msg)));
        ctx.setPacketHandled(true);
    }
}
