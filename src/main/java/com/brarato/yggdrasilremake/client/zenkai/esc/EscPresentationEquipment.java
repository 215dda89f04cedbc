/*
 * Clears both hand slots on the target by writing ItemStack.f_41583_ to them, then copies armor
 * from source to target, writing a copy only where m_41728_ finds the two stacks differ. It
 * returns a hash built from every source armor stack's cosmetic fingerprint.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Espelha apenas armadura; as mãos do alvo ficam vazias. */
final class EscPresentationEquipment {
	private EscPresentationEquipment() {}

	static long synchronize(Function<EquipmentSlot, ItemStack> source,
			Function<EquipmentSlot, ItemStack> target,
			BiConsumer<EquipmentSlot, ItemStack> write) {
		write.accept(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
		write.accept(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
		long hash = 0L;
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
			ItemStack stack = source.apply(slot);
			if (!ItemStack.m_41728_(stack, target.apply(slot))) write.accept(slot, stack.m_41777_());
			// Every armor slot is hashed, including unchanged ones, in EquipmentSlot.values()
			// order. For example, fingerprints 2 then 5 give 0*31+2 = 2, then 31*2+5 = 67. The
			// long multiply wraps silently on overflow.
			hash = 31L * hash + EscCosmeticAppearance.fingerprint(stack);
		}
		return hash;
	}
}
