// Stand-in for DragonMineZ's com.dragonminez.client.init.entities.model.DragonDBModel (plain; no game logic).
package com.dragonminez.client.init.entities.model;

public class DragonDBModel extends software.bernie.geckolib.model.GeoModel<com.dragonminez.common.init.entities.dragon.DragonWishEntity> {
    public void setCustomAnimations(com.dragonminez.common.init.entities.dragon.DragonWishEntity a0, long a1, software.bernie.geckolib.core.animation.AnimationState<com.dragonminez.common.init.entities.dragon.DragonWishEntity> a2) { }

}
