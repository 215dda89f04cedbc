/*
 * Reports to the server that the player dismissed a new-version alert. The client encodes the
 * version string, capped at 64 characters. After rate checks, and only when the dragonminez mod is
 * loaded, the server handler passes the sender and that version to UpdateModule.markSeen on the
 * main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.update.UpdateModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * Jogador dispensou o alerta de uma versão nova; o servidor registra via
 * {@link UpdateModule#markSeen}.
 */
public class UpdateSeenC2S {
    public final String versao;

    public UpdateSeenC2S(String versao) {
        this.versao = versao;
    }

    public static void encode(UpdateSeenC2S msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.versao, 64);
    }

    public static UpdateSeenC2S decode(FriendlyByteBuf buf) {
        return new UpdateSeenC2S(buf.m_130136_(64));
    }

    public static void handle(UpdateSeenC2S msg, CustomPayloadEvent.Context ctx) {
        // When PacketRate.inbound returns false, handling ends right here on the network thread.
        if (!PacketRate.inbound(ctx)) return;
        // Sem DragonMineZ o pacote é marcado como tratado e ignorado.
        if (!ModList.get().isLoaded("dragonminez")) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // A second check, per player and keyed UpdateSeenC2S, runs on the main thread, where
            // the sender is known.
            if (!PacketRate.menu(sender, "UpdateSeenC2S")) return;
            UpdateModule.markSeen(sender, msg.versao);
        });
        ctx.setPacketHandled(true);
    }
}
