package com.brarato.yggdrasilremake.common.market;

import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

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
 * Custom payload channel for market UI traffic. The static initializer builds the channel and
 * registers its listener, so the class must be loaded before any traffic arrives.
 */
public final class MarketNet {

    private static final Logger LOG = LoggerFactory.getLogger("ZenkaiExtra/MarketNet");

    public static final ResourceLocation ID = new ResourceLocation("zenkaiextra", "market_ui");

    /**
     * Both predicates accept every version, so a version mismatch never blocks the connection.
     */
    private static final EventNetworkChannel CHANNEL = ChannelBuilder.named(ID)
            .networkProtocolVersion(1)
            .clientAcceptedVersions((status, version) -> true)
            .serverAcceptedVersions((status, version) -> true)
            .eventNetworkChannel();

    /**
     * Runs on the game thread with the sender taken from the connection.
     */
    public interface ServerHandler { void handle(ServerPlayer player, MarketPayloads.C2S msg); }
    public interface ClientHandler { void handle(MarketPayloads.S2C msg); }

    /** Server / client handlers. Guarded for null. */
    public static volatile ServerHandler serverHandler;
    public static volatile ClientHandler clientHandler;
    /** Handler for SetAds C2S payloads, kept on a separate slot from {@link #serverHandler}. */
    public static volatile ServerHandler adsHandler;
    /** Fired after an OpenScreen or OpenStash packet is sent to a player. */
    public static volatile Consumer<ServerPlayer> onScreenOpened;

    /** Outbound S2C size cap in bytes; larger packets are dropped instead of sent. */
    private static final int MAX_PACKET = 1_000_000;

    static {
        // Nothing is received until this runs; init() exists only to force class loading.
        CHANNEL.registerObject(new Listeners());
    }

    private MarketNet() {}

    public static void init() { /* touch to register static channel + listeners */ }

    /** Server -> client. Encodes the whole payload up front and drops it if it exceeds MAX_PACKET. */
    public static void sendTo(ServerPlayer player, MarketPayloads.S2C message) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        MarketPayloads.encodeS2C(message, buf);
        // The size is checked on the fully encoded buffer, so an oversized message is never partly
        // sent.
        if (buf.readableBytes() > MAX_PACKET) {
            LOG.error("Dropped oversized market packet ({} bytes, {}) to {}",
                    buf.readableBytes(), message.getClass().getSimpleName(), player.m_36316_().getName());
            // Released here because the buffer is never handed to the channel.
            buf.release();
            return;
        }
        CHANNEL.send(buf, PacketDistributor.PLAYER.with(player));
        // A menu-open packet was sent -> notify the screen-opened hook.
        if (message instanceof MarketPayloads.OpenScreen || message instanceof MarketPayloads.OpenStash) {
            // The volatile field is read once, so a concurrent reset cannot null it between the
            // check and the call.
            Consumer<ServerPlayer> hook = onScreenOpened;
            if (hook != null) {
                // Hook failures are logged and swallowed because the packet has already been sent.
                try { hook.accept(player); }
                catch (RuntimeException ex) { LOG.warn("Market screen-opened hook failed for {}", player.m_36316_().getName(), ex); }
            }
        }
    }

    /** Client -> server payload buffer. The sender is resolved server-side from ctx.getSender(). */
    public static FriendlyByteBuf encodeC2S(MarketPayloads.C2S message) {
        // The caller receives the buffer; nothing here sends it.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        MarketPayloads.encodeC2S(message, buf);
        return buf;
    }

    public static final class Listeners {
        @SubscribeEvent
        public void onPayload(CustomPayloadEvent event) {
            CustomPayloadEvent.Context ctx = event.getSource();
            if (ctx.isServerSide()) {
                try {
                    // The sender comes from the connection context, never from the payload.
                    var sender = ctx.getSender();
                    // No sender or no handler -> silently ignore stray traffic.
                    if (sender == null || (MarketNet.serverHandler == null && MarketNet.adsHandler == null)) return;
                    // Drop packets rejected by the inbound PacketRate gate.
                    if (!PacketRate.inbound(ctx)) return;
                    // Decoded only after the sender, handler and rate checks; a malformed payload
                    // throws into the catch below and is logged.
                    MarketPayloads.C2S msg = MarketPayloads.decodeC2S(event.getPayload());
                    // SetAds goes to adsHandler, everything else to serverHandler.
                    ServerHandler h = (msg instanceof MarketPayloads.SetAds) ? MarketNet.adsHandler : MarketNet.serverHandler;
                    // If only one handler is set, messages meant for the other slot are dropped
                    // here.
                    if (h != null) {
                        // The handler runs later on the game thread; its failures surface through
                        // exceptionally, not through the catch below.
                        ctx.enqueueWork(() -> h.handle(sender, msg)).exceptionally(t -> {
                            LOG.error("Market C2S handler failed ({} from {})",
                                    msg.getClass().getSimpleName(), sender.m_36316_().getName(), t);
                            return null;
                        });
                    }
                } catch (Exception ex) {
                    LOG.warn("Bad market C2S payload", ex);
                } finally {
                    // Marked as handled on every path, including early returns and bad payloads.
                    ctx.setPacketHandled(true);
                }
            } else {
                try {
                    // The handler is read once; without one, the payload is never decoded.
                    ClientHandler h = MarketNet.clientHandler;
                    if (h != null) {
                        MarketPayloads.S2C msg = MarketPayloads.decodeS2C(event.getPayload());
                        ctx.enqueueWork(() -> h.handle(msg)).exceptionally(t -> {
                            LOG.error("Market S2C handler failed ({})", msg.getClass().getSimpleName(), t);
                            return null;
                        });
                    }
                } catch (Exception ex) {
                    LOG.warn("Bad market S2C payload", ex);
                } finally {
                    ctx.setPacketHandled(true);
                }
            }
        }
    }
}
