/*
 * Syncs to the client one flag that says whether any portal is open. encode writes it as a single
 * boolean, decode reads it back, and handle calls RiftClient.acceptStatus with it on the client
 * main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.rift.RiftClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Sincroniza ao cliente se algum portal esta aberto.
 */
public class RiftStatusS2C {

    public final boolean anyOpen;

    public RiftStatusS2C(boolean anyOpen) {
        this.anyOpen = anyOpen;
    }

    public static void encode(RiftStatusS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.anyOpen);
    }

    public static RiftStatusS2C decode(FriendlyByteBuf buf) {
        return new RiftStatusS2C(buf.readBoolean());
    }

    public static void handle(RiftStatusS2C msg, CustomPayloadEvent.Context ctx) {
        // The nested supplier means RiftClient is only referenced when running on the client side.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RiftClient.acceptStatus(msg.anyOpen)));
        ctx.setPacketHandled(true);
    }
}
