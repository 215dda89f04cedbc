/*
 * Locks or unlocks the player's controls on the client and carries a reason text. encode writes
 * the boolean and then the reason with m_130072_ capped at 512, and decode reads them back with
 * the same cap. handle forwards the message to ClientSagaLock.accept on the client main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientSagaLock;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Trava ou destrava os controles no cliente.
 */
public class SagaLockS2C {

    public final boolean locked;
    /** Motivo da trava. */
    public final String reason;

    public SagaLockS2C(boolean locked, String reason) {
        this.locked = locked;
        // A null reason becomes an empty string, so encode always has a string to write.
        this.reason = reason == null ? "" : reason;
    }

    public static void encode(SagaLockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.locked);
        buf.m_130072_(msg.reason, 512);
    }

    public static SagaLockS2C decode(FriendlyByteBuf buf) {
        return new SagaLockS2C(buf.readBoolean(), buf.m_130136_(512));
    }

    public static void handle(SagaLockS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSagaLock.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
