// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.sagas.SagaBuuEntity (plain; no game logic).
package com.dragonminez.common.init.entities.sagas;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SagaBuuEntity extends DBSagasEntity {
    public SagaBuuEntity(EntityType<? extends DBSagasEntity> type, Level level) {
        super(type, level);
    }

    public static class BuuFatEntity extends DBSagasEntity {
        public BuuFatEntity(EntityType<? extends DBSagasEntity> type, Level level) {
            super(type, level);
        }
    }

}
