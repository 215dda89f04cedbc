package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class ClaimCheckinC2S {

    /**
     * The message has no payload, so the packet itself is the request.
     */
    public static void encode(ClaimCheckinC2S m, FriendlyByteBuf b) {}

    public static ClaimCheckinC2S decode(FriendlyByteBuf b) {
        return new ClaimCheckinC2S();
    }

    public static void handle(ClaimCheckinC2S m, CustomPayloadEvent.Context ctx) {
        // If inbound rejects the packet, the method returns before marking it handled.
        if (!PacketRate.inbound(ctx)) return;
        // o check-in não tem ação no servidor; o pacote só é marcado como tratado.
        ctx.setPacketHandled(true);
    }
}
