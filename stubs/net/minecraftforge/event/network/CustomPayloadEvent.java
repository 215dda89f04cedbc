// Stand-in for Forge's net.minecraftforge.event.network.CustomPayloadEvent (payload, channel, and the Context handlers read).
package net.minecraftforge.event.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.network.NetworkDirection;

public class CustomPayloadEvent extends Event {
    private final ResourceLocation channel;
    private final FriendlyByteBuf payload;
    private final Context source;
    private final int loginIndex;

    public CustomPayloadEvent(ResourceLocation channel, FriendlyByteBuf payload, Context source, int loginIndex) {
        this.channel = channel;
        this.payload = payload;
        this.source = source;
        this.loginIndex = loginIndex;
    }

    public FriendlyByteBuf getPayload() {
        return payload;
    }

    public Context getSource() {
        return source;
    }

    /** Where a payload came from: direction, the sending server-side player (messages to the server), handled flag. */
    public static class Context {
        private final Connection connection;
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(Connection connection, NetworkDirection direction, ServerPlayer sender) {
            this.connection = connection;
            this.direction = direction;
            this.sender = sender;
        }

        public Connection getConnection() {
            return connection;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public boolean isClientSide() {
            return direction.getReceptionSide().isClient();
        }

        public boolean isServerSide() {
            return direction.getReceptionSide().isServer();
        }

        /** The server-side player that sent a message to the server; null on the client. */
        public ServerPlayer getSender() {
            return isServerSide() ? sender : null;
        }

        /** Runs the work at once (this loopback has one thread for client and server). */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                net.minecraftforge.network.Loopback.error("enqueueWork on " + direction, e);
                return CompletableFuture.failedFuture(e);
            }
        }

        public void setPacketHandled(boolean value) {
            packetHandled = value;
        }
    }
}
