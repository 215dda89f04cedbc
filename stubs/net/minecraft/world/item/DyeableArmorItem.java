// Stand-in for Minecraft's net.minecraft.world.item.DyeableArmorItem (plain; no game logic).
package net.minecraft.world.item;

public class DyeableArmorItem extends ArmorItem implements DyeableLeatherItem {
    public DyeableArmorItem(ArmorMaterial m, ArmorItem.Type t, Item.Properties p) { super(m, t, p); }
}
