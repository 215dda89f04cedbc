// Stand-in for GeckoLib 4's software.bernie.geckolib.animatable.GeoItem (plain; rendering is a no-op).
package software.bernie.geckolib.animatable;



/** An item GeckoLib animates. */
public interface GeoItem extends SingletonGeoAnimatable {
}
