/*
 * Carries lists of vertical wall segments from the server to one player and rebuilds them as Wall
 * records on the client. send serializes them through encode. Listeners reads them back with
 * decode, whose read order mirrors encode, and queues the result for the current clientHandler.
 * The listener is registered once, in the static block that init() triggers.
 */
package com.brarato.yggdrasilremake.common.barriers;

import com.brarato.yggdrasilremake.common.Constants;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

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
 * Server→client channel that sends barrier wall segments to a single viewer.
 *
 * <p>An empty wall list clears the viewer's barriers.</p>
 */
public final class BarriersNet {
    private static final Logger LOG = LoggerFactory.getLogger("ZenkaiExtra/BarriersNet");

    public static final ResourceLocation ID = new ResourceLocation(Constants.MOD_ID, "barriers");
    /**
     * Only decode checks this bound, so callers of send keep lists at or under 256 walls for the
     * receiver to accept them.
     */
    public static final int MAX_WALLS = 256;

    /**
     * Both version predicates return true, so neither side refuses the channel over a protocol
     * mismatch.
     */
    private static final EventNetworkChannel CHANNEL = ChannelBuilder.named(ID)
            .networkProtocolVersion(1)
            .clientAcceptedVersions((status, version) -> true)
            .serverAcceptedVersions((status, version) -> true)
            .eventNetworkChannel();

    /** Client receiver; incoming payloads are ignored while unset. */
    public static volatile ClientHandler clientHandler;

    static {
        CHANNEL.registerObject(new Listeners());
    }

    private BarriersNet() {}

    /** Force class initialization, including listener registration. */
    public static void init() {}

    /** One vertical wall segment from (x1, z1) to (x2, z2), spanning yMin..yMax, coloured argb. */
    public record Wall(double x1, double z1, double x2, double z2, int yMin, int yMax, int argb) {
        /**
         * The walls run corner to corner around the perimeter, (minX,minZ) to (maxX,minZ) to
         * (maxX,maxZ) to (minX,maxZ) and back, so each ends where the next begins.
         */
        public static List<Wall> rect(double minX, double minZ, double maxX, double maxZ,
                                      int yMin, int yMax, int argb) {
            return List.of(
                    new Wall(minX, minZ, maxX, minZ, yMin, yMax, argb),
                    new Wall(maxX, minZ, maxX, maxZ, yMin, yMax, argb),
                    new Wall(maxX, maxZ, minX, maxZ, yMin, yMax, argb),
                    new Wall(minX, maxZ, minX, minZ, yMin, yMax, argb));
        }

        /**
         * Centred on the origin: radius 16 gives the outline from -16 to 16 on both X and Z.
         */
        public static List<Wall> square(double radius, int yMin, int yMax, int argb) {
            return rect(-radius, -radius, radius, radius, yMin, yMax, argb);
        }
    }

    public record Walls(List<Wall> walls) {}

    public interface ClientHandler {
        void handle(Walls payload);
    }

    public static void send(ServerPlayer viewer, List<Wall> walls) {
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
        encode(new Walls(walls), b);
        CHANNEL.send(b, PacketDistributor.PLAYER.with(viewer));
    }

    public static void clear(ServerPlayer viewer) {
        send(viewer, List.of());
    }

    private static void encode(Walls p, FriendlyByteBuf b) {
        // Field order here must match decode exactly, because the stream carries no tags to tell
        // the fields apart.
        b.m_130130_(p.walls().size());
        for (Wall w : p.walls()) {
            b.writeDouble(w.x1());
            b.writeDouble(w.z1());
            b.writeDouble(w.x2());
            b.writeDouble(w.z2());
            b.m_130130_(w.yMin());
            b.m_130130_(w.yMax());
            b.writeInt(w.argb());
        }
    }

    private static Walls decode(FriendlyByteBuf b) {
        int n = b.m_130242_();
        // Checked before the list is allocated, so a corrupt count cannot size it; the exception
        // reaches the listener's catch and the packet is dropped with a warning.
        if (n < 0 || n > MAX_WALLS) throw new IllegalArgumentException("Bad barrier count " + n);

        List<Wall> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            out.add(new Wall(
                    b.readDouble(), b.readDouble(), b.readDouble(), b.readDouble(),
                    b.m_130242_(), b.m_130242_(), b.readInt()));
        }
        return new Walls(List.copyOf(out));
    }

    public static final class Listeners {
        @SubscribeEvent
        public void onS2C(CustomPayloadEvent event) {
            CustomPayloadEvent.Context ctx = event.getSource();
            try {
                // Read once into a local so the null check and the queued call use the same
                // handler even if the field is reassigned in between.
                ClientHandler h = clientHandler;
                if (h == null) return;
                Walls payload = decode(event.getPayload());
                // Decoding happens here, as the packet arrives; only handle is deferred to the
                // queued work.
                ctx.enqueueWork(() -> h.handle(payload));
            } catch (Exception e) {
                LOG.warn("Bad barriers S2C payload", e);
            } finally {
                // Runs on every path, including the early return and a decode failure, so the
                // packet is always marked handled.
                ctx.setPacketHandled(true);
            }
        }
    }
}
