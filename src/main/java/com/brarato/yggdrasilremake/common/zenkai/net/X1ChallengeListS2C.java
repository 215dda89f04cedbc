/*
 * Server-to-client list of players for the challenge screen, followed by wager amounts, shown
 * through ClientMenuHandler.x1ChallengeList. Each row holds a UUID, a name and one STATUS_ byte.
 * Encode writes a count before each section and caps rows at 200 and wagers at 8. Decode applies
 * the same caps to the counts it reads.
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

public class X1ChallengeListS2C {
    public static final byte STATUS_FREE = 0;
    public static final byte STATUS_QUEUED = 1;
    public static final byte STATUS_DUELING = 2;
    public static final byte STATUS_PENDING = 3;
    public static final byte STATUS_NO_CHARACTER = 4;

    public record Row(UUID uuid, String name, byte status) {
        public static void encode(Row r, FriendlyByteBuf buf) {
            buf.m_130077_(r.uuid());
            // A null name is sent as "?", so every row can be encoded.
            buf.m_130072_(r.name() == null ? "?" : r.name(), 24);
            buf.writeByte(r.status());
        }

        public static Row decode(FriendlyByteBuf buf) {
            return new Row(buf.m_130259_(), buf.m_130136_(24), buf.readByte());
        }
    }

    public final List<Row> rows;
    public final List<Long> wagers;

    public X1ChallengeListS2C(List<Row> rows) {
        this(rows, List.of());
    }

    public X1ChallengeListS2C(List<Row> rows, List<Long> wagers) {
        // Null lists become empty lists, so encode can take their sizes without checks.
        this.rows = rows == null ? List.of() : rows;
        this.wagers = wagers == null ? List.of() : wagers;
    }

    public static void encode(X1ChallengeListS2C msg, FriendlyByteBuf buf) {
        // Rows beyond 200 are dropped without error: with 250 rows, the client receives the first
        // 200.
        int n = Math.min(msg.rows.size(), 200);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) Row.encode(msg.rows.get(i), buf);
        int w = Math.min(msg.wagers.size(), 8);
        buf.m_130130_(w);
        for (int i = 0; i < w; i++) buf.m_130103_(msg.wagers.get(i));
    }

    public static X1ChallengeListS2C decode(FriendlyByteBuf buf) {
        // The cap also bounds a count read from the buffer. A negative count gives a list capacity
        // of 0 through Math.max, and the loop then runs zero times.
        int n = Math.min(buf.m_130242_(), 200);
        List<Row> rows = new ArrayList<>(Math.max(0, n));
        for (int i = 0; i < n; i++) rows.add(Row.decode(buf));
        int w = Math.min(buf.m_130242_(), 8);
        List<Long> wagers = new ArrayList<>(Math.max(0, w));
        for (int i = 0; i < w; i++) wagers.add(buf.m_130258_());
        return new X1ChallengeListS2C(rows, wagers);
    }

    public static void handle(X1ChallengeListS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.x1ChallengeList(msg)));
        ctx.setPacketHandled(true);
    }
}
