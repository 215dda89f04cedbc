// Stand-in for DragonMineZ's com.dragonminez.common.hair.CustomHair (a hair design, kept as NBT).
package com.dragonminez.common.hair;

import net.minecraft.nbt.CompoundTag;

public class CustomHair {
    private CompoundTag data = new CompoundTag();

    public boolean isEmpty() { return data.m_128431_().isEmpty(); }
    public void clear() { data = new CompoundTag(); }

    public void load(CompoundTag tag) {
        if (tag == null) return;
        for (String k : tag.m_128431_()) data.m_128365_(k, tag.m_128423_(k));
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        for (String k : data.m_128431_()) t.m_128365_(k, data.m_128423_(k));
        return t;
    }
}
