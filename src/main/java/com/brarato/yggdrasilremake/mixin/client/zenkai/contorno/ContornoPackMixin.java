/*
 * Adds a call to ContornoV22.mascaraDoPackPronta at the end of processShaderpackOutline,
 * signalling that the shader-pack mask stage is done.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.contorno;

import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.brarato.yggdrasilremake.client.zenkai.render.contorno.ContornoV22;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fim da fase da máscara no caminho dos shader packs: avisa ContornoV22
 * quando processShaderpackOutline termina.
 */
@Mixin(value = TransformationPostShaderManager.class, remap = false)
public abstract class ContornoPackMixin {

    /**
     * TAIL places the call before the method's final return. With require = 0, a missing method
     * means the signal never comes and nothing fails.
     */
    @Inject(method = "processShaderpackOutline(F)V", at = @At("TAIL"), require = 0)
    private static void zenkai$mascaraDoPack(float partialTicks, CallbackInfo ci) {
        ContornoV22.mascaraDoPackPronta();
    }
}
