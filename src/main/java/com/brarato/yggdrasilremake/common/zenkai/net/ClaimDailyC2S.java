/*
 * Client request to claim the daily reward for a given day. The server hands it to
 * DailyManager.claim on the server thread once it passes the inbound rate check, the dragonminez
 * presence check, a sender check and a per-player action check.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.daily.DailyManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class ClaimDailyC2S {
    public final int day;
    public ClaimDailyC2S(int day){ this.day = day; }

    public static void encode(ClaimDailyC2S m, FriendlyByteBuf b){ b.m_130130_(m.day); }
    public static ClaimDailyC2S decode(FriendlyByteBuf b){ return new ClaimDailyC2S(b.m_130242_()); }

    public static void handle(ClaimDailyC2S msg, CustomPayloadEvent.Context ctx){
        if (!PacketRate.inbound(ctx)) return;
        // When dragonminez is absent, the request is dropped but still marked handled.
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            if (!PacketRate.acao(p, "ClaimDailyC2S")) return;
            DailyManager.claim(p, msg.day);
        });
        ctx.setPacketHandled(true);
    }
}
