/*
 * Scales the base and sprint speeds that CombatFlightHandler.handle computes by VooLimite.fator(),
 * but only while VooLimite.ativo() is true. Both hooks rewrite their local just before
 * handleDoubleTaps is called, so that call and everything after it in handle see the scaled
 * values.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.voo;

import com.dragonminez.client.flight.CombatFlightHandler;
import com.brarato.yggdrasilremake.client.zenkai.voo.VooLimite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = CombatFlightHandler.class, remap = false)
public abstract class CombatFlightLimiteMixin {

    /**
     * This is the full descriptor of handleDoubleTaps, and both injections anchor on it. If its
     * parameter list changes, they silently stop applying, because require is 0.
     */
    @Unique
    private static final String TOQUE_DUPLO = "Lcom/dragonminez/client/flight/CombatFlightHandler;handleDoubleTaps(Lnet/minecraft/client/player/LocalPlayer;[ZLnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Lcom/dragonminez/common/config/CombatConfig;FI)V";

    @ModifyVariable(method = "handle", at = @At(value = "INVOKE", target = TOQUE_DUPLO),
        name = "baseSpeed", require = 0)
    private static double zenkai$limiteBase(double valor) {
        // Example: with fator() at 0.5, a baseSpeed of 2.0 becomes 1.0. When the limit is
        // inactive, the value passes through untouched.
        return VooLimite.ativo() ? valor * VooLimite.fator() : valor;
    }

    @ModifyVariable(method = "handle", at = @At(value = "INVOKE", target = TOQUE_DUPLO),
        name = "sprintSpeed", require = 0)
    private static double zenkai$limiteSprint(double valor) {
        return VooLimite.ativo() ? valor * VooLimite.fator() : valor;
    }
}
