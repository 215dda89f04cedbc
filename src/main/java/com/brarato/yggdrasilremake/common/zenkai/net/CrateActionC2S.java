/*
 * Sends a crate choice for one session from the client to the server as a session id and an action
 * byte. The handler passes both values, unchanged, to CrateHooks.acao once PacketRate allows it.
 * encode and decode use the same order: a long, then a byte.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.crates.CrateHooks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class CrateActionC2S {
    public static final byte CLAIM = 0;
    public static final byte REROLL = 1;
    public static final byte CLOSE = 2;

    public final long sessionId;
    public final byte action;

    public CrateActionC2S(long sessionId, byte action) {
        this.sessionId = sessionId;
        this.action = action;
    }

    public static void encode(CrateActionC2S msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.sessionId);
        buf.writeByte(msg.action);
    }

    public static CrateActionC2S decode(FriendlyByteBuf buf) {
        return new CrateActionC2S(buf.readLong(), buf.readByte());
    }

    public static void handle(CrateActionC2S msg, CustomPayloadEvent.Context ctx) {
        // rate limit ANTES do enqueueWork — pacote barrado nem vira task do servidor
        if (!com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.inbound(ctx)) return;
        // CLOSE passa no rate limit de menu; REROLL e CLAIM no de ação, cada um com sua chave
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            boolean passou;
            // Each branch uses its own key, so closing, rerolling and claiming are counted
            // separately. Any byte that is neither CLOSE nor REROLL, including CLAIM, falls to the
            // crate_claim key.
            if (msg.action == CrateActionC2S.CLOSE) {
                passou = com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.menu(player, "crate_close");
            } else if (msg.action == CrateActionC2S.REROLL) {
                passou = com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.acao(player, "crate_reroll");
            } else {
                passou = com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.acao(player, "crate_claim");
            }
            if (!passou) return;
            // The raw action byte is forwarded, so CrateHooks also receives values outside 0 to 2.
            CrateHooks
                    .acao(player, msg.sessionId, msg.action);
        });
        ctx.setPacketHandled(true);
    }
}
