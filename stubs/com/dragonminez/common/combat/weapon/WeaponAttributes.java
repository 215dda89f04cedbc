// Stand-in for DragonMineZ's com.dragonminez.common.combat.weapon.WeaponAttributes.
package com.dragonminez.common.combat.weapon;

public class WeaponAttributes {
    public final double attackRange;

    public WeaponAttributes(double attackRange) {
        this.attackRange = attackRange;
    }
}
