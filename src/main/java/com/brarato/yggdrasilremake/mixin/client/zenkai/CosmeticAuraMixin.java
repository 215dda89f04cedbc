package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientAuras;

import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cosméticos de Ki na aura 2D.
 *
 * No 'RETURN' de {@code getAuraLayers}, o {@code type} de cada camada que o próprio core montou
 * é trocado pela textura cosmética do jogador. Sem cosmético, as camadas ficam como estão.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class CosmeticAuraMixin {

    /**
     * Not cancellable: the returned list is changed in place, not replaced.
     */
    @Inject(method = "getAuraLayers", at = @At("RETURN"))
    private static void zenkai$auraCosmetica(Player player, StatsData stats, float partialTick,
                                             boolean use3D, CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> cir) {
        if (use3D) return; // só a aura 2D

        String tipo = ClientAuras.texturaDe(player);
        if (tipo == null) return; // sem cosmético: camadas originais

        List<AuraRenderer.AuraLayer> camadas = cir.getReturnValue();
        // A null list is left alone, so the core's own handling of it applies.
        if (camadas == null) return;

        for (AuraRenderer.AuraLayer camada : camadas) {
            // Every layer gets the same cosmetic type, whatever type the core gave it. The layer
            // objects themselves are changed.
            camada.type = tipo;
        }
    }
}
