// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper (plain; no game logic).
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** getEnchantments */
    public static Map<Enchantment, Integer> m_44831_(ItemStack s) { return new java.util.LinkedHashMap<>(); }
    /** deserializeEnchantments */
    public static Map<Enchantment, Integer> m_44882_(net.minecraft.nbt.ListTag l) { return new java.util.LinkedHashMap<>(); }
}
