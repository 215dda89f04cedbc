/*
 * Lets angel forms supply the body skin layers in place of SkinGathererProvider.
 * FormasAngelSobreposicao.desenharCorpo receives the stats and the layer consumer. If it returns
 * true, the original gathering is cancelled, so only the layers it passed to the consumer are
 * used. If it returns false, the original method runs as usual.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasAngelSobreposicao;

import java.util.function.BiConsumer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SkinGathererProvider.class, remap = false)
public abstract class AnjoFormaPeleMixin {

    @Inject(method = "gatherBodyLayers(Lnet/minecraft/client/player/AbstractClientPlayer;Lcom/dragonminez/common/stats/StatsData;FLjava/util/function/BiConsumer;)V",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkairacas$corpoDaFormaDoAnjo(AbstractClientPlayer player, StatsData stats,
                                                float partialTick,
                                                BiConsumer<ResourceLocation, float[]> camadas,
                                                CallbackInfo ci) {
        // The player and partial tick are taken only to match the target signature and are not
        // passed on.
        if (FormasAngelSobreposicao.desenharCorpo(stats, camadas)) {
            ci.cancel();
        }
    }
}
