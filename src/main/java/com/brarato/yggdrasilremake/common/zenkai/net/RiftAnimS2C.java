/*
 * Carries a pose command for one entity from server to client, built with an entity id and one of
 * HOLD, RELEASE or CLEAR. encode writes the id and then the action byte, and decode reads them
 * back in that same order. handle passes the message to RiftPoseClient.accept on the client main
 * thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.rift.RiftPoseClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Comanda a pose do jogador que esta segurando o portal. */
public class RiftAnimS2C {

    public static final byte HOLD = 0;
    public static final byte RELEASE = 1;
    public static final byte CLEAR = 2;

    public final int entityId;
    public final byte action;

    public RiftAnimS2C(int entityId, byte action) {
        this.entityId = entityId;
        this.action = action;
    }

    /** Limpa todas as poses. */
    public static RiftAnimS2C clear() {
        // The entity id is -1 because CLEAR addresses no single entity, but the id still goes on
        // the wire as a normal int.
        return new RiftAnimS2C(-1, CLEAR);
    }

    public static void encode(RiftAnimS2C msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeByte(msg.action);
    }

    public static RiftAnimS2C decode(FriendlyByteBuf buf) {
        return new RiftAnimS2C(buf.readInt(), buf.readByte());
    }

    public static void handle(RiftAnimS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RiftPoseClient.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
