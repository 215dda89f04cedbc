// Stand-in for DragonMineZ's com.dragonminez.client.model.DMZPlayerModel (plain; no game logic).
package com.dragonminez.client.model;

public class DMZPlayerModel<T extends net.minecraft.client.player.AbstractClientPlayer & software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.model.GeoModel<T> {
    public DMZPlayerModel() { }

    /** Axis scale for the chest bones from the chest size factor. */
    public static float[] computeBoobAxisScale(float factor) {
        return new float[]{factor, factor, factor};
    }

    public net.minecraft.resources.ResourceLocation getModelResource(T a0) { return null; }
    public software.bernie.geckolib.core.animation.Animation getAnimation(T a0, java.lang.String a1) { return null; }
    public void setCustomAnimations(T a0, long a1, software.bernie.geckolib.core.animation.AnimationState<T> a2) { }

}
