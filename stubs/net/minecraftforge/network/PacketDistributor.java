// Stand-in for Forge's net.minecraftforge.network.PacketDistributor (targets for the loopback: one client, one server).
package net.minecraftforge.network;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** To one player's client (reaches the loopback client when it is the logged-in player). */
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, p -> Loopback.isLoopbackPlayer(p));
    /** To the server. */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER, v -> true);
    /** To every client. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, v -> true);

    private final NetworkDirection direction;
    private final Predicate<T> reachesLoopbackClient;

    private PacketDistributor(NetworkDirection direction, Predicate<T> reachesLoopbackClient) {
        this.direction = direction;
        this.reachesLoopbackClient = reachesLoopbackClient;
    }

    public PacketTarget with(T input) {
        return new PacketTarget(direction, reachesLoopbackClient.test(input));
    }

    public PacketTarget noArg() {
        return new PacketTarget(direction, reachesLoopbackClient.test(null));
    }

    public static class PacketTarget {
        private final NetworkDirection direction;
        private final boolean reaches;

        PacketTarget(NetworkDirection direction, boolean reaches) {
            this.direction = direction;
            this.reaches = reaches;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** False when the target is a player other than the loopback one (nothing is delivered). */
        public boolean reachesLoopback() {
            return reaches;
        }
    }
}
