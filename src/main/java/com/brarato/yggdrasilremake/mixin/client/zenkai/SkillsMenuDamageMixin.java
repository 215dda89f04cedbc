package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.SkillsMenuScreen;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.techniques.TechniqueData;
import com.brarato.yggdrasilremake.client.zenkai.TechniqueDamageText;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Menú de técnicas: el texto de daño pasa por TechniqueDamageText. Si el valor
 * llega como Integer.MAX_VALUE y hay statsData/selectedSkill a mano, se
 * RECALCULA con la técnica seleccionada.
 */
@Mixin(value = SkillsMenuScreen.class, remap = false)
public class SkillsMenuDamageMixin {

    @Shadow private StatsData statsData;
    @Shadow private String selectedSkill;

    /**
     * Every String.valueOf(int) in renderTechniqueDetails goes through here, not only the damage
     * one, so TechniqueDamageText.text also receives the other int values formatted there.
     */
    @Redirect(
        method = "renderTechniqueDetails",
        at = @At(
            value = "INVOKE",
            target = "Ljava/lang/String;valueOf(I)Ljava/lang/String;"))
    private String zenkaismp$damageText(int value) {
        // -1 is passed on when no recomputation was made.
        double recomputed = -1;
        // Integer.MAX_VALUE is the only value that triggers a recomputation, and only when both
        // shadowed fields are set.
        if (value == Integer.MAX_VALUE && statsData != null && selectedSkill != null) {
            TechniqueData tech =
                statsData.getTechniques().getUnlockedTechniques().get(selectedSkill);
            recomputed = TechniqueDamageText.skillsMenu(statsData, tech);
        }
        return TechniqueDamageText.text(value, recomputed);
    }
}
