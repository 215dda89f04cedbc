package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.server.events.DragonBallsHandler;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A Estrela Negra NÃO é espalhada pelo mundo como as dragon balls nativas: o
 * {@code scatterDragonBalls} é cancelado no HEAD para o set "blackstar".
 */
@Mixin(value = DragonBallsHandler.class, remap = false)
public abstract class BlackStarNoNativeScatterMixin {

    /**
     * With require = 0 a missing target only trips the expect check, and then the Black Star set
     * would be scattered like the others.
     */
    @Inject(method = "scatterDragonBalls",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$noBlackStarScatter(ServerLevel level, String setId, CallbackInfo ci) {
        // The constant comes first, so a null setId does not match.
        if ("blackstar".equals(setId)) ci.cancel();
    }
}
