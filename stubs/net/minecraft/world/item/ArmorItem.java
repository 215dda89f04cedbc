// Stand-in for Minecraft's net.minecraft.world.item.ArmorItem (material and type held).
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item implements Equipable {
    protected final Type f_265916_;
    protected final ArmorMaterial f_40401_;
    private final int defense;
    private final float toughness;
    protected ArmorItem() { this(ArmorMaterials.LEATHER, Type.HELMET, new Item.Properties()); }
    public ArmorItem(ArmorMaterial material, Type type, Item.Properties props) {
        super(props); this.f_40401_ = material; this.f_265916_ = type;
        // These values are only stored, whereas Minecraft's ArmorItem also turns defense,
        // toughness and knockback resistance into attribute modifiers for the slot.
        this.defense = material.m_7366_(type); this.toughness = material.m_6651_();
    }
    @Override public EquipmentSlot m_40402_() { return f_265916_.m_266308_(); }
    /** getArmorTexture (Forge) */
    public String getArmorTexture(ItemStack stack, net.minecraft.world.entity.Entity entity, EquipmentSlot slot, String type) { return null; }
    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, "chestplate"), LEGGINGS(EquipmentSlot.LEGS, "leggings"), BOOTS(EquipmentSlot.FEET, "boots");
        private final EquipmentSlot slot; private final String name;
        Type(EquipmentSlot s, String n) { this.slot = s; this.name = n; }
        /** getSlot */
        public EquipmentSlot m_266308_() { return slot; }
    }
}
