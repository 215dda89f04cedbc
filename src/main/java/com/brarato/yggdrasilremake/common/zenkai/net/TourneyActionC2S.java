/*
 * Client request for a tournament action: refresh, join, leave or accept, as codes 0 to 3. handle
 * queues TournamentManager.handleAction for the sender after the inbound rate check, a non-null
 * sender, PacketRate.menu and a loaded dragonminez mod.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.tournament.TournamentManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class TourneyActionC2S {

    public static final int ACTION_REFRESH = 0;
    public static final int ACTION_JOIN = 1;
    public static final int ACTION_LEAVE = 2;
    public static final int ACTION_ACCEPT = 3;

    public final int action;

    public TourneyActionC2S(int action) {
        this.action = action;
    }

    public static void encode(TourneyActionC2S msg, FriendlyByteBuf buf) {
        // decode reads the action back with the matching call, and values outside 0 to 3 are
        // forwarded unchanged.
        buf.m_130130_(msg.action);
    }

    public static TourneyActionC2S decode(FriendlyByteBuf buf) {
        return new TourneyActionC2S(buf.m_130242_());
    }

    public static void handle(TourneyActionC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            if (!PacketRate.menu(p, "TourneyActionC2S")) return;
            if (!ModList.get().isLoaded("dragonminez")) return;
            TournamentManager.handleAction(p, msg.action);
        });
        ctx.setPacketHandled(true);
    }
}
