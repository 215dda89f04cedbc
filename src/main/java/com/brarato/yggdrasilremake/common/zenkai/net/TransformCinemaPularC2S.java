package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * C2S: o jogador pediu para pular a cinemática, devolvendo a ficha recebida em
 * {@link TransformCinemaPularS2C}. O servidor valida a ficha no tratador registrado.
 * O id deste pacote é capturado em {@code ZenkaiNet.cinemaPularId}.
 */
public class TransformCinemaPularC2S {

    /** Tratador do pedido no servidor. */
    public interface Tratador { void tratar(ServerPlayer jogador, int ficha); }

    /**
     * Volatile, so a tratador set on another thread is seen here. While it is null, skip requests
     * are ignored.
     */
    public static volatile Tratador tratador;

    public final int ficha;

    public TransformCinemaPularC2S(int ficha) {
        this.ficha = ficha;
    }

    public static void encode(TransformCinemaPularC2S msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.ficha);
    }

    public static TransformCinemaPularC2S decode(FriendlyByteBuf buf) {
        return new TransformCinemaPularC2S(buf.readInt());
    }

    public static void handle(TransformCinemaPularC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // A ficha of 0 never names a cinematic, so it is dropped here.
            if (sender == null || msg.ficha == 0) return;
            if (!ModList.get().isLoaded("dragonminez")) return;
            if (!PacketRate.acao(sender, "TransformCinemaPularC2S")) return;
            Tratador t = tratador;
            if (t != null) t.tratar(sender, msg.ficha);
        });
        ctx.setPacketHandled(true);
    }
}
