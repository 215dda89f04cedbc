/*
 * Defines a beneficial mob effect with a fixed display color and no behavior of its own.
 */
package com.brarato.yggdrasilremake.common.zenkai.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class MediShellMobEffect extends MobEffect {
    public MediShellMobEffect() { super(MobEffectCategory.BENEFICIAL, 0xE0559B); }
}
