/*
 * Sets up a separate channel whose only registered message is the client-to-server
 * TutorialMobileHelloC2S announcement, and offers a send helper for it. register must run before
 * sendToServer, because CHANNEL stays null until then and sendToServer drops the message while it
 * is null.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * Canal isolado do MENU Mobile, usado para o anúncio
 * {@link TutorialMobileHelloC2S}.
 */
public final class TutorialMobileNet {

    public static SimpleChannel CHANNEL;
    private TutorialMobileNet() {}

    public static void register() {
        // TutorialMobileHelloC2S.PROTOCOL is advertised as the version, but both accepted-version
        // predicates return true, so a peer with any version is accepted.
        CHANNEL = ChannelBuilder
            .named(new ResourceLocation("zenkaismp", "tutorial_mobile"))
            .networkProtocolVersion(TutorialMobileHelloC2S.PROTOCOL)
            .clientAcceptedVersions((status, version) -> true)
            .serverAcceptedVersions((status, version) -> true)
            .simpleChannel();

        // Id 0 is the only discriminator on this channel, and the handler is called on the network
        // thread.
        CHANNEL.messageBuilder(TutorialMobileHelloC2S.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .encoder(TutorialMobileHelloC2S::encode)
            .decoder(TutorialMobileHelloC2S::decode)
            .consumerNetworkThread(TutorialMobileHelloC2S::handle)
            .add();
    }

    public static void sendToServer(TutorialMobileHelloC2S msg) {
        if (CHANNEL != null) {
            CHANNEL.send(msg, PacketDistributor.SERVER.noArg());
        }
    }
}
