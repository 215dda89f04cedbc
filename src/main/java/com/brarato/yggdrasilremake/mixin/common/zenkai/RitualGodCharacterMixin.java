/*
 * Keeps a Character's stacked form in line with RitualStack rules. Setting a stack form is refused
 * when a form is active and RitualStack.permite rejects the pair of groups. After a main
 * transformation, a load or a copy, RitualStack.limparIncompativel is called on the character.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.brarato.yggdrasilremake.common.zenkai.ritual.RitualStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = com.dragonminez.common.stats.character.Character.class, remap = false)
public abstract class RitualGodCharacterMixin {

    @Inject(method = "setActiveStackForm(Ljava/lang/String;Ljava/lang/String;)V",
        at = @At("HEAD"), cancellable = true)
    private void zenkai$recusarPilhaDivina(String grupo, String forma, CallbackInfo ci) {
        com.dragonminez.common.stats.character.Character personagem =
            (com.dragonminez.common.stats.character.Character) (Object) this;

        // With no active form there is nothing to compare against, so the original setter receives
        // any stack group.
        if (personagem.hasActiveForm() && !RitualStack.permite(personagem.getActiveFormGroup(), grupo)) {
            ci.cancel();
        }
    }

    @Inject(method = "setActiveForm(Ljava/lang/String;Ljava/lang/String;)V",
        at = @At("RETURN"))
    private void zenkai$limparPilhaAoTransformar(String grupo, String forma, CallbackInfo ci) {
        RitualStack.limparIncompativel((com.dragonminez.common.stats.character.Character) (Object) this);
    }

    /**
     * This runs at RETURN of both methods, so limparIncompativel sees the fully restored fields.
     */
    @Inject(method = {"load", "copyFrom"},
        at = @At("RETURN"))
    private void zenkai$limparPilhaRestaurada(CallbackInfo ci) {
        RitualStack.limparIncompativel((com.dragonminez.common.stats.character.Character) (Object) this);
    }
}
