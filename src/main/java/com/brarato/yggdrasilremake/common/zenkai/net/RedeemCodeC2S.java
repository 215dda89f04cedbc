/*
 * Sends a redemption code, bounded to 64 on the wire, from client to server. handle applies the
 * inbound rate check. If dragonminez is absent, it marks the packet handled and stops. Otherwise,
 * on the work queue, it checks the action cooldown keyed RedeemCodeC2S before passing sender and
 * code to CodesManager.redeem.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.codes.CodesManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class RedeemCodeC2S {
    final String code;

    public RedeemCodeC2S(String code) {
        this.code = code;
    }

    public static void encode(RedeemCodeC2S msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.code, 64);
    }

    public static RedeemCodeC2S decode(FriendlyByteBuf buf) {
        return new RedeemCodeC2S(buf.m_130136_(64));
    }

    public static void handle(RedeemCodeC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // A code rejected by the cooldown is dropped without any reply from this handler.
            if (!PacketRate.acao(sender, "RedeemCodeC2S")) return;
            CodesManager.redeem(sender, msg.code);
        });
        ctx.setPacketHandled(true);
    }
}
