/*
 * Carries one of four battle pass actions, with an optional string argument, from client to
 * server. The handler runs the inbound gate, then picks the BattlePassModule call by action byte
 * on the work thread. Each action uses its own PacketRate key: the menu limit for refresh and the
 * action limit for the other three.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.battlepass.BattlePassModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Cliente do pass pede abrir/atualizar, resgatar uma recompensa, comprar Premium ou comprar XP. */
public class BattlePassC2S {

    public static final byte ATUALIZAR = 0;
    public static final byte RESGATAR = 1;
    public static final byte COMPRAR = 2;
    /** Troca Gemas por XP de temporada. */
    public static final byte COMPRAR_XP = 3;

    public final byte acao;
    /** Argumento da ação, usado em {@code RESGATAR} e {@code COMPRAR_XP}; vazio nos demais. */
    public final String id;

    public BattlePassC2S(byte acao, String id) {
        this.acao = acao;
        // A null id is stored as an empty string, so the handler and BattlePassModule receive an
        // empty id rather than null for actions without an argument.
        this.id = id == null ? "" : id;
    }

    public static void encode(BattlePassC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.acao);
        // The id is cut with BattlePassS2C.cut to the same 48-character bound that decode reads
        // with, so a 60-character id is sent as its first 48.
        buf.m_130072_(BattlePassS2C.cut(msg.id, 48), 48);
    }

    public static BattlePassC2S decode(FriendlyByteBuf buf) {
        return new BattlePassC2S(buf.readByte(), buf.m_130136_(48));
    }

    public static void handle(BattlePassC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // An action byte outside 0–3 matches no case, so nothing is called and the packet is
            // still marked handled.
            switch (msg.acao) {
                case ATUALIZAR -> {
                    if (PacketRate.menu(p, "BattlePassC2S.atualizar"))
                        BattlePassModule.abrir(p, false);
                }
                case RESGATAR -> {
                    if (PacketRate.acao(p, "BattlePassC2S.resgatar"))
                        BattlePassModule.resgatar(p, msg.id);
                }
                case COMPRAR -> {
                    if (PacketRate.acao(p, "BattlePassC2S.comprar"))
                        BattlePassModule.comprarPremium(p);
                }
                case COMPRAR_XP -> {
                    if (PacketRate.acao(p, "BattlePassC2S.comprarXp"))
                        BattlePassModule.comprarXp(p, msg.id);
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
