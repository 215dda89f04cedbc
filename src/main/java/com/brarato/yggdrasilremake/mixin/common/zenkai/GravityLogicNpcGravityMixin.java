/*
 * Replaces the result of GravityLogic.getNpcGravity with 0.0 at the head of the method, so the
 * original body never runs and no player ever gets gravity from an NPC.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.server.util.GravityLogic;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Desliga a gravidade vinda de NPCs: {@code GravityLogic.getNpcGravity} sempre devolve 0.
 */
@Mixin(value = GravityLogic.class, remap = false)
public class GravityLogicNpcGravityMixin {

    @Inject(method = "getNpcGravity",
            at = @At("HEAD"), cancellable = true)
    private static void zenkai$semGravidadeDoKaioh(Player player,
                                                   CallbackInfoReturnable<Double> cir) {
        // Setting the return value on this cancellable callback ends the call at once, so the
        // player argument is never read.
        cir.setReturnValue(0.0);
    }
}
