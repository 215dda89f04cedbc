/*
 * Sends rush and clash events to the client as an action byte, a duration in ticks, an anchor
 * entity and a flag byte, in that wire order. decode reverses encode field by field. handle
 * forwards the message to RushClient.accept on the client main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.rush.RushClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Atualizacao do rush enviada ao cliente.
 */
public class RushS2C {

    public static final byte RUSH_START = 0;
    public static final byte RUSH_END = 1;
    public static final byte STUNNED = 2;
    public static final byte CLASH_START = 3;
    public static final byte CLASH_END = 4;

    public final byte action;
    /** Duracao do evento, em ticks. */
    public final int durationTicks;
    /** Entidade-ancora do evento; -1 = nenhuma. */
    public final int anchorId;
    public final byte flag;

    public RushS2C(byte action, int durationTicks, int anchorId, byte flag) {
        this.action = action;
        this.durationTicks = durationTicks;
        this.anchorId = anchorId;
        this.flag = flag;
    }

    public static RushS2C simple(byte action) {
        // Builds an event with no duration, no anchor (-1) and a zero flag, for actions that carry
        // only their type.
        return new RushS2C(action, 0, -1, (byte) 0);
    }

    public static void encode(RushS2C msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.m_130130_(msg.durationTicks);
        buf.m_130130_(msg.anchorId + 1); // -1 ("sem alvo") vira 0
        buf.writeByte(msg.flag);
    }

    public static RushS2C decode(FriendlyByteBuf buf) {
        // Subtracting 1 undoes the shift made in encode: a wire value of 0 becomes -1, and 6
        // becomes anchor 5.
        return new RushS2C(buf.readByte(), buf.m_130242_(), buf.m_130242_() - 1, buf.readByte());
    }

    public static void handle(RushS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RushClient.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
