package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.TechniqueDraft;
import com.dragonminez.common.stats.techniques.KiAttackData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Configurador de técnica do DMZ: com efeito secundário Buff ou Debuff, a intensidade fica presa
 * na faixa 1–10. Fora dessa faixa, o piso da intensidade é 5.
 *
 * require = 1: se os dois métodos alvo mudarem, o carregamento avisa em vez de seguir calado.
 */
@Mixin(value = TechniqueDraft.class, remap = false)
public abstract class BuffDeTecnicaDraftMixin {

    /**
     * Shadowed names must match the core fields exactly, since remap = false does no translation.
     */
    @Shadow private KiAttackData.SecondaryEffectType secondaryType;
    @Shadow private int secondaryIntensity;

    @Shadow public abstract void recompute();

    // Faixa da intensidade para Buff/Debuff.
    private static final int BUFF_MIN = 1;
    private static final int BUFF_MAX = 10;


    // Na faixa de Buff/Debuff: passo de 1 (ou 5 com coarse), preso em 1–10, e o original é pulado.
    @Inject(method = "adjustIntensity", at = @At("HEAD"), cancellable = true, require = 1)
    private void zenkaiextra$setasDoBuff(boolean increase, boolean coarse, CallbackInfo ci) {
        if (!zenkaiextra$naFaixa()) return;
        int step = coarse ? 5 : 1;
        // Example: at 8 with a coarse increase, 8+5=13 is clamped to 10. At 3 with a coarse
        // decrease, 3-5=-2 is clamped to 1.
        this.secondaryIntensity = Math.max(BUFF_MIN,
                Math.min(BUFF_MAX, this.secondaryIntensity + (increase ? step : -step)));
        // recompute re-enters zenkaiextra$faixaDoBuff at its head. The value is already in range,
        // so that clamp changes nothing.
        this.recompute();
        // Skips the core's own step, so the intensity is changed only once per press.
        ci.cancel();
    }

    // Enquadra SEM zerar: o valor é só preso na faixa.
    @Inject(method = "recompute", at = @At("HEAD"), require = 1)
    private void zenkaiextra$faixaDoBuff(CallbackInfo ci) {
        if (zenkaiextra$naFaixa()) {
            this.secondaryIntensity = Math.max(BUFF_MIN, Math.min(BUFF_MAX, this.secondaryIntensity));
        } else if (this.secondaryIntensity < 5) {
            // fora de Buff/Debuff, o piso volta a ser 5
            this.secondaryIntensity = 5;
        }
    }

    private boolean zenkaiextra$naFaixa() {
        return this.secondaryType == KiAttackData.SecondaryEffectType.BUFF
                || this.secondaryType == KiAttackData.SecondaryEffectType.DEBUFF;
    }
}
