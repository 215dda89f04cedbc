/*
 * Client request to buy itemId from shopId. handle applies the inbound rate check and the mod
 * check. On the server thread it then drops unknown shops and applies the per-player guard. After
 * that, "dungeonshop" goes to DungeonCoins.buy and the other recognized ids go to
 * XenoShopModule.comprar.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.dungeons.DungeonCoins;
import com.brarato.yggdrasilremake.server.zenkai.xeno.XenoShopModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public final class DungeonShopBuyC2S {

    public final String shopId;
    public final String itemId;

    public DungeonShopBuyC2S(String shopId, String itemId) {
        this.shopId = shopId;
        this.itemId = itemId;
    }

    public static void encode(DungeonShopBuyC2S m, FriendlyByteBuf buf) {
        // Limits 32 and 48 are repeated in decode for the same fields.
        buf.m_130072_(m.shopId, 32);
        buf.m_130072_(m.itemId, 48);
    }

    public static DungeonShopBuyC2S decode(FriendlyByteBuf buf) {
        return new DungeonShopBuyC2S(buf.m_130136_(32), buf.m_130136_(48));
    }

    /** As lojas que este pacote reconhece. A dungeon tem a própria carteira
     *  ({@link DungeonCoins}); as demais passam pelo {@link XenoShopModule}. */
    public static boolean supportedShop(String shopId) {
        // The literal sits on the left of each equals, so a null shopId simply yields false.
        return "dungeonshop".equals(shopId)
                || "xenoshop".equals(shopId)
                || "halloweenshop".equals(shopId);
    }

    public static void handle(DungeonShopBuyC2S m, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // Ignora lojas não reconhecidas.
            if (p == null || !supportedShop(m.shopId)) return;
            if (!PacketRate.acao(p, "DungeonShopBuyC2S")) return;
            if ("dungeonshop".equals(m.shopId)) {
                DungeonCoins.buy(p, m.itemId);
            } else {
                XenoShopModule.comprar(p, m.shopId, m.itemId);
            }
        });
        ctx.setPacketHandled(true);
    }
}
