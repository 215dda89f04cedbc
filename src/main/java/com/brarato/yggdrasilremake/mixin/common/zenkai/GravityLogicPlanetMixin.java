package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.server.util.GravityLogic;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsGravity;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Soma a gravidade dos planetas ao {@code GravityLogic.computeGravity}: quando a dimensão
 * entra na conta e a gravidade do planeta ({@link PlanetsGravity}) é maior que a calculada,
 * ela vence.
 */
@Mixin(value = GravityLogic.class, remap = false)
public class GravityLogicPlanetMixin {

    @Inject(method = "computeGravity", at = @At("RETURN"),
            cancellable = true)
    private static void zenkai$gravidadeDoPlaneta(Player player, boolean includeDimension,
                                                  CallbackInfoReturnable<Double> cir) {
        // Calls that leave the dimension out keep the original value.
        if (!includeDimension) return;
        double nossa = PlanetsGravity.de(player);
        // Zero or negative means no planet value for this player, so the computed gravity stands.
        if (nossa <= 0.0) return;
        // O maior vence
        if (nossa > cir.getReturnValueD()) {
            // Computed 2.0 with planet 3.0 gives 3.0 and is recorded; planet 1.5 keeps 2.0 and
            // records nothing.
            cir.setReturnValue(nossa);
            // Registra o valor que venceu
            PlanetsGravity.recibo(nossa);
        }
    }
}
