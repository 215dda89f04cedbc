// Stand-in for GeckoLib 4's software.bernie.geckolib.util.GeckoLibUtil (plain; rendering is a no-op).
package software.bernie.geckolib.util;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animatable.instance.InstancedAnimatableInstanceCache;
import software.bernie.geckolib.core.animatable.instance.SingletonAnimatableInstanceCache;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class GeckoLibUtil {
    private static final Map<GeoAnimatable, AnimatableInstanceCache> FALLBACK = Collections.synchronizedMap(new WeakHashMap<>());

    private GeckoLibUtil() {
    }

    /** Entities get one manager per id; anything else one manager for all. */
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return createInstanceCache(animatable, !(animatable instanceof Entity));
    }

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable, boolean singletonObject) {
        return singletonObject ? new SingletonAnimatableInstanceCache(animatable) : new InstancedAnimatableInstanceCache(animatable);
    }

    /** The cache behind {@link GeoAnimatable#getAnimatableInstanceCache()} for animatables that don't keep one. */
    public static AnimatableInstanceCache fallbackCache(GeoAnimatable animatable) {
        return FALLBACK.computeIfAbsent(animatable, GeckoLibUtil::createInstanceCache);
    }
}
