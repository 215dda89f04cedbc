/*
 * Registers a dedicated warp-travel channel with three messages: Watch and Resume go from client
 * to server, and State goes from server to client. Client requests pass an inbound check on the
 * network thread. They then pass a per-player check on the main thread before reaching
 * WarpTravelService.watch or resume. State updates are pushed by send and handed to
 * WarpTravelClient.accept. register must run before send, since send does nothing while CHANNEL is
 * null.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.gui.WarpTravelClient;
import com.brarato.yggdrasilremake.server.homes.WarpTravelService;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * Canal próprio da viagem ao waypoint: acompanhamento ({@link Watch}),
 * retomada ({@link Resume}) e estado ({@link State}).
 */
public final class WarpTravelNet {
    public static SimpleChannel CHANNEL;

    private WarpTravelNet() {}

    /**
     * Phase is written with the enum writer in encodeState and read back against Phase.class, so
     * client and server must share this enum.
     */
    public enum Phase { WAITING, WARMUP, TRANSFERRING, ARRIVED, CANCELLED, REJECTED }

    /** @param name nome do warp. */
    public record Watch(UUID attempt, String name) {}

    /** Posição informada pelo cliente para retomar a tentativa. */
    public record Resume(UUID attempt, String dimension, double x, double y, double z) {}

    /** @param dimension destino do salto final. */
    public record State(UUID attempt, Phase phase, int elapsedTicks, int totalTicks,
                        String message, String dimension, double x, double y, double z) {}

    public static void register() {
        // Protocol version 1 is advertised, but both predicates accept any version, so peers with
        // a different version still connect.
        CHANNEL = ChannelBuilder
            .named(new ResourceLocation("zenkaismp", "warp_travel"))
            .networkProtocolVersion(1)
            .clientAcceptedVersions((s, v) -> true)
            .serverAcceptedVersions((s, v) -> true)
            .simpleChannel();

        // Discriminators 0, 1 and 2 map to Watch, Resume and State. The warp name is capped at 64
        // characters in both the encoder and the decoder.
        CHANNEL.messageBuilder(Watch.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .encoder((m, b) -> {
                b.m_130077_(m.attempt());
                b.m_130072_(m.name(), 64);
            })
            .decoder(b -> new Watch(b.m_130259_(), b.m_130136_(64)))
            .consumerNetworkThread((m, ctx) -> {
                if (!PacketRate.inbound(ctx)) return;
                ctx.enqueueWork(() -> {
                    ServerPlayer p = ctx.getSender();
                    // A null sender, or a refusal by the WarpTravelWatch action check, drops the
                    // request with no reply.
                    if (p != null && PacketRate.acao(p, "WarpTravelWatch")) {
                        WarpTravelService.watch(p, m);
                    }
                });
                ctx.setPacketHandled(true);
            })
            .add();

        CHANNEL.messageBuilder(Resume.class, 1, NetworkDirection.PLAY_TO_SERVER)
            .encoder((m, b) -> {
                b.m_130077_(m.attempt());
                // The dimension is capped at 256 characters, and the three coordinates follow as
                // doubles, which the decoder reads in the same order.
                b.m_130072_(m.dimension(), 256);
                b.writeDouble(m.x());
                b.writeDouble(m.y());
                b.writeDouble(m.z());
            })
            .decoder(b -> new Resume(b.m_130259_(), b.m_130136_(256),
                b.readDouble(), b.readDouble(), b.readDouble()))
            .consumerNetworkThread((m, ctx) -> {
                if (!PacketRate.inbound(ctx)) return;
                ctx.enqueueWork(() -> {
                    ServerPlayer p = ctx.getSender();
                    // Resume is gated by PacketRate.ok under its own key with a 500L argument, not
                    // by the action check used for Watch.
                    if (p != null && PacketRate.ok(p, "WarpTravelResume", 500L)) {
                        WarpTravelService.resume(p, m);
                    }
                });
                ctx.setPacketHandled(true);
            })
            .add();

        CHANNEL.messageBuilder(State.class, 2, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(WarpTravelNet::encodeState)
            .decoder(WarpTravelNet::decodeState)
            .consumerNetworkThread((m, ctx) -> {
                // On the client, the work is queued to the main thread and dispatched to
                // WarpTravelClient only on the client side.
                ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> WarpTravelClient.accept(m)));
                ctx.setPacketHandled(true);
            })
            .add();
    }

    public static void send(ServerPlayer player, State state) {
        try {
            // Any RuntimeException raised while sending is swallowed, so server callers never see
            // a failed delivery.
            if (CHANNEL != null) CHANNEL.send(state, PacketDistributor.PLAYER.with(player));
        } catch (RuntimeException ignored) {
            // Falha de envio é ignorada.
        }
    }

    /**
     * The field order must match decodeState exactly: attempt, phase, elapsed, total, message,
     * dimension, then x, y and z.
     */
    private static void encodeState(State s, FriendlyByteBuf b) {
        b.m_130077_(s.attempt());
        b.m_130068_(s.phase());
        b.m_130130_(s.elapsedTicks());
        b.m_130130_(s.totalTicks());
        b.m_130072_(s.message(), 256);
        b.m_130072_(s.dimension(), 256);
        b.writeDouble(s.x());
        b.writeDouble(s.y());
        b.writeDouble(s.z());
    }

    private static State decodeState(FriendlyByteBuf b) {
        return new State(b.m_130259_(), b.m_130066_(Phase.class), b.m_130242_(),
            b.m_130242_(), b.m_130136_(256), b.m_130136_(256),
            b.readDouble(), b.readDouble(), b.readDouble());
    }
}
