/*
 * Post-processes the overlay chosen by resolveSsj4Overlay. At return, GlindVisual.pelo receives
 * the stats and the original choice and may hand back a different overlay.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.racas.GlindVisual;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pelo da Glind: o overlay resolvido por {@code resolveSsj4Overlay} passa por
 * {@code GlindVisual.pelo}, e só é trocado quando ele devolve outro.
 */
@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class GlindPeloMixin {

    @Inject(method = "resolveSsj4Overlay",
            at = @At("RETURN"),
            cancellable = true,
            require = 0,
            expect = 1)
    private static void zenkaiglind$peloNaCorDoCabelo(StatsData stats, CallbackInfoReturnable<DMZSkinLayer.Ssj4Overlay> cir) {
        DMZSkinLayer.Ssj4Overlay original = cir.getReturnValue();
        DMZSkinLayer.Ssj4Overlay glind = GlindVisual.pelo(stats, original);
        // This is an identity comparison, not equals. An overlay that is equal to the original but
        // a different object still replaces it, while returning the same reference leaves the
        // result untouched.
        if (glind != original) cir.setReturnValue(glind);
    }
}
