/*
 * Exposes two StatsData methods as interface methods, so callers cast a StatsData instance to this
 * interface and invoke them directly.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = StatsData.class, remap = false)
public interface StatsDataPoderInvoker {
    /**
     * Forwards its arguments to StatsData's getMasteryAdjustedMultiplier and returns its result.
     */
    @Invoker(value = "getMasteryAdjustedMultiplier", remap = false)
    double zenkaiextra$multiplicadorComMaestria(FormConfig.FormData formData, String statName, double maxMastery);

    /**
     * Forwards its arguments to StatsData's applyMutantFormPowerModifier.
     */
    @Invoker(value = "applyMutantFormPowerModifier", remap = false)
    double zenkaiextra$modificadorMutante(String formGroupName, double multiplier);
}
