/*
 * Sends a Mob Shop purchase from client to server: the row id plus a flag for buying in lote.
 * Encode and decode carry both in a fixed order. Once PacketRate.inbound lets the packet through,
 * handle passes both to MobShop.pedido on the server thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.mobshop.MobShop;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Comprar numa linha da Mob Shop: id da linha + se compra em lote. */
public class MobShopBuyC2S {
    public final String id;
    public final boolean lote;

    /**
     * A null id becomes empty so encode always has a string to write.
     */
    public MobShopBuyC2S(String id, boolean lote) { this.id = id == null ? "" : id; this.lote = lote; }

    public static void encode(MobShopBuyC2S msg, FriendlyByteBuf buf) {
        // The order (id with limit 64, then lote) must match decode exactly, since the fields are
        // read back positionally.
        buf.m_130072_(msg.id, 64);
        buf.writeBoolean(msg.lote);
    }

    public static MobShopBuyC2S decode(FriendlyByteBuf buf) {
        return new MobShopBuyC2S(buf.m_130136_(64), buf.readBoolean());
    }

    public static void handle(MobShopBuyC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            // A null sender skips the purchase instead of calling MobShop.
            ServerPlayer player = ctx.getSender();
            if (player != null) MobShop.pedido(player, msg.id, msg.lote);
        });
        ctx.setPacketHandled(true);
    }
}
