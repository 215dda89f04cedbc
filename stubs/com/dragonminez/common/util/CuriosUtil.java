// Stand-in for DragonMineZ's com.dragonminez.common.util.CuriosUtil (no Curios here: always the empty stack).
package com.dragonminez.common.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class CuriosUtil {
    public static ItemStack getFirstStack(LivingEntity entity, String slot) {
        return ItemStack.f_41583_;
    }
}
