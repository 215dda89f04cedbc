// Stand-in only (no Forge counterpart): the in-process "integrated server" link that carries every channel's payloads between the one client and the server.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * One client and one server in this JVM. A payload sent to the server is handed to the channel's
 * server side with {@link #serverPlayer} as its sender; one sent to a client reaches the client side
 * when the target is {@link #serverPlayer} (or anyone, while it is unset). Delivery is synchronous:
 * the handler has run when {@code send} returns. The host sets {@link #serverPlayer} when it logs the
 * player in. {@link #sent()} lists what went over the link, {@link #errors()} what failed on arrival.
 */
public final class Loopback {
    /** The server-side player of the one logged-in client: sender of messages to the server. Set by the host. */
    public static volatile ServerPlayer serverPlayer;
    /** When false, payloads are recorded but not delivered (e.g. before the world is up). */
    public static volatile boolean connected = true;

    private static final Map<ResourceLocation, Channel<?>> CHANNELS = new ConcurrentHashMap<>();
    private static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<>());

    private Loopback() {
    }

    static void registerChannel(Channel<?> channel) {
        CHANNELS.put(channel.getName(), channel);
    }

    public static Channel<?> channel(ResourceLocation name) {
        return CHANNELS.get(name);
    }

    /** Names of the channels built so far (for the host's start report). */
    public static java.util.Set<ResourceLocation> channels() {
        return new java.util.TreeSet<>(CHANNELS.keySet());
    }

    static boolean isLoopbackPlayer(ServerPlayer p) {
        ServerPlayer me = serverPlayer;
        return me == null || p == me;
    }

    /** Entries "C2S|S2C channel detail", in send order. */
    public static List<String> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static List<String> errors() {
        synchronized (ERRORS) {
            return new ArrayList<>(ERRORS);
        }
    }

    public static void clear() {
        SENT.clear();
        ERRORS.clear();
    }

    static void record(NetworkDirection dir, ResourceLocation channel, String detail) {
        SENT.add((dir.getReceptionSide().isServer() ? "C2S " : "S2C ") + channel + " " + detail);
    }

    public static void error(String what, Throwable t) {
        ERRORS.add(t == null ? what : what + ": " + t);
        System.err.println("[Loopback] " + what + (t == null ? "" : ": " + t));
        if (t != null) t.printStackTrace();
    }

    static void deliver(ResourceLocation name, FriendlyByteBuf payload, PacketDistributor.PacketTarget target) {
        if (!connected || !target.reachesLoopback()) return;
        receive(name, payload, target.getDirection());
    }

    /** Hands a payload to the receiving side of the named channel (a copy; the sender's buffer is untouched). */
    public static void receive(ResourceLocation name, FriendlyByteBuf payload, NetworkDirection direction) {
        Channel<?> ch = CHANNELS.get(name);
        if (ch == null) {
            error("No channel " + name, null);
            return;
        }
        byte[] bytes = new byte[payload.readableBytes()];
        payload.getBytes(payload.readerIndex(), bytes);
        FriendlyByteBuf copy = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        ServerPlayer sender = direction.getReceptionSide().isServer() ? serverPlayer : null;
        CustomPayloadEvent.Context ctx = new CustomPayloadEvent.Context(null, direction, sender);
        try {
            ch.receive(copy, ctx);
        } catch (RuntimeException e) {
            error("Handling " + direction + " payload on " + name, e);
        }
    }

    /**
     * For the connection stand-ins (ClientPacketListener / Connection send): delivers a packet made by
     * NetworkDirection.buildPacket. Returns false for any other packet.
     */
    public static boolean deliverPacket(Object packet) {
        if (!(packet instanceof PayloadPacket p)) return false;
        record(p.direction, p.name, p.data.readableBytes() + " bytes");
        if (connected) receive(p.name, p.data, p.direction);
        return true;
    }

    /** A custom payload packet from NetworkDirection.buildPacket. */
    public static final class PayloadPacket implements Packet<net.minecraft.network.PacketListener>, ICustomPacket<PayloadPacket> {
        final NetworkDirection direction;
        final ResourceLocation name;
        final FriendlyByteBuf data;

        PayloadPacket(NetworkDirection direction, ResourceLocation name, FriendlyByteBuf data) {
            this.direction = direction;
            this.name = name;
            this.data = data;
        }

        @Override
        public FriendlyByteBuf getInternalData() {
            return data;
        }

        @Override
        public ResourceLocation getName() {
            return name;
        }

        @Override
        public int getIndex() {
            return 0;
        }

        @Override
        public NetworkDirection getDirection() {
            return direction;
        }
    }
}
