// Stand-in for DragonMineZ's com.dragonminez.client.init.entities.model.ki.SPDragonFistModel (plain; no game logic).
package com.dragonminez.client.init.entities.model.ki;

public class SPDragonFistModel<T extends com.dragonminez.common.init.entities.ki.SPDragonFistEntity> extends software.bernie.geckolib.model.GeoModel<T> {
    public SPDragonFistModel() { }

}
