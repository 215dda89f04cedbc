// Stand-in for Forge's net.minecraftforge.network.ChannelBuilder (named(...).networkProtocolVersion(...)...simpleChannel()/eventNetworkChannel()).
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;

public class ChannelBuilder {
    private final ResourceLocation name;
    private int protocolVersion;
    private Channel.VersionTest clientAccepted;
    private Channel.VersionTest serverAccepted;

    private ChannelBuilder(ResourceLocation name) {
        this.name = name;
    }

    public static ChannelBuilder named(ResourceLocation name) {
        return new ChannelBuilder(name);
    }

    public static ChannelBuilder named(String name) {
        return new ChannelBuilder(new ResourceLocation(name));
    }

    public ChannelBuilder networkProtocolVersion(int version) {
        this.protocolVersion = version;
        return this;
    }

    public ChannelBuilder clientAcceptedVersions(Channel.VersionTest test) {
        this.clientAccepted = test;
        return this;
    }

    public ChannelBuilder serverAcceptedVersions(Channel.VersionTest test) {
        this.serverAccepted = test;
        return this;
    }

    public ChannelBuilder acceptedVersions(Channel.VersionTest test) {
        this.clientAccepted = test;
        this.serverAccepted = test;
        return this;
    }

    public ChannelBuilder optional() {
        return acceptedVersions((status, v) -> true);
    }

    private Channel.VersionTest client() {
        return clientAccepted != null ? clientAccepted : Channel.VersionTest.exact(protocolVersion);
    }

    private Channel.VersionTest server() {
        return serverAccepted != null ? serverAccepted : Channel.VersionTest.exact(protocolVersion);
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name, protocolVersion, client(), server());
    }

    public EventNetworkChannel eventNetworkChannel() {
        return new EventNetworkChannel(name, protocolVersion, client(), server());
    }
}
