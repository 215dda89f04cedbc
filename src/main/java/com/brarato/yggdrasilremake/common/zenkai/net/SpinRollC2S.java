/*
 * Asks the server to spin for a session by sending one long session id. After the rate check and
 * the dragonminez check, handle queues SpinManager.roll for the sending player on the server
 * thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.spin.SpinManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class SpinRollC2S {

    public final long sessionId;

    public SpinRollC2S(long sessionId) {
        this.sessionId = sessionId;
    }

    public static void encode(SpinRollC2S msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.sessionId);
    }

    public static SpinRollC2S decode(FriendlyByteBuf buf) {
        return new SpinRollC2S(buf.readLong());
    }

    public static void handle(SpinRollC2S msg, CustomPayloadEvent.Context ctx) {
        // rate-limit antes de enfileirar qualquer trabalho
        if (!PacketRate.inbound(ctx)) return;
        // This check runs on the network thread before anything is queued, and when the mod is
        // absent the packet is still marked handled.
        if (!ModList.get().isLoaded("dragonminez")) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // getSender can be null, and then the roll is skipped silently.
            if (p != null) SpinManager.roll(p, msg.sessionId);
        });
        ctx.setPacketHandled(true);
    }
}
