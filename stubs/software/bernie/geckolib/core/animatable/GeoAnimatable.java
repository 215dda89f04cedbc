// Stand-in for GeckoLib 4's software.bernie.geckolib.core.animatable.GeoAnimatable (plain; rendering is a no-op).
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Anything GeckoLib animates. */
public interface GeoAnimatable {
    /** Adds the animatable's controllers (none by default). */
    default void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    /** The animatable's cache (by default one kept per animatable instance). */
    default AnimatableInstanceCache getAnimatableInstanceCache() {
        return GeckoLibUtil.fallbackCache(this);
    }

    /** The animation clock, in ticks, for the given object. */
    default double getTick(Object object) {
        return 0;
    }
}
