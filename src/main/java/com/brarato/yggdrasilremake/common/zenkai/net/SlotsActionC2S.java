/*
 * Carries a slot action and a target slot from client to server. encode writes the action byte and
 * then the slot with m_130130_, and decode reads them back in that order. After
 * PacketRate.inbound, handle runs on the server thread, and only when a sender is present and
 * dragonminez is loaded does it pass both values to SlotsManager.handle.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.slots.SlotsManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * Acao do jogador nos slots: abrir o menu ({@link #OPEN}), trocar de slot
 * ({@link #SWITCH}), criar um slot ({@link #CREATE}) ou apagar um slot
 * ({@link #DELETE}).
 */
public class SlotsActionC2S {

    public static final byte OPEN = 0;
    public static final byte SWITCH = 1;
    public static final byte CREATE = 2;
    public static final byte DELETE = 3;

    public final byte action;
    /** Slot-alvo da acao. */
    public final int slot;

    public SlotsActionC2S(byte action, int slot) {
        this.action = action;
        this.slot = slot;
    }

    public static void encode(SlotsActionC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.m_130130_(msg.slot);
    }

    public static SlotsActionC2S decode(FriendlyByteBuf buf) {
        return new SlotsActionC2S(buf.readByte(), buf.m_130242_());
    }

    public static void handle(SlotsActionC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (!ModList.get().isLoaded("dragonminez")) return;
            // OPEN goes through PacketRate.menu, while every other action value, including ones
            // that match no constant, goes through PacketRate.acao. If the chosen check returns
            // false, the action is dropped.
            boolean abrir = msg.action == OPEN;
            if (abrir ? !PacketRate.menu(sender, "SlotsActionC2S")
                      : !PacketRate.acao(sender, "SlotsActionC2S")) return;
            SlotsManager.handle(sender, msg.action, msg.slot);
        });
        ctx.setPacketHandled(true);
    }
}
