// Stand-in for GeckoLib 4's software.bernie.geckolib.core.animatable.model.CoreGeoModel (plain; rendering is a no-op).
package software.bernie.geckolib.core.animatable.model;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface CoreGeoModel<E extends GeoAnimatable> {
}
