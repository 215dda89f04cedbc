/*
 * Runs two registration calls after DragonBallDefinitions finishes loading external bootstrap
 * definitions, so they land on top of what that load produced.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.dragonball.DragonBallDefinitions;
import com.brarato.yggdrasilremake.common.zenkai.blackstar.BlackStarDefs;
import com.brarato.yggdrasilremake.common.zenkai.dragao.DragoesV22;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registra o Black Star e os dragoes extras nas definicoes de Esferas,
 * no TAIL do bootstrap.
 */
@Mixin(value = DragonBallDefinitions.class, remap = false)
public abstract class BlackStarDefinitionsMixin {

    /**
     * With require = 1, loading fails outright if the bootstrap method cannot be hooked, instead
     * of starting without these definitions.
     */
    @Inject(method = "loadExternalBootstrapDefinitions", at = @At("TAIL"), require = 1)
    private static void zenkai$blackStar(CallbackInfo ci) {
        BlackStarDefs.register();
        DragoesV22.registrar();
    }
}
