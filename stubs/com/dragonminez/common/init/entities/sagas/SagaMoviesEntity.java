// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.sagas.SagaMoviesEntity (plain; no game logic).
package com.dragonminez.common.init.entities.sagas;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SagaMoviesEntity extends DBSagasEntity {
    public SagaMoviesEntity(EntityType<? extends DBSagasEntity> type, Level level) {
        super(type, level);
    }

    public static class JanembaGordoEntity extends DBSagasEntity {
        public JanembaGordoEntity(EntityType<? extends DBSagasEntity> type, Level level) {
            super(type, level);
        }
    }

    public static class SuperJanembaEntity extends DBSagasEntity {
        public SuperJanembaEntity(EntityType<? extends DBSagasEntity> type, Level level) {
            super(type, level);
        }
    }

}
