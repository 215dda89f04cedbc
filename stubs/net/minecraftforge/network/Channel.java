// Stand-in for Forge's net.minecraftforge.network.Channel (a named channel in the in-process loopback).
package net.minecraftforge.network;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.network.CustomPayloadEvent;

public abstract class Channel<MSG> {
    public enum Status {
        PRESENT, MISSING, VANILLA
    }

    @FunctionalInterface
    public interface VersionTest {
        boolean accepts(Status status, int version);

        static VersionTest exact(int version) {
            return (status, v) -> status == Status.PRESENT && v == version;
        }
    }

    private final ResourceLocation name;
    private final int protocolVersion;
    final VersionTest clientAcceptedVersions;
    final VersionTest serverAcceptedVersions;

    protected Channel(ResourceLocation name, int protocolVersion, VersionTest client, VersionTest server) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = client;
        this.serverAcceptedVersions = server;
        Loopback.registerChannel(this);
    }

    public ResourceLocation getName() {
        return name;
    }

    /** True: in this single process the other side always runs the same channel list. */
    public boolean isRemotePresent(Connection connection) {
        return true;
    }

    /** Sends the message to the target's side; in this loopback that side's handler runs before send returns. */
    public abstract void send(MSG msg, PacketDistributor.PacketTarget target);

    /** Called by Loopback with a payload that arrived for this channel. */
    abstract void receive(FriendlyByteBuf payload, CustomPayloadEvent.Context context);
}
