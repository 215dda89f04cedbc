/*
 * Field-less client request to leave the current dungeon: encode writes nothing and decode returns
 * a new instance. handle applies the inbound and per-player rate guards, then calls
 * DungeonManager.exit on the server thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.dungeons.DungeonManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class DungeonLeaveC2S {

    public static void encode(DungeonLeaveC2S m, FriendlyByteBuf buf) {}

    public static DungeonLeaveC2S decode(FriendlyByteBuf buf) {
        return new DungeonLeaveC2S();
    }

    public static void handle(DungeonLeaveC2S m, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            if (!PacketRate.acao(p, "DungeonLeaveC2S")) return;
            // Só processa se o DragonMineZ estiver presente.
            if (!ModList.get().isLoaded("dragonminez")) return;
            DungeonManager.exit(p);
        });
        ctx.setPacketHandled(true);
    }
}
