// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.sagas.DBSagasPart (a hitbox part of a saga entity).
package com.dragonminez.common.init.entities.sagas;

import net.minecraftforge.entity.PartEntity;

public class DBSagasPart extends PartEntity<DBSagasEntity> {
    public final String name;
    public final float width, height, offsetX, offsetZ, offsetY;

    public DBSagasPart(DBSagasEntity parent, String name, float width, float height, float offsetX, float offsetZ, float offsetY) {
        super(parent);
        this.name = name;
        this.width = width; this.height = height;
        this.offsetX = offsetX; this.offsetZ = offsetZ; this.offsetY = offsetY;
    }
}
