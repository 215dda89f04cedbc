// Stand-in for GeckoLib 4's software.bernie.geckolib.core.animatable.instance.SingletonAnimatableInstanceCache (plain; rendering is a no-op).
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** One manager for every id. */
public class SingletonAnimatableInstanceCache extends AnimatableInstanceCache {
    protected AnimatableManager<?> manager;

    public SingletonAnimatableInstanceCache(GeoAnimatable animatable) {
        super(animatable);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        if (this.manager == null) this.manager = new AnimatableManager<>(this.animatable);
        return (AnimatableManager<T>) this.manager;
    }
}
