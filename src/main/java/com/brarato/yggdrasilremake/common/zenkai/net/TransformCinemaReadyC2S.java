package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * C2S da cinemática de transformação: o cliente avisa se a cena começou ({@code ok}) ou se
 * recusou/encerrou ({@code !ok}). O servidor repassa ao tratador registrado.
 * O id deste pacote é capturado em {@code ZenkaiNet.cinemaReadyId}.
 */
public class TransformCinemaReadyC2S {

    /** Tratador do aviso no servidor. */
    public interface Tratador { void tratar(ServerPlayer jogador, boolean ok); }

    /**
     * Volatile, so a tratador set on another thread is seen here. While it is null, the answers
     * are ignored.
     */
    public static volatile Tratador tratador;

    public final boolean ok;

    public TransformCinemaReadyC2S(boolean ok) {
        this.ok = ok;
    }

    public static void encode(TransformCinemaReadyC2S msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.ok);
    }

    public static TransformCinemaReadyC2S decode(FriendlyByteBuf buf) {
        return new TransformCinemaReadyC2S(buf.readBoolean());
    }

    public static void handle(TransformCinemaReadyC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (!ModList.get().isLoaded("dragonminez")) return;
            // A "pronto" and the "encerrou" echo can come back to back, so a small bucket is used
            // instead of the 250 ms action window.
            if (!PacketRate.rajada(sender, "TransformCinemaReadyC2S", 4, 500L)) return;
            // Read once into a local, so a concurrent reassignment can't make it null between the
            // check and the call.
            Tratador t = tratador;
            if (t != null) t.tratar(sender, msg.ok);
        });
        ctx.setPacketHandled(true);
    }
}
