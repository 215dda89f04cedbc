// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.dragon.DragonWishEntity (fields held; no game logic).
package com.dragonminez.common.init.entities.dragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DragonWishEntity extends Mob implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private String dragonDefinitionId = "shenron";
    private boolean grantedWish;

    public DragonWishEntity(EntityType<? extends DragonWishEntity> type, Level level) {
        super(type, level);
    }

    public String getDragonDefinitionId() { return dragonDefinitionId; }
    public boolean hasGrantedWish() { return grantedWish; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) { }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
