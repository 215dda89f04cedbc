// Stand-in for GeckoLib 4's software.bernie.geckolib.animatable.SingletonGeoAnimatable (plain; rendering is a no-op).
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** An animatable with one instance shared by many uses (items). */
public interface SingletonGeoAnimatable extends GeoAnimatable {
}
