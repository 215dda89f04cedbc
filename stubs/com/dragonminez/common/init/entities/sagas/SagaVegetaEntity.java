// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.sagas.SagaVegetaEntity (plain; no game logic).
package com.dragonminez.common.init.entities.sagas;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SagaVegetaEntity extends DBSagasEntity {
    public SagaVegetaEntity(EntityType<? extends DBSagasEntity> type, Level level) {
        super(type, level);
    }

    public static class SagaVegetaEndBaseEntity extends DBSagasEntity {
        public SagaVegetaEndBaseEntity(EntityType<? extends DBSagasEntity> type, Level level) {
            super(type, level);
        }
    }

}
