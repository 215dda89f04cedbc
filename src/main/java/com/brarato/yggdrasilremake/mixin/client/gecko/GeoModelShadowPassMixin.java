package com.brarato.yggdrasilremake.mixin.client.gecko;

import com.brarato.yggdrasilremake.client.gecko.IrisShadowPassCheck;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Durante o passe de sombras do Iris, cancela {@code GeoModel.handleAnimations}
 * no HEAD, congelando a animação de qualquer modelo GeoModel nesse passe.
 */
@Mixin(value = GeoModel.class, remap = false)
public abstract class GeoModelShadowPassMixin<T extends GeoAnimatable> {

    /**
     * Runs at HEAD so the cancel can skip the whole of handleAnimations.
     */
    @Inject(method = "handleAnimations", at = @At("HEAD"), cancellable = true, remap = false)
    private void zenkai$freezeDuringShadowPass(T animatable, long instanceId,
                                               AnimationState<T> animationState, CallbackInfo ci) {
        // Outside the shadow pass, animation handling is never touched.
        if (!IrisShadowPassCheck.isShadowPass()) return;

        AnimatableManager<?> manager = animatable.getAnimatableInstanceCache()
                .getManagerForId(instanceId);

        // Só congela instâncias que JÁ passaram do primeiro tick; instâncias
        // ainda no primeiro tick deixam avançar normalmente.
        if (!manager.isFirstTick()) {
            // The model keeps whatever bone state it had before this shadow-pass call.
            ci.cancel();
        }
    }
}
