/*
 * Cuts in at the head of body layer gathering. GlindVisual.pele receives the player, the stats and
 * the layer consumer, and its boolean result decides whether the original gathering runs at all.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.racas.GlindVisual;

import java.util.function.BiConsumer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dona da pele da forma: quando {@code GlindVisual.pele} entrega as camadas do corpo, a coleta
 * original é cancelada.
 */
@Mixin(value = SkinGathererProvider.class, remap = false)
public abstract class GlindPeleMixin {

    @Inject(method = "gatherBodyLayers(Lnet/minecraft/client/player/AbstractClientPlayer;"
                    + "Lcom/dragonminez/common/stats/StatsData;FLjava/util/function/BiConsumer;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            expect = 1)
    private void zenkaiglind$peleDaForma(AbstractClientPlayer player, StatsData stats, float partialTick,
                                         BiConsumer<ResourceLocation, float[]> camadas, CallbackInfo ci) {
        // A true result cancels the original, so the default layers are not added after the ones
        // pele handed to the consumer. On false the original gathering runs as usual.
        if (GlindVisual.pele(player, stats, camadas)) ci.cancel();
    }
}
