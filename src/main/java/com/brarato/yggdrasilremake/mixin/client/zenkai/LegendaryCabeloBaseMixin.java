/*
 * After HairStyleResolver.getPublishedBaseColor returns, passes the entity id and the native
 * colour to CabeloLendario.base. A non-null result replaces the colour; null keeps the native one.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.hair.HairStyleResolver;
import com.brarato.yggdrasilremake.client.zenkai.legendary.CabeloLendario;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Troca a cor base publicada do cabelo pela cor lendária, quando houver uma.
 */
@Mixin(value = HairStyleResolver.class, remap = false)
public abstract class LegendaryCabeloBaseMixin {

    /**
     * Cancellable only so the return value can be swapped; gameTime is received but not used here.
     */
    @Inject(method = "getPublishedBaseColor(IJ)[F", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private static void zenkai$baseVerde(int entityId, long gameTime,
                                         CallbackInfoReturnable<float[]> cir) {
        // The native array is passed in as well, so CabeloLendario.base can build its colour from
        // it.
        float[] cor = CabeloLendario.base(entityId, cir.getReturnValue());
        if (cor != null) cir.setReturnValue(cor);
    }
}
