/*
 * Beneficial mob effect with its own fixed colour and no curative items.
 */
package com.brarato.yggdrasilremake.common.zenkai.effects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ItemStack;

public class LegendaryMobEffect extends MobEffect {

    public LegendaryMobEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x7FFF00);
    }

    @Override
    public List<ItemStack> getCurativeItems() {
        // Returning an empty list drops Forge's default milk bucket, so milk cannot clear this
        // effect.
        return new ArrayList<>();
    }
}
