/*
 * Empty client request to open the wishes menu. handle applies the inbound rate check. If
 * dragonminez is absent, it marks the packet handled and stops. Otherwise, on the work queue, it
 * checks the menu cooldown keyed RequestWishMenuC2S before calling ZenkaiWishes.openMenu for the
 * sender.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.wishes.ZenkaiWishes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/** Cliente pede para abrir o menu de desejos. */
public class RequestWishMenuC2S {
    public static void encode(RequestWishMenuC2S msg, FriendlyByteBuf buf) {}

    public static RequestWishMenuC2S decode(FriendlyByteBuf buf) {
        return new RequestWishMenuC2S();
    }

    public static void handle(RequestWishMenuC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // The key is this class's own name, so its cooldown is tracked apart from
            // RequestMissionsC2S's key.
            if (!PacketRate.menu(sender, "RequestWishMenuC2S")) return;
            ZenkaiWishes.openMenu(sender);
        });
        ctx.setPacketHandled(true);
    }
}
