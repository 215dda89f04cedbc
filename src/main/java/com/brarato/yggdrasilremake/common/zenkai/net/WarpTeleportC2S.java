/*
 * Asks the server to teleport the sender to a named warp, sent as a string of at most 64
 * characters. On the main thread HomesCommands.warpTo decides whether the teleport goes ahead. The
 * outcome for that name is then reported to WarpTravelService.requestResult, unless the sender is
 * null or the inbound check fails.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.homes.WarpTravelService;
import com.brarato.yggdrasilremake.server.homes.command.HomesCommands;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Cliente pediu o teleporte para um warp. O servidor decide via
 * {@link HomesCommands#warpTo} e informa o resultado ao
 * {@link WarpTravelService}.
 */
public class WarpTeleportC2S {
    private final String name;

    public WarpTeleportC2S(String name) {
        this.name = name;
    }

    public static void encode(WarpTeleportC2S m, FriendlyByteBuf buf) {
        buf.m_130072_(m.name, 64);
    }

    public static WarpTeleportC2S decode(FriendlyByteBuf buf) {
        return new WarpTeleportC2S(buf.m_130136_(64));
    }

    public static void handle(WarpTeleportC2S m, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // A request refused by the action check is still reported to the travel service as
            // false, not dropped without a result.
            if (!PacketRate.acao(p, "WarpTeleportC2S")) {
                WarpTravelService.requestResult(p, m.name, false);
                return;
            }
            boolean accepted = HomesCommands.warpTo(p, m.name);
            WarpTravelService.requestResult(p, m.name, accepted);
        });
        ctx.setPacketHandled(true);
    }
}
