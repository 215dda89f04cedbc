// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.sagas.SagaCellEntity (plain; no game logic).
package com.dragonminez.common.init.entities.sagas;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SagaCellEntity extends DBSagasEntity {
    public SagaCellEntity(EntityType<? extends DBSagasEntity> type, Level level) {
        super(type, level);
    }

    public static class SagaSemiPerfectCellEntity extends DBSagasEntity {
        public SagaSemiPerfectCellEntity(EntityType<? extends DBSagasEntity> type, Level level) {
            super(type, level);
        }
    }

}
