// Stand-in for DragonMineZ's player skills (level and active flag per skill id), held for real.
package com.dragonminez.common.stats.character;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

public class Skills {
    private final Map<String, Integer> levels = new LinkedHashMap<>();
    private final Set<String> active = new HashSet<>();

    public int getSkillLevel(String skill) { return levels.getOrDefault(skill, 0); }
    public boolean isSkillActive(String skill) { return active.contains(skill); }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        CompoundTag lv = new CompoundTag();
        levels.forEach(lv::m_128405_);
        t.m_128365_("Levels", lv);
        CompoundTag ac = new CompoundTag();
        for (String s : active) ac.m_128379_(s, true);
        t.m_128365_("Active", ac);
        return t;
    }

    public void load(CompoundTag t) {
        levels.clear(); active.clear();
        CompoundTag lv = t.m_128469_("Levels");
        for (String k : lv.m_128431_()) levels.put(k, lv.m_128451_(k));
        CompoundTag ac = t.m_128469_("Active");
        for (String k : ac.m_128431_()) if (ac.m_128471_(k)) active.add(k);
    }
}
