// Stand-in for DragonMineZ's com.dragonminez.common.init.item.weapons.WeaponItem (a named sword; no combat logic).
package com.dragonminez.common.init.item.weapons;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

public class WeaponItem extends SwordItem {
    private final String weaponName;
    private final int enchantability;

    public WeaponItem(int damage, float speed, int durability, int enchantability, String weaponName) {
        super(Tiers.NETHERITE, damage, speed, new Item.Properties().m_41503_(durability));
        this.weaponName = weaponName;
        this.enchantability = enchantability;
    }
}
