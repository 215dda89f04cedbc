// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.ki.KiBlastEntity (plain; no game logic).
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class KiBlastEntity extends AbstractKiProjectile {
    public KiBlastEntity(EntityType<? extends KiBlastEntity> type, Level level) {
        super(type, level);
    }
}
