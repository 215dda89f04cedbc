/*
 * Sends the index of the QTE key the player pressed from client to server. handle first passes the
 * packet through PacketRate.inbound, then marks it handled and drops it when the dragonminez mod
 * is not loaded. Otherwise it queues RiftManager.handleQtePress on the server thread with the
 * sending player.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.rift.RiftManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/** Cliente informa o indice da tecla pressionada no QTE. */
public class RiftQteC2S {

    public final int keyIndex;

    public RiftQteC2S(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public static void encode(RiftQteC2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.keyIndex);
    }

    public static RiftQteC2S decode(FriendlyByteBuf buf) {
        return new RiftQteC2S(buf.m_130242_());
    }

    public static void handle(RiftQteC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null sender leaves no player to credit, so the press is dropped.
            if (player == null) return;
            RiftManager.handleQtePress(player, msg);
        });
        ctx.setPacketHandled(true);
    }
}
