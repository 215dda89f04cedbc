// Stand-in for DragonMineZ's com.dragonminez.common.stats.character.Stats (the six stats, held for real).
package com.dragonminez.common.stats.character;

import net.minecraft.nbt.CompoundTag;

public class Stats {
    private int strength = 5, strikePower = 5, resistance = 5, vitality = 5, kiPower = 5, energy = 5;

    public int getStrength() { return strength; }
    public int getStrikePower() { return strikePower; }
    public int getResistance() { return resistance; }
    public int getVitality() { return vitality; }
    public int getKiPower() { return kiPower; }
    public int getEnergy() { return energy; }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("STR", strength); t.m_128405_("SKP", strikePower); t.m_128405_("RES", resistance);
        t.m_128405_("VIT", vitality); t.m_128405_("PWR", kiPower); t.m_128405_("ENE", energy);
        return t;
    }

    public void load(CompoundTag t) {
        strength = t.m_128451_("STR"); strikePower = t.m_128451_("SKP"); resistance = t.m_128451_("RES");
        vitality = t.m_128451_("VIT"); kiPower = t.m_128451_("PWR"); energy = t.m_128451_("ENE");
    }
}
