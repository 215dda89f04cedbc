/*
 * Reports a shop menu event from client to server as three short strings. The constructor trims
 * each string to 48 characters, which matches the 48 cap that encode and decode use. handle
 * applies PacketRate.inbound, then PacketRate.ok with a limit of 50 under a key built from the
 * action. Events that pass both checks go to ShopMenuModule.metrica.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.shopmenu.ShopMenuModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Cliente reporta um evento da loja ao servidor. Strings curtas e livres
 * ({@code acao}, {@code alvo}, {@code motivo}), cortadas em 48 caracteres.
 */
public class ShopMetricC2S {
    public final String acao;
    public final String alvo;
    public final String motivo;

    public ShopMetricC2S(String acao, String alvo, String motivo) {
        this.acao = corta(acao);
        this.alvo = corta(alvo);
        this.motivo = corta(motivo);
    }

    private static String corta(String s) {
        if (s == null) return "";
        // For example, a 60-character string keeps its first 48 characters, and null becomes
        // empty.
        return s.length() > 48 ? s.substring(0, 48) : s;
    }

    public static void encode(ShopMetricC2S m, FriendlyByteBuf buf) {
        buf.m_130072_(m.acao, 48);
        buf.m_130072_(m.alvo, 48);
        buf.m_130072_(m.motivo, 48);
    }

    public static ShopMetricC2S decode(FriendlyByteBuf buf) {
        return new ShopMetricC2S(buf.m_130136_(48), buf.m_130136_(48), buf.m_130136_(48));
    }

    public static void handle(ShopMetricC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // Limite por tipo de acao conhecida; as demais dividem a chave "?".
            String janela = switch (msg.acao) { case "cat", "click", "close", "cart" -> msg.acao; default -> "?"; };
            // The key is shopmetric: followed by the window, for example shopmetric:click, or
            // shopmetric:? for any other action.
            if (!PacketRate.ok(p, "shopmetric:" + janela, 50)) return;
            ShopMenuModule.metrica(p, msg.acao, msg.alvo, msg.motivo);
        });
        ctx.setPacketHandled(true);
    }
}
