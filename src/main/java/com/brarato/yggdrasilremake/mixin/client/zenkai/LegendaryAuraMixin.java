/*
 * Wraps AuraRenderer.getAuraLayers in the legendary context for the player being drawn.
 * ClientLegendary.pushCtx runs on entry and ClientLegendary.popCtx on return. Because they pair
 * this way, the context opened for one call does not stay open after the layers are built.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Abre o contexto lendário no começo de getAuraLayers e o fecha no retorno.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class LegendaryAuraMixin {

    /**
     * Pushes the player before any native layer logic runs; expect = 1 marks this single injection
     * point.
     */
    @Inject(method = "getAuraLayers", at = @At("HEAD"), require = 0, expect = 1)
    private static void zenkai$legendaryCtxIn(Player player, StatsData stats,
                                              float partialTick, boolean use3D,
                                              CallbackInfoReturnable<Object> cir) {
        ClientLegendary.pushCtx(player);
    }

    /**
     * A RETURN injection fires at each return of the method, so every normal exit pops the context
     * pushed at HEAD.
     */
    @Inject(method = "getAuraLayers", at = @At("RETURN"), require = 0)
    private static void zenkai$legendaryCtxOut(Player player, StatsData stats,
                                               float partialTick, boolean use3D,
                                               CallbackInfoReturnable<Object> cir) {
        ClientLegendary.popCtx();
    }
}
