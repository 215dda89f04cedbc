/*
 * Client request for target details about one entity id. handle queues
 * TargetHudModule.handleRequest for the sender once the inbound rate check, a non-null sender,
 * PacketRate.menu and a loaded dragonminez mod all pass.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.targethud.TargetHudModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class TargetInfoC2S {

    public final int entityId;

    public TargetInfoC2S(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(TargetInfoC2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
    }

    public static TargetInfoC2S decode(FriendlyByteBuf buf) {
        return new TargetInfoC2S(buf.m_130242_());
    }

    public static void handle(TargetInfoC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // This per-player check needs the ServerPlayer, so it runs inside the queued work
            // rather than next to the inbound check.
            if (!PacketRate.menu(p, "TargetInfoC2S")) return;
            if (!ModList.get().isLoaded("dragonminez")) return;
            TargetHudModule.handleRequest(p, msg.entityId);
        });
        ctx.setPacketHandled(true);
    }
}
