package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.rush.RushModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * Acao do rush enviada pelo cliente ao servidor.
 *   - RUSH: o jogador inicia o rush contra o alvo mirado.
 *   - CLASH_CLICK: clique durante o clash ativo.
 */
public class RushC2S {

    public static final byte RUSH = 0;
    public static final byte CLASH_CLICK = 1;

    public final byte action;
    /** Entidade mirada no RUSH. */
    public final int targetId;

    public RushC2S(byte action, int targetId) {
        this.action = action;
        this.targetId = targetId;
    }

    /**
     * Both actions share one layout, so targetId is sent even for CLASH_CLICK.
     */
    public static void encode(RushC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.m_130130_(msg.targetId);
    }

    public static RushC2S decode(FriendlyByteBuf buf) {
        return new RushC2S(buf.readByte(), buf.m_130242_());
    }

    /**
     * The rate check runs before queuing. The sender and mod checks run later, inside the queued
     * task.
     */
    public static void handle(RushC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // Without dragonminez loaded, the action is dropped silently after the sender is
            // known.
            if (!ModList.get().isLoaded("dragonminez")) return;
            RushModule.accept(player, msg);
        });
        ctx.setPacketHandled(true);
    }
}
