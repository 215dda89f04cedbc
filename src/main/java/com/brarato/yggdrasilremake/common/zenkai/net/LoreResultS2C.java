/*
 * Carries the server's reply to a lore upload to the client: a success flag, a message, a revision
 * number, the upload id it answers and a line number. decode reads the fields in the exact order
 * encode writes them. handle then passes the decoded reply to ClientMenuHandler.loreResult on the
 * client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class LoreResultS2C {
    public final boolean ok;
    public final String message;
    public final int loreRev;
    public final int uploadId;
    public final int line;

    /**
     * Short form for replies with no line number; line defaults to 0.
     */
    public LoreResultS2C(boolean ok, String message, int loreRev, int uploadId) {
        this(ok, message, loreRev, uploadId, 0);
    }

    public LoreResultS2C(boolean ok, String message, int loreRev, int uploadId, int line) {
        this.ok = ok;
        // A null message is stored as an empty string, so encode always has text to write.
        this.message = message == null ? "" : message;
        this.loreRev = loreRev;
        this.uploadId = uploadId;
        this.line = line;
    }

    public static void encode(LoreResultS2C m, FriendlyByteBuf buf) {
        buf.writeBoolean(m.ok);
        buf.m_130072_(ProfileWire.cut(m.message, 256), 256);
        // Negative revisions and lines are sent as 0, while uploadId is written unchanged.
        buf.m_130130_(Math.max(0, m.loreRev));
        buf.m_130130_(m.uploadId);
        buf.m_130130_(Math.max(0, m.line));
    }

    public static LoreResultS2C decode(FriendlyByteBuf buf) {
        return new LoreResultS2C(buf.readBoolean(), buf.m_130136_(256),
                buf.m_130242_(), buf.m_130242_(), ProfileWire.clamp(buf.m_130242_(), 0, 1_000));
    }

    public static void handle(LoreResultS2C msg, CustomPayloadEvent.Context ctx) {
        // The work is queued through the context and runs only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.loreResult(msg)));
        ctx.setPacketHandled(true);
    }
}
