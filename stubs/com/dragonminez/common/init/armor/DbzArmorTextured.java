// Stand-in for DragonMineZ's com.dragonminez.common.init.armor.DbzArmorTextured (plain; no game logic).
package com.dragonminez.common.init.armor;

public class DbzArmorTextured extends net.minecraft.world.item.ArmorItem {
}
