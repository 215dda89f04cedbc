/*
 * Makes GravityLogic.computeGravity return 1.0 for any player that TreinoGravidade.semGravidade
 * accepts. For those players the original computation, including its dimension part, is skipped.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.server.util.GravityLogic;
import com.brarato.yggdrasilremake.common.zenkai.treinoimagem.TreinoGravidade;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GravityLogic.class, remap = false)
public class GravityLogicTreinoMixin {
    /**
     * For every other player the callback stays uncancelled and gravity is computed normally.
     */
    @Inject(method = "computeGravity", at = @At("HEAD"), cancellable = true)
    private static void zenkai$semGravidadeNoTreino(Player player, boolean includeDimension,
                                                     CallbackInfoReturnable<Double> cir) {
        if (TreinoGravidade.semGravidade(player)) cir.setReturnValue(1.0D);
    }
}
