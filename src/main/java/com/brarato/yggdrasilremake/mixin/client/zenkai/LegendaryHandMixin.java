package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.DMZRenderHand;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Abre o contexto do Legendary durante {@code getKiColor(StatsData)} da mão e o fecha no retorno,
 * para que a cor de ki da mão siga a forma.
 */
@Mixin(value = DMZRenderHand.class, remap = false)
public abstract class LegendaryHandMixin {

    @Inject(method = "getKiColor", at = @At("HEAD"), require = 0, expect = 1)
    private void zenkai$legendaryCtxIn(StatsData stats, CallbackInfoReturnable<float[]> cir) {
        // A null stats still pushes (with null), so the pop at RETURN always has a matching push.
        ClientLegendary.pushCtx(stats != null ? stats.getPlayer() : null);
    }

    @Inject(method = "getKiColor", at = @At("RETURN"), require = 0)
    private void zenkai$legendaryCtxOut(StatsData stats, CallbackInfoReturnable<float[]> cir) {
        ClientLegendary.popCtx();
    }
}
