package com.brarato.yggdrasilremake.mixin.client.zenkai.dragao;

import com.brarato.yggdrasilremake.client.zenkai.dragao.NoiteDoDragao;

import net.minecraft.client.renderer.DimensionSpecialEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The sunrise colour the dimension's sky effects computed is replaced at RETURN with what
 * NoiteDoDragao returns. With require = 0, a missing target leaves it as vanilla made it.
 */
@Mixin(DimensionSpecialEffects.class)
public abstract class NoiteDoDragaoNascenteMixin {

    @Inject(method = "getSunriseColor", at = @At("RETURN"), cancellable = true, require = 0)
    private void zenkaidragao$nascente(float tempo, float pt, CallbackInfoReturnable<float[]> cir) {
        cir.setReturnValue(NoiteDoDragao.nascente(cir.getReturnValue(), pt));
    }
}
