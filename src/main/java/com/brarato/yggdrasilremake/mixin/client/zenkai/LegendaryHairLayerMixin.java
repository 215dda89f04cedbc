package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.hair.HairStyleResolver;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Guarda o jogador como contexto enquanto o DMZ resolve o estilo do cabelo,
 * para que as cores da forma Lendária saibam de quem é o cabelo.
 */
@Mixin(value = HairStyleResolver.class, remap = false)
public abstract class LegendaryHairLayerMixin {

    /**
     * The push at HEAD and the pop at RETURN bracket the whole resolve call. Form getters called
     * during it can then ask which player's hair is being resolved.
     */
    @Inject(method = "resolve", at = @At("HEAD"), require = 0, expect = 1)
    private void zenkai$legendaryCtxIn(Player player, StatsData stats,
            HairStyleResolver.Resolved out,
            CallbackInfoReturnable<HairStyleResolver.Resolved> cir) {
        ClientLegendary.pushCtx(player);
    }

    /**
     * This must stay paired with the push above; dropping either side leaves the context
     * unbalanced.
     */
    @Inject(method = "resolve", at = @At("RETURN"), require = 0)
    private void zenkai$legendaryCtxOut(Player player, StatsData stats,
            HairStyleResolver.Resolved out,
            CallbackInfoReturnable<HairStyleResolver.Resolved> cir) {
        ClientLegendary.popCtx();
    }
}
