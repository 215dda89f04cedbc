/*
 * Freezes the local player during a fusion. Running at the tail of KeyboardInput.tick, it
 * overwrites what was just read from the keys whenever ClientFusao.travado() is true. It sets both
 * float fields to zero and all six boolean fields to false, every tick.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;

import net.minecraft.client.player.KeyboardInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Trava o jogador durante a fusao: zera a entrada de movimento logo depois de
 * o KeyboardInput ler o teclado.
 */
@Mixin(KeyboardInput.class)
public abstract class FusaoTravaMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void zenkaifusao$parado(boolean trava, float slowing, CallbackInfo ci) {
        if (!ClientFusao.travado()) return;
        // The cast through Object is needed because the compiler does not see the mixin class as a
        // KeyboardInput.
        KeyboardInput in = (KeyboardInput) (Object) this;
        in.f_108566_ = 0f;
        in.f_108567_ = 0f;
        in.f_108571_ = false;
        in.f_108570_ = false;
        in.f_108569_ = false;
        in.f_108568_ = false;
        in.f_108572_ = false;
        in.f_108573_ = false;
    }
}
