// Stand-in for DragonMineZ's com.dragonminez.common.combat.logic.weapon.WeaponRegistry (attributes by item id, held in a map).
package com.dragonminez.common.combat.logic.weapon;

import java.util.HashMap;
import java.util.Map;

import com.dragonminez.common.combat.weapon.WeaponAttributes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class WeaponRegistry {
    private static final Map<ResourceLocation, WeaponAttributes> ATTRIBUTES = new HashMap<>();

    public static void register(ResourceLocation id, WeaponAttributes attributes) { ATTRIBUTES.put(id, attributes); }

    public static WeaponAttributes getAttributes(ResourceLocation id) { return id == null ? null : ATTRIBUTES.get(id); }

    public static WeaponAttributes getAttributes(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        return getAttributes(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }
}
