package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.fastjoin.ReconfigBridgeScreen;
import com.brarato.yggdrasilremake.client.zenkai.halloween.ClientHalloweenNoite;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Toda vez que o tempo chega pelo {@code ClientboundSetTimePacket}, reaplica a noite de Halloween
 * no cliente ({@link ClientHalloweenNoite#aplicar}).
 */
@Mixin(ClientPacketListener.class)
public abstract class HalloweenNoiteTimeMixin {

    /**
     * TAIL runs after vanilla has stored the packet's time, so the Halloween night is reapplied on
     * top instead of being overwritten.
     */
    @Inject(method = "handleSetTime", at = @At("TAIL"))
    private void zenkai$halloweenNoite(ClientboundSetTimePacket packet, CallbackInfo ci) {
        ClientHalloweenNoite.aplicar();
    }

    /**
     * Fast join: the reconfiguration (server switch) screen vanilla opens becomes the blank bridge,
     * which keeps ticking this listener's connection.
     */
    @ModifyArg(method = "handleConfigurationStart", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;clearClientLevel(Lnet/minecraft/client/gui/screens/Screen;)V"), require = 0)
    private Screen zenkai$ponteDeReconfiguracao(Screen tela) {
        return new ReconfigBridgeScreen(((ClientPacketListener) (Object) this).m_104910_());
    }
}
