// Stand-in for DragonMineZ's player resources (energy, training points, action charge), held for real.
package com.dragonminez.common.stats.character;

import net.minecraft.nbt.CompoundTag;

public class Resources {
    private int currentEnergy;
    private int trainingPoints;
    private int actionCharge;

    public int getCurrentEnergy() { return currentEnergy; }
    public int getTrainingPoints() { return trainingPoints; }
    public int getActionCharge() { return actionCharge; }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Energy", currentEnergy); t.m_128405_("TPs", trainingPoints); t.m_128405_("ActionCharge", actionCharge);
        return t;
    }

    public void load(CompoundTag t) {
        currentEnergy = t.m_128451_("Energy"); trainingPoints = t.m_128451_("TPs"); actionCharge = t.m_128451_("ActionCharge");
    }
}
