/*
 * Client request to toggle tracking of a mission, identified by a period byte and a mission id.
 * handle checks the inbound rate and then the dragonminez mod on the network thread. Inside the
 * queued work it needs a non-null sender and a passing PacketRate.acao, then calls
 * MissionsManager.toggleTrack.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.missions.MissionsManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class ToggleTrackC2S {

    public final byte period;
    public final String missionId;

    public ToggleTrackC2S(byte period, String missionId) {
        this.period = period;
        this.missionId = missionId;
    }

    public static void encode(ToggleTrackC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.period);
        // decode passes the same 128 when it reads the id back.
        buf.m_130072_(msg.missionId, 128);
    }

    public static ToggleTrackC2S decode(FriendlyByteBuf buf) {
        return new ToggleTrackC2S(buf.readByte(), buf.m_130136_(128));
    }

    public static void handle(ToggleTrackC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        // When the mod is absent, the packet is marked handled and no work is queued.
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // limite de taxa para ações do jogador
            if (!PacketRate.acao(p, "ToggleTrackC2S")) return;
            MissionsManager.toggleTrack(p, msg.period, msg.missionId);
        });
        ctx.setPacketHandled(true);
    }
}
