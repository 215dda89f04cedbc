/*
 * Gives angel races the same eye, nose and mouth type counts as humans in TextureCounter. Each of
 * the three getters answers an angel race with the same getter called for "human". Other races use
 * the original result.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.util.TextureCounter;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAngel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TextureCounter.class, remap = false)
public abstract class AnjoRostoMenuMixin {

    /**
     * With require = 1, loading fails if this getter is not found in TextureCounter.
     */
    @Inject(method = "getMaxEyesTypes", at = @At("HEAD"), cancellable = true, require = 1)
    private static void zenkairacas$olhosDoAnjo(String race, CallbackInfoReturnable<Integer> cir) {
        if (ClientAngel.ehRaca(race)) {
            // The call re-enters this hook with "human". It ends only because "human" must not
            // pass ehRaca; otherwise it would recurse forever.
            cir.setReturnValue(TextureCounter.getMaxEyesTypes("human"));
        }
    }

    @Inject(method = "getMaxNoseTypes", at = @At("HEAD"), cancellable = true, require = 1)
    private static void zenkairacas$narizDoAnjo(String race, CallbackInfoReturnable<Integer> cir) {
        if (ClientAngel.ehRaca(race)) {
            cir.setReturnValue(TextureCounter.getMaxNoseTypes("human"));
        }
    }

    @Inject(method = "getMaxMouthTypes", at = @At("HEAD"), cancellable = true, require = 1)
    private static void zenkairacas$bocaDoAnjo(String race, CallbackInfoReturnable<Integer> cir) {
        if (ClientAngel.ehRaca(race)) {
            cir.setReturnValue(TextureCounter.getMaxMouthTypes("human"));
        }
    }
}
