/*
 * Supplies armor stats to the game through the ArmorMaterial interface: each constant stores its
 * constructor arguments and the getters hand them back. Defense is kept per armor type in an
 * EnumMap owned by each constant. Durability combines the shared BASE_DURABILITY table with the
 * constant's multiplier. The repair ingredient is resolved only when m_6230_ is called.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Armor materials for the Zenkai armor. Durability is the per-type base value
 * times the material's multiplier; the repair ingredient is supplied lazily.
 */
public enum ZenkaiArmorMaterials implements ArmorMaterial {

    /**
     * Arguments run name, multiplier, then defense as helmet, chestplate, leggings, boots. So
     * NB_SUIT gets helmet 3, chestplate 30, leggings 21, boots 11, enchantability 30, toughness
     * 5.0 and knockback resistance 0.1.
     */
    NB_SUIT("zenkaismp:nb_suit", 2000, 3, 30, 21, 11, 30,
        SoundEvents.f_11678_, 5.0F, 0.1F, () -> Ingredient.f_43901_);                    // empty

    /**
     * Shared by every constant, and only the four listed types have entries, so m_266425_ must be
     * asked for one of them.
     */
    private static final Map<ArmorItem.Type, Integer> BASE_DURABILITY =
        new EnumMap<>(Map.of(
            ArmorItem.Type.BOOTS, 13,
            ArmorItem.Type.LEGGINGS, 15,
            ArmorItem.Type.CHESTPLATE, 16,
            ArmorItem.Type.HELMET, 11
        ));

    private final String name;
    private final int durabilityMultiplier;
    private final Map<ArmorItem.Type, Integer> defense;
    private final int enchantmentValue;
    private final SoundEvent equipSound;
    private final float toughness;
    private final float knockbackResistance;
    private final Supplier<Ingredient> repairIngredient;

    ZenkaiArmorMaterials(String name, int durabilityMultiplier,
                         int helmet, int chestplate, int leggings, int boots,
                         int enchantmentValue, SoundEvent equipSound,
                         float toughness, float knockbackResistance,
                         Supplier<Ingredient> repairIngredient) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = new EnumMap<>(Map.of(
            ArmorItem.Type.HELMET, helmet,
            ArmorItem.Type.CHESTPLATE, chestplate,
            ArmorItem.Type.LEGGINGS, leggings,
            ArmorItem.Type.BOOTS, boots
        ));
        this.enchantmentValue = enchantmentValue;
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // Example for NB_SUIT: chestplate is 16 × 2000 = 32000 and helmet is 11 × 2000 = 22000.
        return BASE_DURABILITY.get(type) * this.durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return this.defense.get(type);
    }

    @Override
    public int m_6646_() {
        return this.enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return this.equipSound;
    }

    @Override
    public Ingredient m_6230_() {
        // The supplier runs on every call, so the ingredient is not built while the enum loads.
        return this.repairIngredient.get();
    }

    @Override
    public String m_6082_() {
        return this.name;
    }

    @Override
    public float m_6651_() {
        return this.toughness;
    }

    @Override
    public float m_6649_() {
        return this.knockbackResistance;
    }
}
