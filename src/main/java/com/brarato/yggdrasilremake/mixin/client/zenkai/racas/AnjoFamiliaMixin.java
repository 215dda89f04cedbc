/*
 * Makes SkinGathererProvider.modelFamily answer "human" for angel race keys and for angel form
 * model keys. Any other key goes to the original method.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.util.SkinGathererProvider;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAngel;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAngel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SkinGathererProvider.class, remap = false)
public abstract class AnjoFamiliaMixin {

    @Inject(method = "modelFamily", at = @At("HEAD"), cancellable = true, require = 1)
    private static void zenkairacas$anjoUsaFamiliaHumana(String key, CallbackInfoReturnable<String> cir) {
        // The key is matched two ways: as a race name through ehRaca, or as an angel form model
        // name when porModelo finds a form for it.
        if (ClientAngel.ehRaca(key) || FormasAngel.porModelo(key) != null) {
            cir.setReturnValue("human");
        }
    }
}
