// Stand-in for DragonMineZ's com.dragonminez.common.util.TransformationsHelper (form lookups over ConfigManager's registered groups).
package com.dragonminez.common.util;

import java.util.ArrayList;
import java.util.List;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.Character;

public class TransformationsHelper {
    public static boolean areFormsCompatible(FormConfig.FormData base, String group, FormConfig.FormData stack, String stackGroup) {
        return base != null && stack != null;
    }

    /** The group a transform key would act on: the selected group, else the active one. */
    public static String getTransformTargetGroup(StatsData stats) {
        Character c = stats.getCharacter();
        String g = c.getSelectedFormGroup();
        return g == null || g.isEmpty() ? c.getActiveFormGroup() : g;
    }

    /** The forms of a group, in registration order (every registered form counts as unlocked). */
    public static List<FormConfig.FormData> getUnlockedForms(StatsData stats, String race, String group) {
        FormConfig g = ConfigManager.getFormGroup(race, group);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.getForms().values());
    }

    /** The form after the active one in the target group (the first one when none is active). */
    public static FormConfig.FormData getNextAvailableForm(StatsData stats) {
        Character c = stats.getCharacter();
        String group = getTransformTargetGroup(stats);
        List<FormConfig.FormData> forms = getUnlockedForms(stats, c.getRaceName(), group);
        if (forms.isEmpty()) return null;
        if (!c.hasActiveForm() || !group.equals(c.getActiveFormGroup())) return forms.get(0);
        for (int i = 0; i < forms.size() - 1; i++) {
            if (forms.get(i).getName().equals(c.getActiveForm())) return forms.get(i + 1);
        }
        return null;
    }

    public static FormConfig.FormData getNextAvailableStackForm(StatsData stats) {
        Character c = stats.getCharacter();
        FormConfig g = ConfigManager.getStackFormGroup(c.getSelectedStackFormGroup());
        if (g == null || g.getForms().isEmpty()) return null;
        List<FormConfig.FormData> forms = new ArrayList<>(g.getForms().values());
        if (!c.hasActiveStackForm()) return forms.get(0);
        for (int i = 0; i < forms.size() - 1; i++) {
            if (forms.get(i).getName().equals(c.getActiveStackForm())) return forms.get(i + 1);
        }
        return null;
    }

    public static boolean hasGodFormActive(StatsData stats) {
        Character c = stats.getCharacter();
        return c.hasActiveForm() && c.getActiveFormGroup().toLowerCase(java.util.Locale.ROOT).contains("god");
    }
}
