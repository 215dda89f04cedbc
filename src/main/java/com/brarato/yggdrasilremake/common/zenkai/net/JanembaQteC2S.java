/*
 * Client-to-server QTE reply holding one tipo byte. handle stamps the arrival time and filters by
 * inbound rate. On the server thread it then checks the sender, a loaded mod and a per-action
 * rate, and passes tipo and the time to InvasaoChefe.qte.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.invasao.InvasaoChefe;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/** Respuesta del cliente al QTE de Janemba: PRONTO, ACERTOU o ERROU. */
public class JanembaQteC2S {
    public static final byte PRONTO = 0;
    public static final byte ACERTOU = 1;
    public static final byte ERROU = 2;

    public final byte tipo;

    public JanembaQteC2S(byte tipo) {
        this.tipo = tipo;
    }

    public static void encode(JanembaQteC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.tipo);
    }

    public static JanembaQteC2S decode(FriendlyByteBuf buf) {
        return new JanembaQteC2S(buf.readByte());
    }

    public static void handle(JanembaQteC2S msg, CustomPayloadEvent.Context ctx) {
        // Taking the time here keeps the wait in the main-thread queue out of the value that
        // InvasaoChefe.qte receives.
        final long chegouMs = System.currentTimeMillis(); // al recibir, antes de pasar por la cola
        // Packets over the inbound rate return here, before anything is queued.
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (!ModList.get().isLoaded("dragonminez")) return;
            if (!PacketRate.acao(sender, "JanembaQteC2S")) return;
            InvasaoChefe.qte(sender, msg.tipo, chegouMs);
        });
        ctx.setPacketHandled(true);
    }
}
