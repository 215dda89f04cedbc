// Stand-in for DragonMineZ's com.dragonminez.client.init.entities.model.sagas.DBSagaModel (plain; no game logic).
package com.dragonminez.client.init.entities.model.sagas;

public class DBSagaModel<T extends com.dragonminez.common.init.entities.sagas.DBSagasEntity> extends software.bernie.geckolib.model.GeoModel<T> {
    public DBSagaModel() { }

    /**
     * Null in this stub; the real model returns a model file.
     */
    public net.minecraft.resources.ResourceLocation getModelResource(T a0) { return null; }
    public net.minecraft.resources.ResourceLocation getTextureResource(T a0) { return null; }
    public net.minecraft.resources.ResourceLocation getAnimationResource(T a0) { return null; }
    public void setCustomAnimations(T a0, long a1, software.bernie.geckolib.core.animation.AnimationState<T> a2) { }

}
