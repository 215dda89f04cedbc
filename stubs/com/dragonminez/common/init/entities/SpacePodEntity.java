// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.SpacePodEntity (plain; no game logic).
package com.dragonminez.common.init.entities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SpacePodEntity extends Entity {
    public SpacePodEntity(EntityType<? extends SpacePodEntity> type, Level level) {
        super(type, level);
    }
}
