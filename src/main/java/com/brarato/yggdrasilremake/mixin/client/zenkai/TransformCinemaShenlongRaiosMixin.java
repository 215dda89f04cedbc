/*
 * Overrides whether AuraFxState shows aura lightning, and its colour, while
 * TransformCinemaDaimaShenlong has a value for the stats' player.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraFxState;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaShenlong;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AuraFxState.class, remap = false)
public abstract class TransformCinemaShenlongRaiosMixin {

    @Inject(method = "hasLightning(Lcom/dragonminez/common/stats/StatsData;)Z",
            at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$shenlongTemRaios(StatsData stats, CallbackInfoReturnable<Boolean> ci) {
        // Null stats, or a null answer from temRaios, keeps the original result. A non-null
        // Boolean replaces it, so the effect can both force and suppress lightning.
        Boolean tem = stats == null ? null : TransformCinemaDaimaShenlong.temRaios(stats.getPlayer());
        if (tem != null) {
            ci.setReturnValue(tem);
        }
    }

    @Inject(method = "lightningColor(Lcom/dragonminez/common/stats/StatsData;)Ljava/lang/String;",
            at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$shenlongCorDosRaios(StatsData stats, CallbackInfoReturnable<String> ci) {
        // A non-negative lightning alpha marks the effect as active. In that case the colour is
        // forced to a fixed hex string regardless of the computed one.
        if (stats != null && TransformCinemaDaimaShenlong.alfaDosRaios(stats.getPlayer()) >= 0f) {
            ci.setReturnValue("#A8FFC8");
        }
    }
}
