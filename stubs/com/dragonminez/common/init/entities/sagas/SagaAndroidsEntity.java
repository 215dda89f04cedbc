// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.sagas.SagaAndroidsEntity (plain; no game logic).
package com.dragonminez.common.init.entities.sagas;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SagaAndroidsEntity extends DBSagasEntity {
    public SagaAndroidsEntity(EntityType<? extends DBSagasEntity> type, Level level) {
        super(type, level);
    }

    public static class SagaA17Entity extends DBSagasEntity {
        public SagaA17Entity(EntityType<? extends DBSagasEntity> type, Level level) {
            super(type, level);
        }
    }

    public static class SagaA18Entity extends DBSagasEntity {
        public SagaA18Entity(EntityType<? extends DBSagasEntity> type, Level level) {
            super(type, level);
        }
    }

}
