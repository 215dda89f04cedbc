package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.SkillsMenuScreen;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** "XP necessario" do Strike com o custo de evolucao de dano da propria tecnica.
 *  Nao altera statsData. */
@Mixin(value = SkillsMenuScreen.class, remap = false)
public class SkillsMenuStrikeXpMixin {

    @Shadow private StatsData statsData;
    @Shadow private String selectedSkill;

    /**
     * Runs just before the required-XP label key is loaded. With require = 0, the screen still
     * loads if that constant is absent, and the label keeps its original value.
     */
    @ModifyVariable(
            method = "renderTechniqueDetails",
            at = @At(value = "CONSTANT", args = "stringValue=gui.dragonminez.technique.req_xp"),
            name = "xpReq", require = 0, expect = 1)
    private int zenkaismp$xpDaStrike(int xpReq) {
        // Sem dados ou sem tecnica selecionada, mantem o valor original
        if (statsData == null || selectedSkill == null) return xpReq;
        TechniqueData tech = statsData.getTechniques().getUnlockedTechniques().get(selectedSkill);
        // Only a StrikeAttackData shows its own damage upgrade cost. Any other lookup result,
        // including none, keeps the original value.
        return tech instanceof StrikeAttackData strike ? strike.getUpgradeXpCost("damage") : xpReq;
    }
}
