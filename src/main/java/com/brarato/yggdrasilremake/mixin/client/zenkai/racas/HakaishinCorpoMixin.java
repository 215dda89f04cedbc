package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.model.DMZPlayerModel;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientHakaishin;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasHakaishinFx;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasHakaishinGeo;
import com.brarato.yggdrasilremake.client.zenkai.racas.OrelhasHakaishin;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasHakaishin;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Para personagens da raça Hakaishin, troca o modelo do jogador pelo da forma
 * ativa; sem forma nossa, na base, usa o modelo com as orelhas escolhidas.
 *
 * <p>Sob o efeito Candy o modelo fica como a DMZ o deixa.
 */
@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class HakaishinCorpoMixin {

    /**
     * At HEAD and cancellable: setting a return value skips DMZ's own lookup, and returning
     * without one leaves the DMZ model. With require = 0, a missing target does not stop loading.
     */
    @Inject(method = "getModelResource(Lnet/minecraft/client/player/AbstractClientPlayer;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkairacas$hakaishinGeo(AbstractClientPlayer player, CallbackInfoReturnable<ResourceLocation> cir) {
        if (player == null) return;

        // Sob o Candy, o modelo é o da DMZ.
        if (player.m_21023_((MobEffect) MainEffects.CANDY.get())) return;

        // With no stats capability this is null. getCharacter below relies on ehRaca rejecting
        // null.
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        if (!ClientHakaishin.ehRaca(stats)) return;

        com.dragonminez.common.stats.character.Character c = stats.getCharacter();
        FormasHakaishin.Forma nossa = ClientHakaishin.formaAtiva(c);
        if (nossa != null) {
            // Uma forma empilhada com modelo próprio manda no corpo.
            FormConfig.FormData pilha = c.getActiveStackFormData();
            // Boolean.TRUE.equals counts a null hasCustomModel as no custom model.
            if (c.hasActiveStackForm() && pilha != null && Boolean.TRUE.equals(pilha.hasCustomModel())) {
                return;
            }
            // The controller is ensured before the geo lookup, even when that lookup comes back
            // null.
            FormasHakaishinFx.garantirControlador(player);
            ResourceLocation geo = FormasHakaishinGeo.geo(c, nossa);
            // A null geo leaves the DMZ model in place.
            if (geo != null) cir.setReturnValue(geo);
            return;
        }

        // Sem forma nossa, só na base é que as orelhas trocam o modelo.
        String forma = c.getActiveForm();
        // Null, empty and "base" in any case all count as the base form. Any other DMZ form keeps
        // the DMZ model.
        if (forma != null && !forma.isEmpty() && !"base".equalsIgnoreCase(forma)) return;

        ResourceLocation geo = OrelhasHakaishin.geo(c);
        if (geo != null) cir.setReturnValue(geo);
    }
}
