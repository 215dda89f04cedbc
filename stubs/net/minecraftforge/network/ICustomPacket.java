// Stand-in for Forge's net.minecraftforge.network.ICustomPacket (a custom payload packet: channel, data, direction).
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public interface ICustomPacket<T extends Packet<?>> {
    FriendlyByteBuf getInternalData();

    ResourceLocation getName();

    int getIndex();

    NetworkDirection getDirection();

    @SuppressWarnings("unchecked")
    default T getThis() {
        return (T) this;
    }
}
