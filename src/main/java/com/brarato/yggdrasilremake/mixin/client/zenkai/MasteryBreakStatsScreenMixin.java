/*
 * Changes the maximum mastery that renderStatsInfo reads from each form by passing the form's
 * configured maximum through MasteryCap.tetoAcumulo, together with the screen's stats and a group
 * key. The key is "ultimate" when the form is named ultimate inside an ultimate stack group. It is
 * "zenkaigod" when the form is the active form of a RitualGod group, and empty otherwise. The
 * ultimate check runs first, so it wins when both match.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.common.zenkai.masterybreak.MasteryCap;
import com.brarato.yggdrasilremake.common.zenkai.ritual.RitualGod;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Mastery Break: teto de mastery exibido nas stats
@Mixin(value = CharacterStatsScreen.class, remap = false)
public abstract class MasteryBreakStatsScreenMixin {

    @Shadow private StatsData statsData;

    @Redirect(method = "renderStatsInfo",
              at = @At(value = "INVOKE",
                       target = "Lcom/dragonminez/common/config/FormConfig$FormData;getMaxMastery()Ljava/lang/Double;"))
    private Double zenkaismp$tetoDoTooltip(FormConfig.FormData formData) {
        Double base = formData.getMaxMastery();
        // A form with no configured maximum keeps returning null, and the cap logic is skipped for
        // it.
        if (base == null) return null;
        String grupo = zenkaismp$ehAUltimate(formData) ? "ultimate"
                     : zenkaismp$ehADivina(formData) ? "zenkaigod" : "";
        return MasteryCap.tetoAcumulo(statsData, grupo, base);
    }

    /**
     * Matches only the active form of the active group. Names compare case-insensitively after
     * trimming, and String.valueOf turns a null name into the text "null" instead of throwing.
     */
    private boolean zenkaismp$ehADivina(FormConfig.FormData formData) {
        if (statsData == null) return false;
        com.dragonminez.common.stats.character.Character ficha = statsData.getCharacter();
        return RitualGod.isGroup(ficha.getActiveFormGroup())
            && String.valueOf(formData.getName()).trim().equalsIgnoreCase(String.valueOf(ficha.getActiveForm()).trim());
    }

    // Ultimate so dentro do grupo de stack certo
    private boolean zenkaismp$ehAUltimate(FormConfig.FormData formData) {
        // Without stats both group checks return false, so the displayed cap is computed with the
        // empty group.
        if (statsData == null) return false;
        String grupoStack = statsData.getCharacter().getActiveStackFormGroup();
        return MasteryCap.ehUltimate(grupoStack)
            && "ultimate".equalsIgnoreCase(String.valueOf(formData.getName()).trim());
    }
}
