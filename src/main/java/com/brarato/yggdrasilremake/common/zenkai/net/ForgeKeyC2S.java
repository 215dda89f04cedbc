/*
 * Client request to forge the key named id. After the inbound rate check and the mod check, the
 * server thread calls KeyForgeManager.forge with the sender.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.keyforge.KeyForgeManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class ForgeKeyC2S {

    public final String id;

    public ForgeKeyC2S(String id) { this.id = id; }

    /**
     * The 48 limit is repeated in decode.
     */
    public static void encode(ForgeKeyC2S msg, FriendlyByteBuf buf) { buf.m_130072_(msg.id, 48); }

    public static ForgeKeyC2S decode(FriendlyByteBuf buf) { return new ForgeKeyC2S(buf.m_130136_(48)); }

    public static void handle(ForgeKeyC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // Unlike the other client-to-server handlers here, there is no PacketRate.acao or
            // TeleportGuard check before forging.
            KeyForgeManager.forge(p, msg.id);
        });
        ctx.setPacketHandled(true);
    }
}
