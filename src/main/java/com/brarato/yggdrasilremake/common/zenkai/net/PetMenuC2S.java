/*
 * Carries a pet-menu request from client to server: an action code, a slot, a pet id and a form
 * id. encode and decode handle the fields in the same fixed order, with both strings held to
 * PetMenuS2C.MAX_ID. handle first spends from the sender's PacketRate.inbound budget. It then
 * checks a per-player interval on the server thread before passing the message to PetsModule.menu.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.pets.PetsModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Pedido do cliente ao menu de pets.
 */
public class PetMenuC2S {

    /** Abrir o menu. */
    public static final byte ABRIR = 0;
    /**
     * Action codes compared against acao; only ABRIR is tested here, and every other value is
     * forwarded as it is.
     */
    public static final byte EQUIPAR = 1;
    public static final byte DESEQUIPAR = 2;
    public static final byte FORMA = 3;
    public static final byte ESCONDER = 4;
    public static final byte MOSTRAR = 5;

    public final byte acao;

    /** Qual vaga edita. */
    public final byte vaga;
    public final String pet;
    public final String forma;

    /**
     * Null strings become empty. The int slot is narrowed to a byte, so values outside -128..127
     * wrap, e.g. 130 becomes -126.
     */
    public PetMenuC2S(byte acao, int vaga, String pet, String forma) {
        this.acao = acao;
        this.vaga = (byte) vaga;
        this.pet = pet == null ? "" : pet;
        this.forma = forma == null ? "" : forma;
    }

    public static void encode(PetMenuC2S m, FriendlyByteBuf buf) {
        buf.writeByte(m.acao);
        buf.writeByte(m.vaga);
        buf.m_130072_(PetMenuS2C.cut(m.pet, PetMenuS2C.MAX_ID), PetMenuS2C.MAX_ID);
        buf.m_130072_(PetMenuS2C.cut(m.forma, PetMenuS2C.MAX_ID), PetMenuS2C.MAX_ID);
    }

    public static PetMenuC2S decode(FriendlyByteBuf buf) {
        return new PetMenuC2S(buf.readByte(), buf.readByte(),
                buf.m_130136_(PetMenuS2C.MAX_ID), buf.m_130136_(PetMenuS2C.MAX_ID));
    }

    public static void handle(PetMenuC2S msg, CustomPayloadEvent.Context ctx) {
        // A refused packet was already marked handled by inbound, so returning here leaves nothing
        // queued.
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // Abrir usa a janela de menu; as demais acoes, a janela de acao.
            boolean ok = msg.acao == ABRIR
                    ? PacketRate.menu(p, "PetMenuC2S.abrir")
                    : PacketRate.acao(p, "PetMenuC2S.acao");
            // Every non-ABRIR action shares one key, so EQUIPAR followed by FORMA 100 ms later
            // drops the second inside the 250 ms window.
            if (ok) PetsModule.menu(p, msg);
        });
        ctx.setPacketHandled(true);
    }
}
