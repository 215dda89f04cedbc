// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.ki.KiDiskEntity (plain; no game logic).
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class KiDiskEntity extends AbstractKiProjectile {
    public KiDiskEntity(EntityType<? extends KiDiskEntity> type, Level level) {
        super(type, level);
    }
}
