/*
 * At the head of DMZ's body-layer gathering, hands the stats and the layer consumer to
 * FormasDaimaPele.desenharCorpo. When that returns true the gathering is cancelled, so only the
 * layers it passed to the consumer reach the body; when it returns false, DMZ gathers its own
 * layers as usual.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.formasdaima.FormasDaimaPele;

import java.util.function.BiConsumer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Camadas do corpo das formas Daima: quando FormasDaimaPele as desenha, as do DMZ
 * sao puladas.
 */
@Mixin(value = SkinGathererProvider.class, remap = false)
public abstract class FormasDaimaPeleMixin {

    /**
     * The full descriptor pins the overload; require = 0 lets the game load if DMZ lacks this
     * method.
     */
    @Inject(method = "gatherBodyLayers(Lnet/minecraft/client/player/AbstractClientPlayer;" +
                    "Lcom/dragonminez/common/stats/StatsData;F" +
                    "Ljava/util/function/BiConsumer;)V",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkai$corpoDaFormaDaima(AbstractClientPlayer player, StatsData stats, float partialTick,
                                          BiConsumer<ResourceLocation, float[]> camadas,
                                          CallbackInfo ci) {
        if (FormasDaimaPele.desenharCorpo(stats, camadas)) ci.cancel();
    }
}
