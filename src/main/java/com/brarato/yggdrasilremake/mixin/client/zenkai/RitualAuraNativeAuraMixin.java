package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.render.util.PlayerEffectQueue;
import com.brarato.yggdrasilremake.client.zenkai.aura.anjo.CapturaAnjo;
import com.brarato.yggdrasilremake.client.zenkai.ritual.RitualAuraClient;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When the ritual aura or the Anjo silhouette aura replaces a player's native aura, this mixin
 * skips the shader aura, and require = 0 lets it load even if prepareShaderAura is absent.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class RitualAuraNativeAuraMixin {

    @Inject(
            method = "prepareShaderAura",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void zenkaiextra$ritualAuraSubstitui(PlayerEffectQueue.AuraRenderEntry entry,
                                                        CallbackInfoReturnable<Object> cir) {
        // Returning null at HEAD skips the whole shader aura setup for this entry.
        if (RitualAuraClient.substituiAuraNativa(entry.player())) {
            cir.setReturnValue(null);
        } else if (entry.player() instanceof AbstractClientPlayer jogador && CapturaAnjo.substituiAAntiga(jogador)) {
            // The Anjo silhouette aura draws in place of the old one.
            CapturaAnjo.reciboAntigaSuprimida("AuraRenderer.prepareShaderAura");
            cir.setReturnValue(null);
        }
    }
}
