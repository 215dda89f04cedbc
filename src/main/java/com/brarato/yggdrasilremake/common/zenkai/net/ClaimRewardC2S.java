/*
 * Client request to claim a mission or goal reward, named by kind, period and an id string capped
 * at 128 on both the write and read side. handle runs the same gate sequence as the daily claim,
 * then routes the request to the goals or missions manager.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.goals.GoalsManager;
import com.brarato.yggdrasilremake.server.zenkai.missions.MissionsManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class ClaimRewardC2S {
    public static final byte KIND_MISSION = 0, KIND_GOAL = 1;
    public final byte kind, period;
    public final String id;

    public ClaimRewardC2S(byte kind, byte period, String id){ this.kind=kind; this.period=period; this.id=id; }

    public static void encode(ClaimRewardC2S m, FriendlyByteBuf b){ b.writeByte(m.kind); b.writeByte(m.period); b.m_130072_(m.id, 128); }
    public static ClaimRewardC2S decode(FriendlyByteBuf b){ return new ClaimRewardC2S(b.readByte(), b.readByte(), b.m_130136_(128)); }

    public static void handle(ClaimRewardC2S msg, CustomPayloadEvent.Context ctx){
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            if (!PacketRate.acao(p, "ClaimRewardC2S")) return;
            // Only KIND_GOAL goes to GoalsManager, which ignores period; any other kind byte, not
            // just KIND_MISSION, goes to MissionsManager along with the period.
            if (msg.kind == KIND_GOAL) GoalsManager.claim(p, msg.id);
            else MissionsManager.claim(p, msg.period, msg.id);
        });
        ctx.setPacketHandled(true);
    }
}
