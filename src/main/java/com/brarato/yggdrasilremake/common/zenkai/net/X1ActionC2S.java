/*
 * Client-to-server request made of an action byte (one of the ACTION_ constants) and a match id.
 * Handling first passes the inbound rate check and a check that "dragonminez" is loaded. Then, on
 * the server thread, it checks the sender, a per-player action limit and TeleportGuard.byRun
 * before X1Manager.handleAction gets the player and the message.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.homes.TeleportGuard;
import com.brarato.yggdrasilremake.server.zenkai.x1.X1Manager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class X1ActionC2S {
    public static final byte ACTION_REFRESH = 0;
    public static final byte ACTION_JOIN_QUEUE = 1;
    public static final byte ACTION_LEAVE_QUEUE = 2;
    public static final byte ACTION_READY = 3;
    public static final byte ACTION_DECLINE = 4;

    public final byte action;
    public final String matchId;

    public X1ActionC2S(byte action, String matchId) {
        this.action = action;
        // A null id becomes an empty string so encode can call length() without a null branch.
        this.matchId = matchId == null ? "" : matchId;
    }

    public static void encode(X1ActionC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        // Ids longer than 36 characters are cut before writing, so the written string fits the 36
        // limit that decode reads with.
        buf.m_130072_(msg.matchId.length() > 36 ? msg.matchId.substring(0, 36) : msg.matchId, 36);
    }

    public static X1ActionC2S decode(FriendlyByteBuf buf) {
        return new X1ActionC2S(buf.readByte(), buf.m_130136_(36));
    }

    public static void handle(X1ActionC2S msg, CustomPayloadEvent.Context ctx) {
        if (!com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) {
            // Without that mod the packet is marked handled and dropped, and no work is queued.
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.acao(player, "X1ActionC2S")) return;
            if (com.brarato.yggdrasilremake.server.homes.TeleportGuard.byRun(player)) return;
            com.brarato.yggdrasilremake.server.zenkai.x1.X1Manager.handleAction(player, msg);
        });
        ctx.setPacketHandled(true);
    }
}
