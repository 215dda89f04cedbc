/*
 * Wraps TransformationPostShaderManager.resolveActiveShaderConfig in the legendary context for the
 * given player. ClientLegendary.pushCtx runs on entry and ClientLegendary.popCtx on each normal
 * return. The context is therefore open only while the active transformation shader configuration
 * is being resolved.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Abre o contexto lendário enquanto o shader de transformação ativo é resolvido.
 */
@Mixin(value = TransformationPostShaderManager.class, remap = false)
public abstract class LegendaryContornoMixin {

    /**
     * Pushes before the native resolution begins, so the whole method body runs inside the
     * context.
     */
    @Inject(method = "resolveActiveShaderConfig", at = @At("HEAD"), require = 0, expect = 1)
    private static void zenkai$contornoEntra(Player player,
                                             CallbackInfoReturnable<Object> cir) {
        ClientLegendary.pushCtx(player);
    }

    /**
     * Pops at RETURN to balance the push from entry; without it, the context would stay open after
     * the shader configuration is resolved.
     */
    @Inject(method = "resolveActiveShaderConfig", at = @At("RETURN"), require = 0, expect = 1)
    private static void zenkai$contornoSai(Player player,
                                           CallbackInfoReturnable<Object> cir) {
        ClientLegendary.popCtx();
    }
}
