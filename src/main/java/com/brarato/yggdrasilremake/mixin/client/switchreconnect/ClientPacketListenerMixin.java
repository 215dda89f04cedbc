/*
 * Intercepts the client's disconnect callback at its start: when ReconnectHandler.handleDisconnect
 * accepts the reason, a new TitleScreen is handed to the client and the normal disconnect handling
 * is skipped; otherwise the disconnect proceeds unchanged.
 */
package com.brarato.yggdrasilremake.mixin.client.switchreconnect;

import com.brarato.yggdrasilremake.client.switchreconnect.ReconnectHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientCommonPacketListenerImpl.class)
public class ClientPacketListenerMixin {
        @Inject(method = "onDisconnect", at = @At("HEAD"), cancellable = true)
    private void zenkaiextra$autoReconnect(Component reason, CallbackInfo info) {
        if (ReconnectHandler.handleDisconnect(reason)) {
            Minecraft.m_91087_().m_294188_(new TitleScreen());
            // Cancelling at HEAD skips the whole body of onDisconnect, so its default disconnect
            // handling never runs.
            info.cancel();
        }
    }
}
