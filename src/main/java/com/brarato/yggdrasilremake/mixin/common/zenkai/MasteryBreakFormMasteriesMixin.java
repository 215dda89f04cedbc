package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.FormMasteries;
import com.brarato.yggdrasilremake.common.zenkai.masterybreak.MasteryBreakDono;
import com.brarato.yggdrasilremake.common.zenkai.masterybreak.MasteryCap;

import java.util.Map;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Maestria acima de 100%: troca o teto de acúmulo do {@code FormMasteries} pelo teto calculado
 * em {@link MasteryCap#tetoAcumulo}, a partir do {@link StatsData} dono.
 */
@Mixin(value = FormMasteries.class, remap = false)
public abstract class MasteryBreakFormMasteriesMixin implements MasteryBreakDono {

    @Shadow @Final private Map<String, Double> masteries;
    @Shadow private String getKey(String formGroup, String formName) { throw new AssertionError("shadow"); }

    /** Dono destas maestrias, amarrado pelo próprio StatsData ao ser criado. */
    @Unique private StatsData zenkaismp$dono;

    /**
     * Until this is called the owner is null, and MasteryCap.tetoAcumulo receives null.
     */
    @Override
    public void zenkaismp$amarrarDono(StatsData dono) {
        this.zenkaismp$dono = dono;
    }

    /** Soma com o teto ampliado e cancela o corpo original. */
    @Inject(method = "addMastery", at = @At("HEAD"), cancellable = true)
    private void zenkaismp$addMasteryComBreak(String formGroup, String formName, double amount,
            double maxMastery, CallbackInfo ci) {
        double teto = MasteryCap.tetoAcumulo(zenkaismp$dono, formGroup, maxMastery);
        String key = getKey(formGroup, formName);
        double atual = masteries.getOrDefault(key, 0.0);
        // Every call is cancelled, so the original cap of maxMastery never applies; teto replaces
        // it.
        ci.cancel();
        // Positive gains stop at the cap, but a negative amount still lowers a value at or above
        // it.
        if (amount >= 0.0 && atual >= teto) return;
        // With teto 150, atual 140 and amount 20, 150 is stored. Unlike setMastery, no lower bound
        // of 0 is applied.
        masteries.put(key, Math.min(teto, atual + amount));
    }

    /** Grava o valor limitado entre 0 e o teto ampliado. */
    @Inject(method = "setMastery", at = @At("HEAD"), cancellable = true)
    private void zenkaismp$setMasteryComBreak(String formGroup, String formName, double mastery,
            double maxMastery, CallbackInfo ci) {
        double teto = MasteryCap.tetoAcumulo(zenkaismp$dono, formGroup, maxMastery);
        ci.cancel();
        // With teto 150, 200 is stored as 150 and -5 as 0.
        masteries.put(getKey(formGroup, formName), Math.max(0.0, Math.min(teto, mastery)));
    }

    /** A maestria só está no máximo ao atingir o teto ampliado. */
    @Inject(method = "hasMaxMastery", at = @At("HEAD"), cancellable = true)
    private void zenkaismp$tetoDoPassivo(String formGroup, String formName, double maxMastery,
            CallbackInfoReturnable<Boolean> cir) {
        double teto = MasteryCap.tetoAcumulo(zenkaismp$dono, formGroup, maxMastery);
        // A missing key counts as 0, so it is at the maximum only if teto is 0 or less.
        cir.setReturnValue(masteries.getOrDefault(getKey(formGroup, formName), 0.0) >= teto);
    }
}
