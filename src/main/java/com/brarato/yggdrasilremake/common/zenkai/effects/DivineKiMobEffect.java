/*
 * Beneficial mob effect with a fixed tint that no item can cure.
 */
package com.brarato.yggdrasilremake.common.zenkai.effects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ItemStack;

public class DivineKiMobEffect extends MobEffect {

    public DivineKiMobEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE0306A);
    }

    @Override
    public List<ItemStack> getCurativeItems() {
        // An empty list overrides Forge's default milk cure, so drinking milk does not remove the
        // effect.
        return new ArrayList<>();
    }
}
