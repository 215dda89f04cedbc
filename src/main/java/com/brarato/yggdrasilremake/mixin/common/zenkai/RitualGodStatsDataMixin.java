/*
 * Hooks two StatsData multiplier lookups to apply ritual rules. When a stacked form is active,
 * getStackFormMultiplier is forced to 1.0 unless RitualStack permits that pair of groups. When the
 * active form belongs to a RitualGod group, getFormMultiplier is replaced by the ritual form's own
 * stat factor times a base taken from the race's strongest unlocked non-ritual form, capped by the
 * race's GT form. The chosen base and cap are cached per instance and rebuilt at most once per
 * player tick.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.config.FormConfig.FormData;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.Character;
import com.dragonminez.common.util.TransformationsHelper;
import com.brarato.yggdrasilremake.common.zenkai.ritual.RitualGod;
import com.brarato.yggdrasilremake.common.zenkai.ritual.RitualStack;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StatsData.class, remap = false)
public abstract class RitualGodStatsDataMixin {

    /**
     * The body never runs: Mixin binds calls to StatsData's private method with this signature,
     * which this class always calls with Double.MAX_VALUE so forms are rated at full mastery.
     */
    @Shadow
    private double getMasteryAdjustedMultiplier(FormData formData, String statName, double masteryCoefficient) {
        throw new AssertionError();
    }

    @Shadow
    private double applyMutantFormPowerModifier(String groupName, double value) {
        throw new AssertionError();
    }

    /**
     * Cache written by zenkaismp$escolherBase and read by zenkaismp$ritualGodMultiplier; all four
     * references below are cleared together whenever the stamp changes.
     */
    @Unique
    private int zenkaismp$ritualTick = Integer.MIN_VALUE;
    @Unique
    private FormData zenkaismp$ritualBase;
    @Unique
    private String zenkaismp$ritualBaseGroup;
    @Unique
    private FormData zenkaismp$ritualTeto;
    @Unique
    private String zenkaismp$ritualTetoGroup;

    @Inject(method = "getStackFormMultiplier", at = @At("HEAD"), cancellable = true)
    private void zenkaismp$ritualStackMultiplier(String statName, CallbackInfoReturnable<Double> cir) {
        Character personagem = ((StatsData) (Object) this).getCharacter();
        // Both a form and a stack form must be active; otherwise the original calculation runs
        // untouched.
        if (!personagem.hasActiveForm() || !personagem.hasActiveStackForm()) {
            return;
        }
        if (!RitualStack.permite(personagem.getActiveFormGroup(), personagem.getActiveStackFormGroup())) {
            // A disallowed combination keeps the form but makes the stack contribute nothing,
            // since 1.0 is the neutral factor.
            cir.setReturnValue(1.0D);
        }
    }

    @Inject(method = "getFormMultiplier", at = @At("HEAD"), cancellable = true)
    private void zenkaismp$ritualGodMultiplier(String statName, CallbackInfoReturnable<Double> cir) {
        StatsData self = (StatsData) (Object) this;
        Character character = self.getCharacter();
        String group = character.getActiveFormGroup();

        if (!RitualGod.isGroup(group)) {
            return;
        }
        String form = character.getActiveForm();
        // A null, empty or "base" form falls through to the normal multiplier even inside a ritual
        // group.
        if (form == null || form.isEmpty() || form.equals("base")) {
            return;
        }
        FormConfig g = ConfigManager.getFormGroup(character.getRaceName(), group);
        FormData ritual = g != null ? g.getForm(form) : null;
        if (ritual == null) {
            return;
        }

        double fator = zenkaismp$fator(ritual, statName);

        // Must run before the fields below are read, because it fills them for the current tick.
        zenkaismp$escolherBase(self);

        // Base: a forma destravada mais forte da raça (fora do grupo ritual), com mastery máxima.
        double base = 1.0D;
        if (zenkaismp$ritualBase != null) {
            base = getMasteryAdjustedMultiplier(zenkaismp$ritualBase, statName, Double.MAX_VALUE);
            base = applyMutantFormPowerModifier(zenkaismp$ritualBaseGroup, base);
        }

        // A base nunca passa do teto dado pela forma GT da raça, na mesma escala de mastery.
        if (zenkaismp$ritualTeto != null) {
            double teto = getMasteryAdjustedMultiplier(zenkaismp$ritualTeto, statName, Double.MAX_VALUE);
            teto = applyMutantFormPowerModifier(zenkaismp$ritualTetoGroup, teto);
            base = Math.min(base, teto);
        }

        // Example: factor 2.0, base 3.5 and cap 3.0 give a base of 3.0 and return 6.0; a base
        // below 1 counts as 1, and a factor of 0.5 with base 1 still returns 1.0.
        cir.setReturnValue(Math.max(1.0D, fator * Math.max(1.0D, base)));
    }

    @Unique
    private static double zenkaismp$fator(FormData f, String statName) {
        return switch (statName.toUpperCase()) {
            case "STR" -> f.getStrMultiplier();
            case "SKP" -> f.getSkpMultiplier();
            case "STM" -> f.getStmMultiplier();
            case "DEF" -> f.getDefMultiplier();
            // RES has no multiplier of its own and uses the mean of DEF and STM: DEF 2.0 and STM
            // 4.0 give 3.0.
            case "RES" -> (f.getDefMultiplier() + f.getStmMultiplier()) / 2.0D;
            case "VIT" -> f.getVitMultiplier();
            case "PWR" -> f.getPwrMultiplier();
            case "ENE" -> f.getEneMultiplier();
            // Matching ignores case, and unknown stat names are neutral.
            default -> 1.0D;
        };
    }

    @Unique
    private void zenkaismp$escolherBase(StatsData self) {
        Player p = self.getPlayer();
        // Without a player the stamp is MIN_VALUE, and the early return below needs a non-null
        // player, so the cache is rebuilt on every call.
        int tick = p != null ? p.f_19797_ : Integer.MIN_VALUE;
        // Recalcula no máximo uma vez por tick do jogador.
        if (p != null && tick == zenkaismp$ritualTick) {
            return; 
        }
        zenkaismp$ritualTick = tick;
        zenkaismp$ritualBase = null;
        zenkaismp$ritualBaseGroup = null;
        zenkaismp$ritualTeto = null;
        zenkaismp$ritualTetoGroup = null;

        String race = self.getCharacter().getRaceName();
        if (race == null || race.isEmpty()) {
            return;
        }
        String gt = RitualGod.formaGt(race);
        int dois = gt == null ? -1 : gt.indexOf(':');
        // The GT entry has the form "group:form"; a missing colon or one at index 0 leaves no cap.
        if (dois > 0) {
            String grupoGt = gt.substring(0, dois);
            FormConfig grupo = ConfigManager.getFormGroup(race, grupoGt);
            FormData formaGt = grupo != null ? grupo.getForm(gt.substring(dois + 1)) : null;
            if (formaGt != null) {
                zenkaismp$ritualTeto = formaGt;
                zenkaismp$ritualTetoGroup = grupoGt;
            }
        }

        // The cap is already set at this point, so a race with no form groups keeps its cap but
        // gets no base, and the base then stays 1.0.
        Map<String, FormConfig> groups = ConfigManager.getAllFormsForRace(race);
        if (groups == null || groups.isEmpty()) {
            return;
        }

        double melhor = -1.0D;
        for (Map.Entry<String, FormConfig> e : groups.entrySet()) {
            String nome = e.getKey();
            // Ritual groups are skipped so that a ritual form can't serve as its own base.
            if (e.getValue() == null || RitualGod.isGroup(nome)) {
                continue; 
            }
            List<FormData> destravadas = TransformationsHelper.getUnlockedForms(self, race, nome);
            for (FormData f : destravadas) {
                if (f == null) {
                    continue;
                }
                // Each form is ranked by the mean of six stats at full mastery; RES and STM are
                // left out of the ranking.
                double media = (getMasteryAdjustedMultiplier(f, "STR", Double.MAX_VALUE)
                        + getMasteryAdjustedMultiplier(f, "SKP", Double.MAX_VALUE)
                        + getMasteryAdjustedMultiplier(f, "DEF", Double.MAX_VALUE)
                        + getMasteryAdjustedMultiplier(f, "VIT", Double.MAX_VALUE)
                        + getMasteryAdjustedMultiplier(f, "PWR", Double.MAX_VALUE)
                        + getMasteryAdjustedMultiplier(f, "ENE", Double.MAX_VALUE)) / 6.0D;
                // The strict comparison keeps the first form found on ties; melhor starts at -1,
                // so any form whose mean is above that is taken.
                if (media > melhor) {
                    melhor = media;
                    zenkaismp$ritualBase = f;
                    zenkaismp$ritualBaseGroup = nome;
                }
            }
        }
    }
}
