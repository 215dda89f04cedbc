package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasHakaishinPele;

import java.util.function.BiConsumer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pinta a pele da forma do Hakaishin no lugar das camadas de corpo da DMZ.
 *
 * <p>Quando {@link FormasHakaishinPele#desenhar} entrega as camadas, as da DMZ
 * deixam de ser juntadas.
 *
 * @see FormasHakaishinPele
 * @see HakaishinFormaRostoMixin
 */
@Mixin(value = SkinGathererProvider.class, remap = false)
public abstract class HakaishinFormaPeleMixin {

    /**
     * Runs before DMZ gathers any layer. It cancels only when desenhar returns true, so DMZ's body
     * layers are not added on top of the form's. On false, DMZ gathers its layers as usual.
     */
    @Inject(method = "gatherBodyLayers(Lnet/minecraft/client/player/AbstractClientPlayer;Lcom/dragonminez/common/stats/StatsData;FLjava/util/function/BiConsumer;)V",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkairacas$corpoDaForma(AbstractClientPlayer player, StatsData stats, float partialTick,
                                          BiConsumer<ResourceLocation, float[]> camadas, CallbackInfo ci) {
        if (FormasHakaishinPele.desenhar(stats, camadas)) ci.cancel();
    }
}
