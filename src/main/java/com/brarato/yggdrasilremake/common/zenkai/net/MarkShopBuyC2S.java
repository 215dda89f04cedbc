/*
 * Carries a MarkShop purchase request from client to server. Encode and decode move the single
 * tipo string. After PacketRate.inbound admits the packet, handle forwards tipo to MarkShop.pedido
 * on the server thread, or marks the packet handled and drops it when the dragonminez mod is not
 * loaded.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.majin.MarkShop;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/** Pedido de compra na MarkShop. */
public class MarkShopBuyC2S {
    public final String tipo;

    /**
     * A null tipo becomes an empty string, so encode never receives null.
     */
    public MarkShopBuyC2S(String tipo) { this.tipo = tipo == null ? "" : tipo; }

    public static void encode(MarkShopBuyC2S msg, FriendlyByteBuf buf) {
        // The 16 here must match the 16 that decode reads with, or the two sides disagree on the
        // string limit.
        buf.m_130072_(msg.tipo, 16);
    }

    public static MarkShopBuyC2S decode(FriendlyByteBuf buf) {
        return new MarkShopBuyC2S(buf.m_130136_(16));
    }

    public static void handle(MarkShopBuyC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        // Without dragonminez the request is marked handled but never reaches MarkShop.
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            // The sender is fetched inside the queued task, and a null sender skips the purchase.
            ServerPlayer player = ctx.getSender();
            if (player != null) MarkShop.pedido(player, msg.tipo);
        });
        ctx.setPacketHandled(true);
    }
}
