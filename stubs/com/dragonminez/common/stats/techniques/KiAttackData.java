// Stand-in for DragonMineZ's com.dragonminez.common.stats.techniques.KiAttackData (ki technique settings, held for real).
package com.dragonminez.common.stats.techniques;

import com.dragonminez.common.stats.StatsData;

public class KiAttackData extends TechniqueData {
    public enum KiType { SMALL_BALL, MEDIUM_BALL, LARGE_BALL, BARRAGE, WAVE, LASER, DISK, EXPLOSION }
    public enum SecondaryEffectType { NONE, BUFF, DEBUFF, STUN, BURN, SLOW }
    public enum Utility { DAMAGE, HEAL, SUPPORT }

    private KiType kiType = KiType.SMALL_BALL;
    private Utility utility = Utility.DAMAGE;
    private int colorInterior = 0xFFFFFF;
    private int colorExterior = 0xFFFFFF;
    private int colorOutline = 0xFFFFFF;
    private float size = 1.0F;
    private float speed = 1.0F;
    private int armorPenetration;
    private SecondaryEffectType secondaryEffectType = SecondaryEffectType.NONE;
    private float secondaryIntensity;
    private float actualDamageMultiplier = 1.0F;

    public KiType getKiType() { return kiType; }
    public void setKiType(KiType v) { kiType = v; }
    public void setUtility(Utility v) { utility = v; }
    public int getColorInterior() { return colorInterior; }
    public void setColorInterior(int v) { colorInterior = v; }
    public int getColorExterior() { return colorExterior; }
    public void setColorExterior(int v) { colorExterior = v; }
    public int getColorOutline() { return colorOutline; }
    public void setColorOutline(int v) { colorOutline = v; }
    public float getSize() { return size; }
    public void setSize(float v) { size = v; }
    public float getSpeed() { return speed; }
    public void setSpeed(float v) { speed = v; }
    public int getArmorPenetration() { return armorPenetration; }
    public void setArmorPenetration(int v) { armorPenetration = v; }

    /** Buff/debuff intensity has a floor of 5. */
    public void setSecondaryIntensity(float value) {
        this.secondaryIntensity = Math.max(5.0f, value);
    }

    public static float secondaryCostWeight(SecondaryEffectType type, float intensity, int duration) {
        if (type == null || type == SecondaryEffectType.NONE) return 0.0F;
        return intensity * Math.max(1, duration) / 100.0F;
    }

    /** Cast size grows with the caster's ki power. */
    public float resolveCastSize(StatsData stats) {
        float bonus = stats == null ? 0.0F : Math.min(1.0F, stats.getStats().getKiPower() / 1000.0F);
        return size * (1.0F + bonus);
    }

    public void calculateDerivedValues() {
        actualDamageMultiplier = getDamageMultiplier();
    }

    public float getActualDamageMultiplier() { return actualDamageMultiplier; }
    public float getConfiguredDamageMultiplier() { return 1.0F; }
}
