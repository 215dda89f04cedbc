/*
 * Takes over the model resource lookup at its head for Glind players. Unless the candy effect is
 * active, the geometry comes from GlindVisual.geo, and a null from it lets the original lookup
 * choose.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.model.DMZPlayerModel;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientGlind;
import com.brarato.yggdrasilremake.client.zenkai.racas.GlindVisual;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Malha da forma da Glind: fora do efeito de doce, o modelo vem de {@code GlindVisual.geo};
 * sem malha própria, fica a do DMZ.
 */
@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class GlindCorpoMixin {

    @Inject(method = "getModelResource(Lnet/minecraft/client/player/AbstractClientPlayer;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            expect = 1)
    private void zenkaiglind$malhaDaForma(AbstractClientPlayer player, CallbackInfoReturnable<ResourceLocation> cir) {
        // A null player, or one under the candy effect, is left to the original method before any
        // race data is read.
        if (player == null || player.m_21023_(MainEffects.CANDY.get())) return;
        StatsData stats = ClientGlind.dados(player);
        if (!ClientGlind.ehRaca(stats)) return;
        // The character comes from the same StatsData used for the race check, so both decisions
        // rest on one snapshot of the player's data.
        ResourceLocation geo = GlindVisual.geo(player, stats.getCharacter());
        if (geo != null) cir.setReturnValue(geo);
    }
}
