/*
 * Empty client request to open the missions menu. handle applies the inbound rate check. If
 * dragonminez is absent, it marks the packet handled and stops. Otherwise, on the work queue, it
 * checks the menu cooldown keyed RequestMissionsC2S before calling MissionsManager.openMenu for
 * the sender.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.missions.MissionsManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class RequestMissionsC2S {
    public static void encode(RequestMissionsC2S msg, FriendlyByteBuf buf) {}

    public static RequestMissionsC2S decode(FriendlyByteBuf buf) {
        return new RequestMissionsC2S();
    }

    public static void handle(RequestMissionsC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // A rejected cooldown ends the work silently, leaving the menu closed.
            if (!PacketRate.menu(sender, "RequestMissionsC2S")) return;
            MissionsManager.openMenu(sender);
        });
        ctx.setPacketHandled(true);
    }
}
