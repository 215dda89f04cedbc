/*
 * Rewrites the damage text in the masters skill detail panels by routing every String.valueOf(int)
 * call inside the ki and strike detail renderers through TechniqueDamageText.text. An override is
 * computed from the registered technique and the screen's stats only when the value is
 * Integer.MAX_VALUE and a skill is selected. In every other case -1 is passed as the override.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.MastersSkillsScreen;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.PredefinedTechniques;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.brarato.yggdrasilremake.client.zenkai.TechniqueDamageText;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Texto de dano no detalhe da técnica: quando o valor exibido é Integer.MAX_VALUE,
// o dano é recalculado a partir da técnica selecionada.
@Mixin(value = MastersSkillsScreen.class, remap = false)
public class MastersSkillsDamageMixin {

    @Shadow private StatsData statsData;
    @Shadow private String selectedSkill;

    /**
     * With no ordinal, this redirect catches every String.valueOf(int) call in
     * renderKiTechniqueDetails, not only the damage line, so any other integer printed there also
     * goes through text with an override of -1.
     */
    @Redirect(method = "renderKiTechniqueDetails",
            at = @At(value = "INVOKE", target = "Ljava/lang/String;valueOf(I)Ljava/lang/String;"))
    private String zenkaismp$kiDamageText(int damage) {
        double override = -1D;
        if (damage == Integer.MAX_VALUE && selectedSkill != null) {
            // The selected skill name is looked up in the ki REGISTRY and the entry is cast to
            // KiAttackData before mastersKi uses it together with the shadowed stats.
            KiAttackData data = (KiAttackData) PredefinedTechniques.REGISTRY.get(selectedSkill);
            override = TechniqueDamageText.mastersKi(statsData, data);
        }
        return TechniqueDamageText.text(damage, override);
    }

    @Redirect(method = "renderStrikeTechniqueDetails",
            at = @At(value = "INVOKE", target = "Ljava/lang/String;valueOf(I)Ljava/lang/String;"))
    private String zenkaismp$strikeDamageText(int damage) {
        double override = -1D;
        if (damage == Integer.MAX_VALUE && selectedSkill != null) {
            // Strike names are looked up in STRIKE_REGISTRY, separate from the ki REGISTRY above,
            // and the entry is cast to StrikeAttackData before mastersStrike computes the
            // override.
            StrikeAttackData data = (StrikeAttackData) PredefinedTechniques.STRIKE_REGISTRY.get(selectedSkill);
            override = TechniqueDamageText.mastersStrike(statsData, data);
        }
        return TechniqueDamageText.text(damage, override);
    }
}
