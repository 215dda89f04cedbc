/*
 * Client-to-server signal with no payload: encode writes nothing and decode returns a fresh
 * instance. The handler drops the packet when PacketRate.inbound refuses it. Otherwise, on the
 * server thread, it needs a sender that passes the per-player "wearable_hello" limit before
 * WearablesModule.hello receives that player.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.skins.WearablesModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public final class WearableHelloC2S {
    public static void encode(WearableHelloC2S msg, FriendlyByteBuf buf) {}

    public static WearableHelloC2S decode(FriendlyByteBuf buf) { return new WearableHelloC2S(); }

    public static void handle(WearableHelloC2S msg, CustomPayloadEvent.Context ctx) {
        if (!com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null || !com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.menu(p, "wearable_hello")) return;
            com.brarato.yggdrasilremake.server.zenkai.skins.WearablesModule.hello(p);
        });
        ctx.setPacketHandled(true);
    }
}
