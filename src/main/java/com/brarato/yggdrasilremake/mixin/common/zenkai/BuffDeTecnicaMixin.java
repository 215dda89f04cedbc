/*
 * Widens the secondary intensity of KiAttackData to 1–10 for BUFF and DEBUFF, and gives those two
 * effects their own cost curve. The setter runs with its 5.0 constant lowered to 1. The TAIL hook
 * then clamps BUFF/DEBUFF to 1–10 and lifts every other type that is below 5 back up to 5.
 * secondaryCostWeight is replaced for BUFF/DEBUFF and left to the original for the rest.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.stats.techniques.KiAttackData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = KiAttackData.class, remap = false)
public abstract class BuffDeTecnicaMixin {

    private static final float BUFF_MIN = 1.0f;
    private static final float BUFF_MAX = 10.0f;

    /**
     * These fields are shadowed so the TAIL hook can read the effect type and rewrite the value
     * the setter just stored.
     */
    @Shadow private KiAttackData.SecondaryEffectType secondaryEffectType;
    @Shadow private float secondaryIntensity;

    /** Piso 5 -> 1 no setter. */
    @ModifyConstant(method = "setSecondaryIntensity", constant = @Constant(floatValue = 5.0f), require = 1)
    private float zenkaiextra$pisoDoBuff(float original) {
        return BUFF_MIN;
    }

    /** Faixa 1-10 para BUFF/DEBUFF; os demais efeitos mantem o piso 5. */
    @Inject(method = "setSecondaryIntensity", at = @At("TAIL"), require = 1)
    private void zenkaiextra$tetoDoBuff(float value, CallbackInfo ci) {
        if (secondaryIntensity <= 0) return; // desligado

        if (zenkaiextra$naFaixa(secondaryEffectType)) {
            // Example: a stored 12 becomes 10, while a stored 3 stays 3 here where any other
            // effect would be raised to 5.
            secondaryIntensity = Math.max(BUFF_MIN, Math.min(BUFF_MAX, secondaryIntensity));
        } else if (secondaryIntensity < 5) {
            // os outros efeitos voltam pro piso antigo
            secondaryIntensity = 5;
        }
    }

    /**
     * Custo do BUFF/DEBUFF contra a faixa nova (1-10): 60% pela intensidade,
     * 40% pela duracao. Intensidade 1 com duracao 1 custa zero.
     */
    @Inject(method = "secondaryCostWeight(Lcom/dragonminez/common/stats/techniques/KiAttackData$SecondaryEffectType;FI)F",
        at = @At("HEAD"), cancellable = true, require = 1)
    private static void zenkaiextra$custoDoBuff(KiAttackData.SecondaryEffectType type, float intensity, int duration,
                                                CallbackInfoReturnable<Float> cir) {
        if (!zenkaiextra$naFaixa(type)) return; // outros efeitos ficam como estao

        // Example: intensity 5.5 with duration 4 gives 4.5/9 = 0.5 and 3/7 ≈ 0.43, so the cost is
        // 0.3 + 0.17 ≈ 0.47. Intensity 10 with duration 8 costs 1.
        float intensidade = clamp01((intensity - BUFF_MIN) / (BUFF_MAX - BUFF_MIN));
        // Dividing the int by 7F makes the division floating point. Durations of 8 and above cap
        // at 1.
        float duracao = clamp01((duration - 1) / 7F);
        cir.setReturnValue(intensidade * 0.6F + duracao * 0.4F);
    }

    private static boolean zenkaiextra$naFaixa(KiAttackData.SecondaryEffectType type) {
        return type == KiAttackData.SecondaryEffectType.BUFF || type == KiAttackData.SecondaryEffectType.DEBUFF;
    }

    private static float clamp01(float v) {
        // Negatives become 0 and values above 1 become 1. NaN passes through Math.min as NaN.
        return v < 0f ? 0f : Math.min(1f, v);
    }
}
