// Stand-in for Forge's net.minecraftforge.network.NetworkDirection (which side receives; buildPacket makes a loopback payload packet).
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.fml.LogicalSide;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public enum NetworkDirection {
    PLAY_TO_SERVER(LogicalSide.SERVER),
    PLAY_TO_CLIENT(LogicalSide.CLIENT),
    LOGIN_TO_SERVER(LogicalSide.SERVER),
    LOGIN_TO_CLIENT(LogicalSide.CLIENT),
    CONFIGURATION_TO_SERVER(LogicalSide.SERVER),
    CONFIGURATION_TO_CLIENT(LogicalSide.CLIENT);

    private final LogicalSide receptionSide;

    NetworkDirection(LogicalSide receptionSide) {
        this.receptionSide = receptionSide;
    }

    public LogicalSide getReceptionSide() {
        return receptionSide;
    }

    public NetworkDirection reply() {
        return switch (this) {
            case PLAY_TO_SERVER -> PLAY_TO_CLIENT;
            case PLAY_TO_CLIENT -> PLAY_TO_SERVER;
            case LOGIN_TO_SERVER -> LOGIN_TO_CLIENT;
            case LOGIN_TO_CLIENT -> LOGIN_TO_SERVER;
            case CONFIGURATION_TO_SERVER -> CONFIGURATION_TO_CLIENT;
            case CONFIGURATION_TO_CLIENT -> CONFIGURATION_TO_SERVER;
        };
    }

    /** A custom payload packet for this direction; hand its getThis() to Loopback.deliverPacket (done by the connection stand-in). */
    @SuppressWarnings("unchecked")
    public <T extends Packet<?>> ICustomPacket<T> buildPacket(FriendlyByteBuf data, ResourceLocation channelName) {
        // Builds a Loopback packet, not a vanilla custom payload packet as Forge does.
        return (ICustomPacket<T>) new Loopback.PayloadPacket(this, channelName, data);
    }
}
