/*
 * Keeps the effect queue empty while the tablet portrait is being painted: each listed enqueue
 * method is cancelled at its head, so no effect is queued during that draw.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.util.PlayerEffectQueue;
import com.brarato.yggdrasilremake.client.zenkai.esc.TabletPortraitContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Durante a pintura do retrato, o PlayerEffectQueue não enfileira nada
 * (auras, sparks, armas, ki, efeitos de entidade).
 */
@Mixin(value = PlayerEffectQueue.class, remap = false)
public class RetratoSemEfeitosDeMundoMixin {

    /**
     * require = 0 lets any of the six names that is absent be skipped silently instead of failing
     * the mixin.
     */
    @Inject(method = {
        "addAura", "addSpark", "addWeapon", "addFirstPersonAura",
        "addKiAttack", "addEntityEffect"
    }, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void zenkaiextra$retratoNaoEnfileira(CallbackInfo ci) {
        // Outside the portrait the method runs unchanged.
        if (TabletPortraitContext.retratoAtivo()) ci.cancel();
    }
}
