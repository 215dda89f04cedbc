package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.rift.RiftClient;

import net.minecraft.client.KeyboardHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Interceptor de teclado da Fenda: as teclas que o {@link RiftClient}
 * consome não chegam ao resto do jogo.
 */
@Mixin(KeyboardHandler.class)
public abstract class RiftQteTecladoMixin {

    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void zenkaiextra$riftQte(long window, int key, int scanCode, int action,
                                     int modifiers, CallbackInfo ci) {
        // Cancelling at HEAD means a swallowed key never reaches keybinds or screens. This
        // injector has no require = 0, so it is expected to apply.
        if (RiftClient.swallowKey(window, key, action)) ci.cancel();
    }
}
