/*
 * Lets RitualStack veto TransformationsHelper.areFormsCompatible. When it rejects the two group
 * names the answer is false; otherwise the original check still runs. This means it can only
 * narrow which forms combine, never widen them.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.util.TransformationsHelper;
import com.brarato.yggdrasilremake.common.zenkai.ritual.RitualStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TransformationsHelper.class, remap = false)
public abstract class RitualGodCompatibilityMixin {

    @Inject(method = "areFormsCompatible", at = @At("HEAD"), cancellable = true)
    private static void zenkai$ritualSoComKaioken(FormConfig.FormData base, String grupo,
                                                  FormConfig.FormData stack, String stackGrupo,
                                                  CallbackInfoReturnable<Boolean> cir) {
        // Null form data is left to the original method's own handling.
        if (base == null || stack == null) return;

        if (!RitualStack.permite(grupo, stackGrupo)) cir.setReturnValue(false);
    }
}
