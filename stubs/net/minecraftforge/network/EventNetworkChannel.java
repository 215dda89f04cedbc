// Stand-in for Forge's net.minecraftforge.network.EventNetworkChannel (raw payloads; listeners get a CustomPayloadEvent).
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.EventBus;

public class EventNetworkChannel extends Channel<FriendlyByteBuf> {
    private final EventBus listeners = new EventBus();

    EventNetworkChannel(ResourceLocation name, int protocolVersion, VersionTest client, VersionTest server) {
        super(name, protocolVersion, client, server);
    }

    public EventNetworkChannel addListener(Consumer<CustomPayloadEvent> listener) {
        listeners.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false, CustomPayloadEvent.class, listener);
        return this;
    }

    /** Binds the object's public @SubscribeEvent methods taking a CustomPayloadEvent. */
    public EventNetworkChannel registerObject(Object object) {
        listeners.register(object);
        return this;
    }

    @Override
    public void send(FriendlyByteBuf payload, PacketDistributor.PacketTarget target) {
        Loopback.record(target.getDirection(), getName(), payload.readableBytes() + " bytes");
        // The receiver's listeners run before send returns, unlike Forge, where the payload
        // crosses a connection and is handled later.
        Loopback.deliver(getName(), payload, target);
    }

    @Override
    void receive(FriendlyByteBuf payload, CustomPayloadEvent.Context context) {
        listeners.post(new CustomPayloadEvent(getName(), payload, context, 0));
    }
}
