package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.shader.TransformationMaskBufferSource;
import com.brarato.yggdrasilremake.client.zenkai.esc.TabletPortraitContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Durante a pintura do retrato, NÃO ligar a captura da máscara de
 * transformação: o argumento de ativação é forçado para false.
 */
@Mixin(value = TransformationMaskBufferSource.class, remap = false)
public class RetratoSemMascaraDeTransformacaoMixin {

    @ModifyVariable(method = {"setMaskCaptureEnabled", "setForceCaptureAll"},
                    at = @At("HEAD"), argsOnly = true, remap = false, require = 0)
    private boolean zenkaiextra$retratoNaoCaptura(boolean ligar) {
        // Only enabling is suppressed. A false argument always passes through, so capture can
        // still be switched off during the portrait.
        return ligar && !TabletPortraitContext.retratoAtivo();
    }
}
