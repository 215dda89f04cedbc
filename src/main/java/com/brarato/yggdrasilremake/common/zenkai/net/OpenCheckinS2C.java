package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * S→C do Checkin Diário. Payload vazio; o handler só marca o pacote como tratado.
 */
public class OpenCheckinS2C {

    public OpenCheckinS2C() {}

    /**
     * Writes nothing, so decode reads nothing and always returns a new instance.
     */
    public static void encode(OpenCheckinS2C m, FriendlyByteBuf buf) {}

    public static OpenCheckinS2C decode(FriendlyByteBuf buf) {
        return new OpenCheckinS2C();
    }

    public static void handle(OpenCheckinS2C msg, CustomPayloadEvent.Context ctx) {
        // No client work is queued. The packet is only marked handled.
        ctx.setPacketHandled(true);
    }
}
