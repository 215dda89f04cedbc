// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterials (plain; no game logic).
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    LEATHER, CHAIN, IRON, GOLD, DIAMOND, TURTLE, NETHERITE;
    @Override public int m_266425_(ArmorItem.Type t) { return 0; }
    /**
     * Every material gives 0 defense here, whereas Minecraft's values differ by material.
     */
    @Override public int m_7366_(ArmorItem.Type t) { return 0; }
    @Override public int m_6646_() { return 0; }
    @Override public net.minecraft.sounds.SoundEvent m_7344_() { return null; }
    @Override public net.minecraft.world.item.crafting.Ingredient m_6230_() { return net.minecraft.world.item.crafting.Ingredient.f_43901_; }
    @Override public String m_6082_() { return name().toLowerCase(); }
    @Override public float m_6651_() { return 0; }
    @Override public float m_6649_() { return 0; }
}
