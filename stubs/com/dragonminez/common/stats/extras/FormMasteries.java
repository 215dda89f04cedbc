// Stand-in for DragonMineZ's com.dragonminez.common.stats.extras.FormMasteries (mastery per form, held for real).
package com.dragonminez.common.stats.extras;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public class FormMasteries {
    private final Map<String, Double> masteries = new LinkedHashMap<>();

    private String getKey(String formGroup, String formName) {
        return formGroup + ":" + formName;
    }

    public double getMastery(String formGroup, String formName) {
        return masteries.getOrDefault(getKey(formGroup, formName), 0.0);
    }

    public void setMastery(String formGroup, String formName, double mastery, double maxMastery) {
        masteries.put(getKey(formGroup, formName), Math.max(0.0, Math.min(mastery, maxMastery)));
    }

    public void addMastery(String formGroup, String formName, double amount, double maxMastery) {
        setMastery(formGroup, formName, getMastery(formGroup, formName) + amount, maxMastery);
    }

    public boolean hasMaxMastery(String formGroup, String formName, double maxMastery) {
        return getMastery(formGroup, formName) >= maxMastery;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        masteries.forEach(t::m_128347_);
        return t;
    }

    public void load(CompoundTag t) {
        masteries.clear();
        for (String k : t.m_128431_()) masteries.put(k, t.m_128459_(k));
    }

    public void copyFrom(FormMasteries other) {
        masteries.clear();
        masteries.putAll(other.masteries);
    }
}
