/*
 * Client-to-server notice carrying a single UUID nonce, which is the only field written and read.
 * `handle` first checks `PacketRate.inbound`, then on the queued task applies a menu rate limit
 * under a fixed key and forwards the sender and the nonce to `TutorialMenuReceipts.goalsShown`.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.tutorial.TutorialMenuReceipts;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record TutorialGoalsShownC2S(UUID nonce)
{
    public static void encode(TutorialGoalsShownC2S m, FriendlyByteBuf b) { b.m_130077_(m.nonce()); }
    public static TutorialGoalsShownC2S decode(FriendlyByteBuf b) { return new TutorialGoalsShownC2S(b.m_130259_()); }
    public static void handle(TutorialGoalsShownC2S m, CustomPayloadEvent.Context c)
    {
        if (!PacketRate.inbound(c)) return;
        c.enqueueWork(() -> {
            ServerPlayer p = c.getSender();
            // The rate key is a fixed string, so every message of this type shares one limit per
            // player.
            if (p != null && PacketRate.menu(p, "TutorialGoalsShownC2S"))
                TutorialMenuReceipts.goalsShown(p, m.nonce());
        });
        c.setPacketHandled(true);
    }
}
