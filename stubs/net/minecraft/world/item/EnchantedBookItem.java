// Stand-in for Minecraft's net.minecraft.world.item.EnchantedBookItem (plain; no game logic).
package net.minecraft.world.item;

import net.minecraft.nbt.ListTag;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Item.Properties p) { super(p); }
    /** getEnchantments */
    public static ListTag m_41163_(ItemStack s) { net.minecraft.nbt.CompoundTag t = s.m_41783_(); return t != null ? t.m_128437_("StoredEnchantments", 10) : new ListTag(); }
}
