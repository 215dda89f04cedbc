// Stand-in for Forge's net.minecraftforge.network.SimpleChannel (messages by id: varint id, then the registered encoder; loopback delivery).
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel extends Channel<Object> {
    private final Map<Integer, MessageBuilder<?>> byId = new HashMap<>();
    private final Map<Class<?>, MessageBuilder<?>> byType = new HashMap<>();
    private int nextId;

    SimpleChannel(ResourceLocation name, int protocolVersion, VersionTest client, VersionTest server) {
        super(name, protocolVersion, client, server);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type) {
        return new MessageBuilder<>(this, type, nextId++, null);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, null);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, nextId++, direction);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    private void add(MessageBuilder<?> b) {
        if (byId.containsKey(b.id)) {
            throw new IllegalArgumentException("Message id " + b.id + " registered twice on " + getName());
        }
        byId.put(b.id, b);
        byType.put(b.type, b);
        nextId = Math.max(nextId, b.id + 1);
    }

    private MessageBuilder<?> entryFor(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            MessageBuilder<?> b = byType.get(c);
            if (b != null) return b;
        }
        return null;
    }

    /** Encodes the message (varint id, then its encoder) as the payload of this channel. */
    public FriendlyByteBuf encode(Object msg) {
        MessageBuilder<?> b = entryFor(msg.getClass());
        if (b == null) throw new IllegalArgumentException("Message " + msg.getClass().getName() + " is not registered on " + getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(b.id);
        b.encodeInto(msg, buf);
        return buf;
    }

    @Override
    public void send(Object msg, PacketDistributor.PacketTarget target) {
        MessageBuilder<?> b = entryFor(msg.getClass());
        if (b == null) throw new IllegalArgumentException("Message " + msg.getClass().getName() + " is not registered on " + getName());
        Loopback.record(target.getDirection(), getName(), "#" + b.id + " " + msg.getClass().getSimpleName());
        Loopback.deliver(getName(), encode(msg), target);
    }

    @Override
    void receive(FriendlyByteBuf payload, CustomPayloadEvent.Context context) {
        int id = payload.m_130242_();
        MessageBuilder<?> b = byId.get(id);
        if (b == null) {
            Loopback.error("Unknown message id " + id + " on " + getName(), null);
            return;
        }
        if (b.direction != null && b.direction != context.getDirection()) {
            Loopback.error("Message " + b.type.getSimpleName() + " (" + b.direction + ") received as " + context.getDirection()
                    + " on " + getName() + "; dropped", null);
            return;
        }
        b.handle(payload, context);
    }

    public static class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        private final Class<MSG> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<MSG, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, MSG> decoder;
        private BiConsumer<MSG, CustomPayloadEvent.Context> consumer;

        MessageBuilder(SimpleChannel channel, Class<MSG> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<MSG> decoder(Function<FriendlyByteBuf, MSG> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs as the payload arrives. */
        public MessageBuilder<MSG> consumerNetworkThread(BiConsumer<MSG, CustomPayloadEvent.Context> consumer) {
            // Here the handler runs on the thread that called send, before send returns; in Forge
            // it runs on the network thread once the packet arrives.
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.add(this);
        }

        @SuppressWarnings("unchecked")
        void encodeInto(Object msg, FriendlyByteBuf buf) {
            if (encoder != null) encoder.accept((MSG) msg, buf);
        }

        void handle(FriendlyByteBuf payload, CustomPayloadEvent.Context ctx) {
            if (decoder == null || consumer == null) return;
            MSG msg = decoder.apply(payload);
            consumer.accept(msg, ctx);
        }
    }
}
