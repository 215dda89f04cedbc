/*
 * Carries the player's yes or no for a pending crossing back to the server, keyed by the token
 * from CrossingAskS2C. The handler passes it to CrossingPrompt.reply only after both
 * PacketRate.inbound and PacketRate.menu pass.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.common.zenkai.crossing.CrossingPrompt;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Client → server: o aval da travessia (token do CrossingAskS2C). */
public class CrossingReplyC2S {

    public final int token;
    public final boolean accept;

    public CrossingReplyC2S(int token, boolean accept) {
        this.token = token;
        this.accept = accept;
    }

    public static void encode(CrossingReplyC2S msg, FriendlyByteBuf buf) {
        // The token uses the same m_130130_/m_130242_ pair as in CrossingAskS2C, so it keeps the
        // same encoding in both directions.
        buf.m_130130_(msg.token);
        buf.writeBoolean(msg.accept);
    }

    public static CrossingReplyC2S decode(FriendlyByteBuf buf) {
        return new CrossingReplyC2S(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(CrossingReplyC2S msg, CustomPayloadEvent.Context ctx) {
        // rate ANTES do enqueueWork — reply não pode inundar o servidor
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Without a server player there is no one to apply the answer to, so the task ends.
            if (sender == null) return;
            // The reply counts against the menu limit under its own class-name key.
            if (!PacketRate.menu(sender, "CrossingReplyC2S")) return;
            CrossingPrompt.reply(sender, msg.token, msg.accept);
        });
        ctx.setPacketHandled(true);
    }
}
