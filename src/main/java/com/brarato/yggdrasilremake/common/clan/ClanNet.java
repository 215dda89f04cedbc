/*
 * Runs the two-way clan_ui channel: sendTo encodes an S2C payload for one player, and encodeC2S
 * fills a fresh buffer and returns it unsent. Incoming packets go to Listeners, which branches on
 * side. Client→server packets are dropped unless a serverHandler, a sending player and a
 * PacketRate pass are all present, and only then decoded. Server→client packets need just a
 * clientHandler. Handlers run from the context's work queue, not inline.
 */
package com.brarato.yggdrasilremake.common.clan;

import com.brarato.yggdrasilremake.common.Constants;
import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.EventNetworkChannel;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The clan network channel, used in both directions.
 *
 * <p>Server→client payloads go to a single player ({@link #sendTo}). Client→server payloads pass
 * {@link com.brarato.yggdrasilremake.common.zenkai.net.PacketRate} before
 * {@link ClanPayloads#decodeC2S} is called.</p>
 */
public final class ClanNet {
    private static final Logger LOG = LoggerFactory.getLogger("ZenkaiExtra/ClanNet");

    /**
     * The channel name resolves to zenkaiextra:clan_ui, separate from the claim and barriers
     * channels in the same namespace.
     */
    public static final ResourceLocation ID = new ResourceLocation(Constants.MOD_ID, "clan_ui");

    /**
     * Version predicates accept anything, so protocol version 1 is never enforced on either side.
     */
    private static final EventNetworkChannel CHANNEL = ChannelBuilder.named(ID)
            .networkProtocolVersion(1)
            .clientAcceptedVersions((status, version) -> true)
            .serverAcceptedVersions((status, version) -> true)
            .eventNetworkChannel();

    /** Server receiver (C2S); incoming payloads are ignored while unset. */
    public static volatile ServerHandler serverHandler;

    /** Client receiver (S2C); incoming payloads are ignored while unset. */
    public static volatile ClientHandler clientHandler;

    static {
        // Runs once, when the class first initializes; init() has an empty body and exists only to
        // cause that.
        CHANNEL.registerObject(new Listeners());
    }

    private ClanNet() {}

    public static void init() {}

    public interface ServerHandler {
        void handle(ServerPlayer sender, ClanPayloads.C2S payload);
    }

    public interface ClientHandler {
        void handle(ClanPayloads.S2C payload);
    }

    /** Server→client, to one player. */
    public static void sendTo(ServerPlayer player, ClanPayloads.S2C payload) {
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
        ClanPayloads.encodeS2C(payload, b);
        CHANNEL.send(b, PacketDistributor.PLAYER.with(player));
    }

    /** Serializes a client→server payload into a fresh buffer. */
    public static FriendlyByteBuf encodeC2S(ClanPayloads.C2S payload) {
        // The caller owns the returned buffer; this class does not send client→server traffic
        // itself.
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
        ClanPayloads.encodeC2S(payload, b);
        return b;
    }

    public static final class Listeners {

        @SubscribeEvent
        public void onPayload(CustomPayloadEvent event) {
            CustomPayloadEvent.Context ctx = event.getSource();

            // Server-side packets come from a client; the return at the end of this block keeps
            // them out of the client branch.
            if (ctx.isServerSide()) {
                try {
                    ServerHandler h = serverHandler;
                    ServerPlayer sender = ctx.getSender();
                    // Without a handler or a sending player the packet is ignored, though the
                    // finally still marks it handled.
                    if (h == null || sender == null) return;
                    // Gate, then decode.
                    if (!PacketRate.inbound(ctx)) return;
                    ClanPayloads.C2S payload = ClanPayloads.decodeC2S(event.getPayload());
                    // The handler and sender captured here are the ones the queued work later
                    // uses.
                    ctx.enqueueWork(() -> h.handle(sender, payload));
                } catch (Exception e) {
                    LOG.warn("Bad clan C2S payload", e);
                } finally {
                    ctx.setPacketHandled(true);
                }
                // Stops server-side packets from reaching the client decoder below.
                return;
            }

            try {
                ClientHandler h = clientHandler;
                // Client packets come from the server, so this branch has no rate check; with no
                // clientHandler set they are dropped.
                if (h == null) return;
                ClanPayloads.S2C payload = ClanPayloads.decodeS2C(event.getPayload());
                ctx.enqueueWork(() -> h.handle(payload));
            } catch (Exception e) {
                LOG.warn("Bad clan S2C payload", e);
            } finally {
                ctx.setPacketHandled(true);
            }
        }
    }
}
