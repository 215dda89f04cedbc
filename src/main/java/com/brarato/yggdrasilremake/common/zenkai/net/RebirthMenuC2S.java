/*
 * Carries a one-byte menu action and a short text from client to server for the rebirth menu. The
 * text is trimmed on encode and read on decode with the same MAX_TEXTO limit, and handle
 * rate-limits the request before passing it to RebirthModule.pedido on the server thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.rebirth.RebirthModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Cliente -> servidor do menu do renascimento. {@code acao} diz o que quer:
 *  atualizar, renascer ou comprar. */
public class RebirthMenuC2S {

    public static final byte ATUALIZAR = 0;
    public static final byte RENASCER  = 1;
    public static final byte COMPRAR   = 2;

    /**
     * Shared limit for encode and decode; a 40-character text goes out as its first 32 characters.
     */
    public static final int MAX_TEXTO = 32;

    public final byte acao;
    public final String texto;

    public RebirthMenuC2S(byte acao, String texto) {
        this.acao = acao;
        this.texto = texto == null ? "" : texto;
    }

    public static void encode(RebirthMenuC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.acao);
        buf.m_130072_(RebirthMenuS2C.cut(msg.texto, MAX_TEXTO), MAX_TEXTO);
    }

    public static RebirthMenuC2S decode(FriendlyByteBuf buf) {
        return new RebirthMenuC2S(buf.readByte(), buf.m_130136_(MAX_TEXTO));
    }

    public static void handle(RebirthMenuC2S msg, CustomPayloadEvent.Context ctx) {
        // Checked before queuing, so a rejected packet never reaches the server thread.
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            // The sender is read inside the queued work; with no player the request is dropped
            // without touching either limiter.
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            /* Atualizar passa pelo limite de menu; as demais acoes pelo de acao. */
            boolean ok = msg.acao == ATUALIZAR
                    ? PacketRate.menu(player, "RebirthMenuC2S.atualizar")
                    : PacketRate.acao(player, "RebirthMenuC2S.acao");
            if (ok) RebirthModule.pedido(player, msg);
        });
        ctx.setPacketHandled(true);
    }
}
