/*
 * Replaces the geo model resource that DMZPlayerModel returns for angel-race players, before the
 * original lookup runs. Players under the CANDY effect, or not of the angel race, keep the
 * original result. An active angel form makes sure the wing controllers exist and takes its geo
 * from FormasAngelGeo, unless an active stack form has a custom model. No form or the base form
 * uses AngelGeo. When either source returns null, the original method still runs.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.model.DMZPlayerModel;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.racas.AngelGeo;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAngel;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasAngelAsas;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasAngelGeo;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAngel;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class AnjoCorpoMixin {

    @Inject(method = "getModelResource(Lnet/minecraft/client/player/AbstractClientPlayer;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkairacas$anjoGeo(AbstractClientPlayer player, CallbackInfoReturnable<ResourceLocation> cir) {
        if (player == null) return;
        // A player with the CANDY effect keeps the original model, even as an angel.
        if (player.m_21023_(MainEffects.CANDY.get())) return;

        // When the capability is absent, orElse(null) passes null on to ehRaca.
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        if (!ClientAngel.ehRaca(stats)) return;

        com.dragonminez.common.stats.character.Character c = stats.getCharacter();

        FormasAngel.Forma nossa = ClientAngel.formaAtiva(c);
        if (nossa != null) {
            FormConfig.FormData pilha = c.getActiveStackFormData();
            // Boolean.TRUE.equals treats a null hasCustomModel as false. A stack form that has its
            // own model wins over the angel form.
            if (c.hasActiveStackForm() && pilha != null && Boolean.TRUE.equals(pilha.hasCustomModel())) {
                return;
            }
            // In this branch the wing controllers are ensured on every lookup, before the geo is
            // chosen.
            FormasAngelAsas.garantirControladores(player);
            ResourceLocation geo = FormasAngelGeo.geo(player, c, nossa);
            if (geo != null) {
                cir.setReturnValue(geo);
            }
            // This returns even when the geo is null, so an active angel form never reaches the
            // AngelGeo base lookup below.
            return;
        }

        String forma = c.getActiveForm();
        // Any other non-base form keeps its own model. Only no form, an empty name or "base" (any
        // case) falls through to AngelGeo.
        if (forma != null && !forma.isEmpty() && !"base".equalsIgnoreCase(forma)) {
            return;
        }

        // The base angel model; a null result keeps the original lookup.
        ResourceLocation geo = AngelGeo.de(player, c);
        if (geo != null) {
            cir.setReturnValue(geo);
        }
    }
}
