/*
 * Builds a separate channel that carries only ProtocolHelloC2S, as message id 0 from client to
 * server. Both version predicates accept every value, so a client with any channel version can
 * still send its hello. register must run before sendToServer; until then CHANNEL is null and
 * sends are skipped.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/** Canal dedicado para a checagem de protocolo. */
public final class ProtocolCheckNet {
    private ProtocolCheckNet() {}
    public static SimpleChannel CHANNEL;
    public static void register() {
        CHANNEL = ChannelBuilder.named(new ResourceLocation("zenkaismp", "protocol_check"))
                .networkProtocolVersion(1).clientAcceptedVersions((s, v) -> true)
                .serverAcceptedVersions((s, v) -> true).simpleChannel();
        CHANNEL.messageBuilder(ProtocolHelloC2S.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ProtocolHelloC2S::encode).decoder(ProtocolHelloC2S::decode)
                .consumerNetworkThread(ProtocolHelloC2S::handle).add();
    }
    public static void sendToServer(ProtocolHelloC2S msg) {
        if (CHANNEL != null) CHANNEL.send(msg, PacketDistributor.SERVER.noArg());
    }
}
