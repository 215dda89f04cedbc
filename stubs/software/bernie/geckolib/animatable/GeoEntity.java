// Stand-in for GeckoLib 4's software.bernie.geckolib.animatable.GeoEntity (plain; rendering is a no-op).
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** An entity GeckoLib animates; its clock is the entity's tick count. */
public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return entity instanceof Entity e ? e.f_19797_ : 0;
    }
}
