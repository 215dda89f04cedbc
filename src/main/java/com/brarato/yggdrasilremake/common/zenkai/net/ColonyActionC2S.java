/*
 * Client request for a colony action: acao picks one of the listed operations, arg carries an
 * optional string of at most 64 and valor a number. On the server the request passes the inbound
 * rate and dragonminez gates and then a menu rate check, after which ColonyModule.acao receives
 * the whole message.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.colony.ColonyModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class ColonyActionC2S {
    public static final byte COLONIZAR = 0, COFRE = 1, MINERADORA = 2, NIVEL = 3,
            ATUALIZA = 4, CONTRATA = 5, UPA_DEFENSOR = 6, SACA_ITEM = 7,
            SACA_TUDO = 8, ABANDONA = 9, COFRE_PERMISSAO = 10;

    public final byte acao;
    public final String arg;
    public final int valor;

    public ColonyActionC2S(byte acao, String arg, int valor){
        this.acao = acao;
        this.arg = arg == null ? "" : arg;
        this.valor = valor;
    }

    public static void encode(ColonyActionC2S m, FriendlyByteBuf b){
        b.writeByte(m.acao);
        // arg is cut to its first 64 characters before writing so it fits the 64 limit decode
        // reads with; a 70-character arg is sent as its first 64.
        b.m_130072_(m.arg.length() <= 64 ? m.arg : m.arg.substring(0, 64), 64);
        b.m_130130_(m.valor);
    }
    public static ColonyActionC2S decode(FriendlyByteBuf b){
        return new ColonyActionC2S(b.readByte(), b.m_130136_(64), b.m_130242_());
    }

    public static void handle(ColonyActionC2S msg, CustomPayloadEvent.Context ctx){
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer jogador = ctx.getSender();
            // Action 7 (SACA_ITEM) gets a rate key that includes arg, so withdrawals of different
            // items are counted separately; all other actions share one key.
            String chave = msg.acao == 7 ? "ColonyActionC2S|saca|" + msg.arg : "ColonyActionC2S";
            if (jogador == null || !PacketRate.menu(jogador, chave)) return;
            if (jogador != null) ColonyModule.acao(jogador, msg);
        });
        ctx.setPacketHandled(true);
    }
}
