// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.sagas.SagaGokuEntity (plain; no game logic).
package com.dragonminez.common.init.entities.sagas;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SagaGokuEntity extends DBSagasEntity {
    public SagaGokuEntity(EntityType<? extends DBSagasEntity> type, Level level) {
        super(type, level);
    }

    public static class SagaGokuMidSSJEntity extends DBSagasEntity {
        public SagaGokuMidSSJEntity(EntityType<? extends DBSagasEntity> type, Level level) {
            super(type, level);
        }
    }

}
