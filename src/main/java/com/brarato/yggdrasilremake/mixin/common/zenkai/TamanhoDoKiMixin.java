/*
 * Caps the resolved cast size of a ki attack by passing the attack's own size field and the
 * computed result to TamanhoDoKi.limitar, whose value replaces the return.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.stats.techniques.KiAttackData;
import com.brarato.yggdrasilremake.common.zenkai.tecnicas.TamanhoDoKi;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = KiAttackData.class, remap = false)
public abstract class TamanhoDoKiMixin {

    @Shadow
    private float size;

    /**
     * Runs at RETURN so the game's own computation finishes first; require = 1 makes the mixin
     * fail to apply if this exact method descriptor isn't found.
     */
    @Inject(method = "resolveCastSize(Lcom/dragonminez/common/stats/StatsData;)F",
            at = @At("RETURN"), cancellable = true, require = 1)
    private void zenkaiextra$tetoDoTamanho(CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(TamanhoDoKi.limitar(this.size, cir.getReturnValueF()));
    }
}
