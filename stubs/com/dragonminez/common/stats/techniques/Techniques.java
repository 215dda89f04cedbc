// Stand-in for DragonMineZ's per-player technique list (unlocked techniques and equipped slots), held for real.
package com.dragonminez.common.stats.techniques;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public class Techniques {
    private final Map<String, TechniqueData> unlockedTechniques = new LinkedHashMap<>();
    private final String[] equippedSlots = new String[4];

    public Techniques() {
        Arrays.fill(equippedSlots, "");
    }

    public Map<String, TechniqueData> getUnlockedTechniques() { return unlockedTechniques; }
    public String[] getEquippedSlots() { return equippedSlots; }

    public void unlock(TechniqueData t) { unlockedTechniques.put(t.getId(), t); }
    public void equip(int slot, String id) { equippedSlots[slot] = id == null ? "" : id; }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        for (int i = 0; i < equippedSlots.length; i++) t.m_128359_("Slot" + i, equippedSlots[i]);
        CompoundTag u = new CompoundTag();
        for (String id : unlockedTechniques.keySet()) u.m_128379_(id, true);
        t.m_128365_("Unlocked", u);
        return t;
    }

    /** Slots come back as saved; unlocked ids are looked up in the predefined registries. */
    public void load(CompoundTag t) {
        for (int i = 0; i < equippedSlots.length; i++) equippedSlots[i] = t.m_128461_("Slot" + i);
        CompoundTag u = t.m_128469_("Unlocked");
        for (String id : u.m_128431_()) {
            TechniqueData d = PredefinedTechniques.REGISTRY.get(id);
            if (d == null) d = PredefinedTechniques.STRIKE_REGISTRY.get(id);
            if (d != null) unlockedTechniques.put(id, d);
        }
    }
}
