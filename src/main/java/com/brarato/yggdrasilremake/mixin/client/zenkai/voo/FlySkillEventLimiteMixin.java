/*
 * Multiplies the scale returned by FlySkillEvent.getFlySpeedScale by VooLimite.fator() while
 * VooLimite is active. It uses the same factor that the combat-flight hooks apply.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.voo;

import com.dragonminez.client.events.FlySkillEvent;
import com.brarato.yggdrasilremake.client.zenkai.voo.VooLimite;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FlySkillEvent.class, remap = false)
public abstract class FlySkillEventLimiteMixin {

    @Inject(method = "getFlySpeedScale", at = @At("RETURN"), cancellable = true, require = 0)
    private static void zenkai$limiteDeVoo(LocalPlayer player, CallbackInfoReturnable<Float> cir) {
        if (!VooLimite.ativo()) return;

        // This is applied at RETURN, so the factor multiplies whatever scale the original method
        // computed instead of replacing it.
        cir.setReturnValue(cir.getReturnValueF() * VooLimite.fator());
    }
}
