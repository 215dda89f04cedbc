/*
 * Empty message with no fields; encode writes nothing and decode builds a fresh instance, so the
 * channel can still accept it.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Pacote aceito e descartado; só passa pelo limite de entrada. */
public class RequestCheckinMonthC2S {
    public static void encode(RequestCheckinMonthC2S m, FriendlyByteBuf buf) {}
    public static RequestCheckinMonthC2S decode(FriendlyByteBuf buf) { return new RequestCheckinMonthC2S(); }
    public static void handle(RequestCheckinMonthC2S msg, CustomPayloadEvent.Context ctx) {
        // The packet still counts against the inbound limit, but nothing is enqueued or done with
        // it.
        if (!PacketRate.inbound(ctx)) return;
        ctx.setPacketHandled(true);
    }
}
