/*
 * Carries a rift id from client to server, where it is passed to RiftManager.requestEnter for the
 * sender. Only the inbound rate limit and the dragonminez mod gate it; this handler checks no
 * per-player cooldown.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.rift.RiftManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/** Pedido do jogador para entrar num rift. */
public class RiftActionC2S {
    public final String riftId;

    public RiftActionC2S(String riftId) {
        // Null becomes the empty string, so encode can call length() and substring without a null
        // check.
        this.riftId = riftId == null ? "" : riftId;
    }

    public static void encode(RiftActionC2S msg, FriendlyByteBuf buf) {
        // Ids longer than 64 characters are cut to their first 64. A 70-character id sends
        // characters 0 through 63, which stays within the 64 bound that decode reads with.
        buf.m_130072_(msg.riftId.length() <= 64 ? msg.riftId : msg.riftId.substring(0, 64), 64);
    }

    public static RiftActionC2S decode(FriendlyByteBuf buf) {
        return new RiftActionC2S(buf.m_130136_(64));
    }

    public static void handle(RiftActionC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            RiftManager.requestEnter(player, msg.riftId);
        });
        ctx.setPacketHandled(true);
    }
}
