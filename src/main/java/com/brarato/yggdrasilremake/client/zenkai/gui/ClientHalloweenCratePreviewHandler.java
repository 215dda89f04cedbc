/*
 * Opens a HalloweenCratePreviewScreen built from the received message, replacing the screen the
 * client is currently showing.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.common.zenkai.net.OpenHalloweenCratePreviewS2C;

import net.minecraft.client.Minecraft;

public final class ClientHalloweenCratePreviewHandler {

    private ClientHalloweenCratePreviewHandler() {}

    public static void open(OpenHalloweenCratePreviewS2C message) {
        Minecraft.m_91087_().m_91152_(new HalloweenCratePreviewScreen(message));
    }
}
