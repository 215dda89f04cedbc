/*
 * Adds JanelaParry.folgaMs() milliseconds to the parry window that CombatConfig reports, on top of
 * the configured value.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.config.CombatConfig;
import com.brarato.yggdrasilremake.common.zenkai.reacoes.JanelaParry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CombatConfig.class, remap = false)
public abstract class JanelaParryMixin {

    @Inject(method = "getParryWindowMs", at = @At("RETURN"), cancellable = true, require = 1)
    private void warriors$folgaDoPing(CallbackInfoReturnable<Integer> cir) {
        int folga = JanelaParry.folgaMs();
        Integer base = cir.getReturnValue();
        // A zero or negative slack, or a null result, leaves the window as configured. Example: a
        // 200 ms base with 50 ms slack returns 250.
        if (folga <= 0 || base == null) return;

        cir.setReturnValue(base + folga);
    }
}
