/*
 * Sends a PreviewHelloC2S packet to the server as the client player logs in, from a static event
 * handler. The class has only a private constructor.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.common.zenkai.net.PreviewHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientCratePreviewSupport {

    private ClientCratePreviewSupport() {}

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        ZenkaiNet.sendToServer(new PreviewHelloC2S());
    }
}
