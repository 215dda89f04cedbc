/*
 * Tells the client about super dash state changes with an action byte, a duration and a ramp
 * length in ticks, and a top speed. They are encoded and decoded in that order and delivered to
 * SuperDashClient.accept on the client's main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.SuperDashClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class SuperDashS2C {

    /**
     * These codes are separate from those in SuperDashC2S: 0 and 1 share names there, but 2 and 3
     * mean different things in the two classes.
     */
    public static final byte START = 0;
    public static final byte STOP = 1;
    public static final byte READY = 2;
    public static final byte COOLDOWN = 3;

    public final byte action;
    public final int durationTicks;
    public final int rampTicks;
    public final float maxSpeed;

    public SuperDashS2C(byte action, int durationTicks, int rampTicks, float maxSpeed) {
        this.action = action;
        this.durationTicks = durationTicks;
        this.rampTicks = rampTicks;
        this.maxSpeed = maxSpeed;
    }

    /**
     * stop and ready carry no timing data, so both set the ticks and the speed to zero.
     */
    public static SuperDashS2C stop() { return new SuperDashS2C(STOP, 0, 0, 0f); }

    public static SuperDashS2C ready() { return new SuperDashS2C(READY, 0, 0, 0f); }

    public static void encode(SuperDashS2C msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.m_130130_(msg.durationTicks);
        buf.m_130130_(msg.rampTicks);
        buf.writeFloat(msg.maxSpeed);
    }

    public static SuperDashS2C decode(FriendlyByteBuf buf) {
        return new SuperDashS2C(buf.readByte(), buf.m_130242_(), buf.m_130242_(), buf.readFloat());
    }

    public static void handle(SuperDashS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SuperDashClient.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
