/*
 * Runs before QuestTextFormatter.resolveBiomeName. For the single id zenkaismp:planet_inferno it
 * returns the fixed text Hell and skips the original lookup, and every other id falls through to
 * the normal resolution.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.quest.QuestTextFormatter;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Dá o nome "Hell" ao bioma {@code zenkaismp:planet_inferno} nos textos de quest.
 */
@Mixin(value = QuestTextFormatter.class, remap = false)
public abstract class QuestBiomeNameMixin {

    @Inject(method = "resolveBiomeName",
            at = @At("HEAD"), cancellable = true)
    private static void zenkai$hellName(String biomeId, CallbackInfoReturnable<Component> cir) {
        // Calling equals on the constant keeps a null biomeId from throwing and lets it pass
        // through to the original method.
        if ("zenkaismp:planet_inferno".equals(biomeId)) cir.setReturnValue(Component.m_237113_("Hell"));
    }
}
