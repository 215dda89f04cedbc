package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.fury.ClientFury;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * State of the current target's Fury bar, server → client.
 * {@code uuid} identifies which entity the state belongs to.
 *
 * @param uuid            target this state belongs to
 * @param charge          accumulated charge
 * @param activationPct   activation percentage
 * @param activeTicksLeft ticks left while active (0 = inactive)
 */
public class FuryS2C {

    public final UUID uuid;
    public final float charge;
    public final byte activationPct;
    public final int activeTicksLeft;

    public FuryS2C(UUID uuid, float charge, byte activationPct, int activeTicksLeft) {
        this.uuid = uuid;
        this.charge = charge;
        this.activationPct = activationPct;
        this.activeTicksLeft = activeTicksLeft;
    }

    public static void encode(FuryS2C msg, FriendlyByteBuf buf) {
        // The order is uuid, charge, percent, ticks, and decode must read the same order. Java
        // evaluates constructor arguments left to right, so the inline reads in decode follow it.
        buf.m_130077_(msg.uuid);
        buf.writeFloat(msg.charge);
        buf.writeByte(msg.activationPct);
        buf.m_130130_(msg.activeTicksLeft);
    }

    public static FuryS2C decode(FriendlyByteBuf buf) {
        return new FuryS2C(buf.m_130259_(), buf.readFloat(), buf.readByte(), buf.m_130242_());
    }

    public static void handle(FuryS2C msg, CustomPayloadEvent.Context ctx) {
        // Handed to ClientFury on the game thread and only on the client, so ClientFury is never
        // touched on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientFury.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
