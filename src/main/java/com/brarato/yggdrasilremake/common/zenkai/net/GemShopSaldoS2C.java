package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Saldo de Gems do jogador, enviado servidor→cliente pro header da gemshop.
 */
public class GemShopSaldoS2C {

    public final long saldo;

    public GemShopSaldoS2C(long saldo) {
        this.saldo = saldo;
    }

    /**
     * Example: a balance of -50 reaches the client as 0. As a varlong, a balance below 128 takes a
     * single byte.
     */
    public static void encode(GemShopSaldoS2C m, FriendlyByteBuf b) {
        // varlong; saldo negativo vai como 0.
        b.m_130103_(Math.max(0L, m.saldo));
    }

    public static GemShopSaldoS2C decode(FriendlyByteBuf b) {
        return new GemShopSaldoS2C(b.m_130258_());
    }

    public static void handle(GemShopSaldoS2C m, CustomPayloadEvent.Context ctx) {
        // unsafeRunWhenOn + lambda adiada: a classe client não é carregada no server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.gemShopSaldo(m.saldo)));
        ctx.setPacketHandled(true);
    }
}
