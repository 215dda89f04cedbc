/*
 * Tells the client to start, stop or retarget the portal cutscene. The wire order is the action
 * byte, the entity int, then durationTicks written with m_130130_. decode must read them back in
 * that order, using m_130242_ for the last field. handle hands the result to
 * RiftCutsceneClient.accept on the client main thread, and DistExecutor keeps that call from
 * running on a dedicated server.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.rift.RiftCutsceneClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Inicia, encerra ou redireciona a cutscene do portal no cliente.
 */
public class RiftCutsceneS2C {

    public static final byte START = 0;
    public static final byte STOP = 1;
    // Troca o alvo da cutscene em curso.
    public static final byte RETARGET = 2;

    public final byte action;
    /** Entidade alvo da cutscene. */
    public final int entityId;
    /** Duracao da cutscene, em ticks. */
    public final int durationTicks;

    public RiftCutsceneS2C(byte action, int entityId, int durationTicks) {
        this.action = action;
        this.entityId = entityId;
        this.durationTicks = durationTicks;
    }

    /** Encerra a cutscene. */
    public static RiftCutsceneS2C stop() {
        // STOP fills the unused target and duration with -1 and 0, so the packet still has every
        // field that encode writes.
        return new RiftCutsceneS2C(STOP, -1, 0);
    }

    public static void encode(RiftCutsceneS2C msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.writeInt(msg.entityId);
        buf.m_130130_(msg.durationTicks);
    }

    public static RiftCutsceneS2C decode(FriendlyByteBuf buf) {
        return new RiftCutsceneS2C(buf.readByte(), buf.readInt(), buf.m_130242_());
    }

    public static void handle(RiftCutsceneS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RiftCutsceneClient.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
