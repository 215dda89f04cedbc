/*
 * Asks the client to confirm a crossing to a destination, sending a token, a direction byte and a
 * timeout in seconds. handle opens the prompt through ClientMenuHandler.openCrossing, and the
 * client's answer comes back as CrossingReplyC2S carrying the same token.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Server → cliente: pede aval de uma TRAVESSIA, com prazo de {@code timeoutSeconds}.
 * {@code direction}: 0=saindo (outward), 1=entrando (inward).
 */
public class CrossingAskS2C {
    public static final byte OUTWARD = 0;
    public static final byte INWARD = 1;

    /**
     * The token returns unchanged in CrossingReplyC2S and is passed to CrossingPrompt.reply, which
     * ties the answer to this request.
     */
    public final int token;
    public final String destination;
    public final byte direction;
    public final int timeoutSeconds;

    public CrossingAskS2C(int token, String destination, byte direction, int timeoutSeconds) {
        this.token = token;
        this.destination = destination;
        this.direction = direction;
        this.timeoutSeconds = timeoutSeconds;
    }

    public static void encode(CrossingAskS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.token);
        // A null destination is written as an empty string, so the client always decodes a
        // non-null value.
        buf.m_130072_(msg.destination == null ? "" : msg.destination, 64);
        // The direction goes out as a raw byte, and values other than OUTWARD and INWARD pass
        // through unchecked.
        buf.writeByte(msg.direction);
        buf.m_130130_(msg.timeoutSeconds);
    }

    public static CrossingAskS2C decode(FriendlyByteBuf buf) {
        return new CrossingAskS2C(buf.m_130242_(), buf.m_130136_(64),
                buf.readByte(), buf.m_130242_());
    }

    public static void handle(CrossingAskS2C msg, CustomPayloadEvent.Context ctx) {
        // The work is queued and runs only on the client dist, so ClientMenuHandler is referenced
        // only on a client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openCrossing(msg)));
        ctx.setPacketHandled(true);
    }
}
