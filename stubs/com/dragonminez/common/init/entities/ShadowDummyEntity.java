// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.ShadowDummyEntity (plain; no game logic).
package com.dragonminez.common.init.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class ShadowDummyEntity extends PathfinderMob {
    public ShadowDummyEntity(EntityType<? extends ShadowDummyEntity> type, Level level) {
        super(type, level);
    }
}
