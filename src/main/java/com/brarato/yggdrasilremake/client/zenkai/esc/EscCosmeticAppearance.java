/*
 * Reduces equipment stacks to integer hashes built from item and tag, giving per-stack and
 * combined armour fingerprints.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import java.util.Objects;
import java.util.function.Function;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class EscCosmeticAppearance {
    private EscCosmeticAppearance() {}

    public static int fingerprint(ItemStack cosmetic) {
        // Null or empty stacks hash to 0.
        return cosmetic == null || cosmetic.m_41619_() ? 0
                : 31 * Objects.hashCode(cosmetic.m_41720_()) + Objects.hashCode(cosmetic.m_41783_());
    }

    public static long armorFingerprint(Function<EquipmentSlot, ItemStack> query) {
        long hash = 1L;
        // Only ARMOR-type slots are folded in, in enum order. When every armour slot is empty, the
        // hash is 31 raised to the number of armour slots.
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR)
                hash = 31L * hash + fingerprint(query.apply(slot));
        return hash;
    }
}
