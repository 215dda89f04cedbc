// Stand-in for DragonMineZ's com.dragonminez.common.combat.util.MultipartTargeting.
package com.dragonminez.common.combat.util;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MultipartTargeting {
    /** Living entities inside the box. */
    public static List<LivingEntity> collectTargets(Level level, AABB box) {
        return level.m_45976_(LivingEntity.class, box);
    }

    public static boolean withinRadius(Entity entity, Vec3 center, double radius) {
        return entity.m_20182_().m_82557_(center) <= radius * radius;
    }
}
