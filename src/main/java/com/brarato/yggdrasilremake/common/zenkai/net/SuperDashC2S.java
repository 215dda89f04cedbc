/*
 * Sends a one-byte super dash intent from client to server. handle passes it to
 * SuperDashModule.handleIntent for the sender once the inbound rate check, a non-null sender and a
 * loaded dragonminez mod all pass.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.superdash.SuperDashModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class SuperDashC2S {

    /**
     * These name the intent codes 0 to 3, but decode forwards whatever byte arrives unchanged.
     */
    public static final byte START = 0;
    public static final byte STOP = 1;
    public static final byte CHARGE_START = 2;
    public static final byte CHARGE_CANCEL = 3;

    public final byte action;

    public SuperDashC2S(byte action) {
        this.action = action;
    }

    public static void encode(SuperDashC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
    }

    public static SuperDashC2S decode(FriendlyByteBuf buf) {
        return new SuperDashC2S(buf.readByte());
    }

    public static void handle(SuperDashC2S msg, CustomPayloadEvent.Context ctx) {
        // When the rate check refuses, the method returns before marking the packet handled.
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            if (!ModList.get().isLoaded("dragonminez")) return;
            SuperDashModule.handleIntent(p, msg.action);
        });
        ctx.setPacketHandled(true);
    }
}
