package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.brarato.yggdrasilremake.client.zenkai.aura.Aura3DRegras;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Aplica as exceções de 2D/3D por jogador no {@link AuraRenderer#useAura3D}.
 *
 * No {@code HEAD} com cancelamento: quando uma regra força 2D ou 3D, o retorno é fixado e o
 * original nem é avaliado; sem regra, o original decide.
 *
 * {@code require = 0}: se o alvo sumir, a inicialização não cai.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class Aura3DRegrasMixin {

    /**
     * Static because useAura3D is static in the core. expect = 1 is the injection count that
     * injection checks look for.
     */
    @Inject(method = "useAura3D", at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$aura2dNoZe(Player player, CallbackInfoReturnable<Boolean> cir) {
        // 2D is checked first, so a player matched by both rules gets the 2D aura.
        if (Aura3DRegras.forca2D(player)) {
            cir.setReturnValue(false);
        } else if (Aura3DRegras.forca3D(player)) {
            cir.setReturnValue(true);
        }
    }
}
