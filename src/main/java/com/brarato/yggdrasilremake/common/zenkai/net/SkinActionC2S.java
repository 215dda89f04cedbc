/*
 * Asks the server to apply a skin by id, or to remove the current skin when the id is empty.
 * handle checks PacketRate.inbound, then on the server thread needs a sender and a passing
 * PacketRate.acao before it calls SkinsManager.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.skins.SkinsManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SkinActionC2S {
    public final String id;

    public SkinActionC2S(String id) {
        // Null becomes empty, and handle treats an empty id as a removal request.
        this.id = id == null ? "" : id;
    }

    public static void encode(SkinActionC2S msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.id, 48);
    }
    public static SkinActionC2S decode(FriendlyByteBuf buf) {
        return new SkinActionC2S(buf.m_130136_(48));
    }

    public static void handle(SkinActionC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!PacketRate.acao(player, "SkinActionC2S")) return;
            if (msg.id.isEmpty()) {
                SkinsManager.remove(player);
            } else {
                SkinsManager.apply(player, msg.id);
            }
        });
        ctx.setPacketHandled(true);
    }
}
